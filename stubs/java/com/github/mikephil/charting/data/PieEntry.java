// A small replacement for MPAndroidChart's PieEntry, written from this app's calls: one slice value. The app
// draws no labels and attaches no data, so those arguments are not kept.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float mValue;

    public PieEntry(float value, String label, Object data) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
