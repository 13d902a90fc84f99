/*
 * Robolectric tests of the silent lesson update against a LessonServer seeded with lessons. Each
 * test starts from a cleared Realm, stores some lessons with an edition, and runs updateSilently.
 * It then idles until AppSettings reports that all lessons are present, and checks which lessons
 * and blocks were replaced. A stored lesson is expected to survive only when its edition matches
 * the server's and its start block exists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.quanodor.vasya.LessonServer;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonUpdaterTest {
    private final LessonServer server = new LessonServer();
    /**
     * The first lesson number the server uses; tests seed lessons from base upward.
     */
    private final int base = server.base;
    private Realm realm;

    @Before
    public void setUp() {
        // The Realm is cleared before it is opened, so no lessons from earlier tests remain.
        LessonServer.clearRealm();
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() throws Exception {
        // Clears what the server was seeded with, then closes this test's Realm.
        server.clear();
        realm.close();
    }

    private Lesson stored(int number) {
        return realm.where(Lesson.class).equalTo("lessonNumber", number).findFirst();
    }

    /**
     * Counts the stored blocks for one lesson number.
     */
    private long blocks(int number) {
        return realm.where(BlockEntity.class).equalTo("lessonNumber", number).count();
    }

    /** Stores lessons base, base + 1 (edition 2, under their server ids) with their start blocks. */
    private void storeEdition2(String... ids) {
        realm.executeTransaction(r -> {
            for (int n = base; n <= base + 1; n++) {
                // The 2 passed here is the edition, and the ids come from server.seed, so each
                // stored lesson matches a server lesson.
                r.insertOrUpdate(new Lesson(ids[n - base], "old", null, null, n, 0, 2, 0, 0));
                // Each stored lesson gets its start block, marked by
                // BlockParser.formatStartMarker.
                r.insertOrUpdate(new BlockEntity("oldB" + n, null, null, null, BlockParser.formatStartMarker(n),
                        null, null, null, null, null, null, null, n, 0, 2));
            }
        });
    }

    @Test
    public void silentUpdateTakesNewAndNewerLessonsOnly() throws Exception {
        // Lesson base is edition 3 on the server against 2 stored; lesson base + 1 is edition 2 on
        // both.
        storeEdition2(server.seed(base, 3, "newer"), server.seed(base + 1, 2, "same"));
        for (int n = base + 2; n <= base + 12; n++) server.seed(n, 1, "new");   // more than one batch

        new LessonUpdater().updateSilently(realm, false);
        // Idles until AppSettings reports all lessons, the point at which the checks below can
        // run.
        LessonServer.idleUntil(AppSettings::hasAllLessons);

        assertEquals("newer", stored(base).getLessonName());
        assertEquals(2, blocks(base));
        // The equal edition keeps the old name and its single block.
        assertEquals("old", stored(base + 1).getLessonName());
        assertEquals(1, blocks(base + 1));
        for (int n = base + 2; n <= base + 12; n++) {
            assertEquals("new", stored(n).getLessonName());
            assertEquals(1, blocks(n));
            assertEquals(1, realm.where(ExerciseProgress.class).equalTo("lessonNumber", n).count());
        }
    }

    @Test
    public void storedLessonWithoutItsStartBlockMakesTheSameEditionComeAgain() throws Exception {
        String id = server.seed(base, 1, "server");
        // Stored under the server's id with edition 1, but with no start block.
        realm.executeTransaction(r -> r.insertOrUpdate(new Lesson(id, "broken", null, null, base, 0, 1, 0, 0)));

        new LessonUpdater().updateSilently(realm, false);
        LessonServer.idleUntil(AppSettings::hasAllLessons);

        // The edition is the same, yet the missing start block makes the server's copy replace the
        // stored one.
        assertEquals("server", stored(base).getLessonName());
        assertEquals(1, blocks(base));
    }
}
