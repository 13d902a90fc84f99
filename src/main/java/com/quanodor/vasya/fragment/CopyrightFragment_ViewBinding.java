package com.quanodor.vasya.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class CopyrightFragment_ViewBinding implements Unbinder {
	private CopyrightFragment target;

	public CopyrightFragment_ViewBinding(CopyrightFragment target, View source) {
		this.target = target;

		// This is a required lookup: a missing or wrongly typed view fails here instead of leaving
		// the field null.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		CopyrightFragment target = this.target;
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
	}
}
