package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

/**
 * Parcelable wrapper for Property. The constructor reads fields in exactly the order writeToParcel
 * writes them, so adding, removing or moving a field must change both sides together.
 */
public class Property$$Parcelable
  implements Parcelable, ParcelWrapper<Property>
{

  private Property property;
  public static final Property$$Parcelable.Creator CREATOR = new Property$$Parcelable.Creator();

  public Property$$Parcelable(Parcel parcel){
    property = new Property();
    property.favoritedOrder = parcel.readInt();
    // Each boolean travels as a one-element boolean array, and index 0 holds the value.
    property.readOnlyValue = parcel.createBooleanArray()[0];
    property.hidden = parcel.createBooleanArray()[0];
    property.stringVal = parcel.readString();
    property.displayOrder = parcel.readInt();
    property.description = parcel.readString();
    property.label = parcel.readString();
    property.type = parcel.readString();
    property.readOnlyDefinition = parcel.createBooleanArray()[0];
    // A list count of -1 means null. Any other count is the number of strings or options that
    // follow.
    int i = parcel.readInt();
    ArrayList localArrayList1 = null;
    if (i >= 0){
      localArrayList1 = new ArrayList();
      for (int j = 0; j < i; j++) {
        localArrayList1.add(parcel.readString());
      }
    }
    // Reading a parcel replaces the static phoneInputs list that every Property shares and that
    // getInputTypeFromName consults.
    Property.phoneInputs = localArrayList1;
    property.formField = parcel.createBooleanArray()[0];
    property.enumVal = parcel.readInt();
    // Carried as a long, written by field name through InjectionUtil, so renaming serialVersionUID
    // breaks writing. The constant can't be set, so its slot is read and skipped.
    parcel.readLong();
    property.groupName = parcel.readString();
    property.name = parcel.readString();
    int k = parcel.readInt();
    ArrayList localArrayList2 = null;
    if ( k >= 0 ){
      localArrayList2 = new ArrayList();
      for(int l = 0;l < k;l++) {
        // Options come back in the order they were written, each unwrapped from its Parcels.wrap
        // wrapper.
        localArrayList2.add((Property.Option)((ParcelWrapper)parcel.readParcelable(Property$$Parcelable.class.getClassLoader())).getParcel());
      }
    }
    property.options = localArrayList2;
    int m = parcel.readInt();
    ArrayList localArrayList3 = null;
    if ( m >= 0 ){
      localArrayList3 = new ArrayList();
      for (int n = 0; n < m; n++) {
        localArrayList3.add(parcel.readString());
      }
    }
    // This likewise replaces the shared static emailInputs list.
    Property.emailInputs = localArrayList3;
    property.fieldType = parcel.readString();
    property.favorited = parcel.createBooleanArray()[0];
  }

  public Property$$Parcelable(Property property){
    this.property = property;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The write order is: favoritedOrder, readOnlyValue, hidden, stringVal, displayOrder,
    // description, label, type, readOnlyDefinition, phoneInputs, formField, enumVal,
    // serialVersionUID, groupName, name, options, emailInputs, fieldType, favorited.
    paramParcel.writeInt(property.favoritedOrder);
    boolean[] arrayOfBoolean1 = new boolean[1];
    arrayOfBoolean1[0] = property.readOnlyValue;
    paramParcel.writeBooleanArray(arrayOfBoolean1);
    boolean[] arrayOfBoolean2 = new boolean[1];
    arrayOfBoolean2[0] = property.hidden;
    paramParcel.writeBooleanArray(arrayOfBoolean2);
    paramParcel.writeString(property.stringVal);
    paramParcel.writeInt(property.displayOrder);
    paramParcel.writeString(property.description);
    paramParcel.writeString(property.label);
    paramParcel.writeString(property.type);
    boolean[] arrayOfBoolean3 = new boolean[1];
    arrayOfBoolean3[0] = property.readOnlyDefinition;
    paramParcel.writeBooleanArray(arrayOfBoolean3);
    Property localProperty1 = property;
    // The static lists are written from the class rather than the instance, so every parcel
    // carries the current shared values.
    if (Property.phoneInputs == null)
      paramParcel.writeInt(-1);
    else
    {
      Property localProperty2 = property;
      paramParcel.writeInt(Property.phoneInputs.size());
      Property localProperty3 = property;
      Iterator localIterator3 = Property.phoneInputs.iterator();
      while (localIterator3.hasNext())
      {
        String localString = (String)localIterator3.next();
        paramParcel.writeString(localString);
      }
    }
    boolean[] arrayOfBoolean4 = new boolean[1];
    arrayOfBoolean4[0] = property.formField;
    paramParcel.writeBooleanArray(arrayOfBoolean4);
    paramParcel.writeInt(property.enumVal);
    paramParcel.writeLong(((Long)InjectionUtil.getField(Long.TYPE, Property.class, property, "serialVersionUID")).longValue());
    paramParcel.writeString(property.groupName);
    paramParcel.writeString(property.name);
    // Writes -1 for null options; otherwise it writes the count and then each Option wrapped with
    // Parcels.wrap.
    if (property.options == null) {
      paramParcel.writeInt(-1);
    } else {
      paramParcel.writeInt(property.options.size());
      Iterator localIterator2 = property.options.iterator();
      while (localIterator2.hasNext()) {
        Property.Option localOption = (Property.Option)localIterator2.next();
        paramParcel.writeParcelable(Parcels.wrap(localOption), paramInt);
      }
    }
    Property localProperty4 = property;
    if (Property.emailInputs == null)
      paramParcel.writeInt(-1);
    else
    {
      Property localProperty5 = property;
      paramParcel.writeInt(Property.emailInputs.size());
      Property localProperty6 = property;
      Iterator localIterator1 = Property.emailInputs.iterator();
      while (localIterator1.hasNext())
      {
        String str = (String)localIterator1.next();
        paramParcel.writeString(str);
      }
    }
    paramParcel.writeString(property.fieldType);
    boolean[] arrayOfBoolean5 = new boolean[1];
    arrayOfBoolean5[0] = property.favorited;
    paramParcel.writeBooleanArray(arrayOfBoolean5);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public Property getParcel()
  {
    return this.property;
  }

  private static final class Creator
    implements Parcelable.Creator<Property$$Parcelable>
  {

    public Property$$Parcelable createFromParcel(Parcel paramParcel)
    {
      return new Property$$Parcelable(paramParcel);
    }

    public Property$$Parcelable[] newArray(int paramInt)
    {
      return new Property$$Parcelable[paramInt];
    }
  }
}
