/*
 * Wraps a ReachDataPoint so it can travel in an Android Parcel. writeToParcel flattens the ten
 * fields in a fixed sequence, and the Parcel constructor reads them back in that sequence into a
 * new ReachDataPoint. CREATOR is how Android rebuilds the wrapper, and getParcel returns the
 * wrapped point.
 */
package com.hubspot.mrhand.social.reach;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ReachDataPoint$$Parcelable implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.reach.ReachDataPoint> {

  /**
   * The wrapped data point, set by either constructor and returned by getParcel.
   */
  private com.hubspot.mrhand.social.reach.ReachDataPoint reachDataPoint$$0;

  public ReachDataPoint$$Parcelable(com.hubspot.mrhand.social.reach.ReachDataPoint reachDataPoint$$2) {
    this.reachDataPoint$$0 = reachDataPoint$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // This sequence must match the reads below one for one, since a Parcel holds no names; for
    // example, moving xing after facebook here alone would swap those two counts on the reading
    // side.
    parcel$$0.writeInt(reachDataPoint$$0.twitter);
    parcel$$0.writeInt(reachDataPoint$$0.xing);
    parcel$$0.writeString(reachDataPoint$$0.collectionTime);
    // The only long in the sequence, so it must be read with readLong or every later value shifts.
    parcel$$0.writeLong(reachDataPoint$$0.portalId);
    parcel$$0.writeInt(reachDataPoint$$0.facebook);
    parcel$$0.writeInt(reachDataPoint$$0.youTube);
    // Both time values pass through as strings, and a null string is read back as null.
    parcel$$0.writeString(reachDataPoint$$0.lastUpdate);
    parcel$$0.writeInt(reachDataPoint$$0.blogSubscribers);
    parcel$$0.writeInt(reachDataPoint$$0.linkedInCompany);
    parcel$$0.writeInt(reachDataPoint$$0.googlePlus);
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.hubspot.mrhand.social.reach.ReachDataPoint getParcel() {
    return reachDataPoint$$0;
  }

  /**
   * Android finds this static field by name when it rebuilds wrappers from a Parcel.
   */
  public static final Parcelable.Creator<com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable> CREATOR = new Parcelable.Creator<com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable>() {
    @Override
    public com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable(parcel$$1);
    }

    @Override
    public com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable[] newArray(int size) {
      return new com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable[size];
    }
  };

  public ReachDataPoint$$Parcelable(Parcel parcel$$3) {
    // A new point is filled and then stored, which needs ReachDataPoint's no-argument constructor.
    com.hubspot.mrhand.social.reach.ReachDataPoint reachDataPoint$$1 = new com.hubspot.mrhand.social.reach.ReachDataPoint();
    reachDataPoint$$1.twitter = parcel$$3.readInt();
    reachDataPoint$$1.xing = parcel$$3.readInt();
    reachDataPoint$$1.collectionTime = parcel$$3.readString();
    reachDataPoint$$1.portalId = parcel$$3.readLong();
    reachDataPoint$$1.facebook = parcel$$3.readInt();
    reachDataPoint$$1.youTube = parcel$$3.readInt();
    reachDataPoint$$1.lastUpdate = parcel$$3.readString();
    reachDataPoint$$1.blogSubscribers = parcel$$3.readInt();
    reachDataPoint$$1.linkedInCompany = parcel$$3.readInt();
    reachDataPoint$$1.googlePlus = parcel$$3.readInt();
    reachDataPoint$$0 = reachDataPoint$$1;
  }
}
