package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class ContactList$$Parcelable
        implements Parcelable, ParcelWrapper<com.hubspot.mrhand.contacts.ContactList>
{

  private com.hubspot.mrhand.contacts.ContactList contactList$$0;

  public static final Parcelable.Creator<ContactList$$Parcelable> CREATOR
      = new Parcelable.Creator<ContactList$$Parcelable>() {

    @Override
    public ContactList$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new ContactList$$Parcelable(parcel$$4);
    }

    @Override
    public ContactList$$Parcelable[] newArray(int size) {
      return new ContactList$$Parcelable[size];
    }
  };

  /**
   * Reads must follow writeToParcel's order: listId, portalId, name, dynamic, createdAt, updatedAt,
   * then the wrapped metaData.
   */
  public ContactList$$Parcelable(Parcel parcel$$3) {
    com.hubspot.mrhand.contacts.ContactList contactList$$1;
    contactList$$1 = new com.hubspot.mrhand.contacts.ContactList();
    contactList$$1.listId = parcel$$3.readInt();
    contactList$$1.portalId = parcel$$3.readLong();
    contactList$$1.name = parcel$$3.readString();
    contactList$$1.dynamic = (parcel$$3.readInt() == 1);
    contactList$$1.createdAt = parcel$$3.readLong();
    contactList$$1.updatedAt = parcel$$3.readLong();
    // The metaData comes back as a ParcelWrapper (a null one for a null metaData), loaded with this
    // class's loader, and is then unwrapped.
    contactList$$1.metaData = (com.hubspot.mrhand.contacts.ContactListMetadata) ((ParcelWrapper) parcel$$3.readParcelable(ContactList$$Parcelable.class.getClassLoader())).getParcel();
    contactList$$0 = contactList$$1;
  }

  /**
   * Wraps the given list as it is; nothing is copied.
   */
  public ContactList$$Parcelable(com.hubspot.mrhand.contacts.ContactList contactList$$2) {
    contactList$$0 = contactList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0.writeInt(contactList$$0 .listId);
    parcel$$0.writeLong(contactList$$0 .portalId);
    parcel$$0.writeString(contactList$$0 .name);
    parcel$$0.writeInt(contactList$$0 .dynamic ? 1 : 0);
    parcel$$0.writeLong(contactList$$0 .createdAt);
    parcel$$0.writeLong(contactList$$0 .updatedAt);
    parcel$$0.writeParcelable(Parcels.wrap(contactList$$0 .metaData), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.hubspot.mrhand.contacts.ContactList getParcel() {
    return contactList$$0;
  }
}
