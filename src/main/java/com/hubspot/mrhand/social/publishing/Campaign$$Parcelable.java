package com.hubspot.mrhand.social.publishing;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Lets a Campaign travel inside an Android Parcel; getParcel returns the wrapped instance.
 */
public class Campaign$$Parcelable implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.publishing.Campaign> {

  private com.hubspot.mrhand.social.publishing.Campaign campaign$$0;

  /**
   * Keeps the given instance as is; a null campaign makes writeToParcel throw.
   */
  public Campaign$$Parcelable(com.hubspot.mrhand.social.publishing.Campaign campaign$$2) {
    this.campaign$$0 = campaign$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // The Parcel constructor reads values back in exactly this order.
    parcel$$0.writeString(campaign$$0.displayName);
    parcel$$0.writeString(campaign$$0.guid);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.hubspot.mrhand.social.publishing.Campaign getParcel() {
    return campaign$$0;
  }

  public static final Parcelable.Creator<com.hubspot.mrhand.social.publishing.Campaign$$Parcelable> CREATOR = new Parcelable.Creator<com.hubspot.mrhand.social.publishing.Campaign$$Parcelable>() {
    @Override
    public com.hubspot.mrhand.social.publishing.Campaign$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new com.hubspot.mrhand.social.publishing.Campaign$$Parcelable(parcel$$1);
    }

    @Override
    public com.hubspot.mrhand.social.publishing.Campaign$$Parcelable[] newArray(int size) {
      return new com.hubspot.mrhand.social.publishing.Campaign$$Parcelable[size];
    }
  };

  /**
   * Builds a new Campaign and fills it in the same order writeToParcel used.
   */
  public Campaign$$Parcelable(Parcel parcel$$3) {
    com.hubspot.mrhand.social.publishing.Campaign campaign$$1 = new com.hubspot.mrhand.social.publishing.Campaign();
    campaign$$1.displayName = parcel$$3.readString();
    campaign$$1.guid = parcel$$3.readString();
    campaign$$0 = campaign$$1;
  }
}
