/*
 * Robolectric test of a first start. It deletes the default Realm file, opens the main activity
 * and checks the chat bubble by bubble through the first lesson's replay, one button press and one
 * typed answer.
 */
package com.quanodor.vasya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.fragment.VsChatFragmentTest;

import io.realm.Realm;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewInstallTest {

    /**
     * Runs the main-looper tasks due within the next 20 seconds of fake time, so messages posted
     * with delays appear without a real wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void chatReplaysTheBundledFirstLesson() {
        // VsApp's own Realm configuration, holding what a new install has: the bundled data alone
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        VsMainActivity activity = Robolectric.buildActivity(VsMainActivity.class).setup().get();
        idle();
        RecyclerView chat = activity.findViewById(R.id.rView);
        // The first two bubbles are the lesson's opening, shown before any input.
        assertEquals(Arrays.asList("Привет! Я Вася, твой учитель английского.", "Как по-английски «привет»?"), VsChatFragmentTest.bubbles(chat));

        activity.findViewById(R.id.btToRightBlock).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.etActionSend)).setText("thank you");
        activity.findViewById(R.id.btActionSend).performClick();
        idle();
        List<String> texts = VsChatFragmentTest.bubbles(chat);
        // subList(2, ...) skips the two opening bubbles already checked, leaving what the button
        // press and the typed answer brought.
        assertEquals(Arrays.asList("Goodbye", "«Привет» — это Hello, а «пока» — Goodbye.",
                "Теперь напиши сам: как по-английски «спасибо»?", "thank you", "Верно! Thank you — это «спасибо».",
                "Первый урок пройден!"), texts.subList(2, texts.size()));
    }
}
