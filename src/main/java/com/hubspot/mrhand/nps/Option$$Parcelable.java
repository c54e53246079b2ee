/*
 * Carries a survey Option through an Android Parcel by writing its label, value and display order
 * and reading them back into a new Option. The Field wrapper writes each of its options through
 * Parcels.wrap, and CREATOR rebuilds a wrapper from a parcel.
 */
package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Wire order is label, value, displayOrder; reading must follow writing exactly.
 */
public class Option$$Parcelable implements Parcelable, ParcelWrapper<Option> {
    private Option option;
    @SuppressWarnings("unused")
    public static final OptionCreator CREATOR = new OptionCreator();

    public Option$$Parcelable(Parcel parcel) {
        Option bean = new Option();
        bean.label = parcel.readString();
        bean.value = parcel.readString();
        // displayOrder is a primitive int, so it needs no null marker, while the two strings carry
        // null through writeString and readString.
        bean.displayOrder = parcel.readInt();
        this.option = bean;
    }

    public Option$$Parcelable(Option option) {
        this.option = option;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeString(option.label);
        parcel.writeString(option.value);
        parcel.writeInt(option.displayOrder);
    }

    public int describeContents() {
        return 0;
    }

    public Option getParcel() {
        return option;
    }

    private static final class OptionCreator
      implements Creator<Option$$Parcelable>
    {

        public Option$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Option$$Parcelable(parcel);
        }

        public Option$$Parcelable[] newArray(int size)
        {
            return new Option$$Parcelable[size];
        }
    }

}
