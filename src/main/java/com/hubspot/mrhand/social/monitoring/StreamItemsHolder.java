/*
 * Parceler-marked carrier for a list of stream items; its wrapper builds it with the no-argument
 * constructor and then reads and writes the package-private field directly.
 */
package com.hubspot.mrhand.social.monitoring;

import java.util.List;

import org.parceler.Parcel;

@Parcel public class StreamItemsHolder {

    List<StreamItem> streamItems;

    public StreamItemsHolder() {};
    public StreamItemsHolder(List<StreamItem> streamItems) {
        this.streamItems = streamItems;
    }

    public List<StreamItem> getStreamItems() {
        return streamItems;
    }

}
