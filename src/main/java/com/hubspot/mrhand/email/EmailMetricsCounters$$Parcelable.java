/*
 * Moves an EmailMetricsCounters through an Android Parcel as eleven ints. writeToParcel writes
 * drop, deferred, processed, unsubscribes, spamReports, delivered, opened, bounced, included,
 * clicked and sent in that order. The Parcel constructor, reached through CREATOR, reads the same
 * eleven ints in the same order into a new counters object. This order differs from the field
 * declaration order, so the sequence in these two methods, not the class layout, defines the wire
 * format.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class EmailMetricsCounters$$Parcelable
    implements Parcelable, ParcelWrapper<EmailMetricsCounters>
{

  private EmailMetricsCounters emailMetricsCounters$$0;

  public static final Parcelable.Creator<EmailMetricsCounters$$Parcelable> CREATOR = new Parcelable.Creator<EmailMetricsCounters$$Parcelable>() {


    public EmailMetricsCounters$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new EmailMetricsCounters$$Parcelable(parcel$$3);
    }

    public EmailMetricsCounters$$Parcelable[] newArray(int size) {
      return new EmailMetricsCounters$$Parcelable[size] ;
    }

  }
  ;

  /**
   * Each readInt consumes the next int written, so adding a counter means adding it at the same
   * position here and in writeToParcel.
   */
  public EmailMetricsCounters$$Parcelable(Parcel parcel$$4) {
    EmailMetricsCounters emailMetricsCounters$$1 = new EmailMetricsCounters();
    emailMetricsCounters$$1 .drop = parcel$$4 .readInt();
    emailMetricsCounters$$1 .deferred = parcel$$4 .readInt();
    emailMetricsCounters$$1 .processed = parcel$$4 .readInt();
    emailMetricsCounters$$1 .unsubscribes = parcel$$4 .readInt();
    emailMetricsCounters$$1 .spamReports = parcel$$4 .readInt();
    emailMetricsCounters$$1 .delivered = parcel$$4 .readInt();
    emailMetricsCounters$$1 .opened = parcel$$4 .readInt();
    emailMetricsCounters$$1 .bounced = parcel$$4 .readInt();
    emailMetricsCounters$$1 .included = parcel$$4 .readInt();
    emailMetricsCounters$$1 .clicked = parcel$$4 .readInt();
    emailMetricsCounters$$1 .sent = parcel$$4 .readInt();
    emailMetricsCounters$$0 = emailMetricsCounters$$1;
  }

  public EmailMetricsCounters$$Parcelable(EmailMetricsCounters emailMetricsCounters$$2) {
    emailMetricsCounters$$0 = emailMetricsCounters$$2;
  }

  /**
   * Primitive ints are written as they are, so no null marker is needed here, unlike the nested
   * objects in the container wrapper.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0 .writeInt(emailMetricsCounters$$0 .drop);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .deferred);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .processed);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .unsubscribes);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .spamReports);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .delivered);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .opened);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .bounced);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .included);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .clicked);
    parcel$$0 .writeInt(emailMetricsCounters$$0 .sent);
  }

  public int describeContents() {
    return 0;
  }

  public EmailMetricsCounters getParcel() {
    return emailMetricsCounters$$0;
  }

}
