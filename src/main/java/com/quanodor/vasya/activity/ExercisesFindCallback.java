package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import unnamed.SyncStep;

/**
 * Sends a Parse exercises query result and its error, tagged with its sync step, to the activity.
 */
public final class ExercisesFindCallback implements FindCallback {
	public final LessonSyncActivity activity;
	public final SyncStep request;

	public ExercisesFindCallback(LessonSyncActivity activity, SyncStep request) {
		this.activity = activity;
		this.request = request;
	}

	public final void handleResult(List result, ParseException e) {
		activity.onExercisesFetched(request, result, e);
	}

	@Override public final void done(Object res, Throwable e) {
		// Casts assume a List result and a ParseException. Any other type throws
		// ClassCastException.
		handleResult((List) res, (ParseException) e);
	}
}
