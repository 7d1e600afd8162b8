/*
 * Shows short, long or custom-length toasts through one shared Toast. The first call creates it,
 * and every later call rewrites its text and duration and shows it again, so repeated calls reuse
 * one toast rather than creating one per message. Each overload either takes the text directly or
 * resolves a string resource id.
 */
package com.norretia.collectcard.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * This field is static for the whole process and is never reset to null once set, so it keeps
     * the Context from the first call.
     */
    private static Toast sToast = null;

    public static void showShort(Context context, CharSequence msg) {

        // The context is used only when the Toast is first created; later calls change the text
        // and the duration.
        if (sToast == null) {
            sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }

        sToast.show();
    }

    public static void showShort(Context context, int msgId) {

        if (sToast == null) {
            sToast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msgId);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }

        sToast.show();
    }


    public static void showLong(Context context, CharSequence msg) {

        if (sToast == null) {
            sToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_LONG);
        }

        sToast.show();
    }

    public static void showLong(Context context, int msgId) {

        if (sToast == null) {
            sToast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
        } else {
            sToast.setText(msgId);
            sToast.setDuration(Toast.LENGTH_LONG);
        }

        sToast.show();
    }

    /**
     * The duration goes straight to Toast, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showDuration(Context context, CharSequence msg, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(context, msg, duration);
        } else {
            sToast.setText(msg);
            sToast.setDuration(duration);
        }

        sToast.show();
    }

    public static void showDuration(Context context, int msgId, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(context, msgId, duration);
        } else {
            sToast.setText(msgId);
            sToast.setDuration(duration);
        }

        sToast.show();
    }

}
