/*
 * Base for ListView-style adapters over a list of items sharing one row layout. getView gets a
 * BaseHolder for the given convertView and layout id. It then passes that holder and the item at
 * the position to convert(), which subclasses implement to fill the row.
 */
package com.norretia.collectcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter{

    private Context mContext;
    private List<T> mTList;
    private int mLayoutId;

    public CommonAdapter(Context context, List<T> tList, int layoutId) {
        this.mContext = context;
        this.mTList = tList;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mTList.size();
    }

    @Override
    public T getItem(int position) {
        return mTList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from BaseHolder.getInstance with the recycled convertView. convert()
        // must therefore set every part of the row, not just the changed ones.
        BaseHolder mHolder = BaseHolder.getInstance(mContext, convertView, parent,
                mLayoutId);
        convert(position,mHolder, getItem(position));
        return mHolder.getConvertView();
    }

    public abstract void convert(int position, BaseHolder holder, T t);

    /**
     * Replaces the list reference rather than copying it. Later changes to the caller's list show
     * up on the next redraw.
     */
    public void notifyData(List<T> tList) {
        this.mTList = tList;
        notifyDataSetChanged();
    }
}
