package com.quanodor.vasya.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.LetterSpacingTextView;

/**
 * Looks up the three lesson views once, when the holder is created.
 */
public final class LessonViewHolder extends RecyclerView.ViewHolder {
    private TextView lessonTitleView;
    private TextView lessonDescView;
    private LetterSpacingTextView lessonNumberView;

    public final TextView getLessonTitleView() {
        return this.lessonTitleView;
    }

    public final TextView getLessonDescView() {
        return this.lessonDescView;
    }

    public final LetterSpacingTextView getLessonNumberView() {
        return this.lessonNumberView;
    }

    public LessonViewHolder(View itemView) {
        super(itemView);
        // The lookups assume these ids exist in the layout with these view types. Otherwise the
        // fields stay null or the assignment throws.
        this.lessonNumberView = itemView.findViewById(R.id.tvLessonNumber);
        this.lessonTitleView = itemView.findViewById(R.id.tvLessonTitle);
        this.lessonDescView = itemView.findViewById(R.id.tvLessonDesc);
    }
}
