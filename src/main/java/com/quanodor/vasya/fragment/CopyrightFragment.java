package com.quanodor.vasya.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;

import unnamed.DrawableUtils;

public class CopyrightFragment extends BaseVsFragment {

	@BindView(R.id.toolbar)
	public Toolbar	toolbar;

	//region Lifecycle

	public static CopyrightFragment newInstance() {
		CopyrightFragment fragment = new CopyrightFragment();
		// No options menu is requested, so this screen adds no toolbar actions.
		fragment.setHasOptionsMenu(false);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_copyright, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding fills toolbar, so it must run before the next lines use it; the returned
		// Unbinder goes into the inherited unbinder field.
		unbinder = ButterKnife.bind(this, view);
		((VsMainActivity)getHostActivity()).setSupportActionBar(toolbar);
		((VsMainActivity)getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle(R.string.copyright_title);
		toolbar.setSubtitle(R.string.copyright_subtitle);
		toolbar.setNavigationOnClickListener(this::goBack);
		view.findViewById(R.id.tvCopyright).setBackground(
				DrawableUtils.getDrawable(getContext(), R.drawable.vd_white_rounded_corners));
	}

	//endregion

	private void goBack(View view) {
		((VsMainActivity) getHostActivity()).onBackPressed();
	}
}
