/*
 * Reads sizes from the context's display metrics and resources, reading them afresh on each call.
 */
package com.norretia.collectcard.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类, all values in pixels.
 */
public class DisplayUtil {

    public static float dpToPx(Context context, float dp) {
        // The result is not rounded: at density 1.5, 15dp gives 22.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, so the height falls back to
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
