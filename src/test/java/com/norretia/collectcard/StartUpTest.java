package com.norretia.collectcard;

import android.os.Looper;
import android.widget.RadioButton;

import com.norretia.collectcard.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

    @Test
    public void splashLandsOnMainActivityWithTheHomeTab() {
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        MainActivity main = startNext(MainActivity.class);
        assertEquals(0, main.mVp.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.m_collect_card_rb)).isChecked());
    }
}
