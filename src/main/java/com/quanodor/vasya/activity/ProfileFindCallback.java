package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Sends the Parse max-levels query result and its error to the profile activity.
 */
public final class ProfileFindCallback implements FindCallback {
	public final ProfileModalActivity activity;

	public ProfileFindCallback(ProfileModalActivity activity) {
		this.activity = activity;
	}

	public final void handleResult(List result, ParseException e) {
		activity.onMaxLevelsResult(result, e);
	}

	@Override public final void done(Object res, Throwable e) {
		// The casts assume a List result and a ParseException error. Null values pass through
		// unchanged.
		handleResult((List) res, (ParseException) e);
	}
}
