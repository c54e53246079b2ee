/*
 * Lets a SourcesBreakdownItem travel in an Android Parcel by way of Parceler's ParcelWrapper
 * contract. writeToParcel writes the six fields in a fixed order, and the Parcel constructor reads
 * them back in that same order into the item's six-argument constructor, so both sides must change
 * together. CREATOR lets the platform rebuild single wrappers and arrays of them.
 */
package com.hubspot.sources;

import android.os.Parcelable;

public class SourcesBreakdownItem$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.hubspot.sources.SourcesBreakdownItem> {

private com.hubspot.sources.SourcesBreakdownItem sourcesBreakdownItem;

public SourcesBreakdownItem$$Parcelable(android.os.Parcel parcel) {
// The reads go int, int, string, int, int, int, matching imageResourceId, color, breakdownText,
// visits, contacts and customers as written below.
sourcesBreakdownItem = new com.hubspot.sources.SourcesBreakdownItem(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
}

public SourcesBreakdownItem$$Parcelable(com.hubspot.sources.SourcesBreakdownItem sourcesBreakdownItem) {
this.sourcesBreakdownItem = sourcesBreakdownItem;
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
parcel.writeInt(sourcesBreakdownItem.imageResourceId);
parcel.writeInt(sourcesBreakdownItem.color);
parcel.writeString(sourcesBreakdownItem.breakdownText);
parcel.writeInt(sourcesBreakdownItem.visits);
parcel.writeInt(sourcesBreakdownItem.contacts);
parcel.writeInt(sourcesBreakdownItem.customers);
}

@Override
public int describeContents() {
// No file descriptors are written, so no content flags are set.
return 0;
}

@Override
public com.hubspot.sources.SourcesBreakdownItem getParcel() {
return sourcesBreakdownItem;
}

public static final android.os.Parcelable.Creator<SourcesBreakdownItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<SourcesBreakdownItem$$Parcelable>() {
@Override
public SourcesBreakdownItem$$Parcelable createFromParcel(android.os.Parcel parcel) {
return new SourcesBreakdownItem$$Parcelable(parcel);
}

@Override
public SourcesBreakdownItem$$Parcelable[] newArray(int size) {
return new SourcesBreakdownItem$$Parcelable[size];
}
};
}
