package com.quanodor.vasya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppSettings;

/**
 * Not a test: the README's start command (scripts/start.sh) runs the app with it. Starts the
 * manifest's launcher activity, then each activity it starts in turn; prints every screen's visible
 * texts and writes a PNG of it under target/start/. Left out of the normal test run in pom.xml.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * Stops after ten screens, so activities that keep starting one another cannot run on forever.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void run() throws Exception {
        System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        // -Dstart.onboarded=true: start as after onboarding (the app then opens its main screen)
        if (Boolean.getBoolean("start.onboarded")) {
            AppSettings.markOnboardingDone();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // The first launcher match is taken. setClassName makes the intent explicit.
        Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // Ends when a screen starts nothing, or after MAX_SCREENS.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type;
            try {
                // A component naming a class absent from the build ends the run instead of failing
                // it.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Next screen " + intent.getComponent().getClassName() + " is not in the build yet.");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs what the activity posted during setup.
            shadowOf(Looper.getMainLooper()).idle();
            // Only a TabLayout with this id marks the main screen.
            View tabs = activity.findViewById(R.id.tabs);
            if (tabs instanceof TabLayout) {
                // the main screen's first tab is the chat: its replayed messages come after their delays
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            }
            System.out.println("== Screen " + screen + ": " + type.getSimpleName());
            // %02d keeps the picture files sorted by screen number up to 99.
            show(activity, new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName())));
            // a screen with tabs: each tab in turn, as a user would switch them
            if (tabs instanceof TabLayout) {
                // Starts at 1, because tab 0 was already shown above.
                for (int tab = 1; tab < ((TabLayout) tabs).getTabCount(); tab++) {
                    ((TabLayout) tabs).getTabAt(tab).select();
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("-- Tab " + ((TabLayout) tabs).getTabAt(tab).getText());
                    show(activity, new File(dir, String.format("%02d-%s-tab%d.png", screen, type.getSimpleName(), tab)));
                }
            }
            // Only the first activity this screen started is followed. A null result ends the
            // loop.
            intent = shadowOf(activity).getNextStartedActivity();
            System.out.println(activity.isFinishing() ? "   It finished." : "   It stays open.");
            if (intent != null) {
                System.out.println("   It started " + intent.getComponent().getClassName());
            }
        }
    }

    /** Prints the screen's visible texts and writes its picture. */
    private static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // A decor that is not laid out has zero size, and createBitmap throws on that, so no
        // picture is written then.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getPath());
        }
    }

    private static void printTexts(View view) {
        // a view faded out all the way (a pager's neighbouring page stacked in place) is not seen
        if (!view.isShown() || view.getAlpha() == 0f) {
            return;
        }
        // a page of a pager kept beside the shown one is laid out off the screen: not visible
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            // Later lines of a multi-line text get the same indent.
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", "\n   "));
        }
        // Children are visited depth first, in drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
