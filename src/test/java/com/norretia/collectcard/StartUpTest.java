/*
 * Checks, under Robolectric, that the MainActivity given by launch() shows item 0 of its mVp pager
 * and has the m_collect_card_rb radio button checked.
 */
package com.norretia.collectcard;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

    @Test
    public void splashLandsOnMainActivityWithTheHomeTab() {
        MainActivity main = launch();
        assertEquals(0, main.mVp.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.m_collect_card_rb)).isChecked());
    }
}
