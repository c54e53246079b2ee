package com.hubspot.adapter;

import java.util.List;

/**
 * android.widget.BaseAdapter over a list of items: getCount is the list size and getItem(i) the
 * i-th item. The list is kept, not copied, so changes to it show after notifyDataSetChanged.
 * Subclasses supply getView.
 *
 * @param <L> type of the list
 * @param <T> type of the items
 */
public abstract class BaseAdapter<L extends List<T>, T> extends android.widget.BaseAdapter {

  protected L objects;

  public BaseAdapter(L objects) {
    this.objects = objects;
  }

  /**
   * 0 for a null list.
   */
  @Override
  public int getCount() {
    return objects == null ? 0 : objects.size();
  }

  @Override
  public T getItem(int position) {
    return objects.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
}
