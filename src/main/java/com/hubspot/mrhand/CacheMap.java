/*
 * A size-capped map whose entries also expire a fixed time after their last put. A side map
 * records each key's put time in milliseconds, removeEldestEntry trims it on overflow, and
 * containsKey and get both go through isExpired, which deletes a stale entry as it checks it.
 */
package com.hubspot.mrhand;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheMap<K,V> extends LinkedHashMap<K,V> {
    private static final long serialVersionUID = 1L;
    /**
     * The default cap is 10 entries; LinkedHashMap keeps insertion order here, so the eldest entry
     * is the first key put, and putting an existing key again does not move it.
     */
    private int maxSize = 10;
    /**
     * In milliseconds, matching Date.getTime, so the default is one hour.
     */
    private long expiryDuration = 3600000;
    private HashMap<K, Long> entryTime = new HashMap<K, Long>();

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // LinkedHashMap calls this after each insertion; with the default cap, the 11th distinct
        // key evicts the first one and its recorded time.
        boolean evict = size() > maxSize;
        if (evict) {
            entryTime.remove(eldest.getKey());
        }
        return(evict);
    }

    @Override
    public V put(K key, V value) {
        entryTime.put(key, new Date().getTime());
        return super.put(key, value);
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key) && !isExpired(key);
    }

    public boolean isExpired(Object key) {
        boolean expired = false;
        if (!super.containsKey(key)) {
            return expired;
        }
        else {
            Long lastEntryTime = entryTime.get(key);
            // The test is strictly greater: an entry put at t=0 is still valid at t=3600000 and is
            // removed at t=3600001.
            if (getCurrentTime() - lastEntryTime > expiryDuration) {
                this.remove(key);
                entryTime.remove(key);
                expired = true;
            }
        }
        return expired;
    }

    @Override
    public V get(Object key) {
        // Goes through the overriding containsKey, so an expired entry is deleted and null is
        // returned instead of the stale value.
        if (this.containsKey(key)) {
            return super.get(key);
        }
        else return null;
    }

    public long getCurrentTime() {
        return new Date().getTime();
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    public void setExpiryDuration(long duration) {
        this.expiryDuration = duration;
    }
}
