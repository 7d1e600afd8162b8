/*
 * Shows a card selector as a full-width dialog anchored to the bottom of the screen. Every
 * constructor runs init, which creates the CardSelector, uses its view as the dialog content,
 * makes the cancel icon dismiss the dialog and sizes the window. The selection listener is kept by
 * the selector, and the dialog only passes it on. The static show methods build the dialog, attach
 * the listener before showing it and return the dialog so the caller can dismiss it later.
 */
package com.norretia.collectcard.View.select;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norretia.collectcard.R;

public class BottomDialog extends Dialog {
    private CardSelector selector;

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        init(context);
    }

    public BottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public BottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Runs from every constructor, so selector is never null once an instance exists and
     * setOnSelectedListener can be called at any time.
     */
    private void init(Context context) {
        selector = new CardSelector(context);
        setContentView(selector.getView());
        // The cancel icon must be in the selector's layout under m_cancel_iv; the cast and the
        // click listener assume it is an ImageView that is present.
        ImageView view=(ImageView) selector.getView().findViewById(R.id.m_cancel_iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width with wrapped height keeps the dialog as a strip sized to its content, and
        // BOTTOM gravity pins that strip to the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selector.setSelectedListener(listener);
    }

    public static BottomDialog show(Context context) {
        return show(context, null);
    }

    public static BottomDialog show(Context context, OnSelectedListener listener) {
        BottomDialog dialog = new BottomDialog(context, R.style.BottomDialog);
        // The listener is set before show(), so it is in place when the dialog appears; passing
        // null from show(Context) leaves no listener set.
        dialog.selector.setSelectedListener(listener);
        dialog.show();
        return dialog;
    }
}
