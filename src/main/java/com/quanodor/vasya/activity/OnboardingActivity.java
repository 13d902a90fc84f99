/*
 * Runs the first-run walkthrough as a pager whose pages are advanced by code rather than by
 * swiping, with a dot indicator beside it. Page fragments call onAction to move forward. A
 * finished Drive sign-in from the base class also moves one page forward. The app settings record
 * that sign-in is ready and, on the last page, that onboarding is done. The indicator's page is
 * kept by hand across recreation through CI_PAGE_KEY.
 */
package com.quanodor.vasya.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.adapter.FadePageTransformer;
import com.quanodor.vasya.adapter.OnboardingPagerAdapter;
import com.quanodor.vasya.fragment.BaseVsFragment;
import com.quanodor.vasya.view.CircleIndicatorView;
import com.quanodor.vasya.view.NonSwipeableViewPagerAnim;

import unnamed.AppSettings;

public class OnboardingActivity extends DriveSignInActivity implements BaseVsFragment.ActivityCallback {

    static String CI_PAGE_KEY = "ci_page";
    OnboardingPagerAdapter pagerAdapter;

    @BindView(R.id.pager)
    NonSwipeableViewPagerAnim pager;
    @BindView(R.id.circleIndicatorView)
    CircleIndicatorView circleIndicatorView;

    @Override
    public void onAction() {
        // On the last page, where the index equals count minus one (index 5 of 6 pages), the
        // action opens the main screen, records onboarding as done and closes this screen.
        // Otherwise it moves both indicator and pager one page forward.
        if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            startActivity(new Intent(this, VsMainActivity.class));
            AppSettings.markOnboardingDone();
            finish();
        } else {
            circleIndicatorView.setCurrentPage(pager.getCurrentItem() + 1);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onSignInReady() {
        super.onSignInReady();
        AppSettings.markSignInReady();
        // Sign-in on the last page only records readiness. On an earlier page it also moves
        // forward one page, in the same way as onAction.
        if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            return;
        }
        circleIndicatorView.setCurrentPage(pager.getCurrentItem() + 1);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);
        // Devices older than Marshmallow get 5 pages instead of 6. All last-page checks use
        // getCount(), so they follow this number.
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), isPreMarshmallow() ? 5 : 6);

        pager.setPageTransformer(false, new FadePageTransformer());
        pager.setAdapter(pagerAdapter);
        circleIndicatorView.setPageIndicators(pagerAdapter.getCount());
        if (savedInstanceState != null) {
            // The indicator is a separate view, so its position is restored from the value saved
            // in onSaveInstanceState.
            circleIndicatorView.setCurrentPage(savedInstanceState.getInt(CI_PAGE_KEY));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before calling super so the page index is in the bundle for onCreate after
        // recreation.
        outState.putInt(CI_PAGE_KEY, circleIndicatorView.getCurrentPage());
        super.onSaveInstanceState(outState);
    }
}
