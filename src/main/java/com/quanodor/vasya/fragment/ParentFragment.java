/*
 * Hosts a three-page pager and routes tab selection and back presses to it. After the view is
 * inflated and bound, the first onResume builds the adapter once, passing it the current level of
 * the first stored user profile. Later, tab clicks from the main activity switch pages and show a
 * toast with the page index. Back presses go to the current page's cached fragment, if one exists.
 */
package com.quanodor.vasya.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.MainPagerAdapter;
import com.quanodor.vasya.view.NonSwipeableViewPager;

import unnamed.BackPressHandler;
import unnamed.UserProfile;
import unnamed.ToastHelper;

/**
 * The pager must be bound in onCreateView before onResume or onTabSelected touch it.
 */
public class ParentFragment extends BaseVsFragment implements VsMainActivity.TabListener {
    public NonSwipeableViewPager pager;
    MainPagerAdapter pagerAdapter;

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    public ParentFragment() {
        fragmentTag = "VsParent";
    }

    @Override public void onTabSelected(int position) {
        pager.setCurrentItem(position);
        // The index is turned into a string, so selecting position 1 shows "1".
        ToastHelper.show(getHostActivity(), position + "");
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent, container, false);
        // The unbinder is kept on the fragment so the view binding can later be released.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // The null check builds the adapter only on the first resume, so later resumes keep the
        // existing pages and the current item.
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), 3,
                ((VsMainActivity)getHostActivity()).realm.where(UserProfile.class).findFirst().getCurrentLevel());
            // With three pages and a limit of 2 on each side, all pages stay in memory.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(pagerAdapter);
        }
    }


    @Override public boolean handleBackPress() {
        // This asks the current page to handle back first; false means the press was not consumed.
        BackPressHandler bph = (BackPressHandler) pagerAdapter.getCachedFragment(pager.getCurrentItem());
        if (bph != null) {
            return bph.handleBackPress();
        }
        return false;
    }
}
