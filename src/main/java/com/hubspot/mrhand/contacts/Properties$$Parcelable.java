/*
 * Moves a Properties list across an Android Parcel. writeToParcel stores a count followed by each
 * Property wrapped through Parcels.wrap. The Parcel constructor, reached through CREATOR, reads
 * the same sequence back into a fresh Properties. A count of -1 stands for a null list, so null
 * survives the round trip instead of becoming empty. The wrapper holds either an existing
 * Properties for writing or one it rebuilt, and getParcel hands that object back.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Properties$$Parcelable
  implements Parcelable, ParcelWrapper<Properties>
{

  private Properties properties;
  public static final Properties$$Parcelable.Creator CREATOR = new Properties$$Parcelable.Creator();

  public Properties$$Parcelable(Parcel parcel){
    ArrayList arrayList = null;
    properties = new Properties();
    int i = parcel.readInt();
    // A count of -1 leaves arrayList null, which replaces the empty list that new Properties
    // starts with.
    if ( i >= 0 )
    {
      arrayList = new ArrayList();
      for(int j = 0;j < i;j++) {
        arrayList.add((Property)((ParcelWrapper)parcel.readParcelable(Properties$$Parcelable.class.getClassLoader())).getParcel());
      }
    }

    properties.properties = arrayList;
  }

  public Properties$$Parcelable(Properties properties){
    this.properties = properties;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    if (properties.properties == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(properties.properties.size());
      Iterator propertyIterator = properties.properties.iterator();
      while (propertyIterator.hasNext()) {
        Property property = (Property)propertyIterator.next();
        parcel.writeParcelable(Parcels.wrap(property), flags);
      }
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public Properties getParcel()
  {
    return this.properties;
  }

  private static final class Creator
    implements Parcelable.Creator<Properties$$Parcelable>
  {

    public Properties$$Parcelable createFromParcel(Parcel parcel)
    {
      return new Properties$$Parcelable(parcel);
    }

    public Properties$$Parcelable[] newArray(int size)
    {
      return new Properties$$Parcelable[size];
    }
  }
}
