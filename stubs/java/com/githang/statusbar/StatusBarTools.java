// A small replacement for the status-bar-compat library's StatusBarTools, written from this app's calls.
package com.githang.statusbar;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarTools {

    /** The status bar height in px, from the system's status_bar_height dimension (0 if there is none). */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
