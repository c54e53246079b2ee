/*
 * Wraps a StreamItemsHolder so Android can pass it through a Parcel. writeToParcel records the
 * item count and then each item wrapped with Parcels.wrap. The Parcel constructor, reached through
 * CREATOR, reads these values back in the same order into a fresh holder. A count of -1 stands for
 * a null list, so null and empty lists stay distinct after the round trip.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class StreamItemsHolder$$Parcelable
    implements Parcelable, ParcelWrapper<StreamItemsHolder>
{

  private StreamItemsHolder holder;

  public final static StreamItemsHolder$$Parcelable.StreamItemsHolderCreator CREATOR = new StreamItemsHolder$$Parcelable.StreamItemsHolderCreator();

  /**
   * Rebuilds the list as an ArrayList. Each element is read as a Parcelable, cast to ParcelWrapper
   * and unwrapped with getParcel, which mirrors Parcels.wrap on the writing side.
   */
  public StreamItemsHolder$$Parcelable(Parcel parcel) {
    this.holder = new StreamItemsHolder();
      int streamItemsSize;
      streamItemsSize = parcel.readInt();
      ArrayList<StreamItem> streamItems;
      if (streamItemsSize < 0) {
          streamItems = null;
      } else {
          streamItems = new ArrayList<StreamItem>();
          for (int i = 0; i<streamItemsSize; i++) {
              streamItems .add((StreamItem) ((ParcelWrapper) parcel.readParcelable(StreamItemsHolder$$Parcelable.class.getClassLoader())).getParcel());
          }
      }
      holder.streamItems = streamItems;
  }

  public StreamItemsHolder$$Parcelable(StreamItemsHolder holder) {
    this.holder = holder;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      // Example: a list of three items writes 3 followed by three wrapped items, while a null list
      // writes only -1 and nothing after it.
      if (holder.streamItems == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.streamItems.size());
          for (StreamItem streamItem: holder.streamItems) {
              parcel .writeParcelable(Parcels.wrap(streamItem), flags);
          }
      }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public StreamItemsHolder getParcel() {
    return holder;
  }

  private final static class StreamItemsHolderCreator
      implements Parcelable.Creator<StreamItemsHolder$$Parcelable>
  {


    @Override
    public StreamItemsHolder$$Parcelable createFromParcel(Parcel parcel) {
          return new StreamItemsHolder$$Parcelable(parcel);
      }

    @Override
    public StreamItemsHolder$$Parcelable[] newArray(int size) {
      return new StreamItemsHolder$$Parcelable[size];
    }

  }

}
