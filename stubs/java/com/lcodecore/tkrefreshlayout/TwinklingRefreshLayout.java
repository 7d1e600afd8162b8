// A small replacement for the tkrefreshlayout library's TwinklingRefreshLayout, written from this app's calls.
// It is a FrameLayout around one scrolling child. Pulling the child down at its top past a threshold shows a
// spinner above it and calls onRefresh once; pulling it up at its end, while load-more is enabled, shows a
// spinner below it and calls onLoadMore once. finishRefreshing/finishLoadmore put the child back and do nothing
// when no refresh or load-more is running.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int mTouchSlop;
    // How far the child must be pulled, and how far it stays moved while a spinner shows.
    private final int mSpinnerHeight;
    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private RefreshListenerAdapter mListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = addSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFooter = addSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addSpinner(int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        int size = mSpinnerHeight * 2 / 3;
        LayoutParams lp = new LayoutParams(size, size, gravity);
        lp.topMargin = lp.bottomMargin = (mSpinnerHeight - size) / 2;
        spinner.setVisibility(GONE);
        addView(spinner, lp);
        return spinner;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /** Shows the header and calls onRefresh, wherever the list is scrolled; it ends a running load-more. */
    public void startRefresh() {
        mDragging = false;
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
        refresh();
    }

    public void finishRefreshing() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setVisibility(GONE);
            moveContent(0);
        }
    }

    public void finishLoadmore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            mFooter.setVisibility(GONE);
            moveContent(0);
        }
    }

    private void refresh() {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        moveContent(mSpinnerHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void loadMore() {
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        moveContent(-mSpinnerHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float y) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    /** Whether a finger moved dy from where it went down starts a pull, and in which direction. */
    private boolean startsPull(float dy) {
        View content = getContent();
        if (content == null || mRefreshing || mLoadingMore) {
            return false;
        }
        if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
            mPullingDown = true;
            return true;
        }
        if (dy < -mTouchSlop && mEnableLoadmore && !content.canScrollVertically(1)) {
            mPullingDown = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = startsPull(ev.getY() - mDownY);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The child moves half as far as the finger.
        float offset = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = startsPull(offset * 2);
                }
                if (mDragging) {
                    moveContent(mPullingDown ? Math.max(offset, 0) : Math.min(offset, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && mPullingDown && offset >= mSpinnerHeight) {
                        refresh();
                    } else if (released && !mPullingDown && -offset >= mSpinnerHeight && mEnableLoadmore) {
                        loadMore();
                    } else {
                        moveContent(0);
                    }
                }
                break;
        }
        return true;
    }
}
