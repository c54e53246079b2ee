/*
 * Moves a StreamsStateHolder through an Android Parcel field by field: access times, streams,
 * streams by account, the selected account and streams without accounts. writeToParcel writes them
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Collections go out as a count, with -1 for null, followed by their entries. Nested objects are
 * wrapped with Parcels.wrap on the way out and unwrapped through ParcelWrapper.getParcel on the
 * way in, and getParcel returns the rebuilt or wrapped holder.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import com.hubspot.mrhand.social.Channel;
import com.hubspot.social.monitoring.AccountStreams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class StreamsStateHolder$$Parcelable
    implements Parcelable, ParcelWrapper<StreamsStateHolder>
{

  private StreamsStateHolder holder;

  public final static StreamsStateHolder$$Parcelable.StreamsStateHolderCreator CREATOR = new StreamsStateHolder$$Parcelable.StreamsStateHolderCreator();

  /**
   * Each readParcelable call is given the class loader that loaded this wrapper, and that loader
   * is used to locate the classes of the nested parcelables.
   */
  public StreamsStateHolder$$Parcelable(Parcel parcel) {
    this.holder = new StreamsStateHolder();
      int streamAccessTimesSize;
      streamAccessTimesSize = parcel.readInt();
      HashMap<String, Date> streamAccessTimes;
      if (streamAccessTimesSize < 0) {
          streamAccessTimes = null;
      } else {
          // Each map entry is a key string followed by its Date, which is read with
          // readSerializable and cast. The map is always rebuilt as a HashMap.
          streamAccessTimes = new HashMap<String, Date>();
          for (int i = 0; i<streamAccessTimesSize; i++) {
              String streamGuid;
              streamGuid = parcel.readString();
              Date accessTime;
              accessTime = (Date)parcel.readSerializable();
              streamAccessTimes .put(streamGuid, accessTime);
          }
      }
      holder.streamAccessTimes = streamAccessTimes;
      int streamsSize;
      streamsSize = parcel.readInt();
      HashSet<Stream> streams;
      if (streamsSize < 0) {
          streams = null;
      } else {
          // Rebuilt as a HashSet, so unlike streamsWithoutAccounts below, it carries no order from
          // the sending side.
          streams = new HashSet<Stream>();
          for (int i = 0; i<streamsSize; i++) {
              streams .add((Stream) ((ParcelWrapper) parcel.readParcelable(StreamsStateHolder$$Parcelable.class.getClassLoader())).getParcel());
          }
      }
      holder.streams = streams;
      int streamsByAccountSize;
      streamsByAccountSize = parcel.readInt();
      HashMap<String, AccountStreams> streamsByAccount;
      if (streamsByAccountSize < 0) {
          streamsByAccount = null;
      } else {
          streamsByAccount = new HashMap<String, AccountStreams>();
          for (int i = 0; i<streamsByAccountSize; i++) {
              String account;
              account = parcel.readString();
              AccountStreams accountStreams;
              accountStreams = (AccountStreams) ((ParcelWrapper) parcel.readParcelable(StreamsStateHolder$$Parcelable.class.getClassLoader())).getParcel();
              streamsByAccount .put(account, accountStreams);
          }
      }
      holder.streamsByAccount = streamsByAccount;
    // The selected account has no count or null marker of its own; it is a single wrapped value
    // between the account map and the list.
    holder.selectedAccount = (Channel) ((ParcelWrapper) parcel.readParcelable(StreamsStateHolder$$Parcelable.class.getClassLoader())).getParcel();
      int streamsWithoutAccountsSize;
      streamsWithoutAccountsSize = parcel.readInt();
      ArrayList<Stream> streamsWithoutAccounts;
      // Rebuilt as an ArrayList, so entries come back in the order writeToParcel iterated them.
      if (streamsWithoutAccountsSize < 0) {
          streamsWithoutAccounts = null;
      } else {
          streamsWithoutAccounts = new ArrayList<Stream>();
          for (int i = 0; i<streamsWithoutAccountsSize; i++) {
              streamsWithoutAccounts .add((Stream) ((ParcelWrapper) parcel.readParcelable(StreamsStateHolder$$Parcelable.class.getClassLoader())).getParcel());
          }
      }
      holder.streamsWithoutAccounts = streamsWithoutAccounts;
  }

  public StreamsStateHolder$$Parcelable(StreamsStateHolder holder) {
    this.holder = holder;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      if (holder.streamAccessTimes == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.streamAccessTimes.size());
          // Example: a map with two entries writes 2 and then key, date, key, date, and the
          // reader's loop consumes exactly those four values.
          for (Map.Entry<String, Date> accessTimeEntry: holder.streamAccessTimes.entrySet()) {
              parcel .writeString(accessTimeEntry.getKey());
              parcel .writeSerializable(accessTimeEntry.getValue());
          }
      }
      if (holder.streams == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.streams.size());
          for (Stream stream: holder.streams) {
              parcel .writeParcelable(Parcels.wrap(stream), flags);
          }
      }
      if (holder.streamsByAccount == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.streamsByAccount.size());
          for (Map.Entry<String, AccountStreams> accountEntry: holder.streamsByAccount.entrySet()) {
              parcel .writeString(accountEntry.getKey());
              parcel .writeParcelable(Parcels.wrap(accountEntry.getValue()), flags);
          }
      }
    // Written with no count prefix, matching the single readParcelable for selectedAccount; moving
    // it in only one of the two methods would misalign every later read.
    parcel .writeParcelable(Parcels.wrap(holder.selectedAccount), flags);
      if (holder.streamsWithoutAccounts == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.streamsWithoutAccounts.size());
          for (Stream stream: holder.streamsWithoutAccounts) {
              parcel .writeParcelable(Parcels.wrap(stream), flags);
          }
      }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public StreamsStateHolder getParcel() {
    return holder;
  }

  private final static class StreamsStateHolderCreator
      implements Parcelable.Creator<StreamsStateHolder$$Parcelable>
  {


    @Override
    public StreamsStateHolder$$Parcelable createFromParcel(Parcel parcel) {
          return new StreamsStateHolder$$Parcelable(parcel);
      }

    @Override
    public StreamsStateHolder$$Parcelable[] newArray(int size) {
      return new StreamsStateHolder$$Parcelable[size];
    }

  }

}
