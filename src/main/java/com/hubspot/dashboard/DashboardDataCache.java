/*
 * Holds dashboard API responses in memory for ten minutes. Email, landing page and blogging
 * results are keyed by Span; marketing results are keyed by span and comparison together. Each
 * response map has a parallel map of entry times. A put stamps the current time, and a get returns
 * null for missing or expired entries. What an expired read clears differs by type, and expireAll
 * empties every map.
 */
package com.hubspot.dashboard;

import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.KatamariBloggingResponse;
import com.hubspot.mrhand.katamari.KatamariEmailResponse;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponse;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.Span;

import java.util.HashMap;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class DashboardDataCache {
    /**
     * An entry is fresh while fewer than 10 whole minutes have passed. Minutes.minutesBetween
     * truncates, so an entry 9 min 59 s old is still served and one 10 min old is not.
     */
    private static final int CACHE_EXPIRY_MINS = 10;

    private HashMap<Span, KatamariEmailResponse> emailResponses = new HashMap<Span, KatamariEmailResponse>();
    private HashMap<Span, DateTime> emailResponseEntryTimes = new HashMap<Span, DateTime>();

    /**
     * Keyed by the string from generateCacheKey rather than by Span.
     */
    private HashMap<String, KatamariMarketingResponse> marketingResponses = new HashMap<String, KatamariMarketingResponse>();
    private HashMap<String, DateTime> marketingResponseEntryTimes = new HashMap<String, DateTime>();

    private HashMap<Span, KatamariLandingPageResponse> landingPageResponses = new HashMap<Span, KatamariLandingPageResponse>();
    private HashMap<Span, DateTime> landingPageResponseEntryTimes = new HashMap<Span, DateTime>();

    private HashMap<Span, KatamariBloggingResponse> bloggingResponses = new HashMap<Span, KatamariBloggingResponse>();
    private HashMap<Span, DateTime> bloggingResponseEntryTimes = new HashMap<Span, DateTime>();

    @Inject
    public DashboardDataCache() {
    }

    private String generateCacheKey(Span span, Comparison comparison) {
        // Joins both toString values with '#', so two keys match exactly when both parts print the
        // same text.
        return String.format("%s#%s", span.toString(), comparison.toString());
    }

    public KatamariMarketingResponse getMarketingResponse(Span span, Comparison comparison) {
        KatamariMarketingResponse response = null;
        String cacheKey = generateCacheKey(span, comparison);

        // A missing time means nothing was stored or the entry was removed, so response stays
        // null.
        DateTime kmrEntryTime = marketingResponseEntryTimes.get(cacheKey);
        DateTime now = DateTime.now();
        if (kmrEntryTime != null) {
            Minutes minutes = Minutes.minutesBetween(kmrEntryTime, now);

            if (minutes.isLessThan(Minutes.minutes(CACHE_EXPIRY_MINS))) {
                response = marketingResponses.get(cacheKey);
            } else {
                // Only this key is removed; other marketing entries stay.
                expireMarketingResponse(cacheKey);
            }
        }

        return response;
    }

    public void putMarketingResponse(Span span, Comparison comparison, KatamariMarketingResponse kmr) {
        String cacheKey = generateCacheKey(span, comparison);

        marketingResponses.put(cacheKey, kmr);
        marketingResponseEntryTimes.put(cacheKey, DateTime.now());
    }

    public KatamariLandingPageResponse getLandingPageResponse(Span span) {
        KatamariLandingPageResponse response = null;

        DateTime klprEntryTime = landingPageResponseEntryTimes.get(span);
        DateTime now = DateTime.now();
        if (klprEntryTime != null) {
            Minutes minutes = Minutes.minutesBetween(klprEntryTime, now);

            // A stale landing page entry returns null but stays in both maps until it is replaced
            // or expireAll runs.
            if (minutes.isLessThan(Minutes.minutes(CACHE_EXPIRY_MINS))) {
                response = landingPageResponses.get(span);
            }
        }

        return response;
    }

    public void putBloggingResponse(Span span, KatamariBloggingResponse response) {
        bloggingResponses.put(span, response);
        bloggingResponseEntryTimes.put(span, DateTime.now());
    }

    public KatamariBloggingResponse getBloggingResponse(Span span) {
        KatamariBloggingResponse response = null;

        DateTime kblogEntryTime = bloggingResponseEntryTimes.get(span);
        DateTime now = DateTime.now();
        if (kblogEntryTime != null) {
            Minutes minutes = Minutes.minutesBetween(kblogEntryTime, now);

            if (minutes.isLessThan(Minutes.minutes(CACHE_EXPIRY_MINS))) {
                response = bloggingResponses.get(span);
            } else {
                // A stale blogging entry clears every cached response of every type, not just this
                // span.
                expireAll();
            }
        }

        return response;
    }

    public void putLandingPageResponse(Span span, KatamariLandingPageResponse kmr) {
        landingPageResponses.put(span, kmr);
        landingPageResponseEntryTimes.put(span, DateTime.now());
    }

    public KatamariEmailResponse getEmailResponse(Span span) {
        KatamariEmailResponse response = null;

        DateTime kemrEntryTime = emailResponseEntryTimes.get(span);
        DateTime now = DateTime.now();
        if (kemrEntryTime != null) {
            Minutes minutes = Minutes.minutesBetween(kemrEntryTime, now);

            if (minutes.isLessThan(Minutes.minutes(CACHE_EXPIRY_MINS))) {
                response = emailResponses.get(span);
            } else {
                // As with blogging, a stale email entry empties the whole cache.
                expireAll();
            }
        }

        return response;
    }

    public void putEmailResponse(Span span, KatamariEmailResponse kemr) {
        emailResponses.put(span, kemr);
        emailResponseEntryTimes.put(span, DateTime.now());
    }

    /**
     * Builds the same key as putMarketingResponse, so span and comparison must match the stored
     * pair.
     */
    public void expireMarketingReponse(Span span, Comparison comparison) {
        String cacheKey = generateCacheKey(span, comparison);
        expireMarketingResponse(cacheKey);
    }

    private void expireMarketingResponse(String cacheKey) {
        marketingResponses.remove(cacheKey);
        marketingResponseEntryTimes.remove(cacheKey);
    }

    public void expireEmailResponse(Span span) {
        emailResponses.remove(span);
        emailResponseEntryTimes.remove(span);
    }

    /**
     * Clears each response map together with its time map, keeping the pairs in step.
     */
    public void expireAll() {
        emailResponses.clear();
        emailResponseEntryTimes.clear();
        marketingResponses.clear();
        marketingResponseEntryTimes.clear();
        landingPageResponses.clear();
        landingPageResponseEntryTimes.clear();
        bloggingResponses.clear();
        bloggingResponseEntryTimes.clear();
    }
}
