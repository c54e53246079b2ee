/*
 * Copies an EmailCampaignEvents through an Android Parcel by nesting each of its five
 * EmailCampaignEvent fields as its own Parcelable wrapper. writeToParcel writes processed,
 * delivered, sent, click and open in that order, and the Parcel constructor reads them back in the
 * same order. Adding or reordering a field means changing both sides together. This wrapper's
 * class loader is passed to readParcelable so the nested wrapper classes can be found.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class EmailCampaignEvents$$Parcelable implements Parcelable, ParcelWrapper<EmailCampaignEvents> {

    private EmailCampaignEvents emailCampaignEvents;

    public static final Parcelable.Creator<EmailCampaignEvents$$Parcelable> CREATOR = new Parcelable.Creator<EmailCampaignEvents$$Parcelable>() {

        @Override
        public EmailCampaignEvents$$Parcelable createFromParcel(Parcel parcel) {
            return new EmailCampaignEvents$$Parcelable(parcel);
        }

        @Override
        public EmailCampaignEvents$$Parcelable[] newArray(int size) {
            return new EmailCampaignEvents$$Parcelable[size];
        }

    };

    public EmailCampaignEvents$$Parcelable(Parcel parcel) {
        this.emailCampaignEvents = new EmailCampaignEvents();
        // Each nested value comes back as a ParcelWrapper, and getParcel unwraps the event; the
        // cast is raw because readParcelable returns a plain Parcelable.
        this.emailCampaignEvents.processed = (EmailCampaignEvent) ((ParcelWrapper) parcel.readParcelable(EmailCampaignEvents$$Parcelable.class.getClassLoader())).getParcel();
        this.emailCampaignEvents.delivered = (EmailCampaignEvent) ((ParcelWrapper) parcel.readParcelable(EmailCampaignEvents$$Parcelable.class.getClassLoader())).getParcel();
        this.emailCampaignEvents.sent = (EmailCampaignEvent) ((ParcelWrapper) parcel.readParcelable(EmailCampaignEvents$$Parcelable.class.getClassLoader())).getParcel();
        this.emailCampaignEvents.click = (EmailCampaignEvent) ((ParcelWrapper) parcel.readParcelable(EmailCampaignEvents$$Parcelable.class.getClassLoader())).getParcel();
        this.emailCampaignEvents.open = (EmailCampaignEvent) ((ParcelWrapper) parcel.readParcelable(EmailCampaignEvents$$Parcelable.class.getClassLoader())).getParcel();
    }

    public EmailCampaignEvents$$Parcelable(EmailCampaignEvents wrapped) {
        this.emailCampaignEvents = wrapped;
    }

    /**
     * Parcels.wrap picks the wrapper for each field's type, so every event is written by
     * EmailCampaignEvent$$Parcelable with the same flags.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        (parcel).writeParcelable(Parcels.wrap(emailCampaignEvents.processed), flags);
        (parcel).writeParcelable(Parcels.wrap(emailCampaignEvents.delivered), flags);
        (parcel).writeParcelable(Parcels.wrap(emailCampaignEvents.sent), flags);
        (parcel).writeParcelable(Parcels.wrap(emailCampaignEvents.click), flags);
        (parcel).writeParcelable(Parcels.wrap(emailCampaignEvents.open), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public EmailCampaignEvents getParcel() {
        return emailCampaignEvents;
    }

}
