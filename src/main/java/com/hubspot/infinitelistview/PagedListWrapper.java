/*
 * Holds an accumulated item list, two cursors (offset, offset2) and a hasMore flag, and the list
 * view sends the cursors in RequestNewItemsEvent. addNewItems merges each page, and the newest
 * page's cursors and flag replace the old ones. getParcel and the Bundle constructor round-trip
 * this state, wrapping each item with Parceler.
 */
package com.hubspot.infinitelistview;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

public class PagedListWrapper<DataType> {

    public List<DataType> enclosedList;
    public Serializable offset;
    public Serializable offset2;
    public Boolean hasMore;


    public PagedListWrapper() {
        this(new ArrayList(), null, false);
    }

    /**
     * Reverses getParcel; a missing offset2 key reads back as null, which matches getParcel
     * skipping a null offset2.
     */
    public PagedListWrapper(Bundle bundle) {
        offset = (Serializable) bundle.get("offset");
        offset2 = (Serializable) bundle.get("offset2");
        hasMore = bundle.getBoolean("hasMore");
        enclosedList = new ArrayList();

        ArrayList<Parcelable> objs = bundle.getParcelableArrayList("objects");
        for (Parcelable o : objs) {
            enclosedList.add((DataType) Parcels.unwrap(o));
        }
    }

    /**
     * Arrays.asList gives a fixed-size view, so its items are copied into a new ArrayList that
     * addNewItems can grow.
     */
    public PagedListWrapper(DataType[] objects, Serializable offset, boolean hasMore) {
        this(new ArrayList(), offset, hasMore);
        enclosedList.addAll(Arrays.asList(objects));
    }

    /**
     * Keeps the caller's list itself, not a copy, so later appends also change that list; offset2
     * always starts null.
     */
    public PagedListWrapper(List<DataType> enclosedList, Serializable offset, boolean hasMore) {
        this.enclosedList = enclosedList;
        this.offset = offset;
        this.offset2 = null;
        this.hasMore = hasMore;
    }

    /**
     * Example: 20 items at offset A plus a page of 10 at offset B with hasMore false gives 30
     * items, offset B, hasMore false.
     */
    public void addNewItems(PagedListWrapper<DataType> newItems) {
        this.offset = newItems.offset;
        this.offset2 = newItems.offset2;
        this.hasMore = newItems.hasMore;
        this.enclosedList.addAll(newItems.enclosedList);
    }

    public void clear() {
        this.enclosedList.clear();
        this.hasMore = true;
        this.offset = null;
        this.offset2 = null;
    }

    /**
     * clear sets hasMore to true, so it must run first for false to stick.
     */
    public void clearNoRefresh() {
        this.clear();
        this.hasMore = false;
    }

    public List<DataType> getEnclosedList() {
        return enclosedList;
    }

    public void setEnclosedList(List<DataType> enclosedList) {
        this.enclosedList = enclosedList;
    }

    public Serializable getOffset() {
        return offset;
    }

    public void setOffset(Serializable offset) {
        this.offset = offset;
    }

    public Serializable getOffset2() {

        return offset2;
    }

    public void setOffset2(Serializable offset) {
        this.offset2 = offset;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Bundle getParcel() {
        Bundle objects = new Bundle();

        ArrayList objs = new ArrayList();
        for (DataType obj : enclosedList) {
            objs.add(Parcels.wrap(obj));
        }

        objects.putParcelableArrayList("objects", objs);

        objects.putSerializable("offset", offset);
        if (offset2 != null) {
            objects.putSerializable("offset2", offset2);
        }
        objects.putBoolean("hasMore", hasMore);

        return objects;
    }
}
