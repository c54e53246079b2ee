package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

/**
 * Field order on the wire is name, label, description, type, fieldType, placeholder, required,
 * options, then validation; the two constructors must keep that order in step.
 */
public class Field$$Parcelable implements Parcelable, ParcelWrapper<Field> {
    private Field field;
    @SuppressWarnings("unused")
    public static final FieldCreator CREATOR = new FieldCreator();

    public Field$$Parcelable(Parcel parcel) {
        Field bean = new Field();
        bean.name = parcel.readString();
        bean.label = parcel.readString();
        bean.description = parcel.readString();
        bean.type = parcel.readString();
        bean.fieldType = parcel.readString();
        bean.placeholder = parcel.readString();
        // The boolean travels as a one-element boolean array, so it is read back with
        // createBooleanArray and index 0.
        bean.required = ((parcel.createBooleanArray())[0] ? true : false);
        List<Option> list;
        // A negative size marks a null list
        int size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Each element was written as a Parcels.wrap wrapper, so it is unwrapped with
                // getParcel; this class's loader resolves the wrapper type.
                Option option = (Option) ((ParcelWrapper) parcel.readParcelable(Field$$Parcelable.class.getClassLoader())).getParcel();
                list.add(option);
            }
        }
        bean.options = list;
        // A null validation was written as Parcels' null wrapper, whose getParcel gives null back.
        bean.validation = (Validation) ((ParcelWrapper) parcel.readParcelable(Field$$Parcelable.class.getClassLoader())).getParcel();
        this.field = bean;
    }

    public Field$$Parcelable(Field field) {
        this.field = field;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeString(field.name);
        parcel.writeString(field.label);
        parcel.writeString(field.description);
        parcel.writeString(field.type);
        parcel.writeString(field.fieldType);
        parcel.writeString(field.placeholder);
        boolean[] requiredArray = new boolean[1];
        requiredArray[0] = field.required ? true : false;
        parcel.writeBooleanArray(requiredArray);
        // Writing -1 lets the reader restore a null list; an empty list writes 0 and comes back
        // empty.
        if (field.options == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(field.options.size());
            for (int i = 0; i < field.options.size(); i++) {
                parcel.writeParcelable(Parcels.wrap(field.options.get(i)), parcelFlags);
            }
        }
        parcel.writeParcelable(Parcels.wrap(field.validation), parcelFlags);
    }

    public int describeContents() {
        return 0;
    }

    public Field getParcel() {
        return field;
    }

    private static final class FieldCreator
      implements Creator<Field$$Parcelable>
    {

        public Field$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Field$$Parcelable(parcel);
        }

        public Field$$Parcelable[] newArray(int size)
        {
            return new Field$$Parcelable[size];
        }
    }

}
