/*
 * One row type of a mixed list: its layout id, a match test per item and position, and binding.
 */
package com.norretia.collectcard.adapter.recycler.base;

public interface ItemViewDelegate<T> {
    
    int getItemViewLayoutId();
    
    boolean isForViewType(T item, int position);
    
    void convert(ViewHolder holder, T t, int position);
}
