/*
 * Holds one lesson's name, description and number as an immutable value that LessonMapper builds
 * from Realm lessons; each field is set once in the constructor and only read afterwards.
 */
package com.quanodor.vasya.adapter;

public final class LessonItem {
    private final String lessonName;
    private final String lessonDescription;
    private final int lessonNumber;

    public final String getLessonName() {
        return lessonName;
    }

    public final String getLessonDescription() {
        return lessonDescription;
    }

    public final int getLessonNumber() {
        return lessonNumber;
    }

    public LessonItem(String lessonName, String lessonDescription, int lessonNumber) {
        this.lessonName = lessonName;
        this.lessonDescription = lessonDescription;
        this.lessonNumber = lessonNumber;
    }
}
