/*
 * Carries an EmailMetricsMessage through an Android Parcel by flattening its map from ABVariant to
 * container. writeToParcel writes the entry count, or -1 for a null map, then each entry as a
 * serializable ABVariant key followed by its container as a nested wrapper. The Parcel
 * constructor, reached through CREATOR, reads the count and rebuilds a HashMap from that many key
 * and value pairs.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import com.hubspot.email.ABVariant;

import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class EmailMetricsMessage$$Parcelable
    implements Parcelable, ParcelWrapper<EmailMetricsMessage>
{

  private EmailMetricsMessage emailMetricsMessage$$0;

  public static final Parcelable.Creator<EmailMetricsMessage$$Parcelable> CREATOR = new Parcelable.Creator<EmailMetricsMessage$$Parcelable>() {


    public EmailMetricsMessage$$Parcelable createFromParcel(Parcel parcel$$5) {
      return new EmailMetricsMessage$$Parcelable(parcel$$5);
    }

    public EmailMetricsMessage$$Parcelable[] newArray(int size) {
      return new EmailMetricsMessage$$Parcelable[size] ;
    }

  }
  ;

  public EmailMetricsMessage$$Parcelable(Parcel parcel$$6) {
    EmailMetricsMessage emailMetricsMessage$$1 = new EmailMetricsMessage();
    // The count read first decides how many pairs follow and must match the size written by
    // writeToParcel; for example, a two-entry map is laid out as 2, key, container, key,
    // container.
    int int$$0 = parcel$$6 .readInt();
    Map<ABVariant,EmailMetricsContainer> map$$0;
    // a negative size marks a null map
    if (int$$0 < 0) {
      map$$0 = null;
    } else {
      map$$0 = new HashMap<ABVariant, EmailMetricsContainer>();
      for (int int$$1 = 0; int$$1 < int$$0; int$$1 ++) {
        // Keys come back through Java serialization, so ABVariant must be Serializable for both
        // writeSerializable and this cast to work.
        ABVariant aBVariant$$0 = ((ABVariant)parcel$$6 .readSerializable());
        EmailMetricsContainer emailMetricsContainer$$0 = (( EmailMetricsContainer )(( ParcelWrapper ) parcel$$6 .readParcelable ((( EmailMetricsMessage$$Parcelable .class ). getClassLoader ()))). getParcel ());
        map$$0 .put(aBVariant$$0, emailMetricsContainer$$0);
      }
    }
    emailMetricsMessage$$1 .containers = map$$0;
    emailMetricsMessage$$0 = emailMetricsMessage$$1;
  }

  public EmailMetricsMessage$$Parcelable(EmailMetricsMessage emailMetricsMessage$$2) {
    emailMetricsMessage$$0 = emailMetricsMessage$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A null map is written as -1 so the reader can restore null rather than an empty map; an
    // empty map is written as 0 and comes back empty.
    if ((emailMetricsMessage$$0 .containers )== null) {
      parcel$$0 .writeInt((-1));
    } else {
      parcel$$0 .writeInt((emailMetricsMessage$$0 .containers .size()));
      for (Map.Entry<ABVariant, EmailMetricsContainer> entry$$0 : emailMetricsMessage$$0 .containers .entrySet() ) {
        parcel$$0 .writeSerializable(entry$$0 .getKey() );
        parcel$$0 .writeParcelable((Parcels.wrap(entry$$0 .getValue())), flags);
      }
    }
  }

  public int describeContents() {
    return 0;
  }

  public EmailMetricsMessage getParcel() {
    return emailMetricsMessage$$0;
  }

}
