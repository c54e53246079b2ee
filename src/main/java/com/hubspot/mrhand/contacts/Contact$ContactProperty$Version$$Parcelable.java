/*
 * Wraps a single ContactProperty.Version so it can be written to and rebuilt from a Parcel.
 * writeToParcel writes sourceId, sourceType, sourceLabel, value and timestamp, and the Parcel
 * constructor reads those five fields in the same order into a new Version.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Contact$ContactProperty$Version$$Parcelable implements Parcelable, ParcelWrapper<Contact.ContactProperty.Version> {

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<Contact$ContactProperty$Version$$Parcelable> CREATOR = new Parcelable.Creator<Contact$ContactProperty$Version$$Parcelable>() {
    public Contact$ContactProperty$Version$$Parcelable createFromParcel(Parcel parcel) {
      return new Contact$ContactProperty$Version$$Parcelable(parcel);
    }

    public Contact$ContactProperty$Version$$Parcelable[] newArray(int size) {
      return new Contact$ContactProperty$Version$$Parcelable[size];
    }
  };
  /**
   * Set by either constructor and returned by getParcel. The Parcel constructor always creates a
   * fresh Version.
   */
  private Contact.ContactProperty.Version version;

  public Contact$ContactProperty$Version$$Parcelable(Contact.ContactProperty.Version version) {
    this.version = version;
  }

  /**
   * Reads must match the write order exactly: the four strings first, then the long timestamp.
   */
  public Contact$ContactProperty$Version$$Parcelable(Parcel parcel) {
    version = new Contact.ContactProperty.Version();

    version.sourceId = parcel.readString();
    version.sourceType = parcel.readString();
    version.sourceLabel = parcel.readString();
    version.value = parcel.readString();
    version.timestamp = parcel.readLong();
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(version.sourceId);
    parcel.writeString(version.sourceType);
    parcel.writeString(version.sourceLabel);
    parcel.writeString(version.value);
    parcel.writeLong(version.timestamp);
  }

  public int describeContents() {
    return 0;
  }

  public Contact.ContactProperty.Version getParcel() {
    return version;
  }
}
