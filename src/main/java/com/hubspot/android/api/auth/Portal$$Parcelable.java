/*
 * Wraps a Portal so it can travel in an Android Parcel, writing and reading its two fields by name
 * through Parceler's InjectionUtil reflection helpers. The read order in the Parcel constructor
 * must match the write order in writeToParcel: portalId as a long first, then url as a string.
 * Android uses CREATOR to rebuild the wrapper, and getParcel returns the Portal inside.
 */
package com.hubspot.android.api.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Portal$$Parcelable implements Parcelable, ParcelWrapper<com.hubspot.android.api.auth.Portal>
{

  public static final PortalCreator CREATOR = new PortalCreator();

  private com.hubspot.android.api.auth.Portal portal;

  @SuppressWarnings("UnusedDeclaration")
  public Portal$$Parcelable(Parcel parcel)
  {
    (portal) = (new com.hubspot.android.api.auth.Portal());
    // The rebuild goes through the no-argument Portal constructor, so Portal must keep that
    // constructor and its fields named portalId and url.
    InjectionUtil.setField(com.hubspot.android.api.auth.Portal.class, portal, "portalId", ((Long) parcel.readLong()));
    InjectionUtil.setField(com.hubspot.android.api.auth.Portal.class, portal, "url", ((String) parcel.readString()));
  }

  public Portal$$Parcelable(com.hubspot.android.api.auth.Portal portal)
  {
    (this.portal) = portal;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    {
      {
        {
          // Field names are looked up as strings, so renaming a Portal field breaks this at run
          // time rather than at compile time.
          parcel.writeLong((long) (InjectionUtil.getField(Long.class,com.hubspot.android.api.auth.Portal.class, portal, "portalId")));
          parcel.writeString(((String) InjectionUtil.getField(String.class,com.hubspot.android.api.auth.Portal.class, portal, "url")));
        }
      }
    }
  }

  @Override
  public int describeContents()
  {
    return (0);
  }

  @Override
  public com.hubspot.android.api.auth.Portal getParcel()
  {
    return (portal);
  }

  private static final class PortalCreator implements Parcelable.Creator<com.hubspot.android.api.auth.Portal$$Parcelable>
  {


    @Override
    public com.hubspot.android.api.auth.Portal$$Parcelable[] newArray(int size)
    {
      return (new com.hubspot.android.api.auth.Portal$$Parcelable[size]);
    }

    @Override
    public com.hubspot.android.api.auth.Portal$$Parcelable createFromParcel(Parcel parcel)
    {
      return (new com.hubspot.android.api.auth.Portal$$Parcelable(parcel));
    }
  }

}
