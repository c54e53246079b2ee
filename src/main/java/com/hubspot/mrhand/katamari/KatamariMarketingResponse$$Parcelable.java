/*
 * Lets a KatamariMarketingResponse travel through an Android Parcel, for example in saved state.
 * Its one field, sources, is written as a wrapper from Parcels.wrap and read back through the
 * KatamariSources wrapper, so the layout of visits, leads and customers lives in that class.
 * CREATOR rebuilds a wrapper from a parcel, and getParcel hands out the response either way.
 */
package com.hubspot.mrhand.katamari;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class KatamariMarketingResponse$$Parcelable
    implements Parcelable, ParcelWrapper<KatamariMarketingResponse>
{

  private KatamariMarketingResponse katamariMarketingResponse$$0;

  public static final Parcelable.Creator<KatamariMarketingResponse$$Parcelable> CREATOR = new Parcelable.Creator<KatamariMarketingResponse$$Parcelable>() {


    public KatamariMarketingResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new KatamariMarketingResponse$$Parcelable(parcel$$3);
    }

    public KatamariMarketingResponse$$Parcelable[] newArray(int size) {
      return new KatamariMarketingResponse$$Parcelable[size] ;
    }

  }
  ;

  public KatamariMarketingResponse$$Parcelable(Parcel parcel$$4) {
    KatamariMarketingResponse katamariMarketingResponse$$1 = new KatamariMarketingResponse();
    // This wrapper's class loader lets readParcelable resolve the nested wrapper class, and the
    // cast through ParcelWrapper unwraps it to the sources.
    katamariMarketingResponse$$1 .sources = (( KatamariSources )(( ParcelWrapper ) parcel$$4 .readParcelable ((( KatamariMarketingResponse$$Parcelable .class ). getClassLoader ()))). getParcel ());
    katamariMarketingResponse$$0 = katamariMarketingResponse$$1;
  }

  /**
   * Wraps an existing response so it can be written; the reference is kept as given.
   */
  public KatamariMarketingResponse$$Parcelable(KatamariMarketingResponse katamariMarketingResponse$$2) {
    katamariMarketingResponse$$0 = katamariMarketingResponse$$2;
  }

  /**
   * A null sources object is written as Parceler's null wrapper and read back as null.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    parcel$$0 .writeParcelable ((Parcels.wrap(katamariMarketingResponse$$0 .sources)), flags);
  }

  public int describeContents() {
    return 0;
  }

  public KatamariMarketingResponse getParcel() {
    return katamariMarketingResponse$$0;
  }

}
