/*
 * Wraps a Group for an Android Parcel, writing its scalar fields and then its Property list, and
 * rebuilding a new Group from a Parcel in that same order. Each Property is wrapped with
 * Parcels.wrap on write and unwrapped through ParcelWrapper.getParcel on read.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Group$$Parcelable
        implements Parcelable, ParcelWrapper<com.hubspot.mrhand.contacts.Group>
{

  private com.hubspot.mrhand.contacts.Group group$$0;

  public static final Parcelable.Creator<Group$$Parcelable> CREATOR
      = new Parcelable.Creator<Group$$Parcelable>() {

    @Override
    public Group$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new Group$$Parcelable(parcel$$4);
    }

    @Override
    public Group$$Parcelable[] newArray(int size) {
      return new Group$$Parcelable[size];
    }
  };

  public Group$$Parcelable(Parcel parcel$$3) {
    com.hubspot.mrhand.contacts.Group group$$1;
    group$$1 = new com.hubspot.mrhand.contacts.Group();
    group$$1.displayName = parcel$$3.readString();
    group$$1.portalId = parcel$$3.readLong();
    group$$1.name = parcel$$3.readString();
    group$$1.displayOrder = parcel$$3.readInt();
    // The count written first tells a null list, stored as -1, from an empty one, stored as 0, so
    // both survive the round trip.
    int int$$1 = parcel$$3.readInt();
    java.util.List<com.hubspot.mrhand.contacts.Property> list$$1;
    if (int$$1 < 0) {
      list$$1 = null;
    } else {
      list$$1 = new java.util.ArrayList<com.hubspot.mrhand.contacts.Property>();
      for (int int$$0 = 0; int$$0 < int$$1; int$$0++) {
        com.hubspot.mrhand.contacts.Property property$$0;
        // Each element was written with writeParcelable, so it comes back as a wrapper; this
        // class's loader is used to find the wrapper class.
        property$$0 = (com.hubspot.mrhand.contacts.Property) ((ParcelWrapper) parcel$$3.readParcelable(Group$$Parcelable.class.getClassLoader())).getParcel();
        list$$1.add(property$$0);
      }
    }
    group$$1.properties = list$$1;
    group$$0 = group$$1;
  }

  public Group$$Parcelable(com.hubspot.mrhand.contacts.Group group$$2) {
    group$$0 = group$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0.writeString(group$$0 .displayName);
    parcel$$0.writeLong(group$$0 .portalId);
    parcel$$0.writeString(group$$0 .name);
    parcel$$0.writeInt(group$$0 .displayOrder);
    if (group$$0 .properties == null) {
      parcel$$0.writeInt(-1);
    } else {
      parcel$$0.writeInt(group$$0 .properties.size());
      for (com.hubspot.mrhand.contacts.Property property$$1 : group$$0 .properties) {
        // Parcels.wrap picks the Property wrapper; the read loop in the constructor depends on the
        // size written just above.
        parcel$$0.writeParcelable(Parcels.wrap(property$$1), flags);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.hubspot.mrhand.contacts.Group getParcel() {
    return group$$0;
  }
}
