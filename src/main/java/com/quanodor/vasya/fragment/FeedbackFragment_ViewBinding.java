/*
 * Resolves the toolbar, etError and tvComment views of a FeedbackFragment by id and clears them
 * again on unbind, which may run only once.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class FeedbackFragment_ViewBinding implements Unbinder {
	private FeedbackFragment target;

	public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
		this.target = target;

		// Each lookup fails at once when the layout lacks the id or the view has another type.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.etError = Utils.findRequiredViewAsType(source, R.id.etError, "field 'etError'", EditText.class);
		target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
	}

	@Override
	public void unbind() {
		FeedbackFragment target = this.target;
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulling target before the fields makes a second unbind throw IllegalStateException
		// instead of clearing twice.
		this.target = null;

		target.toolbar = null;
		target.etError = null;
		target.tvComment = null;
	}
}
