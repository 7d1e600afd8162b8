package com.norretia.collectcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView row holder: a new row is inflated once and keeps its holder in its tag, a recycled row
 * hands back the holder it already has.
 */
public class BaseHolder {

    private View mConvertView;

    private BaseHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how a recycled row finds its holder again, so nothing else may set this row's
        // tag.
        mConvertView.setTag(this);
    }

    public static BaseHolder getInstance(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseHolder(context, parent, layoutId);
        }
        // convertView must be a row made here: with no tag this returns null, and with another tag
        // the cast throws.
        return (BaseHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }
}
