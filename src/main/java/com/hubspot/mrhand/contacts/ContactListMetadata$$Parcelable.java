/*
 * Carries a ContactListMetadata through an Android Parcel. writeToParcel writes the wrapped
 * metadata's three fields. CREATOR calls the Parcel constructor, which creates a fresh metadata
 * and reads the fields back in the same sequence. ContactList$$Parcelable stores its metaData
 * through Parcels.wrap and gets it back with getParcel, the ParcelWrapper method this class
 * implements.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ContactListMetadata$$Parcelable
        implements Parcelable, ParcelWrapper<com.hubspot.mrhand.contacts.ContactListMetadata>
{

  /**
   * The metadata being carried; one of the two constructors sets it, and getParcel hands it out.
   */
  private com.hubspot.mrhand.contacts.ContactListMetadata contactListMetadata$$0;

  /**
   * Android finds this by the name CREATOR when unparcelling, and createFromParcel reads from the
   * parcel's current position.
   */
  public static final Parcelable.Creator<ContactListMetadata$$Parcelable> CREATOR
      = new Parcelable.Creator<ContactListMetadata$$Parcelable>() {

    @Override
    public ContactListMetadata$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new ContactListMetadata$$Parcelable(parcel$$4);
    }

    @Override
    public ContactListMetadata$$Parcelable[] newArray(int size) {
      return new ContactListMetadata$$Parcelable[size];
    }
  };

  /**
   * Reads must follow writeToParcel's order: size, processing, lastSizeChangeAt.
   */
  public ContactListMetadata$$Parcelable(Parcel parcel$$3) {
    com.hubspot.mrhand.contacts.ContactListMetadata contactListMetadata$$1;
    contactListMetadata$$1 = new com.hubspot.mrhand.contacts.ContactListMetadata();
    // A null processing string written by writeString comes back as null from readString.
    contactListMetadata$$1.size = parcel$$3.readInt();
    contactListMetadata$$1.processing = parcel$$3.readString();
    contactListMetadata$$1.lastSizeChangeAt = parcel$$3.readLong();
    contactListMetadata$$0 = contactListMetadata$$1;
  }

  /**
   * Wraps the given metadata as it is; nothing is copied.
   */
  public ContactListMetadata$$Parcelable(com.hubspot.mrhand.contacts.ContactListMetadata contactListMetadata$$2) {
    contactListMetadata$$0 = contactListMetadata$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // The int, String, long sequence here is the whole layout, so a new field needs a write here
    // and a read at the same position in the Parcel constructor.
    parcel$$0.writeInt(contactListMetadata$$0 .size);
    parcel$$0.writeString(contactListMetadata$$0 .processing);
    parcel$$0.writeLong(contactListMetadata$$0 .lastSizeChangeAt);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public com.hubspot.mrhand.contacts.ContactListMetadata getParcel() {
    // Returns the instance that was wrapped or read, not a copy.
    return contactListMetadata$$0;
  }
}
