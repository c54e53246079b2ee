/*
 * Lets a Contact travel through an Android Parcel by wrapping it. writeToParcel writes the scalar
 * fields, then properties, fullProperties and formSubmissions, and the Parcel constructor reads
 * them back in exactly that order. CREATOR is what Android calls to rebuild the wrapper, and
 * getParcel hands back the Contact. Each collection is prefixed by its size, with -1 marking null,
 * so a null collection comes back as null rather than empty.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Contact$$Parcelable implements Parcelable, ParcelWrapper<Contact> {

  /**
   * The wrapped Contact. It is set by either constructor and returned as is by getParcel.
   */
  private Contact contact;

  public Contact$$Parcelable(Contact contact) {
    this.contact = contact;
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Parcelable.Creator<Contact$$Parcelable>() {
    public Contact$$Parcelable createFromParcel(Parcel parcel) {
      return new Contact$$Parcelable(parcel);
    }

    public Contact$$Parcelable[] newArray(int size) {
      return new Contact$$Parcelable[size];
    }
  };

  /**
   * Reads must mirror writeToParcel field by field: vid, profileUrl, addedAt, profileToken,
   * portalId, then the three collections. Swapping two reads would put values into the wrong
   * fields or misalign every later read.
   */
  public Contact$$Parcelable(Parcel parcel) {
    contact = new Contact();

    contact.vid = parcel.readLong();
    contact.profileUrl = parcel.readString();
    contact.addedAt = parcel.readLong();
    contact.profileToken = parcel.readString();
    contact.portalId = parcel.readLong();
    HashMap<String, String> properties$$0 = null;
    // A negative count means the map was written as null; a count of zero gives an empty map.
    int properties$$1 = parcel.readInt();
    if (properties$$1 < 0) {
      properties$$0 = null;
    } else {
      properties$$0 = new HashMap<String, String>();
      for (int properties$$1$$0 = 0; properties$$1$$0 < properties$$1; properties$$1$$0++) {
        String properties$$$key = parcel.readString();
        String properties$$$value = parcel.readString();
        properties$$0.put(properties$$$key, properties$$$value);
      }
    }
    contact.properties = properties$$0;

    HashMap<String, Contact.ContactProperty> fullProperties$$0 = null;
    int fullProperties$$1 = parcel.readInt();
    if (fullProperties$$1 < 0) {
      fullProperties$$0 = null;
    } else {
      fullProperties$$0 = new HashMap<String, Contact.ContactProperty>();
      for (int fullProperties$$1$$0 = 0; fullProperties$$1$$0 < fullProperties$$1; fullProperties$$1$$0++) {
        String fullProperties$$$key = parcel.readString();
        // Each value was written as a Parcels wrapper, so it is read back as a Parcelable, cast to
        // ParcelWrapper and unwrapped. The class loader lets the wrapper class be found.
        Contact.ContactProperty fullProperties$$$value = (Contact.ContactProperty) ((ParcelWrapper) parcel.readParcelable(Contact$$Parcelable.class.getClassLoader())).getParcel();
        fullProperties$$0.put(fullProperties$$$key, fullProperties$$$value);
      }
    }
    contact.fullProperties = fullProperties$$0;

    ArrayList<FormSubmission> formSubmissions$$0 = null;
    int formSubmissions$$1 = parcel.readInt();
    if (formSubmissions$$1 < 0) {
      formSubmissions$$0 = null;
    } else {
      formSubmissions$$0 = new ArrayList<FormSubmission>();
      for (int formSubmissions$$1$$0 = 0; formSubmissions$$1$$0 < formSubmissions$$1; formSubmissions$$1$$0++) {
        // Form submissions are unwrapped the same way as the property values.
        FormSubmission formSubmissions$$$0 = (FormSubmission) ((ParcelWrapper) parcel.readParcelable(Contact$$Parcelable.class.getClassLoader())).getParcel();
        formSubmissions$$0.add(formSubmissions$$$0);
      }
    }
    contact.formSubmissions = formSubmissions$$0;

  }

  /**
   * This order is the contract the Parcel constructor relies on, so a new field must be added at
   * the same position in both.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(contact.vid);
    parcel.writeString(contact.profileUrl);
    parcel.writeLong(contact.addedAt);
    parcel.writeString(contact.profileToken);
    parcel.writeLong(contact.portalId);
    if (contact.properties == null) {
      // -1 is the null marker that the reader detects with its negative-count test.
      parcel.writeInt(-1);
    } else {
      // The count comes first so the reader knows how many key/value pairs follow.
      parcel.writeInt(contact.properties.size());
      for (Map.Entry<String, String> entry : contact.properties.entrySet()) {
        parcel.writeString(entry.getKey());
        parcel.writeString(entry.getValue());
      }
    }

    if (contact.fullProperties == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(contact.fullProperties.size());
      for (Map.Entry<String, Contact.ContactProperty> entry : contact.fullProperties.entrySet()) {
        parcel.writeString(entry.getKey());
        // Nested objects go through Parcels.wrap, which supplies a Parcelable wrapper for them
        // that the reader later unwraps.
        parcel.writeParcelable(Parcels.wrap(entry.getValue()), flags);
      }
    }

    if (contact.formSubmissions == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(contact.formSubmissions.size());
      for (FormSubmission formSubmission : contact.formSubmissions) {
        parcel.writeParcelable(Parcels.wrap(formSubmission), flags);
      }
    }
  }

  /**
   * No file descriptors are written, so no content flags are reported.
   */
  public int describeContents() {
    return 0;
  }

  public Contact getParcel() {
    return contact;
  }
}
