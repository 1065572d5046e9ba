/*
 * Pages a fixed list of pre-built Views in a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that view as the page key. isViewFromObject matches the
 * key by identity, and destroyItem removes the view again. The state-saving and update hooks do
 * nothing, so the adapter restores no pages.
 */
package com.android.fxjn.adpter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Views are moved into and out of the pager rather than created. A View can have only one
     * parent, so each one must be removed before it is added again.
     */
    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView(pages.get(position));
    }

    @Override
    public int getCount()
    {
        if (pages != null)
        {
            // The page count is fixed by the list; nothing here notifies the pager of changes.
            return pages.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView(pages.get(position), 0);
        // The view itself serves as the key passed back to isViewFromObject and destroyItem.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
