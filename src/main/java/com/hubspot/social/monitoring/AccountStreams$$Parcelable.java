/*
 * Lets Android pass an AccountStreams through a Parcel by writing its four Stream fields and
 * reading them back in the same fixed order. writeToParcel wraps each stream with Parcels.wrap and
 * writes it as a Parcelable. The Parcel constructor reads each one back, unwraps it through
 * ParcelWrapper.getParcel, and assigns it to a new AccountStreams. CREATOR is the static entry
 * point Android calls to rebuild a wrapper from a Parcel, and getParcel hands the unwrapped object
 * to callers.
 */
package com.hubspot.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import com.hubspot.mrhand.social.monitoring.Stream;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class AccountStreams$$Parcelable
    implements Parcelable, ParcelWrapper<com.hubspot.social.monitoring.AccountStreams>
{

  private com.hubspot.social.monitoring.AccountStreams accountStreams;

  /**
   * Reads in the order writeToParcel writes: sent, timeline, retweet, mention. Changing the order
   * on one side only would put each stream into the wrong field.
   */
  public AccountStreams$$Parcelable(Parcel parcel) {
    accountStreams = new com.hubspot.social.monitoring.AccountStreams();
    Stream sentStream;
    // The nested Parcelable is loaded with this class's loader and then cast to ParcelWrapper so
    // that getParcel can return the Stream it holds.
    sentStream = (Stream) ((ParcelWrapper) parcel.readParcelable(com.hubspot.social.monitoring.AccountStreams$$Parcelable.class.getClassLoader())).getParcel();
    accountStreams.sentStream = sentStream;
    Stream timelineStream;
    timelineStream = (Stream) ((ParcelWrapper) parcel.readParcelable(com.hubspot.social.monitoring.AccountStreams$$Parcelable.class.getClassLoader())).getParcel();
    accountStreams.timelineStream = timelineStream;
    Stream retweetStream;
    retweetStream = (Stream) ((ParcelWrapper) parcel.readParcelable(com.hubspot.social.monitoring.AccountStreams$$Parcelable.class.getClassLoader())).getParcel();
    accountStreams.retweetStream = retweetStream;
    Stream mentionStream;
    mentionStream = (Stream) ((ParcelWrapper) parcel.readParcelable(com.hubspot.social.monitoring.AccountStreams$$Parcelable.class.getClassLoader())).getParcel();
    accountStreams.mentionStream = mentionStream;
  }

  /**
   * Keeps the given instance as is, so getParcel returns that same object.
   */
  public AccountStreams$$Parcelable(com.hubspot.social.monitoring.AccountStreams wrapped) {
    accountStreams = wrapped;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    Stream sentStream;
    sentStream = accountStreams.sentStream;
    // Parcels.wrap turns each Stream into a Parcelable, so writeParcelable can record the wrapper
    // class that readParcelable needs later.
    parcel.writeParcelable(Parcels.wrap(sentStream), flags);
    Stream timelineStream;
    timelineStream = accountStreams.timelineStream;
    parcel.writeParcelable(Parcels.wrap(timelineStream), flags);
    Stream retweetStream;
    retweetStream = accountStreams.retweetStream;
    parcel.writeParcelable(Parcels.wrap(retweetStream), flags);
    Stream mentionStream;
    mentionStream = accountStreams.mentionStream;
    parcel.writeParcelable(Parcels.wrap(mentionStream), flags);
  }

  /**
   * No file descriptors are written, so there are no special contents to flag.
   */
  public int describeContents() {
    return 0;
  }

  public com.hubspot.social.monitoring.AccountStreams getParcel() {
    return accountStreams;
  }

  /**
   * Android looks up a public static field named exactly CREATOR to rebuild Parcelable objects.
   */
  public final static AccountStreams$$Parcelable.ParcelableCreator CREATOR = new AccountStreams$$Parcelable.ParcelableCreator() ;

  private static final class ParcelableCreator
      implements Parcelable.Creator<com.hubspot.social.monitoring.AccountStreams$$Parcelable>
  {


    public com.hubspot.social.monitoring.AccountStreams$$Parcelable createFromParcel(Parcel parcel) {
      return new com.hubspot.social.monitoring.AccountStreams$$Parcelable(parcel);
    }

    /**
     * The returned array is filled with nulls.
     */
    public com.hubspot.social.monitoring.AccountStreams$$Parcelable[] newArray(int size) {
      return new com.hubspot.social.monitoring.AccountStreams$$Parcelable[size] ;
    }

  }

}
