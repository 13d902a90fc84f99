/*
 * Adapts a Parse find query to ProfileModalActivity: done forwards the fetched objects and any
 * ParseException unchanged to onMaxLevelsResult. Unlike the lesson-sync callbacks, no request
 * handle travels with the result.
 */
package com.quanodor.vasya.activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public final class ProfileFindCallback implements FindCallback<ParseObject> {
	public final ProfileModalActivity activity;

	public ProfileFindCallback(ProfileModalActivity activity) {
		this.activity = activity;
	}

	public final void handleResult(List result, ParseException e) {
		activity.onMaxLevelsResult(result, e);
	}

	@Override public final void done(List<ParseObject> res, ParseException e) {
		handleResult(res, e);
	}
}
