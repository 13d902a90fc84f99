package com.quanodor.vasya;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseTestAccess;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import unnamed.BlockEntity;
import unnamed.BlockParser;
import unnamed.ExerciseProgress;
import unnamed.Lesson;

/** Lesson rows of one test on the local Parse server, and waiting for what Parse and Realm post. */
public class LessonServer {
    /**
     * Overridden with -Dparse.server. The default is a Parse server on this machine.
     */
    public static final String SERVER = System.getProperty("parse.server", "http://localhost:1337/1/");
    /** Nothing listens on this port. */
    public static final String DOWN = "http://localhost:9/1/";
    /**
     * Clock seconds mod 1,000,000, times 1000, plus 1000. For example, 123456 s gives 123,457,000.
     * Each test's base then steps by 100, so numbers stay above 40, and the largest,
     * 1,000,000,000, fits in an int.
     */
    private static final int RUN = (int) (System.currentTimeMillis() / 1000 % 1_000_000) * 1000 + 1000;
    private static int tests;

    /** Lesson numbers no other run or test uses (all above 40). */
    public final int base = RUN + 100 * tests++;
    private final List<ParseObject> seeded = new ArrayList<>();

    public static void initParse(String server) {
        Application app = RuntimeEnvironment.getApplication();
        // Clears whatever Parse an earlier init or app start left, so this configuration is the
        // one used.
        ParseTestAccess.destroy();
        // Gives the package a versionName, which Robolectric's package info leaves unset.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "test";
        // maxRetries(0): a request to DOWN fails at once instead of retrying.
        Parse.initialize(new Parse.Configuration.Builder(app)
                .applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(server).maxRetries(0).build());
    }

    /**
     * One LessonsProd row with one block (its lesson's start block) and one exercise; the lesson's
     * id. The rows are readable only by a user this test signs up (the app's queries run as that
     * user), so tests running at the same time on the shared server do not see each other's rows.
     */
    public String seed(int number, int edition, String name) throws Exception {
        // The user signed up here stays current, so later seeds in the process reuse it.
        if (ParseUser.getCurrentUser() == null) {
            ParseUser user = new ParseUser();
            user.setUsername("lessons-" + base + "-" + System.nanoTime());
            user.setPassword("test");
            user.signUp();
        }
        ParseObject lesson = new ParseObject("LessonsProd");
        lesson.put("lessonNumber", number);
        lesson.put("edition", edition);
        lesson.put("lessonName", name);
        ParseObject block = new ParseObject("LessonBlocksProd");
        block.put("lessonNumber", number);
        block.put("edition", edition);
        block.put("blockName", BlockParser.formatStartMarker(number));
        ParseObject exercise = new ParseObject("ExercisesProd");
        exercise.put("lessonNumber", number);
        exercise.put("edition", edition);
        for (ParseObject row : List.of(lesson, block, exercise)) {
            // Each row is readable and writable only by the current user.
            row.setACL(new ParseACL(ParseUser.getCurrentUser()));
            row.save();   // one by one: a batch that creates the classes races on a new server
            seeded.add(row);
        }
        return lesson.getObjectId();
    }

    /** Deletes the seeded rows and leaves Parse uninitialized. */
    public void clear() throws Exception {
        // Initializes against SERVER again, since the test may have pointed Parse at DOWN or
        // destroyed it.
        initParse(SERVER);
        // The deletes run as the current user, who owns the rows.
        for (ParseObject row : seeded) row.delete();
        ParseTestAccess.destroy();
    }

    /** Empties the stored lessons, blocks and exercises (the Realm stand-in outlives a test). */
    public static void clearRealm() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(Lesson.class);
            r.delete(BlockEntity.class);
            r.delete(ExerciseProgress.class);
        });
        realm.close();
    }

    /** Robolectric's main looper is paused: run what Parse and Realm post to it while waiting. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Fails after 20 s. It checks every 10 ms, running posted work before each check.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }
}
