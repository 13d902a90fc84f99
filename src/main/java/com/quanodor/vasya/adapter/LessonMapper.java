package com.quanodor.vasya.adapter;

import io.realm.RealmResults;

import java.util.ArrayList;

import unnamed.Lesson;

public final class LessonMapper {
    /**
     * Copies name, description and number from each Lesson, in iteration order. An empty input
     * gives an empty list.
     */
    public static final ArrayList<LessonItem> toArrayList(RealmResults<Lesson> $this$toArrayList) {
        ArrayList destination = new ArrayList();

        for(Lesson item : $this$toArrayList) {
            String lessonName = item.getLessonName();
            String lessonDescription = item.getLessonDescription();
            destination.add(
                    new LessonItem(
                            lessonName, lessonDescription, item.getLessonNumber()));
        }

        return destination;
    }
}
