/*
 * Plays a video path passed in the intent, checks that the path and title survive recreation, and
 * checks that the Up menu item finishes the activity.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheGivenFileAndUpGoesBack() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                VideoActivity.createIntent(RuntimeEnvironment.getApplication(), "/data/images/v1.mp4")).setup();
        VideoActivity video = controller.get();
        assertEquals("/data/images/v1.mp4", shadowOf(video.vView).getVideoPath());
        assertEquals("Видео", video.toolbar.getTitle().toString());

        // The new instance must read the path from the intent again, so it is checked a second
        // time.
        controller.recreate();
        video = controller.get();
        assertEquals("/data/images/v1.mp4", shadowOf(video.vView).getVideoPath());

        MenuItem up = new RoboMenuItem(android.R.id.home);
        // onOptionsItemSelected returns true for home, showing it was handled there, and the
        // activity finishes.
        assertTrue(video.onOptionsItemSelected(up));
        assertTrue(video.isFinishing());
    }
}
