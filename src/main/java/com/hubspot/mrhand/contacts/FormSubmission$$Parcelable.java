/*
 * Wraps a FormSubmission so it can travel in an Android Parcel: writeToParcel writes its fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order into a new instance. getParcel returns the wrapped object.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class FormSubmission$$Parcelable
        implements Parcelable, ParcelWrapper<com.hubspot.mrhand.contacts.FormSubmission>
{

  private com.hubspot.mrhand.contacts.FormSubmission formSubmission$$0;

  public static final Parcelable.Creator<FormSubmission$$Parcelable> CREATOR
      = new Parcelable.Creator<FormSubmission$$Parcelable>() {

    @Override
    public FormSubmission$$Parcelable createFromParcel(Parcel parcel$$5) {
      return new FormSubmission$$Parcelable(parcel$$5);
    }

    @Override
    public FormSubmission$$Parcelable[] newArray(int size) {
      return new FormSubmission$$Parcelable[size];
    }
  };

  public FormSubmission$$Parcelable(Parcel parcel$$4) {
    com.hubspot.mrhand.contacts.FormSubmission formSubmission$$1;
    formSubmission$$1 = new com.hubspot.mrhand.contacts.FormSubmission();
    formSubmission$$1.formId = parcel$$4.readString();
    // Consumes the serialVersionUID slot written by writeToParcel; the value is discarded, and
    // dropping this read would shift every later field.
    parcel$$4.readLong();
    formSubmission$$1.pageTitle = parcel$$4.readString();
    formSubmission$$1.formTitle = parcel$$4.readString();
    formSubmission$$1.pageUrl = parcel$$4.readString();
    formSubmission$$1.conversionId = parcel$$4.readString();
    formSubmission$$1.timestamp = parcel$$4.readLong();
    formSubmission$$0 = formSubmission$$1;
  }

  /**
   * Wraps the given object by reference.
   */
  public FormSubmission$$Parcelable(com.hubspot.mrhand.contacts.FormSubmission formSubmission$$2) {
    formSubmission$$0 = formSubmission$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags) {
    parcel$$1.writeString(formSubmission$$0 .formId);
    // The private static serialVersionUID is read by reflection through InjectionUtil and written
    // as a long, so the read side must skip one long at this point.
    parcel$$1.writeLong((java.lang.Long) InjectionUtil.getField(long.class, FormSubmission.class, formSubmission$$0, "serialVersionUID"));
    parcel$$1.writeString(formSubmission$$0 .pageTitle);
    parcel$$1.writeString(formSubmission$$0 .formTitle);
    parcel$$1.writeString(formSubmission$$0 .pageUrl);
    parcel$$1.writeString(formSubmission$$0 .conversionId);
    parcel$$1.writeLong(formSubmission$$0 .timestamp);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.hubspot.mrhand.contacts.FormSubmission getParcel() {
    return formSubmission$$0;
  }
}
