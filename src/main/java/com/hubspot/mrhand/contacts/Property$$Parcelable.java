/*
 * Writes one Property to an Android Parcel field by field and reads it back in exactly the same
 * order. The Parcel constructor, reached through CREATOR, depends on that order, so any field that
 * is added, removed or moved must change both methods together. Booleans travel as one-element
 * arrays, and lists travel as a count followed by their items, with -1 marking null. Each Option
 * is wrapped through Parcels.wrap and unwrapped with getParcel. The phone and email lists are
 * class-wide static fields, so reading a Parcel replaces them for every Property.
 */
package com.hubspot.mrhand.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Property$$Parcelable
  implements Parcelable, ParcelWrapper<Property>
{

  private Property property;
  public static final Property$$Parcelable.Creator CREATOR = new Property$$Parcelable.Creator();

  public Property$$Parcelable(Parcel parcel){
    property = new Property();
    property.favoritedOrder = parcel.readInt();
    // Each boolean was written as a one-element array, so element 0 holds the value.
    property.readOnlyValue = parcel.createBooleanArray()[0];
    property.hidden = parcel.createBooleanArray()[0];
    property.stringVal = parcel.readString();
    property.displayOrder = parcel.readInt();
    property.description = parcel.readString();
    property.label = parcel.readString();
    property.type = parcel.readString();
    property.readOnlyDefinition = parcel.createBooleanArray()[0];
    int i = parcel.readInt();
    ArrayList phoneInputs = null;
    // A count of -1 means the list was null when written, so it stays null here.
    if (i >= 0){
      phoneInputs = new ArrayList();
      for (int j = 0; j < i; j++) {
        phoneInputs.add(parcel.readString());
      }
    }
    // Assigns the class-wide list, which Property.getInputTypeFromName consults for every
    // instance.
    Property.phoneInputs = phoneInputs;
    property.formField = parcel.createBooleanArray()[0];
    property.enumVal = parcel.readInt();
    // Carried as a long, written by field name through InjectionUtil, so renaming serialVersionUID
    // breaks writing. The constant can't be set, so its slot is read and skipped.
    parcel.readLong();
    property.groupName = parcel.readString();
    property.name = parcel.readString();
    int k = parcel.readInt();
    ArrayList options = null;
    if ( k >= 0 ){
      options = new ArrayList();
      for(int l = 0;l < k;l++) {
        // Each Option was written as a Parcelable wrapper, so it is read back with this class's
        // loader and unwrapped with getParcel.
        options.add((Property.Option)((ParcelWrapper)parcel.readParcelable(Property$$Parcelable.class.getClassLoader())).getParcel());
      }
    }
    property.options = options;
    int m = parcel.readInt();
    ArrayList emailInputs = null;
    if ( m >= 0 ){
      emailInputs = new ArrayList();
      for (int n = 0; n < m; n++) {
        emailInputs.add(parcel.readString());
      }
    }
    Property.emailInputs = emailInputs;
    property.fieldType = parcel.readString();
    property.favorited = parcel.createBooleanArray()[0];
  }

  /**
   * Wraps an existing Property for writing, and getParcel returns this same object.
   */
  public Property$$Parcelable(Property property){
    this.property = property;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(property.favoritedOrder);
    parcel.writeBooleanArray(new boolean[] {property.readOnlyValue});
    parcel.writeBooleanArray(new boolean[] {property.hidden});
    parcel.writeString(property.stringVal);
    parcel.writeInt(property.displayOrder);
    parcel.writeString(property.description);
    parcel.writeString(property.label);
    parcel.writeString(property.type);
    parcel.writeBooleanArray(new boolean[] {property.readOnlyDefinition});
    // Writes -1 when the static list is null so the reader can restore null rather than an empty
    // list. Otherwise it writes the size, then each string.
    if (Property.phoneInputs == null)
      parcel.writeInt(-1);
    else
    {
      parcel.writeInt(Property.phoneInputs.size());
      Iterator phoneInputIterator = Property.phoneInputs.iterator();
      while (phoneInputIterator.hasNext())
      {
        String phoneInput = (String)phoneInputIterator.next();
        parcel.writeString(phoneInput);
      }
    }
    parcel.writeBooleanArray(new boolean[] {property.formField});
    parcel.writeInt(property.enumVal);
    parcel.writeLong(((Long)InjectionUtil.getField(Long.TYPE, Property.class, property, "serialVersionUID")).longValue());
    parcel.writeString(property.groupName);
    parcel.writeString(property.name);
    // Options follow the same count-then-items layout, with each item wrapped by Parcels.wrap so
    // that Property$Option$$Parcelable writes it.
    if (property.options == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(property.options.size());
      Iterator optionIterator = property.options.iterator();
      while (optionIterator.hasNext()) {
        Property.Option option = (Property.Option)optionIterator.next();
        parcel.writeParcelable(Parcels.wrap(option), flags);
      }
    }
    if (Property.emailInputs == null)
      parcel.writeInt(-1);
    else
    {
      parcel.writeInt(Property.emailInputs.size());
      Iterator emailInputIterator = Property.emailInputs.iterator();
      while (emailInputIterator.hasNext())
      {
        String emailInput = (String)emailInputIterator.next();
        parcel.writeString(emailInput);
      }
    }
    // These two fields close the layout, and the constructor reads fieldType and then favorited in
    // this order.
    parcel.writeString(property.fieldType);
    parcel.writeBooleanArray(new boolean[] {property.favorited});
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

    public Property$$Parcelable createFromParcel(Parcel parcel)
    {
      return new Property$$Parcelable(parcel);
    }

    public Property$$Parcelable[] newArray(int size)
    {
      return new Property$$Parcelable[size];
    }
  }
}
