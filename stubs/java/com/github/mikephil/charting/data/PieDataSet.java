// A small replacement for MPAndroidChart's PieDataSet, written from this app's calls: the slices and their
// colours, taken in entry order. The label is not drawn; icons, slice gaps and the selection shift are settings
// the app turns off or that need touch highlighting, so they are accepted and not used.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    /**
     * Null before setColors, unlike MPAndroidChart, which starts with one default colour.
     */
    private List<Integer> mColors;

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** The colour of entry index; the colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setSliceSpace(float spaceDp) {
    }

    public void setIconsOffset(MPPointF offsetDp) {
    }

    public void setSelectionShift(float shiftDp) {
    }
}
