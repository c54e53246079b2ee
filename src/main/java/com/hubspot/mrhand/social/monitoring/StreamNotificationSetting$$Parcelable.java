/*
 * Carries a StreamNotificationSetting through an Android Parcel. writeToParcel emits
 * mobileDeviceIds, userIds, notificationType and mobileUserIds in that order. The Parcel
 * constructor, reached through CREATOR, must read them in exactly that order, because a Parcel
 * stores no field names. Each id set is written as a count followed by that many longs, with -1
 * marking a null set.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

import org.parceler.ParcelWrapper;

public class StreamNotificationSetting$$Parcelable
    implements Parcelable, ParcelWrapper<StreamNotificationSetting>
{

  private StreamNotificationSetting holder;

  public final static StreamNotificationSetting$$Parcelable.StreamNotificationSettingCreator CREATOR = new StreamNotificationSetting$$Parcelable.StreamNotificationSettingCreator();

  /**
   * Every set comes back as a HashSet, whatever Set type the sending holder used, so the sending
   * side's iteration order is not kept. The set's contents are unchanged.
   */
  public StreamNotificationSetting$$Parcelable(Parcel parcel) {
    this.holder = new StreamNotificationSetting();
      int mobileDeviceIdsSize;
      mobileDeviceIdsSize = parcel.readInt();
      HashSet<Long> mobileDeviceIds;
      // A negative count restores null, while a count of 0 yields an empty set, so the two cases
      // stay distinct after the round trip.
      if (mobileDeviceIdsSize < 0) {
          mobileDeviceIds = null;
      } else {
          mobileDeviceIds = new HashSet<Long>();
          for (int i = 0; i<mobileDeviceIdsSize; i++) {
              mobileDeviceIds .add(parcel.readLong());
          }
      }
      holder.mobileDeviceIds = mobileDeviceIds;
      int userIdsSize;
      userIdsSize = parcel.readInt();
      HashSet<Long> userIds;
      if (userIdsSize < 0) {
          userIds = null;
      } else {
          userIds = new HashSet<Long>();
          for (int i = 0; i<userIdsSize; i++) {
              userIds .add(parcel.readLong());
          }
      }
      holder.userIds = userIds;
    // notificationType sits between the second and third sets; moving this read without moving the
    // matching write would shift every later value.
    holder.notificationType = parcel.readString();
      int mobileUserIdsSize;
      mobileUserIdsSize = parcel.readInt();
      HashSet<Long> mobileUserIds;
      if (mobileUserIdsSize < 0) {
          mobileUserIds = null;
      } else {
          mobileUserIds = new HashSet<Long>();
          for (int i = 0; i<mobileUserIdsSize; i++) {
              mobileUserIds .add(parcel.readLong());
          }
      }
      holder.mobileUserIds = mobileUserIds;
  }

  /**
   * Holds the given setting itself rather than a copy, so whatever state it has when writeToParcel
   * runs is what gets written.
   */
  public StreamNotificationSetting$$Parcelable(StreamNotificationSetting holder) {
    this.holder = holder;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      // Example: mobileDeviceIds {5, 9} writes 2 and then 5 and 9 as longs; a null set writes only
      // -1.
      if (holder.mobileDeviceIds == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.mobileDeviceIds.size());
          for (Long mobileDeviceId: holder.mobileDeviceIds) {
              parcel .writeLong(mobileDeviceId);
          }
      }
      if (holder.userIds == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.userIds.size());
          for (Long userId: holder.userIds) {
              parcel .writeLong(userId);
          }
      }
    parcel .writeString(holder.notificationType);
      if (holder.mobileUserIds == null) {
          parcel .writeInt(-1);
      } else {
          parcel .writeInt(holder.mobileUserIds.size());
          for (Long mobileUserId: holder.mobileUserIds) {
              parcel .writeLong(mobileUserId);
          }
      }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public StreamNotificationSetting getParcel() {
    return holder;
  }

  private final static class StreamNotificationSettingCreator
      implements Parcelable.Creator<StreamNotificationSetting$$Parcelable>
  {


    @Override
    public StreamNotificationSetting$$Parcelable createFromParcel(Parcel parcel) {
          return new StreamNotificationSetting$$Parcelable(parcel);
      }

    @Override
    public StreamNotificationSetting$$Parcelable[] newArray(int size) {
      return new StreamNotificationSetting$$Parcelable[size];
    }

  }

}
