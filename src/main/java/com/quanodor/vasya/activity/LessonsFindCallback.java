package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import unnamed.SyncStep;

/**
 * Sends a Parse lessons query result and its error, tagged with its sync step, to the activity.
 */
public final class LessonsFindCallback implements FindCallback {
	public final LessonSyncActivity activity;
	public final SyncStep request;

	public LessonsFindCallback(LessonSyncActivity activity, SyncStep request) {
		this.activity = activity;
		this.request = request;
	}

	public final void handleResult(List res, ParseException e) {
		activity.onLessonsFetched(request, res, e);
	}

	@Override public final void done(Object res, Throwable e) {
		// The casts assume a List result and a ParseException error. Other types would throw
		// ClassCastException.
		handleResult((List) res, (ParseException) e);
	}
}
