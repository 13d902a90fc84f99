package com.quanodor.vasya.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.LetterSpacingTextView;

/**
 * Fills the VHolder's views from its item view and clears them again on unbind.
 */
public class ArchiveAdapter$VHolder_ViewBinding implements Unbinder {
    private ArchiveAdapter.VHolder target;

    public ArchiveAdapter$VHolder_ViewBinding(ArchiveAdapter.VHolder target, View source) {
        this.target = target;

        target.tvLessonNumber = butterknife.a.b_2.a(source, R.id.tvLessonNumber, "field 'tvLessonNumber'", LetterSpacingTextView.class);
        target.tvLessonTitle = butterknife.a.b_2.a(source, R.id.tvLessonTitle, "field 'tvLessonTitle'", TextView.class);
        target.tvLessonDesc = butterknife.a.b_2.a(source, R.id.tvLessonDesc, "field 'tvLessonDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        ArchiveAdapter.VHolder target = this.target;
        // Unbinding twice is an error, because the target is dropped after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLessonNumber = null;
        target.tvLessonTitle = null;
        target.tvLessonDesc = null;
    }
}
