/*
 * Converts a FormFieldGroup to and from an Android Parcel so it can pass between components. The
 * parcel-reading constructor and writeToParcel must use the same order: the isDefault flag, the
 * isSmartGroup flag, then a field count followed by each Field wrapped by Parcels. CREATOR lets
 * Android rebuild the wrapper from a parcel, and getParcel hands back the bean inside.
 */
package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class FormFieldGroup$$Parcelable implements Parcelable, ParcelWrapper<FormFieldGroup> {
    private FormFieldGroup formFieldGroup;
    @SuppressWarnings("unused")
    public static final FormFieldGroupCreator CREATOR = new FormFieldGroupCreator();

    public FormFieldGroup$$Parcelable(Parcel parcel) {
        FormFieldGroup bean = new FormFieldGroup();
        // Each flag travels as a one-element boolean array, so element 0 holds the value written
        // by writeToParcel.
        bean.isDefault = ((parcel.createBooleanArray())[0] ? true : false);
        bean.isSmartGroup = ((parcel.createBooleanArray())[0] ? true : false);
        List<Field> list;
        // A negative size marks a null list
        int size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Each entry comes back as a Parceler wrapper and is unwrapped with getParcel;
                // this class's loader is used to resolve the wrapper class.
                Field field = (Field) ((ParcelWrapper) parcel.readParcelable(FormFieldGroup$$Parcelable.class.getClassLoader())).getParcel();
                list.add(field);
            }
        }
        bean.fields = list;
        this.formFieldGroup = bean;
    }

    public FormFieldGroup$$Parcelable(FormFieldGroup formFieldGroup) {
        this.formFieldGroup = formFieldGroup;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        boolean[] isDefaultArray = new boolean[1];
        isDefaultArray[0] = formFieldGroup.isDefault ? true : false;
        parcel.writeBooleanArray(isDefaultArray);
        boolean[] isSmartGroupArray = new boolean[1];
        isSmartGroupArray[0] = formFieldGroup.isSmartGroup ? true : false;
        parcel.writeBooleanArray(isSmartGroupArray);
        // Writing -1 lets the reader restore null rather than an empty list; a list of 3 fields
        // writes 3 and then three wrapped entries.
        if (formFieldGroup.fields == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(formFieldGroup.fields.size());
            for (int i = 0; i < formFieldGroup.fields.size(); i++) {
                parcel.writeParcelable(Parcels.wrap(formFieldGroup.fields.get(i)), parcelFlags);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public FormFieldGroup getParcel() {
        return formFieldGroup;
    }

    private static final class FormFieldGroupCreator
      implements Creator<FormFieldGroup$$Parcelable>
    {

        public FormFieldGroup$$Parcelable createFromParcel(Parcel parcel)
        {
            return new FormFieldGroup$$Parcelable(parcel);
        }

        public FormFieldGroup$$Parcelable[] newArray(int size)
        {
            return new FormFieldGroup$$Parcelable[size];
        }
    }

}
