package com.hubspot.mrhand.nps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

/**
 * Wire order is surveyToShow, message, survey; reading must follow writing exactly.
 */
public class SurveyWrapper$$Parcelable implements Parcelable, ParcelWrapper<SurveyWrapper> {
    private SurveyWrapper surveyWrapper;
    @SuppressWarnings("unused")
    public static final SurveyWrapperCreator CREATOR = new SurveyWrapperCreator();

    public SurveyWrapper$$Parcelable(Parcel parcel) {
        SurveyWrapper bean = new SurveyWrapper();
        // The boolean travels as a one-element boolean array, read back at index 0.
        bean.surveyToShow = ((parcel.createBooleanArray())[0] ? true : false);
        bean.message = parcel.readString();
        // The survey was written as a Parcels.wrap wrapper (Parcels' null wrapper when absent),
        // unwrapped with this class's loader.
        bean.survey = (Survey) ((ParcelWrapper) parcel.readParcelable(SurveyWrapper$$Parcelable.class.getClassLoader())).getParcel();
        this.surveyWrapper = bean;
    }

    public SurveyWrapper$$Parcelable(SurveyWrapper surveyWrapper) {
        this.surveyWrapper = surveyWrapper;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        boolean[] surveyToShowArray = new boolean[1];
        surveyToShowArray[0] = surveyWrapper.surveyToShow ? true : false;
        parcel.writeBooleanArray(surveyToShowArray);
        parcel.writeString(surveyWrapper.message);
        parcel.writeParcelable(Parcels.wrap(surveyWrapper.survey), parcelFlags);
    }

    public int describeContents() {
        return 0;
    }

    public SurveyWrapper getParcel() {
        return surveyWrapper;
    }

    private static final class SurveyWrapperCreator
      implements Creator<SurveyWrapper$$Parcelable>
    {

        public SurveyWrapper$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SurveyWrapper$$Parcelable(parcel);
        }

        public SurveyWrapper$$Parcelable[] newArray(int size)
        {
            return new SurveyWrapper$$Parcelable[size];
        }
    }

}
