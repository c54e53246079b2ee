/*
 * Holds a list of Broadcast objects behind the List interface, passes every List call to a private
 * ArrayList, and adds queries that return a new Broadcasts filtered by day, time window or social
 * network. getActiveBroadcasts records a day tag in the result's hasBroadcastsOnDay for each
 * broadcast it keeps. fillWithPlaceholderBroadcasts then reads those tags and adds one placeholder
 * for each day in a range that has no tag. The constructors and the other filters leave the tag
 * list empty, so placeholders skip the days that already have broadcasts only when the fill runs
 * on a Broadcasts returned by getActiveBroadcasts.
 */
package com.hubspot.mrhand.social;

import com.hubspot.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Broadcasts implements List<Broadcast> {

    private static final long serialVersionUID = 1L;
    /**
     * Holds tags from CalendarUtils.calendarToTag on calendars zeroed to midnight. Only
     * getActiveBroadcasts fills it, on the instance it returns, and it holds a tag once per kept
     * broadcast, so a day with three broadcasts appears three times.
     */
    public ArrayList<String> hasBroadcastsOnDay = new ArrayList<String>();
    public HashMap<String, Integer> firstPosForDateTag = new HashMap<String, Integer>();
    public ArrayList<Calendar> dates = new ArrayList<Calendar>();

    /**
     * Backs every List method below. The list constructor copies the argument's elements, so later
     * changes to the argument do not reach this list.
     */
    private ArrayList<Broadcast> mBroadcastList;

    public Broadcasts () {
        mBroadcastList = new ArrayList<Broadcast>();
    }

    public Broadcasts (List<Broadcast> broadcastList) {
        mBroadcastList = new ArrayList<Broadcast>(broadcastList);
    }

    /**
     * Keeps broadcasts that trigger on the same day as d, as judged by CalendarUtils.datesEqual,
     * and drops CANCELED ones. The result's day tags stay empty.
     */
    public Broadcasts getBroadcastsForDate(Date d) {
        Broadcasts broadcastsOnDate = new Broadcasts();
        for (Broadcast b: this) {
            if (CalendarUtils.datesEqual(b.getTriggerAt(), d.getTime())
                    && b.getStatus() != Broadcast.Status.CANCELED) {
                broadcastsOnDate.add(b);
            }
        }
        return broadcastsOnDate;
    }

    /**
     * Steps a day at a time from startCal's midnight up to endCal, excluding endCal. For each day
     * whose tag is absent from hasBroadcastsOnDay, it appends a placeholder at that day's
     * midnight. The start calendar is cloned first, so the caller's calendar does not move.
     * Placeholders go at the end, unsorted, and their tags are not recorded, so a second call adds
     * them again. Example: a start of Monday 15:00 and an end of Wednesday 00:00 check Monday and
     * Tuesday only.
     */
    public Broadcasts fillWithPlaceholderBroadcasts(Calendar startCal, Calendar endCal) {
        startCal = CalendarUtils.zeroTime((Calendar)startCal.clone());
        while (startCal.before(endCal)) {
            if (!this.hasBroadcastsOnDay.contains(CalendarUtils.calendarToTag(startCal))) {
                this.add(Broadcast.getPlaceholderBroadcast(startCal.getTime().getTime()));
            }
            startCal.add(Calendar.DATE, 1);
        }

        return this;
    }

    /**
     * Both bounds are exclusive, so a broadcast triggered exactly at start or at end is left out.
     * CANCELED broadcasts are skipped.
     */
    public Broadcasts getActiveBroadcasts(Calendar start, Calendar end) {
        Broadcasts activeBroadcasts = new Broadcasts();
        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        for (Broadcast b: this) {
            if (b.getStatus() != Broadcast.Status.CANCELED && (b.getTriggerAt() > startTime && b.getTriggerAt() < endTime)) {
                activeBroadcasts.add(b);
                // The trigger time is zeroed to midnight so that its tag matches the tags that
                // fillWithPlaceholderBroadcasts builds from its zeroed day cursor.
                Calendar triggerDay = Calendar.getInstance();
                triggerDay.setTimeInMillis(b.getTriggerAt());
                triggerDay = CalendarUtils.zeroTime(triggerDay);
                activeBroadcasts.hasBroadcastsOnDay.add(CalendarUtils.calendarToTag(triggerDay));
            }
        }
        return activeBroadcasts;
    }

    /**
     * Keeps a broadcast when its channel GUID resolves in channels and that channel's network is
     * in networks. A broadcast whose channel is not found is dropped. A network listed twice adds
     * the matching broadcast twice, since the inner loop does not stop at the first match.
     */
    public Broadcasts getBroadcastsFromNetwork(Channels channels, ArrayList<Channel.SocialNetwork> networks) {
        Broadcasts broadcasts = new Broadcasts();
        for (Broadcast b: this) {
            Channel relatedChannel = channels.getChannelByGuid(b.getChannelGuid());
            if (relatedChannel != null) {
                for (Channel.SocialNetwork n: networks) {
                    if (relatedChannel.getSocialNetwork() == n) {
                        broadcasts.add(b);
                    }
                }
            }
        }

        return broadcasts;
    }

    /**
     * Scans in list order, so the first match is the earliest one only after sortByDateAscending.
     * Returns 0 when nothing matches.
     */
    public int getFirstPosForDateTag(Date d) {
        for (int i = 0; i < this.size(); i++) {
            if (CalendarUtils.datesEqual(this.get(i).getTriggerAt(), d.getTime())) {
                return i;
            }
        }

        return 0;
    }

    public void clearPlaceholderBroadcasts() {
        this.hasBroadcastsOnDay.clear();
    }

    /**
     * Orders by trigger time, oldest first. Broadcasts with equal times keep their order, since
     * Collections.sort is stable.
     */
    public void sortByDateAscending() {
        Collections.sort(this, new Comparator<Broadcast>() {
            @Override
            public int compare(Broadcast lhs, Broadcast rhs) {
                return lhs.getTriggerAt() > rhs.getTriggerAt() ? 1
                        : (lhs.getTriggerAt() < rhs.getTriggerAt() ? -1 : 0);
            }
        });
    }

    /**
     * Returns the backing list itself, so changes made through it show up here.
     */
    public ArrayList<Broadcast> getWrappedList() {
        return mBroadcastList;
    }

    @Override
    public boolean add(Broadcast object) {
        return mBroadcastList.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Broadcast> collection) {
        return mBroadcastList.addAll(collection);
    }

    public void trimToSize() {
        mBroadcastList.trimToSize();
    }

    public List<Broadcast> subList(int start, int end) {
        return mBroadcastList.subList(start, end);
    }

    public ListIterator<Broadcast> listIterator(int location) {
        return mBroadcastList.listIterator(location);
    }

    public Iterator<Broadcast> iterator() {
        return mBroadcastList.iterator();
    }

    public int size() {
        return mBroadcastList.size();
    }

    public void clear() {
        mBroadcastList.clear();
    }

    public boolean contains(Object object) {
        return mBroadcastList.contains(object);
    }

    public void add(int index, Broadcast object) {
        mBroadcastList.add(index, object);
    }

    public Broadcast remove(int index) {
        return mBroadcastList.remove(index);
    }

    public <T> T[] toArray(T[] contents) {
        return mBroadcastList.toArray(contents);
    }

    public int indexOf(Object object) {
        return mBroadcastList.indexOf(object);
    }

    public boolean remove(Object object) {
        return mBroadcastList.remove(object);
    }

    public int lastIndexOf(Object object) {
        return mBroadcastList.lastIndexOf(object);
    }

    public boolean retainAll(Collection<?> collection) {
        return mBroadcastList.retainAll(collection);
    }

    public boolean isEmpty() {
        return mBroadcastList.isEmpty();
    }

    public Broadcast get(int index) {
        return mBroadcastList.get(index);
    }

    public boolean containsAll(Collection<?> collection) {
        return mBroadcastList.containsAll(collection);
    }

    public Broadcast set(int index, Broadcast object) {
        return mBroadcastList.set(index, object);
    }

    public Object[] toArray() {
        return mBroadcastList.toArray();
    }

    public boolean addAll(int index, Collection<? extends Broadcast> collection) {
        return mBroadcastList.addAll(index, collection);
    }

    public ListIterator<Broadcast> listIterator() {
        return mBroadcastList.listIterator();
    }

    public boolean removeAll(Collection<?> collection) {
        return mBroadcastList.removeAll(collection);
    }


}
