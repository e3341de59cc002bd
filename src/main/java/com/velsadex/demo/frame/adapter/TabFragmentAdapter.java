package com.velsadex.demo.frame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the list given to the constructor or to setData; titles may be null.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

  private List<? extends Fragment> fragments;
  private List<String> titles;

  public TabFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
    super(fm);
    setData(fragments, titles);
  }

  public void setData(List<? extends Fragment> fragments, List<String> titles) {
    // Null fragments give an empty pager instead of failing in getCount.
    this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    // Titles, when given, must cover every fragment position; getPageTitle indexes them directly.
    this.titles = titles;
    // Tells the pager the pages changed. With getItemId below, a new list gets new pages.
    notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  /**
   * Each fragment has its own id, so the pages of an earlier list are not reused for a new one.
   */
  @Override
  public long getItemId(int position) {
    // The fragment object's identity, not its position, keys the page.
    return System.identityHashCode(fragments.get(position));
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles != null ? titles.get(position) : null;
  }
}
