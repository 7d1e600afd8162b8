// A small replacement for MPAndroidChart's PercentFormatter, written from this app's calls. The app turns value
// drawing off, so the replacement PieChart never formats a value and this class only has to exist.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter {

    public PercentFormatter(PieChart pieChart) {
    }
}
