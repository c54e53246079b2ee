/*
 * Carries a Validation across an Android Parcel. The wrapping constructor holds an existing bean
 * for writeToParcel, and the Parcel constructor, reached through CREATOR, builds a fresh bean from
 * the three strings. getParcel hands back whichever bean the wrapper holds.
 */
package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Wire order is name, message, data; reading must follow writing exactly.
 */
public class Validation$$Parcelable implements Parcelable, ParcelWrapper<Validation> {
    private Validation validation;
    @SuppressWarnings("unused")
    public static final ValidationCreator CREATOR = new ValidationCreator();

    /**
     * Each field is assigned directly from the parcel, so a null string that was written comes
     * back as null.
     */
    public Validation$$Parcelable(Parcel parcel) {
        Validation bean = new Validation();
        bean.name = parcel.readString();
        bean.message = parcel.readString();
        bean.data = parcel.readString();
        this.validation = bean;
    }

    public Validation$$Parcelable(Validation validation) {
        this.validation = validation;
    }

    /**
     * validation must be set before this is called, since each field is read from it without a
     * check.
     */
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeString(validation.name);
        parcel.writeString(validation.message);
        parcel.writeString(validation.data);
    }

    public int describeContents() {
        return 0;
    }

    public Validation getParcel() {
        return validation;
    }

    private static final class ValidationCreator
      implements Creator<Validation$$Parcelable>
    {

        public Validation$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Validation$$Parcelable(parcel);
        }

        public Validation$$Parcelable[] newArray(int size)
        {
            return new Validation$$Parcelable[size];
        }
    }

}
