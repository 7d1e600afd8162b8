/*
 * Keeps a ViewPager's pages in line with a fragment list that can be swapped at runtime.
 * updateData replaces the list and notifies the pager. getItemPosition then reports POSITION_NONE
 * for fragments no longer listed. instantiateItem adds a listed fragment when the manager holds a
 * different one for that position. destroyItem removes fragments that have left the list and only
 * detaches those still in it.
 */
package com.norretia.collectcard.adapter;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles;
    private FragmentManager mFragmentManager;


    public DynamicFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragmentManager = fm;
        // A null list leaves the adapter with no pages and leaves mTitles unset.
        if (fragments == null) {
            return;
        }
        mFragments.addAll(fragments);
        mTitles = titles;
    }

    /*更新数据*/
    public void updateData(List<Fragment> fragments) {
        // A null list is ignored. Titles are never replaced here, so they must still match the new
        // fragments by position.
        if (fragments == null) {
            return;
        }
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // An added fragment still in the list reports its current index, so it is kept or moved. A
        // fragment not added or no longer listed gets POSITION_NONE, so the pager destroys it and
        // instantiates that slot again.
        Fragment fragment= (Fragment) object;
        if (fragment.isAdded()){
            if (mFragments.contains(object)){
                return mFragments.indexOf(object);
            }else {
                return POSITION_NONE;
            }
        }else {
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment the manager already holds for this position, if any.
        // After updateData that can be an old fragment rather than the listed one.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        //获取要被重用的fragment
        Fragment listFragment = mFragments.get(position);
        if (fragment == listFragment) {
            return fragment;
        }
        // Adds the listed fragment at once, with commitNowAllowingStateLoss, so it is attached
        // before the pager uses the returned object.
        mFragmentManager.beginTransaction().add(container.getId(), listFragment).commitNowAllowingStateLoss();

        return listFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still listed go through the superclass, which only detaches them so they can
        // return later. Unlisted ones are removed from the manager outright.
        if (mFragments.contains(fragment)) {
            //要被重用的fragment不需要被destroy
            super.destroyItem(container, position, fragment);
        } else {
            //替换fragment需要手动remove旧fragment
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, so pages are set up again from mFragments when
        // the pager is restored.
        return null;
    }
}
