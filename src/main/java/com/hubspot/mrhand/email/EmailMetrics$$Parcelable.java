/*
 * Lets an EmailMetrics travel through an Android Parcel by wrapping it. writeToParcel writes its
 * single message field as a nested parcelable wrapper. The Parcel constructor, reached through
 * CREATOR, reads that wrapper back, unwraps it with getParcel and builds a new EmailMetrics around
 * it.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class EmailMetrics$$Parcelable
    implements Parcelable, ParcelWrapper<EmailMetrics>
{

  /**
   * The wrapped object, set by either constructor and returned unchanged by getParcel.
   */
  private EmailMetrics emailMetrics$$0;

  public static final Parcelable.Creator<EmailMetrics$$Parcelable> CREATOR = new Parcelable.Creator<EmailMetrics$$Parcelable>() {


    public EmailMetrics$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new EmailMetrics$$Parcelable(parcel$$3);
    }

    public EmailMetrics$$Parcelable[] newArray(int size) {
      return new EmailMetrics$$Parcelable[size] ;
    }

  }
  ;

  public EmailMetrics$$Parcelable(Parcel parcel$$4) {
    EmailMetrics emailMetrics$$1 = new EmailMetrics();
    // Uses this class's loader so the nested wrapper class can be found, then casts to
    // ParcelWrapper and unwraps; this read must mirror the single writeParcelable in
    // writeToParcel.
    emailMetrics$$1 .message = ((EmailMetricsMessage )((ParcelWrapper)parcel$$4 .readParcelable((( EmailMetrics$$Parcelable .class ). getClassLoader ())) ). getParcel ());
    emailMetrics$$0 = emailMetrics$$1;
  }

  public EmailMetrics$$Parcelable(EmailMetrics emailMetrics$$2) {
    emailMetrics$$0 = emailMetrics$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0 .writeParcelable((Parcels.wrap(emailMetrics$$0 .message)), flags);
  }

  public int describeContents() {
    return 0;
  }

  public EmailMetrics getParcel() {
    return emailMetrics$$0;
  }

}
