/*
 * Carries an EmailCampaignItem through an Android Parcel. The nested EmailCampaignEvents goes
 * first as its own wrapper, then the email string, and the Parcel constructor reads them back in
 * that order.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class EmailCampaignItem$$Parcelable implements Parcelable, ParcelWrapper<EmailCampaignItem> {

    private EmailCampaignItem emailCampaignItem;

    public static final Parcelable.Creator<EmailCampaignItem$$Parcelable> CREATOR = new Parcelable.Creator<EmailCampaignItem$$Parcelable>() {

        @Override
        public EmailCampaignItem$$Parcelable createFromParcel(Parcel parcel) {
            return new EmailCampaignItem$$Parcelable(parcel);
        }

        @Override
        public EmailCampaignItem$$Parcelable[] newArray(int size) {
            return new EmailCampaignItem$$Parcelable[size];
        }

    };

    public EmailCampaignItem$$Parcelable(Parcel parcel) {
        this.emailCampaignItem = new EmailCampaignItem();
        // A Parcel is read in sequence, so the nested wrapper must be read before the string;
        // swapping the two reads would misread both fields.
        this.emailCampaignItem.emailCampaignEvents = (EmailCampaignEvents) ((ParcelWrapper) parcel.readParcelable(EmailCampaignItem$$Parcelable.class.getClassLoader())).getParcel();
        this.emailCampaignItem.email = parcel.readString();
    }

    public EmailCampaignItem$$Parcelable(EmailCampaignItem wrapped) {
        this.emailCampaignItem = wrapped;
    }

    /**
     * Write order mirrors the Parcel constructor: events first, then email.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        (parcel).writeParcelable(Parcels.wrap(emailCampaignItem.emailCampaignEvents), flags);
        (parcel).writeString(emailCampaignItem.email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public EmailCampaignItem getParcel() {
        return emailCampaignItem;
    }

}
