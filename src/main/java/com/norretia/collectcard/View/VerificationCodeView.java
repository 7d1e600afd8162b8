package com.norretia.collectcard.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of four one-digit cells for a discount in ten-thousandths, e.g. "9500". Typing a digit moves
 * on to the next cell; when every cell holds a digit the listener gets all four, and deleting a
 * digit tells the delete listener.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int CELL_COUNT = 4;

    private String mHint;
    /**
     * Filled in order by show, so index i is the cell for digit i; the watchers and key listener
     * find neighbouring cells here.
     */
    private List<EditText> mCells = new ArrayList<>();
    private OnCodeDeleteListener mOnCodeDeleteListener;
    private OnCodeFinishListener mOnCodeFinishListener;

    public VerificationCodeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Digit i of the hint becomes the hint of cell i; it must be set before show.
     */
    public void setHint(String hint) {
        mHint = hint;
    }

    /**
     * Appends four cells of the given size in px, spread over the width of five cells. Old cells
     * are not removed: callers call removeAllViews first.
     */
    public void show(int cellWidth, int cellHeight) {
        // Only the list is reset, so checkComplete and focus moves see just the new cells.
        mCells.clear();
        for (int i = 0; i < CELL_COUNT; i++) {
            final int index = i;
            final EditText cell = new EditText(getContext());
            cell.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per cell; a second digit typed into a full cell is dropped, not
            // carried on to the next cell.
            cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            cell.setGravity(Gravity.CENTER);
            // A hint shorter than four leaves the later cells without a hint; extra hint
            // characters are ignored.
            if (mHint != null && i < mHint.length()) {
                cell.setHint(String.valueOf(mHint.charAt(i)));
            }
            cell.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied cell counts as a delete only if text was really removed (before >
                    // 0), and it never moves focus or checks completion.
                    if (s.length() == 0) {
                        if (before > 0 && mOnCodeDeleteListener != null) {
                            mOnCodeDeleteListener.onDelete();
                        }
                        return;
                    }
                    // The last cell keeps focus after its digit.
                    if (index < mCells.size() - 1) {
                        mCells.get(index + 1).requestFocus();
                    }
                    // This fires each time a digit leaves all four cells filled, so correcting one
                    // digit reports the whole code again.
                    checkComplete();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Delete in an empty cell goes back and clears the cell before it.
            cell.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key down is handled, so one press moves one cell back; a delete in a
                    // cell that holds a digit falls through to the normal delete.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && cell.length() == 0 && index > 0) {
                        EditText previous = mCells.get(index - 1);
                        // Clearing goes through that cell's watcher, so the delete listener hears
                        // about it too.
                        previous.setText("");
                        previous.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            if (i > 0) {
                // There are three gaps of cellWidth/3 each, e.g. 90 px cells give 30 px gaps and
                // 4*90 + 3*30 = 450 px, the width of five cells.
                params.leftMargin = cellWidth / (CELL_COUNT - 1);
            }
            addView(cell, params);
            mCells.add(cell);
        }
    }

    /**
     * Stops at the first empty cell, so the listener only ever gets a four-character string.
     */
    private void checkComplete() {
        StringBuilder content = new StringBuilder();
        for (EditText cell : mCells) {
            if (cell.length() == 0) {
                return;
            }
            content.append(cell.getText());
        }
        if (mOnCodeFinishListener != null) {
            mOnCodeFinishListener.onComplete(content.toString());
        }
    }

    public void setOnCodeDeleteListener(OnCodeDeleteListener onCodeDeleteListener) {
        mOnCodeDeleteListener = onCodeDeleteListener;
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        mOnCodeFinishListener = onCodeFinishListener;
    }

    public interface OnCodeDeleteListener {
        void onDelete();
    }

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }
}
