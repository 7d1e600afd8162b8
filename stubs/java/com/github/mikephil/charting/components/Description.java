// A small replacement for MPAndroidChart's Description, written from this app's calls. The replacement PieChart draws
// no description text, and the app only switches it off, so the setting is accepted and not used.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
