/*
 * Robolectric tests of the final-lesson screen's check for new lessons, with Realm emptied before
 * each test. The shared helper opens the screen and presses the check button, then expects the
 * started text at once. It idles until the button is enabled again and returns the final status.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quanodor.vasya.LessonServer;
import com.quanodor.vasya.R;

import io.realm.Realm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;
import unnamed.Lesson;

@RunWith(RobolectricTestRunner.class)
public class FinalLessonActivityTest {

    @Before
    public void setUp() {
        LessonServer.clearRealm();
    }

    /** Opens the screen, presses its check button and returns the status text once it is done. */
    private String checkForNewLessons() throws Exception {
        FinalLessonActivity activity = Robolectric.buildActivity(FinalLessonActivity.class,
                FinalLessonActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView status = activity.findViewById(R.id.tvFinalStatus);
        activity.findViewById(R.id.btCheckNew).performClick();
        // The started text is shown synchronously on the click, before any network reply.
        assertEquals(activity.getString(R.string.fl_update_started), status.getText().toString());
        // The button becoming enabled again marks the end of the check, whether it succeeded or
        // failed.
        LessonServer.idleUntil(() -> activity.findViewById(R.id.btCheckNew).isEnabled());
        return status.getText().toString();
    }

    @Test
    public void reportsNoNewLessonsWhenAllServerLessonsAreStored() throws Exception {
        // Every server lesson, up to 1000, is stored locally so the check finds nothing new; only
        // the id, number and edition are filled in.
        List<ParseObject> all = ParseQuery.getQuery("LessonsProd").setLimit(1000).find();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (ParseObject o : all) {
                r.insertOrUpdate(new Lesson(o.getObjectId(), null, null, null, o.getInt("lessonNumber"), 0,
                        o.getInt("edition"), 0, 0));
            }
        });
        realm.close();
        AppSettings.setContentUpdated();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fl_updated_no_new), checkForNewLessons());
    }

    @Test
    public void reportsFailureWhenTheServerIsDown() throws Exception {
        // This points Parse at a port where nothing listens, so the check's request fails.
        LessonServer.initParse(LessonServer.DOWN);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fl_updated_failure), checkForNewLessons());
    }
}
