/*
 * Wraps a ContactProperty for Parcel transport. The versions list goes first, as a count (-1 for
 * null) followed by each Version wrapped with Parcels.wrap, and then the value string. The Parcel
 * constructor reads the same sequence back into a new ContactProperty.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Contact$ContactProperty$$Parcelable implements Parcelable, ParcelWrapper<Contact.ContactProperty> {

  private Contact.ContactProperty contactProperty;

  public Contact$ContactProperty$$Parcelable(Contact.ContactProperty contactProperty) {
    this.contactProperty = contactProperty;
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<Contact$ContactProperty$$Parcelable> CREATOR = new Parcelable.Creator<Contact$ContactProperty$$Parcelable>() {
    public Contact$ContactProperty$$Parcelable createFromParcel(Parcel parcel) {
      return new Contact$ContactProperty$$Parcelable(parcel);
    }

    public Contact$ContactProperty$$Parcelable[] newArray(int size) {
      return new Contact$ContactProperty$$Parcelable[size];
    }
  };

  /**
   * versions is read before value because that is the write order; reading value first would
   * misalign the stream.
   */
  public Contact$ContactProperty$$Parcelable(Parcel parcel) {
    contactProperty = new Contact.ContactProperty();

    ArrayList<Contact.ContactProperty.Version> versions$$0 = null;
    int versions$$1 = parcel.readInt();
    // A negative count restores a null list; zero restores an empty one.
    if (versions$$1 < 0) {
      versions$$0 = null;
    } else {
      versions$$0 = new ArrayList<Contact.ContactProperty.Version>();
      for (int versions$$1$$0 = 0; versions$$1$$0 < versions$$1; versions$$1$$0++) {
        // Each Version arrives as a Parcelable wrapper and is unwrapped through
        // ParcelWrapper.getParcel.
        Contact.ContactProperty.Version versions$$$0 = (Contact.ContactProperty.Version) ((ParcelWrapper) parcel.readParcelable(Contact$ContactProperty$$Parcelable.class.getClassLoader())).getParcel();
        versions$$0.add(versions$$$0);
      }
    }
    contactProperty.versions = versions$$0;

    contactProperty.value = parcel.readString();
  }

  /**
   * The reader depends on this exact order: the versions count, each wrapped Version, then value.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    if (contactProperty.versions == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(contactProperty.versions.size());
      for (Contact.ContactProperty.Version version : contactProperty.versions) {
        parcel.writeParcelable(Parcels.wrap(version), flags);
      }
    }

    parcel.writeString(contactProperty.value);
  }

  public int describeContents() {
    return 0;
  }

  public Contact.ContactProperty getParcel() {
    return contactProperty;
  }
}
