package com.hubspot.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over a fixed list of views: page i is the i-th view added.
 */
public class BasicPagerAdapter extends PagerAdapter {

  private final List<View> views = new ArrayList<View>();

  /**
   * Appends view as the next page.
   */
  public void addView(View view) {
    views.add(view);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = views.get(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
