/*
 * A screen with one status line and one button: a click hands the activity's Realm to the
 * presenter, which reports back through showProgress and showResult. showProgress disables the
 * button and showResult enables it again, so only one check can be started from here at a time.
 */
package com.quanodor.vasya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quanodor.vasya.R;

import io.realm.Realm;

import unnamed.ChatInputListener;
import unnamed.LessonUpdater;

/**
 * Shown when every lesson is done. Offers a check for new lessons on the server and shows how it
 * went.
 */
public class FinalLessonActivity extends PresenterActivity implements ChatInputListener {

    /**
     * Set by FinalLessonPresenterModule.
     */
    LessonUpdater presenter;
    Realm realm;
    TextView tvFinalStatus;
    Button btCheckNew;

    public static Intent createIntent(Context context) {
        return new Intent(context, FinalLessonActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_lesson);
        realm = Realm.getDefaultInstance();
        tvFinalStatus = findViewById(R.id.tvFinalStatus);
        btCheckNew = findViewById(R.id.btCheckNew);
        // The presenter must be set before the first click, and it receives the Realm opened just
        // above.
        btCheckNew.setOnClickListener(v -> presenter.updateWithProgress(realm, true));
    }

    @Override
    public void showProgress(String text) {
        tvFinalStatus.setText(text);
        btCheckNew.setEnabled(false);
    }

    @Override
    public void showResult(String text) {
        tvFinalStatus.setText(text);
        btCheckNew.setEnabled(true);
    }

    /** Nothing is downloaded on this screen. */
    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate; each opened instance has to be closed once.
        realm.close();
    }
}
