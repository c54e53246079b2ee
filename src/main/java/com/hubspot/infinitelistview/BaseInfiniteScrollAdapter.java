/*
 * Backs an Android BaseAdapter with a PagedListWrapper: count and items come from its
 * enclosedList, and every row shares one view type. addItems and both clear methods change the
 * wrapper, then call notifyDataSetChanged so attached views redraw. Subclasses supply getView, and
 * hasMoreItems exposes the wrapper's hasMore flag.
 */
package com.hubspot.infinitelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseInfiniteScrollAdapter<DataType> extends BaseAdapter {
    public PagedListWrapper<DataType> pagedList;

    public BaseInfiniteScrollAdapter(PagedListWrapper<DataType> pagedList) {
        this.pagedList = pagedList;
    }

    public BaseInfiniteScrollAdapter() {
        this.pagedList = new PagedListWrapper<>();
    }

    //Boilerplate adapter inheritance stuff
    public int getCount() {
        return pagedList.enclosedList.size();
    }

    public DataType getItem(int pos) {
        return pagedList.enclosedList.get(pos);
    }

    /**
     * Ids are positions, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public void addItems(PagedListWrapper<DataType> newItems) {
        pagedList.addNewItems(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        pagedList.clear();
        notifyDataSetChanged();
    }

    public void clearItemsNoRefresh() {
        pagedList.clearNoRefresh();
        notifyDataSetChanged();
    }

    //Hook your view creation here / do whatever you want with your view.
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public boolean hasMoreItems() {
        return pagedList.hasMore;
    }

}
