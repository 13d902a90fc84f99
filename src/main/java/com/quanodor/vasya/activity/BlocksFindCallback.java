package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import unnamed.SyncStep;

/**
 * Sends a Parse blocks query result and its error, tagged with its sync step, to the activity.
 */
public final class BlocksFindCallback implements FindCallback {
	public final LessonSyncActivity activity;
	public final SyncStep request;

	public BlocksFindCallback(LessonSyncActivity activity, SyncStep request) {
		this.activity = activity;
		this.request = request;
	}

	public final void handleResult(List result, ParseException e) {
		activity.onBlocksFetched(request, result, e);
	}

	@Override public final void done(Object res, Throwable e) {
		// Casts assume a List result and a ParseException. A null passes either cast.
		handleResult((List) res, (ParseException) e);
	}
}
