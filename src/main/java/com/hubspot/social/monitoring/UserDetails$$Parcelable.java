/*
 * Moves a UserDetails through an Android Parcel. The wrapper is built either around an existing
 * UserDetails or by reading one back from a parcel, and the platform uses CREATOR to rebuild it on
 * the receiving side. writeToParcel and the parcel constructor must handle the seven fields in the
 * same order, five strings then two ints, or values land in the wrong fields. getParcel hands back
 * the wrapped object so callers can unwrap it.
 */
package com.hubspot.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

// $$Parcelable$$ start
public class UserDetails$$Parcelable
    implements Parcelable,
ParcelWrapper<com.hubspot.social.monitoring.UserDetails>
{

  private com.hubspot.social.monitoring.UserDetails userDetails$$2;
  public final static com.hubspot.social.monitoring.UserDetails$$Parcelable.Creator CREATOR = new com.hubspot.social.monitoring.UserDetails$$Parcelable.Creator();

  /**
   * Reads fields in exactly the order writeToParcel writes them: userDescription, avatarUrl, name,
   * userName, userId, followingCount, followerCount.
   */
  public UserDetails$$Parcelable(android.os.Parcel parcel$$2)
  {
    com.hubspot.social.monitoring.UserDetails userDetails$$1 = new com.hubspot.social.monitoring.UserDetails();
    java.lang.String userDescription$$0 = (parcel$$2.readString());
    userDetails$$1.userDescription = userDescription$$0;;
    java.lang.String avatarUrl$$1 = (parcel$$2.readString());
    userDetails$$1.avatarUrl = avatarUrl$$1;;
    java.lang.String name$$1 = (parcel$$2.readString());
    userDetails$$1.name = name$$1;;
    java.lang.String userName$$1 = (parcel$$2.readString());
    userDetails$$1.userName = userName$$1;;
    java.lang.String userId$$0 = (parcel$$2.readString());
    userDetails$$1.userId = userId$$0;;
    int followingCount$$0 = (parcel$$2.readInt());
    userDetails$$1.followingCount = followingCount$$0;;
    int followerCount$$0 = (parcel$$2.readInt());
    userDetails$$1.followerCount = followerCount$$0;;
    userDetails$$2 = userDetails$$1;
  }

  public UserDetails$$Parcelable(com.hubspot.social.monitoring.UserDetails par$$1)
  {
    userDetails$$2 = par$$1;;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags$$0)
  {
    // Requires a non-null wrapped object, since its fields are read directly.
    parcel$$3 .writeString(userDetails$$2.userDescription);
    parcel$$3 .writeString(userDetails$$2.avatarUrl);
    parcel$$3 .writeString(userDetails$$2.name);
    parcel$$3 .writeString(userDetails$$2.userName);
    parcel$$3 .writeString(userDetails$$2.userId);
    parcel$$3 .writeInt(userDetails$$2.followingCount);
    parcel$$3 .writeInt(userDetails$$2.followerCount);
  }

  @Override
  public int describeContents()
  {
    // Zero, because the parcel holds only strings and ints and no file descriptors.
    return 0;
  }

  @Override
  public com.hubspot.social.monitoring.UserDetails getParcel()
  {
    return userDetails$$2;
  }

  /**
   * Lets Android create wrappers from a parcel and allocate arrays of them.
   */
  private static final class Creator
      implements android.os.Parcelable.Creator<com.hubspot.social.monitoring.UserDetails$$Parcelable>
  {

    public UserDetails$$Parcelable createFromParcel(android.os.Parcel parcel$$3)
    {
      return new com.hubspot.social.monitoring.UserDetails$$Parcelable(parcel$$3);
    }

    public UserDetails$$Parcelable[] newArray(int size)
    {
      return new com.hubspot.social.monitoring.UserDetails$$Parcelable[size];
    }

  }

}
// $$Parcelable$$ end
