/*
 * Pages a fixed list of fragments through a FragmentPagerAdapter, with optional tab titles chosen
 * by position. Returning POSITION_NONE from getItemPosition makes the pager treat each page as
 * removed on every notifyDataSetChanged and instantiate it again, so setTitles refreshes the pages
 * along with their titles.
 */
package com.dorvatia.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorvatia.library.util.Util;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
	private String[] titles;
	private ArrayList<Fragment> fragments;

	public void setTitles(String[] titles) {
		this.titles = titles;
		notifyDataSetChanged();
	}

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		fragments = fragmentsList;
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null array or a position past its end yields an empty title; with two titles, position
		// 2 gives "".
		return titles != null && position < titles.length ? Util.getString(titles[position]) : "";
	}

}
