/*
 * Collects a problem report and sends it by email. onViewCreated binds the views, installs the
 * toolbar as the action bar and picks the title from the vsFromRate argument. The toolbar's send
 * item passes the typed text through buildFeedbackBody to sendEmail, which prefers a matching mail
 * activity and otherwise falls back to a chooser.
 */
package com.quanodor.vasya.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.VsMainActivity;

import java.util.List;

public class FeedbackFragment extends BaseVsFragment {
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.etError)
	public EditText	etError;
	@BindView(R.id.tvComment)
	public TextView	tvComment;

	//region Lifecycle

	public FeedbackFragment() {
		super();
		setHasOptionsMenu(true);
		// Set in the constructor so every instance carries the tag, whichever factory method built
		// it.
		fragmentTag = "VsFeedback";
	}

	public static FeedbackFragment create() {
		// Same as createWithRateFlag(false), which gives the plain error-report title.
		return createWithRateFlag(false);
	}

	public static FeedbackFragment createWithRateFlag(boolean fromRate) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("vsFromRate", fromRate);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);
		((VsMainActivity)getHostActivity()).setSupportActionBar(toolbar);
		((VsMainActivity)getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With no arguments the flag counts as false; true also reveals tvComment.
		if(getArguments() != null && getArguments().getBoolean("vsFromRate")) {
			tvComment.setVisibility(View.VISIBLE);
			toolbar.setTitle(R.string.whats_wrong_title);
		} else {
			toolbar.setTitle(R.string.error_title);
		}

		toolbar.setNavigationOnClickListener(this::goBack);
	}

	//endregion

	String buildFeedbackBody(String text) {
		// Null text becomes empty. For example, "Crash" yields "Crash", a blank line and a dashed
		// separator, then v plus versionName, the ANDROID_ID, manufacturer and model, and the
		// Android release, each on its own line.
		String result = text == null ? "" : text;
		// Stays unknown if the package lookup fails, because that exception is swallowed.
		String version = "unknown";
		try {
			version = "v".concat(VsApp.getAppContext()
					.getPackageManager()
					.getPackageInfo(VsApp.getAppContext().getPackageName(), 0)
					.versionName);
		} catch(PackageManager.NameNotFoundException e) {
			// dont care Okay
		}

		return result.concat("\n\n-----\n")
				.concat(version + "\n")
				.concat(Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID))
				.concat("\n" + Build.MANUFACTURER + " " + Build.MODEL + "\n")
				.concat(Build.VERSION.RELEASE);
	}

	void sendEmail(String body) {
		Intent gmailIntent = new Intent(Intent.ACTION_SENDTO);
		// SENDTO with a bare mailto: URI limits matches to email handlers; the address comes from
		// EXTRA_EMAIL.
		gmailIntent.setData(Uri.parse("mailto:"));
		gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		gmailIntent.putExtra(Intent.EXTRA_TEXT, body);
		gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.our_email)});
		ResolveInfo gmailResolveInfo = null;

		List<ResolveInfo> intentList = getContext().getPackageManager().queryIntentActivities(gmailIntent, 0);
		// Every match overwrites the previous one, so the last matching activity in the resolver's
		// list is chosen.
		for(ResolveInfo resInfo : intentList) {
			String packageName = resInfo.activityInfo.packageName;
			if(packageName.endsWith(".gm") || resInfo.activityInfo.name.toLowerCase().contains("gmail")) {
				gmailResolveInfo = resInfo;
			}
		}

		if(gmailResolveInfo != null) {
			ActivityInfo activity = gmailResolveInfo.activityInfo;
			// An explicit class sends the intent straight to that activity; with no match the
			// intent stays implicit.
			gmailIntent.setClassName(activity.packageName, activity.name);
		}

		try {
			startActivity(gmailIntent);
		} catch(ActivityNotFoundException e) {
			// When no activity handles the direct intent, the same intent is offered through a
			// titled chooser.
			startActivity(Intent.createChooser(gmailIntent, getString(R.string.send_email_chooser_title)));
		}
	}

	private void goBack(View view) {
		((VsMainActivity) getHostActivity()).onBackPressed();
	}

	//region Options

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_send) {
			// The body is built at tap time from the current etError text.
			sendEmail(buildFeedbackBody(etError.getText().toString()));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first stops a rebuilt menu from adding the send item twice.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.feedback_menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	//endregion
}
