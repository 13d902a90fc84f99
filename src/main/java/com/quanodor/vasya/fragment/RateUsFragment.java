/*
 * Rating screen that turns a star rating into either a store visit or a feedback form. After the
 * layout is inflated, onViewCreated binds the views, installs the toolbar as the activity's action
 * bar, and listens for rating changes to update the comment text. Tapping next calls goNext, which
 * checks the current rating. Four stars or more opens the app's store page; anything lower
 * replaces the content with a feedback fragment.
 */
package com.quanodor.vasya.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;

import unnamed.FragmentNavigator;

public class RateUsFragment extends BaseVsFragment {
    public Toolbar toolbar;
    public AppCompatRatingBar rating;
    public TextView tvComment;

    /**
     * This factory also turns off the options menu for the screen.
     */
    public static RateUsFragment newInstance() {
        RateUsFragment res = new RateUsFragment();
        res.setHasOptionsMenu(false);
        return res;
    }

    public RateUsFragment() {
        fragmentTag = "VsRateUs";
    }

     /**
      * Binding happens in onViewCreated, so the views are not yet available when this returns.
      */
     @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_us, container, false);

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before the toolbar and rating are used below, because the binding fills
        // those fields.
        unbinder = ButterKnife.bind(this, view);

        ((VsMainActivity)getHostActivity()).setSupportActionBar(toolbar);
        ((VsMainActivity)getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.rate_us_title);
        // The toolbar's up arrow sends the activity its normal back press.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        rating.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    @OnClick void goNext () {
        // The rating is a float, so 4.0 opens the store while 3.5 shows the feedback form.
        if (rating.getRating() >= 4){
            openMarket();
        }else{
            // The feedback fragment is created with its rate flag set to true.
            FragmentNavigator.replaceFragment(R.id.main_container_0, FeedbackFragment.createWithRateFlag(true),
                getChildFragmentManager(), true);
        }
    }

    private void onNavigateUp(View view) {
        ((VsMainActivity)getHostActivity()).onBackPressed();
    }

    /**
     * The float rating is cut down to a whole index into the comments array, so 3.5 stars selects
     * entry 3.
     */
    private void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
        // select comment text
        tvComment.setText(getResources().getStringArray(R.array.comments)[(int) value]);
    }

    /**
     * This tries the market scheme first; if no app can handle it, the store web page opens in a
     * browser instead.
     */
    void openMarket() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quanodor.vasya")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.quanodor.vasya")));
        }
    }
}
