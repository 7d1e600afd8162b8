package com.norretia.collectcard.View;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow for drop-downs below an anchor. From Android 7.0 a tall popup shown with
 * showAsDropDown ignores the anchor and covers the screen, so there the height is cut to the space
 * below the anchor first.
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // This is the space from the anchor's visible bottom to the foot of the display, e.g.
            // a 1920 px display with the anchor bottom at 400 gives a 1520 px popup. The set
            // height stays for later shows.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
