/*
 * Moves an EmailWrapper through an Android Parcel field by field. writeToParcel writes the strings
 * and longs directly and each list through writeStringList. CREATOR calls the Parcel constructor,
 * which makes a new EmailWrapper and reads the values back with readStringList for the lists.
 * getParcel then gives the email to callers that work through ParcelWrapper.
 */
package com.hubspot.mrhand.email;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;

/**
 * Parcel form of EmailWrapper. Fields go in their declaration order; the two lists are written as
 * a count (-1 for null) followed by that many strings. Both sides must keep the same order.
 */
public class EmailWrapper$$Parcelable implements Parcelable, ParcelWrapper<EmailWrapper> {

    /**
     * The email being carried; the Parcel constructor builds it, and the other constructor takes
     * it as given.
     */
    private EmailWrapper emailWrapper$$0;

    /**
     * Android looks this up by the name CREATOR to rebuild single wrappers and arrays of them.
     */
    public static final Parcelable.Creator<EmailWrapper$$Parcelable> CREATOR = new Parcelable.Creator<EmailWrapper$$Parcelable>() {

        @Override
        public EmailWrapper$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new EmailWrapper$$Parcelable(parcel$$0);
        }

        @Override
        public EmailWrapper$$Parcelable[] newArray(int size) {
            return new EmailWrapper$$Parcelable[size];
        }

    };

    /**
     * Each read takes the next value in the parcel, so this sequence must match writeToParcel
     * exactly; reading a long where a string was written would shift every later field.
     */
    public EmailWrapper$$Parcelable(Parcel parcel$$1) {
        emailWrapper$$0 = new EmailWrapper();
        emailWrapper$$0.emailId = parcel$$1.readString();
        emailWrapper$$0.name = parcel$$1.readString();
        emailWrapper$$0.subject = parcel$$1.readString();
        emailWrapper$$0.state = parcel$$1.readString();
        // A date of 0 comes back as 0, which getPublishDateMillis and getDetailInfoArray treat as
        // no date.
        emailWrapper$$0.publishDate = parcel$$1.readLong();
        emailWrapper$$0.created = parcel$$1.readLong();
        emailWrapper$$0.updated = parcel$$1.readLong();
        // The list is read as a count and then its strings, so it sits between updated and
        // campaignName just as writeStringList put it.
        emailWrapper$$0.campaignIds = readStringList(parcel$$1);
        emailWrapper$$0.campaignName = parcel$$1.readString();
        emailWrapper$$0.previewKey = parcel$$1.readString();
        emailWrapper$$0.selected = parcel$$1.readString();
        emailWrapper$$0.fromName = parcel$$1.readString();
        emailWrapper$$0.fromEmail = parcel$$1.readString();
        emailWrapper$$0.replyTo = parcel$$1.readString();
        emailWrapper$$0.authorName = parcel$$1.readString();
        emailWrapper$$0.mailingListNames = readStringList(parcel$$1);
    }

    /**
     * Keeps the given email itself, so later changes to it show in what writeToParcel writes.
     */
    public EmailWrapper$$Parcelable(EmailWrapper emailWrapper$$1) {
        emailWrapper$$0 = emailWrapper$$1;
    }

    /**
     * Writes in the same order the constructor reads.
     */
    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        parcel$$2.writeString(emailWrapper$$0.emailId);
        parcel$$2.writeString(emailWrapper$$0.name);
        parcel$$2.writeString(emailWrapper$$0.subject);
        parcel$$2.writeString(emailWrapper$$0.state);
        parcel$$2.writeLong(emailWrapper$$0.publishDate);
        parcel$$2.writeLong(emailWrapper$$0.created);
        parcel$$2.writeLong(emailWrapper$$0.updated);
        writeStringList(parcel$$2, emailWrapper$$0.campaignIds);
        parcel$$2.writeString(emailWrapper$$0.campaignName);
        parcel$$2.writeString(emailWrapper$$0.previewKey);
        parcel$$2.writeString(emailWrapper$$0.selected);
        parcel$$2.writeString(emailWrapper$$0.fromName);
        parcel$$2.writeString(emailWrapper$$0.fromEmail);
        parcel$$2.writeString(emailWrapper$$0.replyTo);
        parcel$$2.writeString(emailWrapper$$0.authorName);
        writeStringList(parcel$$2, emailWrapper$$0.mailingListNames);
    }

    /**
     * -1 marks a null list so it stays distinct from an empty one, which is written as 0.
     */
    private static void writeStringList(Parcel parcel$$3, List<String> list$$0) {
        // For a list of two ids the parcel gets 2 and then both strings; an empty list gets only
        // 0.
        if (list$$0 == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(list$$0.size());
            for (String string$$0 : list$$0) {
                parcel$$3.writeString(string$$0);
            }
        }
    }

    /**
     * Always rebuilt as an ArrayList, so the unparcelled campaign ids can still be sorted in place.
     */
    private static List<String> readStringList(Parcel parcel$$4) {
        int int$$0 = parcel$$4.readInt();
        // Any negative count comes back as null, not only -1, and a count of 0 gives an empty
        // list.
        if (int$$0 < 0) {
            return null;
        }
        List<String> list$$1 = new ArrayList<String>();
        for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
            list$$1.add(parcel$$4.readString());
        }
        return list$$1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public EmailWrapper getParcel() {
        // Returns the email that was read or wrapped, not a copy.
        return emailWrapper$$0;
    }

}
