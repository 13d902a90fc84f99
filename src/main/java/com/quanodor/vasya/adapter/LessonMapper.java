/*
 * Copies Realm lesson query results into a plain list of LessonItem values.
 */
package com.quanodor.vasya.adapter;

import io.realm.RealmResults;

import java.util.ArrayList;

import unnamed.Lesson;

public final class LessonMapper {
    /**
     * Keeps the results' iteration order; empty results give an empty list, and each call builds a
     * new list.
     */
    public static final ArrayList<LessonItem> toArrayList(RealmResults<Lesson> lessons) {
        ArrayList<LessonItem> destination = new ArrayList<>();

        for(Lesson item : lessons) {
            destination.add(
                    new LessonItem(
                            item.getLessonName(), item.getLessonDescription(), item.getLessonNumber()));
        }

        return destination;
    }
}
