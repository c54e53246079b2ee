/*
 * Moves a KatamariSources through an Android Parcel as three DataSet values in the fixed order
 * visits, leads, customers. writeDataSet writes each DataSet as a presence marker followed by its
 * data and comparison series. Each series goes through Parcels.wrap, so the KatamariSeries wrapper
 * handles its layout, and readDataSet reverses these steps. CREATOR rebuilds a wrapper from a
 * parcel, and getParcel returns the sources.
 */
package com.hubspot.mrhand.katamari;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class KatamariSources$$Parcelable
    implements Parcelable, ParcelWrapper<KatamariSources>
{

  private KatamariSources katamariSources$$0;

  public static final Parcelable.Creator<KatamariSources$$Parcelable> CREATOR = new Parcelable.Creator<KatamariSources$$Parcelable>() {


    public KatamariSources$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new KatamariSources$$Parcelable(parcel$$3);
    }

    public KatamariSources$$Parcelable[] newArray(int size) {
      return new KatamariSources$$Parcelable[size] ;
    }

  }
  ;

  /**
   * Reads visits, leads and customers in the order writeToParcel wrote them.
   */
  public KatamariSources$$Parcelable(Parcel parcel$$4) {
    KatamariSources katamariSources$$1 = new KatamariSources();
    katamariSources$$1 .visits = readDataSet(parcel$$4);
    katamariSources$$1 .leads = readDataSet(parcel$$4);
    katamariSources$$1 .customers = readDataSet(parcel$$4);
    katamariSources$$0 = katamariSources$$1;
  }

  public KatamariSources$$Parcelable(KatamariSources katamariSources$$2) {
    katamariSources$$0 = katamariSources$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    writeDataSet(parcel$$0, katamariSources$$0 .visits, flags);
    writeDataSet(parcel$$0, katamariSources$$0 .leads, flags);
    writeDataSet(parcel$$0, katamariSources$$0 .customers, flags);
  }

  /**
   * DataSet is a plain bean, so it is written here through its accessors: -1 for null, otherwise 1
   * followed by its data and comparison series.
   */
  private static void writeDataSet(Parcel parcel$$5, DataSet dataSet$$0, int flags) {
    if (dataSet$$0 == null) {
      parcel$$5 .writeInt(-1);
    } else {
      parcel$$5 .writeInt(1);
      parcel$$5 .writeParcelable ((Parcels.wrap(dataSet$$0 .getData())), flags);
      parcel$$5 .writeParcelable ((Parcels.wrap(dataSet$$0 .getComparison())), flags);
    }
  }

  private static DataSet readDataSet(Parcel parcel$$6) {
    // Any marker other than -1 means a DataSet follows. A null DataSet takes only this one int, so
    // the next field starts right after it.
    if (parcel$$6 .readInt() == -1) {
      return null;
    }
    DataSet dataSet$$1 = new DataSet();
    // Data must be read before comparison because writeDataSet wrote them in that order, and this
    // class's loader lets readParcelable find the series wrapper.
    dataSet$$1 .setData((( KatamariSeries )(( ParcelWrapper ) parcel$$6 .readParcelable ((( KatamariSources$$Parcelable .class ). getClassLoader ()))). getParcel ()));
    dataSet$$1 .setComparison((( KatamariSeries )(( ParcelWrapper ) parcel$$6 .readParcelable ((( KatamariSources$$Parcelable .class ). getClassLoader ()))). getParcel ()));
    return dataSet$$1;
  }

  public int describeContents() {
    return 0;
  }

  public KatamariSources getParcel() {
    return katamariSources$$0;
  }

}
