/*
 * Supplies the main tabs to a ViewPager: chat, exercise for a given lesson, and profile.
 * instantiateItem and destroyItem keep a position-keyed map of the fragments currently attached,
 * so callers can reach a live page through getCachedFragment without creating a new one.
 */
package com.quanodor.vasya.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quanodor.vasya.fragment.VsChatFragment;
import com.quanodor.vasya.fragment.VsExerciseFragment;
import com.quanodor.vasya.fragment.VsProfileFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;
    SparseArray<Fragment> fragments = new SparseArray<>();
    private int lessonNumber;

    public MainPagerAdapter(FragmentManager fm, int pageCount, int lessonNumber) {
        super(fm);
        this.pageCount = pageCount;
        this.lessonNumber = lessonNumber;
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
        // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds instead
        // of calling getItem, so the cache records what is returned here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return VsChatFragment.newInstance();

            // Page 1 is built with the lessonNumber given to the constructor.
            case 1:
                return VsExerciseFragment.newInstance(this.lessonNumber, true);

            case 2:
                return VsProfileFragment.newInstance();

            // Positions outside 0 to 2 also get a profile page, as when pageCount exceeds three.
            default:
                return VsProfileFragment.newInstance();
        }
    }

    public Fragment getCachedFragment(int position) {
        // Null for a position not yet instantiated or already destroyed.
        return fragments.get(position);
    }
}
