// Stand-in for Yandex AppMetrica's YandexMetrica (com.yandex.android:mobmetricalib); the analytics
// service is not reached.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Event reporting. Events are written to the debug log (when the config asks for logs) instead of
 * being sent; before activate they are dropped, as the SDK does.
 */
public final class YandexMetrica {

    private static final String TAG = "AppMetrica";
    private static YandexMetricaConfig config;
    private static Application trackedApp;

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    /** Reports a session start/end for each activity resumed/paused. */
    public static synchronized void enableActivityAutoTracking(Application application) {
        if (trackedApp == application) {
            return;
        }
        trackedApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { report("session resumed: " + activity.getClass().getSimpleName()); }
            @Override public void onActivityPaused(Activity activity) { report("session paused: " + activity.getClass().getSimpleName()); }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static void reportEvent(String eventName) {
        report("event " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        report("event " + eventName + " " + attributes);
    }

    /** The reporter for one API key; its session events go to the same log. */
    public static IReporter getReporter(Context context, String apiKey) {
        return () -> report("session resumed: reporter " + apiKey);
    }

    private static synchronized void report(String line) {
        if (config != null && config.logs) {
            Log.i(TAG, line);
        }
    }
}
