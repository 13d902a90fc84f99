/*
 * Fullscreen entry screen that either runs the lesson repair or update from its base class, or
 * goes straight to the main screen.
 */
package com.quanodor.vasya.activity;

import android.os.Bundle;
import android.view.WindowManager;

public class SplashActivity extends LessonSyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // isRepairNeeded decides the branch, and exactly one of the two base-class paths runs on
        // each create.
        if (isRepairNeeded()) {
            runUpdate();
        } else {
            goToMainScreen();
        }
    }

}
