/*
 * Writes a KatamariSeries into an Android Parcel and reads it back in a fixed order: the list of
 * daily values, then total, then totalUntil. A Parcel carries no field names, so the parcel
 * constructor and writeToParcel must keep that order in step, or every later value is read from
 * the wrong position. CREATOR builds wrappers from parcels, and getParcel returns the series.
 */
package com.hubspot.mrhand.katamari;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

import java.util.ArrayList;

public class KatamariSeries$$Parcelable
    implements Parcelable, ParcelWrapper<KatamariSeries>
{

  private KatamariSeries katamariSeries$$0;

  public static final Parcelable.Creator<KatamariSeries$$Parcelable> CREATOR = new Parcelable.Creator<KatamariSeries$$Parcelable>() {


    public KatamariSeries$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new KatamariSeries$$Parcelable(parcel$$3);
    }

    public KatamariSeries$$Parcelable[] newArray(int size) {
      return new KatamariSeries$$Parcelable[size] ;
    }

  }
  ;

  /**
   * The series is read as its size (-1 for null) followed by each value, a null value being
   * written as -1 and any other value as 1 and the value.
   */
  public KatamariSeries$$Parcelable(Parcel parcel$$4) {
    KatamariSeries katamariSeries$$1 = new KatamariSeries();
    int size$$0 = parcel$$4 .readInt();
    ArrayList<Integer> list$$0 = null;
    if (size$$0 >= 0) {
      list$$0 = new ArrayList<Integer>();
      for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
        // The marker is read first, and only a marker other than -1 is followed by a value, so the
        // list [5, null] is written as 2, 1, 5, -1 and reads back the same.
        list$$0 .add((parcel$$4 .readInt() == -1) ? null : parcel$$4 .readInt());
      }
    }
    katamariSeries$$1 .series = list$$0;
    katamariSeries$$1 .total = parcel$$4 .readInt();
    katamariSeries$$1 .totalUntil = parcel$$4 .readInt();
    katamariSeries$$0 = katamariSeries$$1;
  }

  public KatamariSeries$$Parcelable(KatamariSeries katamariSeries$$2) {
    katamariSeries$$0 = katamariSeries$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    if (katamariSeries$$0 .series == null) {
      parcel$$0 .writeInt(-1);
    } else {
      parcel$$0 .writeInt(katamariSeries$$0 .series.size());
      for (Integer value$$0 : katamariSeries$$0 .series) {
        if (value$$0 == null) {
          parcel$$0 .writeInt(-1);
        } else {
          parcel$$0 .writeInt(1);
          parcel$$0 .writeInt(value$$0);
        }
      }
    }
    // total and totalUntil are primitive ints, so they are written without a null marker.
    parcel$$0 .writeInt(katamariSeries$$0 .total);
    parcel$$0 .writeInt(katamariSeries$$0 .totalUntil);
  }

  public int describeContents() {
    return 0;
  }

  public KatamariSeries getParcel() {
    return katamariSeries$$0;
  }

}
