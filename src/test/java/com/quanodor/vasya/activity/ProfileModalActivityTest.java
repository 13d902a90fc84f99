package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quanodor.vasya.LessonServer;
import com.quanodor.vasya.R;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Lesson;

/** Update lessons on request: the profile's modal with action 1. */
@RunWith(RobolectricTestRunner.class)
public class ProfileModalActivityTest {
    private final LessonServer server = new LessonServer();

    @Before
    public void setUp() {
        LessonServer.clearRealm();
        LessonServer.initParse(LessonServer.SERVER);
    }

    @After
    public void tearDown() throws Exception {
        server.clear();
    }

    @Test
    public void updateShowsStartedThenSuccessAndStoresTheLesson() throws Exception {
        server.seed(server.base, 1, "fresh");
        ProfileModalActivity activity = Robolectric.buildActivity(ProfileModalActivity.class,
                ProfileModalActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        TextView desc = activity.findViewById(R.id.tvModalDesc);
        assertEquals(activity.getString(R.string.modal_desc_1), desc.getText().toString());

        activity.findViewById(R.id.btAction).performClick();
        assertEquals(activity.getString(R.string.modal_update_started), desc.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btAction).getVisibility());
        LessonServer.idleUntil(() -> activity.findViewById(R.id.btNotNow).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.modal_updated_success), desc.getText().toString());
        Realm realm = Realm.getDefaultInstance();
        assertEquals("fresh", realm.where(Lesson.class).equalTo("lessonNumber", server.base).findFirst().getLessonName());
        realm.close();
    }
}
