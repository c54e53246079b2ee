/*
 * Time-limited in-memory cache for two kinds of sources events, each kept in its own map beside a
 * map of entry times under the same string keys from generateCacheKey. Reads check age lazily and
 * drop an entry once more than 15 whole minutes have passed since it was stored. pruneOldEntries
 * sweeps both maps when more than 8 minutes have passed since the last sweep or clear.
 */
package com.hubspot.sources;

import com.hubspot.events.sources.SourcesBreakdownsAvailableEvent;
import com.hubspot.events.sources.SourcesDataAvailableEvent;
import com.hubspot.mrhand.analytics.Source;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Cache class for SourcesDataAvailableEvents and SourcesBreakdownsAvailableEvents.
 */
public class SourcesDataCache {

    private static final int                                    EXPIRY_THRESHOLD_MINS = 15;
    private static final int                                    PRUNE_THRESHOLD_MINS = 8;

    // General purpose cache to hold all requested Sources data
    private HashMap<String, SourcesDataAvailableEvent>          sdaeCache;

    // For Breakdowns
    private HashMap<String, SourcesBreakdownsAvailableEvent>    sbaeCache;

    // Entry time
    private HashMap<String, DateTime>                           sdaeEntryTimes;

    private HashMap<String, DateTime>                           sbaeEntryTimes;

    // Last time the cache was pruned
    private DateTime                                            lastPrunedTime;

    public SourcesDataCache() {
        sdaeCache = new HashMap<String, SourcesDataAvailableEvent>();
        sbaeCache = new HashMap<String, SourcesBreakdownsAvailableEvent>();

        sdaeEntryTimes = new HashMap<String, DateTime>();
        sbaeEntryTimes = new HashMap<String, DateTime>();

        lastPrunedTime = new DateTime();
    }

    /**
     * Generates the cache key for use with SourcesDataCache, using the parameters provided
     */
    public static String generateCacheKey(SourcesPeriod period, long start, long end, Source source, SourcesBreakdownItem breakdownItem) {
        // Joins period, start, end, source and the breakdown text with dashes, writing "null" when
        // there is no breakdown item, so a start of 100 and an end of 200 give a key like
        // "<period>-100-200-<source>-null".
        return String.format("%s-%d-%d-%s-%s", period, start, end, source, breakdownItem == null ? "null" : breakdownItem.getBreakdownText());
    }

    public SourcesDataAvailableEvent getSourcesDataEvent(String key) {
        SourcesDataAvailableEvent entry = sdaeCache.get(key);

        // A hit older than the limit is removed from both maps and reported as a miss.
        if (entry != null)
            if (expireSdaeEntry(key))
                entry = null;

        return entry;
    }

    public SourcesBreakdownsAvailableEvent getSourcesBreakdownsEvent(String key) {
        SourcesBreakdownsAvailableEvent entry = sbaeCache.get(key);

        if (entry != null)
            if (expireSbaeEntry(key))
                entry = null;

        return entry;
    }

    /**
     * These return the stored time without any expiry check, and null for an unknown key.
     */
    public DateTime getSourcesBreakdownsAvailableEventEntryTime(String key) {
        DateTime entryTime = sbaeEntryTimes.get(key);

        return entryTime;
    }

    public DateTime getSourcesDataAvailableEventEntryTime(String key) {
        DateTime entryTime = sdaeEntryTimes.get(key);

        return entryTime;
    }

    /**
     * Storing under an existing key replaces the event and restarts its age; the value and time
     * maps are always written together, which the expiry code relies on.
     */
    public void putSourcesDataEvent(String key, SourcesDataAvailableEvent event) {
        sdaeCache.put(key, event);

        sdaeEntryTimes.put(key, new DateTime());
    }

    public void putSourcesBreakdownsEvent(String key, SourcesBreakdownsAvailableEvent event) {
        sbaeCache.put(key, event);

        sbaeEntryTimes.put(key, new DateTime());
    }

    private boolean expireSdaeEntry(String key) {
        boolean expired = false;

        DateTime entryTime = sdaeEntryTimes.get(key);

        // minutesBetween counts whole minutes, so an entry 15 min 59 s old counts as 15 and is
        // kept, while at 16 it is removed; this needs an entry time for the key, which put always
        // records.
        if (Minutes.minutesBetween(entryTime, new DateTime()).isGreaterThan(Minutes.minutes(EXPIRY_THRESHOLD_MINS))) {
            sdaeCache.remove(key);

            sdaeEntryTimes.remove(key);

            expired = true;
        }

        return expired;
    }

    private boolean expireSbaeEntry(String key) {
        boolean expired = false;

        DateTime entryTime = sbaeEntryTimes.get(key);

        if (Minutes.minutesBetween(entryTime, new DateTime()).isGreaterThan(Minutes.minutes(EXPIRY_THRESHOLD_MINS))) {
            sbaeCache.remove(key);

            sbaeEntryTimes.remove(key);

            expired = true;
        }

        return expired;
    }

    public void pruneOldEntries() {
        // A full sweep happens at most once per more than 8 whole minutes, so frequent calls are
        // cheap.
        if (Minutes.minutesBetween(lastPrunedTime, new DateTime()).isGreaterThan(Minutes.minutes(PRUNE_THRESHOLD_MINS))) {
            // Iterate over copies since expiring removes keys from the maps
            for (String key : new ArrayList<String>(sbaeEntryTimes.keySet())) {
                expireSbaeEntry(key);
            }

            for (String key : new ArrayList<String>(sdaeEntryTimes.keySet())) {
                expireSdaeEntry(key);
            }

            lastPrunedTime = new DateTime();
        }
        else if (Minutes.minutesBetween(lastPrunedTime, new DateTime()).isGreaterThan(Minutes.minutes(EXPIRY_THRESHOLD_MINS))) {
            sdaeCache.clear();

            sbaeCache.clear();

            sdaeEntryTimes.clear();

            sbaeEntryTimes.clear();
        }
    }

    public void clear() {
        sdaeCache.clear();

        sbaeCache.clear();

        sdaeEntryTimes.clear();

        sbaeEntryTimes.clear();

        // Restarting the prune clock means the next sweep waits a further 8 minutes.
        lastPrunedTime = new DateTime();
    }
}
