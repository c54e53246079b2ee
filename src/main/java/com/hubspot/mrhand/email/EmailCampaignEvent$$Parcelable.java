/*
 * Lets an EmailCampaignEvent cross Android Parcel boundaries. One constructor wraps an existing
 * event for writing, CREATOR rebuilds a wrapper from a Parcel, and getParcel hands the event back.
 * Fields are written and read in the same order, value then timestamp, and both sides must keep
 * that order matched.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class EmailCampaignEvent$$Parcelable implements Parcelable, ParcelWrapper<EmailCampaignEvent> {

    private EmailCampaignEvent emailCampaignEvent;

    public static final Parcelable.Creator<EmailCampaignEvent$$Parcelable> CREATOR = new Parcelable.Creator<EmailCampaignEvent$$Parcelable>() {

        @Override
        public EmailCampaignEvent$$Parcelable createFromParcel(Parcel parcel) {
            return new EmailCampaignEvent$$Parcelable(parcel);
        }

        @Override
        public EmailCampaignEvent$$Parcelable[] newArray(int size) {
            return new EmailCampaignEvent$$Parcelable[size];
        }

    };

    public EmailCampaignEvent$$Parcelable(Parcel parcel) {
        this.emailCampaignEvent = new EmailCampaignEvent();
        // value travels as a one-element boolean array, so reading takes element 0; writeToParcel
        // must keep writing that array form before the long.
        this.emailCampaignEvent.value = (parcel.createBooleanArray())[0];
        this.emailCampaignEvent.timestamp = parcel.readLong();
    }

    public EmailCampaignEvent$$Parcelable(EmailCampaignEvent wrapped) {
        this.emailCampaignEvent = wrapped;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        (parcel).writeBooleanArray(new boolean[] { emailCampaignEvent.value });
        (parcel).writeLong(emailCampaignEvent.timestamp);
    }

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public EmailCampaignEvent getParcel() {
        return emailCampaignEvent;
    }

}
