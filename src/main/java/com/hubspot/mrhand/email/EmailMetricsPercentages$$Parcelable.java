/*
 * Moves an EmailMetricsPercentages through an Android Parcel as ten floats. writeToParcel writes
 * the clicked-delivered, spam, hard bounce, clicked-opened, churn, soft bounce, delivered, opened,
 * failed and unsubscribed percentages in that order. The Parcel constructor, reached through
 * CREATOR, reads ten floats back in the same order into a new object. The sequence is the only
 * link between a written value and its field, so both methods must change together.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class EmailMetricsPercentages$$Parcelable
    implements Parcelable, ParcelWrapper<EmailMetricsPercentages>
{

  /**
   * The wrapped object, set by either constructor and returned by getParcel.
   */
  private EmailMetricsPercentages emailMetricsPercentages$$0;

  public static final Parcelable.Creator<EmailMetricsPercentages$$Parcelable> CREATOR = new Parcelable.Creator<EmailMetricsPercentages$$Parcelable>() {


    public EmailMetricsPercentages$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new EmailMetricsPercentages$$Parcelable(parcel$$3);
    }

    public EmailMetricsPercentages$$Parcelable[] newArray(int size) {
      return new EmailMetricsPercentages$$Parcelable[size] ;
    }

  }
  ;

  /**
   * All ten fields share the float type, so a read swapped with its neighbour would not fail; it
   * would put, say, the spam rate into the hard bounce field without any error.
   */
  public EmailMetricsPercentages$$Parcelable(Parcel parcel$$4) {
    EmailMetricsPercentages emailMetricsPercentages$$1 = new EmailMetricsPercentages();
    emailMetricsPercentages$$1 .percentageClickedDelivered = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageSpam = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageHardBounce = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageClickedOpened = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageChurn = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageSoftBounce = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageDelivered = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageOpened = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageFailed = parcel$$4 .readFloat();
    emailMetricsPercentages$$1 .percentageUnsubscribed = parcel$$4 .readFloat();
    emailMetricsPercentages$$0 = emailMetricsPercentages$$1;
  }

  public EmailMetricsPercentages$$Parcelable(EmailMetricsPercentages emailMetricsPercentages$$2) {
    emailMetricsPercentages$$0 = emailMetricsPercentages$$2;
  }

  /**
   * Values are written at single float precision with no range check, so anything stored in the
   * object, even outside 0 to 100, passes through unchanged.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageClickedDelivered);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageSpam);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageHardBounce);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageClickedOpened);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageChurn);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageSoftBounce);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageDelivered);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageOpened);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageFailed);
    parcel$$0 .writeFloat(emailMetricsPercentages$$0 .percentageUnsubscribed);
  }

  public int describeContents() {
    return 0;
  }

  public EmailMetricsPercentages getParcel() {
    return emailMetricsPercentages$$0;
  }

}
