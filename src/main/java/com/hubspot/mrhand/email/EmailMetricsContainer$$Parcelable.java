/*
 * Carries an EmailMetricsContainer through an Android Parcel. writeToParcel emits four values in a
 * fixed order: counters as a nested wrapper, campaignId as a long, percentages as a nested wrapper
 * and message as a string. The Parcel constructor, used by CREATOR, reads them back in that same
 * order into a new container. A Parcel holds no field names, so reordering either side alone would
 * misread every later value.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class EmailMetricsContainer$$Parcelable
    implements Parcelable, ParcelWrapper<EmailMetricsContainer>
{

  private EmailMetricsContainer emailMetricsContainer$$0;

  public static final Parcelable.Creator<EmailMetricsContainer$$Parcelable> CREATOR = new Parcelable.Creator<EmailMetricsContainer$$Parcelable>() {


    public EmailMetricsContainer$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new EmailMetricsContainer$$Parcelable(parcel$$3);
    }

    public EmailMetricsContainer$$Parcelable[] newArray(int size) {
      return new EmailMetricsContainer$$Parcelable[size] ;
    }

  }
  ;

  public EmailMetricsContainer$$Parcelable(Parcel parcel$$4) {
    // Fields are assigned directly, which relies on the container's package-private fields and its
    // implicit no-argument constructor.
    EmailMetricsContainer emailMetricsContainer$$1 = new EmailMetricsContainer();
    // Reads the nested wrapper written by Parcels.wrap and unwraps it with getParcel to recover
    // the counters object.
    emailMetricsContainer$$1 .counters = (( EmailMetricsCounters )(( ParcelWrapper ) parcel$$4 .readParcelable ((( EmailMetricsContainer$$Parcelable .class ). getClassLoader ()))). getParcel ());
    emailMetricsContainer$$1 .campaignId = parcel$$4 .readLong();
    emailMetricsContainer$$1 .percentages = (( EmailMetricsPercentages )(( ParcelWrapper ) parcel$$4 .readParcelable ((( EmailMetricsContainer$$Parcelable .class ). getClassLoader ()))). getParcel ());
    emailMetricsContainer$$1 .message = parcel$$4 .readString();
    emailMetricsContainer$$0 = emailMetricsContainer$$1;
  }

  public EmailMetricsContainer$$Parcelable(EmailMetricsContainer emailMetricsContainer$$2) {
    emailMetricsContainer$$0 = emailMetricsContainer$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0 .writeParcelable ((Parcels.wrap(emailMetricsContainer$$0 .counters)), flags);
    parcel$$0 .writeLong(emailMetricsContainer$$0 .campaignId);
    parcel$$0 .writeParcelable ((Parcels.wrap(emailMetricsContainer$$0 .percentages)), flags);
    parcel$$0 .writeString(emailMetricsContainer$$0 .message);
  }

  public int describeContents() {
    return 0;
  }

  public EmailMetricsContainer getParcel() {
    return emailMetricsContainer$$0;
  }

}
