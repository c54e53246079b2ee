package com.hubspot.mrhand.social.publishing;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Lets a LandingPage travel inside an Android Parcel; getParcel returns the wrapped instance.
 */
public class LandingPage$$Parcelable implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.publishing.LandingPage> {

  private com.hubspot.mrhand.social.publishing.LandingPage landingPage$$0;

  /**
   * Keeps the given instance as is; a null page makes writeToParcel throw.
   */
  public LandingPage$$Parcelable(com.hubspot.mrhand.social.publishing.LandingPage landingPage$$2) {
    this.landingPage$$0 = landingPage$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // The Parcel constructor reads values back in exactly this order.
    parcel$$0.writeLong(landingPage$$0.publishTimestamp);
    parcel$$0.writeString(landingPage$$0.title);
    parcel$$0.writeString(landingPage$$0.url);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.hubspot.mrhand.social.publishing.LandingPage getParcel() {
    return landingPage$$0;
  }

  public static final Parcelable.Creator<com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable> CREATOR = new Parcelable.Creator<com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable>() {
    @Override
    public com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable(parcel$$1);
    }

    @Override
    public com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable[] newArray(int size) {
      return new com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable[size];
    }
  };

  /**
   * Builds a new LandingPage and fills it in the same order writeToParcel used.
   */
  public LandingPage$$Parcelable(Parcel parcel$$3) {
    com.hubspot.mrhand.social.publishing.LandingPage landingPage$$1 = new com.hubspot.mrhand.social.publishing.LandingPage();
    landingPage$$1.publishTimestamp = parcel$$3.readLong();
    landingPage$$1.title = parcel$$3.readString();
    landingPage$$1.url = parcel$$3.readString();
    landingPage$$0 = landingPage$$1;
  }
}
