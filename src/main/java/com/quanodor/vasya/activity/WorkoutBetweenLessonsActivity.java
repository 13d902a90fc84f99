/*
 * Hosts a single VsExerciseFragment for the lesson number passed in the intent and reacts to the
 * permission dialog's answer. On a fresh start it builds the fragment and adds it to
 * exerciseContainer; after recreation it reuses the fragment the FragmentManager restored rather
 * than adding another. Accepting the permission finishes the activity through FragmentNavigator,
 * while declining hands it to LessonFinisher.
 */
package com.quanodor.vasya.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.PermissionDialog;
import com.quanodor.vasya.fragment.VsExerciseFragment;

import unnamed.FragmentNavigator;
import unnamed.LessonFinisher;

public class WorkoutBetweenLessonsActivity extends DriveSignInActivity implements PermissionDialog.EnablePermissionListener {

    VsExerciseFragment exerciseFragment;

    /**
     * The lesson number goes in the "lessonNumber" extra, and onCreate falls back to 1 when it is
     * absent.
     */
    public static Intent createIntent(Context context, int lessonNumber) {
        Intent intent = new Intent(context, WorkoutBetweenLessonsActivity.class);
        intent.putExtra("lessonNumber", lessonNumber);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the downward exit transition after the activity closes.
        overridePendingTransition(R.anim.empty, R.anim.down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_between_lessons);
        if (savedInstanceState != null) {
            // Relies on the exercise fragment being the first one the manager restored.
            exerciseFragment = (VsExerciseFragment) getSupportFragmentManager().getFragments().get(0);
        } else {
            exerciseFragment = VsExerciseFragment.newInstance(getIntent().getIntExtra("lessonNumber", 1), false);
            FragmentNavigator.addFragment(R.id.exerciseContainer, exerciseFragment, getSupportFragmentManager(), false);
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onPermissionAccepted() {
        FragmentNavigator.finishActivity(this);
    }

    @Override
    public void onPermissionDeclined() {
        LessonFinisher.finish(this);
    }
}
