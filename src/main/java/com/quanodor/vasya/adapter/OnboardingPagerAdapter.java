/*
 * Feeds a ViewPager the onboarding fragments and picks which screens to show from the page count
 * given at construction. Like the main adapter, it tracks attached fragments by position in a map
 * that instantiateItem fills and destroyItem empties.
 */
package com.quanodor.vasya.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quanodor.vasya.fragment.onboarding.Onboarding1;
import com.quanodor.vasya.fragment.onboarding.Onboarding2;
import com.quanodor.vasya.fragment.onboarding.Onboarding3;
import com.quanodor.vasya.fragment.onboarding.Onboarding4;
import com.quanodor.vasya.fragment.onboarding.Onboarding5;
import com.quanodor.vasya.fragment.onboarding.Onboarding6;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;
    /**
     * Keyed by pager position; an entry exists only while that page's fragment is attached.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    public OnboardingPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned fragment may be one the FragmentManager restored rather than a fresh
        // getItem result.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // With five pages, the third onboarding screen is skipped
        switch (position) {
            case 1:
                return Onboarding2.newInstance();

            case 2:
                // pageCount 5 maps positions 0 to 4 to screens 1, 2, 4, 5, 6; any other count maps
                // position n to screen n+1, up to screen 6.
                if (pageCount == 5) {
                    return Onboarding4.newInstance();
                } else {
                    return Onboarding3.newInstance();
                }

            case 3:
                if (pageCount == 5) {
                    return Onboarding5.newInstance();
                } else {
                    return Onboarding4.newInstance();
                }

            case 4:
                if (pageCount == 5) {
                    return Onboarding6.newInstance();
                } else {
                    return Onboarding5.newInstance();
                }

            case 5:
                return Onboarding6.newInstance();

            // Position 0 lands here, as does any position past 5.
            default:
                return Onboarding1.newInstance();
        }
    }
}
