/*
 * Carries a Channel.ChannelSetting through an Android Parcel as a Parceler ParcelWrapper, which is
 * how the Channel wrapper sends its settings field. The three flags are written and read back in
 * the fixed order reach, publish, monitoring.
 */
package com.hubspot.mrhand.social;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Channel$ChannelSetting$$Parcelable
    implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.Channel.ChannelSetting>
{

    private com.hubspot.mrhand.social.Channel.ChannelSetting wrappedChannelSetting;

    public Channel$ChannelSetting$$Parcelable(com.hubspot.mrhand.social.Channel.ChannelSetting wrappedChannelSetting) {
        this.wrappedChannelSetting = wrappedChannelSetting;
    }

    public com.hubspot.mrhand.social.Channel.ChannelSetting getParcel() {
        return wrappedChannelSetting;
    }

    /**
     * The platform looks up this static CREATOR to rebuild the wrapper from a Parcel.
     */
    public final static com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable.ChannelSettingCreator CREATOR = new com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable.ChannelSettingCreator();

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Each flag goes out as a one-element boolean array. This order must match the reads in
        // the Parcel constructor, or the flags land in the wrong fields.
        parcel .writeBooleanArray(new boolean[] {wrappedChannelSetting.reach}) ;
        parcel .writeBooleanArray(new boolean[] {wrappedChannelSetting.publish}) ;
        parcel .writeBooleanArray(new boolean[] {wrappedChannelSetting.monitoring}) ;
    }

    public Channel$ChannelSetting$$Parcelable(android.os.Parcel parcel) {
        wrappedChannelSetting = new com.hubspot.mrhand.social.Channel.ChannelSetting();
        // createBooleanArray rebuilds each one-element array, and index 0 takes its single value,
        // following the write order.
        wrappedChannelSetting.reach = parcel .createBooleanArray()[0];
        wrappedChannelSetting.publish = parcel .createBooleanArray()[0];
        wrappedChannelSetting.monitoring = parcel .createBooleanArray()[0];
    }

    private final static class ChannelSettingCreator
        implements Parcelable.Creator<com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable>
    {


        public com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable(parcel);
        }

        public com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable[] newArray(int size) {
            return new com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable[size] ;
        }

    }

}
