/*
 * Adapts a Parse find query to LessonSyncActivity: done forwards the fetched objects and any
 * ParseException unchanged to onExercisesFetched, together with the TaskCompletionSource fixed at
 * construction, which ties the result to its pending request.
 */
package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import bolts.TaskCompletionSource;

public final class ExercisesFindCallback implements FindCallback<ParseObject> {
	public final LessonSyncActivity activity;
	public final TaskCompletionSource request;

	public ExercisesFindCallback(LessonSyncActivity activity, TaskCompletionSource request) {
		this.activity = activity;
		this.request = request;
	}

	public final void handleResult(List result, ParseException e) {
		activity.onExercisesFetched(request, result, e);
	}

	@Override public final void done(List<ParseObject> res, ParseException e) {
		handleResult(res, e);
	}
}
