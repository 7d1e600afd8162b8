// A small replacement for MPAndroidChart's Legend, written from this app's calls. The replacement PieChart draws
// no legend, and the app only switches it off, so the setting is accepted and not used.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
