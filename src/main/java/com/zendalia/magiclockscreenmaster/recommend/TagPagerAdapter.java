/*
 * Feeds the view pager one fragment per tag, taking the page count and titles from the tag list
 * and the pages from the fragment list. The same index picks a tag's title and its fragment, so
 * both lists must match in length and order.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.magiclockscreenmaster.bean.HjTagBean;

import java.util.ArrayList;

public class TagPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;
    private ArrayList<HjTagBean.HjTagItem>tags;

    public TagPagerAdapter(FragmentManager fm, ArrayList<HjTagBean.HjTagItem> tags, ArrayList<Fragment> fragments) {
        super(fm);
        this.tags = tags;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).tagName;
    }

}
