package com.norretia.collectcard.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Vertical news ticker: one title per line, shown one at a time, sliding up to the next every few
 * seconds and looping. startWithList replaces whatever it showed before.
 */
public class MyMarqueeView extends ViewFlipper {

    /**
     * Flips come 3000 ms apart and the 500 ms slide runs inside that time, so each title rests
     * about 2.5 s.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MyMarqueeView(Context context) {
        super(context);
        init();
    }

    public MyMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(FLIP_INTERVAL);
        // The incoming line starts one full height below (Y 1 to 0) and the outgoing line leaves
        // one height upward (Y 0 to -1), so both move as one upward slide.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * The titles are copied into new lines, so the caller may clear and refill its list later.
     */
    public void startWithList(List<String> titles) {
        // Stopped first because a list of one title or none never restarts flipping, so it must
        // not keep the previous list's flipping going.
        stopFlipping();
        removeAllViews();
        for (String title : titles) {
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single title is shown but never flipped; an empty list leaves the view empty and
        // stopped.
        if (titles.size() > 1) {
            startFlipping();
        }
    }
}
