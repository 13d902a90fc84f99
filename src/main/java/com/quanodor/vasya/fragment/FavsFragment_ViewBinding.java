/*
 * Connects the six view fields of a FavsFragment to views in its layout and later disconnects
 * them. The constructor resolves each field by id and fails if any view is missing or of the wrong
 * type; unbind nulls them all and can run only once.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public final class FavsFragment_ViewBinding implements Unbinder {
	private FavsFragment target;

	public FavsFragment_ViewBinding(FavsFragment target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.rView = Utils.findRequiredViewAsType(source, R.id.rView, "field 'rView'", RecyclerView.class);
		target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
		target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
		target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
		target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", ImageView.class);
	}

	@Override
	public void unbind() {
		FavsFragment target = this.target;
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind throw; after this, FavsFragment getters such
		// as getRView throw an uninitialized-property exception.
		this.target = null;

		target.toolbar = null;
		target.rView = null;
		target.viewProgress = null;
		target.tvProgress = null;
		target.pbProgress = null;
		target.ivEmpty = null;
	}
}
