/*
 * Turns a list of maps into pager pages: each position gets a new AdvViewFragment built from that
 * map's "image" entry, the page count follows the list size and every title is empty.
 */
package com.lanvetra.jcbc4coach;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

class AdvViewFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Kept as passed in; getCount reads its current size.
	 */
	private ArrayList<HashMap<String, String>> lst;

	public AdvViewFragmentAdapter(FragmentManager fm, ArrayList<HashMap<String, String>> lst) {
		super(fm);
		this.lst = lst;
	}

	@Override
	public Fragment getItem(int position) {
		HashMap<String, String> map = lst.get(position);
		AdvViewFragment avf=new AdvViewFragment();
		avf.setData(map.get("image"));
		return avf;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return "";
	}
}
