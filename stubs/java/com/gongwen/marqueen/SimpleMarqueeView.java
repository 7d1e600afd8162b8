// A small replacement for the marqueen library's SimpleMarqueeView, written from this app's calls: the app only
// binds it from a layout and calls nothing on it (its news line is a TextView marquee), so it shows nothing.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SimpleMarqueeView<E> extends View {

    public SimpleMarqueeView(Context context) {
        super(context);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
