/*
 * Carries one Property.Option through an Android Parcel as its display order, label and value,
 * written and read in that same order. Property$$Parcelable reaches it through Parcels.wrap when
 * writing and through CREATOR and getParcel when reading.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Property$Option$$Parcelable
  implements Parcelable, ParcelWrapper<Property.Option>
{

  private Property.Option option;
  public static final Property$Option$$Parcelable.Creator CREATOR = new Property$Option$$Parcelable.Creator();

  public Property$Option$$Parcelable(Parcel parcel){
    option = new Property.Option();
    // The read order must match writeToParcel below: the int first, then the two strings.
    option.displayOrder = parcel.readInt();
    option.label = parcel.readString();
    option.value = parcel.readString();
  }

  public Property$Option$$Parcelable(Property.Option option){
    this.option = option;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // A null label or value is written as null, and readString returns null for it on the way
    // back.
    parcel.writeInt(option.displayOrder);
    parcel.writeString(option.label);
    parcel.writeString(option.value);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public Property.Option getParcel()
  {
    return this.option;
  }

  private static final class Creator
          implements Parcelable.Creator<Property$Option$$Parcelable>
  {
    public Property$Option$$Parcelable createFromParcel(Parcel parcel)
    {
      return new Property$Option$$Parcelable(parcel);
    }

    public Property$Option$$Parcelable[] newArray(int size)
    {
      return new Property$Option$$Parcelable[size];
    }
  }
}
