/*
 * Holds channels behind the List interface, passes most List calls to a backing list, and keeps a
 * map from GUID to channel so getChannelByGuid can answer without scanning. Only add(Channel) and
 * addAll(Collection) fill that map. The list constructor, add(int, Channel), addAll(int,
 * Collection) and the remove, set and clear calls change the list alone. add(Channel) places each
 * channel by its type instead of appending it. The two sorted getters split the channels into
 * LINKEDIN_GROUP channels and all the rest.
 */
package com.hubspot.mrhand.social;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Channels implements List<Channel> {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by getChannelGuid. A later channel with the same GUID replaces the earlier map entry,
     * while both stay in the list.
     */
    private HashMap<String, Channel> lookupTable = new HashMap<String, Channel>();
    private List<Channel> mChannelList;

    public Channels() {
        this.mChannelList = new ArrayList<Channel>();
    }

    public Channels(List<Channel> channelList) {
        // Keeps the given list itself instead of a copy, so a change on either side shows in both.
        this.mChannelList = channelList;
    }

    public Channel getChannelByGuid(String guid) {
        return lookupTable.get(guid);
    }

    public Channels sortLinkedInToBottom() {
        Channels groups = this;
        return groups;
    }

    /**
     * Returns a new Channels over the LINKEDIN_GROUP channels only, ordered A to Z by lower-cased
     * name.
     */
    public Channels getLinkedInGroupsSorted() {
        ArrayList<Channel> groups = new ArrayList<Channel>();
        for (Channel c: this.mChannelList) {
            if (c.getType() == Channel.ChannelType.LINKEDIN_GROUP) {
                groups.add(c);
            }
        }
        Collections.sort(groups, new Comparator<Channel>() {
            @Override
            public int compare(Channel lhs, Channel rhs) { return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase()); }
        });
        return new Channels(groups);
    }

    /**
     * Takes every channel that is not a LINKEDIN_GROUP. Its comparator swaps lhs and rhs, so names
     * run in the reverse of the group order.
     */
    public Channels getAllOtherChannelsSorted() {
        ArrayList<Channel> allOthers = new ArrayList<Channel>();
        for (Channel c: this.mChannelList) {
            if (c.getType() != Channel.ChannelType.LINKEDIN_GROUP) {
                allOthers.add(c);
            }
        }
        Collections.sort(allOthers, new Comparator<Channel>() {
            @Override
            public int compare(Channel lhs, Channel rhs) { return rhs.getName().toLowerCase().compareTo(lhs.getName().toLowerCase()); }
        }); //descending
        return new Channels(allOthers);
    }

   /**
    * The cast holds when the backing list is an ArrayList, as it is with the no-argument
    * constructor and both sorted getters. Any other list type passed to the constructor makes this
    * throw ClassCastException.
    */
   public ArrayList<Channel> getWrappedList() {
       return (ArrayList<Channel>) mChannelList;
   }

    @Override
    public int size() {
        return mChannelList.size();
    }

    @Override
    public List<Channel> subList(int start, int end) {
        return mChannelList.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return mChannelList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return mChannelList.toArray(array);
    }

    @Override
    public boolean add(Channel c) {
        lookupTable.put(c.getChannelGuid(), c);
        //LinkedIn groups go just before the last entry, all other channels to the front.
        if (c.getType() == Channel.ChannelType.LINKEDIN_GROUP) {
            // Example: with 3 channels, a group goes in at index 2. With 1 or 0 channels, size - 1
            // is not above 0, so it goes in at index 0.
            mChannelList.add(mChannelList.size() - 1 > 0 ? mChannelList.size() - 1 : 0, c);
        } else {
            mChannelList.add(0, c);
        }
        return true;
    }

    @Override
    public boolean addAll(int location, Collection<? extends Channel> collection) {
        return mChannelList.addAll(location, collection);
    }

    @Override
    public void clear() { mChannelList.clear(); }

    @Override
    public boolean contains(Object obj) { return mChannelList.contains(obj); }

    @Override
    public boolean containsAll(Collection<?> collection) { return mChannelList.containsAll(collection); }

    /**
     * Equality and hashCode go by the backing list alone, so the lookup map plays no part.
     */
    @Override
    public boolean equals(Object obj) { return mChannelList.equals(obj); }

    @Override
    public Channel get(int idx) { return mChannelList.get(idx); }

    @Override
    public int hashCode() { return mChannelList.hashCode(); }

    @Override
    public int indexOf(Object obj) { return mChannelList.indexOf(obj); }

    @Override
    public boolean isEmpty() { return mChannelList.isEmpty(); }

    /**
     * Sends each channel through add(Channel), so each one is placed by type. Non-group channels
     * end up in reverse order, since each one is put at the front. A Channels argument also has
     * its own map merged in.
     */
    @Override
    public boolean addAll(Collection<? extends Channel> channels) {
        for (Channel c: channels) {
            this.add(c);
        }
        if (channels instanceof Channels) {
            lookupTable.putAll(((Channels) channels).lookupTable);
        }
        return true;
    }

    @Override
    public Iterator<Channel> iterator() { return mChannelList.iterator(); }

    @Override
    public int lastIndexOf(Object obj) { return mChannelList.lastIndexOf(obj); }

    @Override
    public ListIterator<Channel> listIterator() { return mChannelList.listIterator(); }

    @Override
    public ListIterator<Channel> listIterator(int location) { return mChannelList.listIterator(location); }

    @Override
    public Channel remove(int location) {return mChannelList.remove(location);}

    @Override
    public boolean remove(Object obj) {return mChannelList.remove(obj);}

    @Override
    public boolean removeAll(Collection<?> collection) {return mChannelList.removeAll(collection);}

    @Override
    public boolean retainAll(Collection<?> collection) {return mChannelList.retainAll(collection);}

    @Override
    public Channel set(int location, Channel object) {return mChannelList.set(location, object);}

    @Override
    public void add(int location, Channel c) {mChannelList.add(location, c);}

}
