/*
 * Writes a Survey to an Android Parcel and rebuilds it, with an order both sides must share. First
 * comes the group count with each FormFieldGroup wrapped by Parcels, then submmitText, portalid,
 * name and guid. A new Survey field needs a write and a read at the same position in both methods.
 */
package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Survey$$Parcelable implements Parcelable, ParcelWrapper<Survey> {
    private Survey survey;
    @SuppressWarnings("unused")
    public static final SurveyCreator
    CREATOR = new SurveyCreator();

    public Survey$$Parcelable(Parcel parcel) {
        Survey bean = new Survey();
        List<FormFieldGroup> list;
        // A negative size marks a null list
        int size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Each group returns as its Parceler wrapper and is unwrapped, which runs
                // FormFieldGroup's own parcel reader.
                FormFieldGroup formFieldGroup = (FormFieldGroup) ((ParcelWrapper) parcel.readParcelable(Survey$$Parcelable.class.getClassLoader())).getParcel();
                list.add(formFieldGroup);
            }
        }
        bean.formFieldGroups = list;
        // These reads must follow the list and keep writeToParcel's order, because a Parcel holds
        // no field names.
        bean.submmitText = parcel.readString();
        bean.portalid = parcel.readLong();
        bean.name = parcel.readString();
        bean.guid = parcel.readString();
        this.survey = bean;
    }

    public Survey$$Parcelable(Survey survey) {
        this.survey = survey;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        if (survey.formFieldGroups == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(survey.formFieldGroups.size());
            for (int i = 0; i < survey.formFieldGroups.size(); i++) {
                parcel.writeParcelable(Parcels.wrap(survey.formFieldGroups.get(i)), parcelFlags);
            }
        }
        parcel.writeString(survey.submmitText);
        parcel.writeLong(survey.portalid);
        parcel.writeString(survey.name);
        parcel.writeString(survey.guid);
    }

    public int describeContents() {
        return 0;
    }

    public Survey getParcel() {
        return survey;
    }

    private static final class SurveyCreator
      implements Creator<Survey$$Parcelable>
    {

        public Survey$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Survey$$Parcelable(parcel);
        }

        public Survey$$Parcelable[] newArray(int size)
        {
            return new Survey$$Parcelable[size];
        }
    }

}
