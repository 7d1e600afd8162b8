package com.norretia.collectcard.View;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * List spacing: a gap above every row and an inset on the left and right, both in px.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mSide;

    public SpaceItemDecoration(int space, int side) {
        mSpace = space;
        mSide = side;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets this gap, the first included, so the list also starts with one gap;
        // nothing is added below the last row.
        outRect.top = mSpace;
        outRect.left = mSide;
        outRect.right = mSide;
    }
}
