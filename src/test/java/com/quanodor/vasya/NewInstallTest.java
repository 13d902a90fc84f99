package com.quanodor.vasya;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanodor.vasya.activity.VsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewInstallTest {

    @Test
    public void mainScreenOpensOnTheBundledData() {
        // VsApp's own Realm configuration: what a new install has before any lesson update
        VsMainActivity activity = Robolectric.buildActivity(VsMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
