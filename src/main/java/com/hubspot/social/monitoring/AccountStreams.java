/*
 * Holds one account's four monitoring streams. It reports whether all four are set and whether a
 * given stream belongs to the account, comparing stream GUIDs.
 */
package com.hubspot.social.monitoring;

import com.hubspot.mrhand.social.monitoring.Stream;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class AccountStreams {

    /**
     * The fields are public and non-final because AccountStreams$$Parcelable reads and assigns
     * them directly.
     */
    public Stream timelineStream;
    public Stream sentStream;
    public Stream retweetStream;
    public Stream mentionStream;

    /**
     * @return True if all four types of streams available for this account are set. False otherwise
     */
    public boolean hasAllStreams() {
        return timelineStream != null && sentStream != null && retweetStream != null && mentionStream != null;
    }

    @Override
    public String toString() {
        return String.format("Timeline %s Sent %s Retweets %s Mention %s", timelineStream, sentStream, retweetStream, mentionStream);
    }

    /**
     * Returns false for a null argument or when any stream is unset, even if one of the set fields
     * would match. Streams match by equal getStreamGuid values, not by object identity.
     */
    public boolean contains(Stream s) {
        if (s == null || !hasAllStreams()) {
            return false;
        }

        return timelineStream.getStreamGuid().equals(s.getStreamGuid()) ||
               sentStream.getStreamGuid().equals(s.getStreamGuid()) ||
               retweetStream.getStreamGuid().equals(s.getStreamGuid()) ||
               mentionStream.getStreamGuid().equals(s.getStreamGuid());
    }

    public List<Stream> getStreamsAsList() {
        // The list order is timeline, mention, retweet, sent, which differs from the parcel order.
        // The list has a fixed size and can contain nulls.
        return Arrays.asList(timelineStream, mentionStream, retweetStream, sentStream);
    }
}
