/*
 * Wraps a BlogPost so it can travel in an Android Parcel. writeToParcel flattens the fields in a
 * fixed sequence, and the Parcel constructor reads them back in that sequence into a new BlogPost.
 * CREATOR is how Android rebuilds the wrapper, and getParcel returns the wrapped post.
 */
package com.hubspot.mrhand.social.publishing;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BlogPost$$Parcelable implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.publishing.BlogPost> {

  /**
   * The wrapped post, set by either constructor and returned by getParcel.
   */
  private com.hubspot.mrhand.social.publishing.BlogPost blogPost$$0;

  public BlogPost$$Parcelable(com.hubspot.mrhand.social.publishing.BlogPost blogPost$$2) {
    this.blogPost$$0 = blogPost$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A Parcel carries no field names, so these writes must match the reads in the Parcel
    // constructor one for one; swapping two writeLong calls would silently swap the timestamps.
    parcel$$0.writeString(blogPost$$0.blogGuid);
    parcel$$0.writeLong(blogPost$$0.lastUpdateTimestamp);
    parcel$$0.writeLong(blogPost$$0.publishTimestamp);
    // The flag is written as a one-element boolean array, so the reader takes element 0 of
    // createBooleanArray.
    parcel$$0.writeBooleanArray(new boolean[]{blogPost$$0.draft});
    parcel$$0.writeString(blogPost$$0.guid);
    parcel$$0.writeString(blogPost$$0.authorDisplayName);
    parcel$$0.writeString(blogPost$$0.title);
    parcel$$0.writeString(blogPost$$0.url);
    parcel$$0.writeLong(blogPost$$0.createTimestamp);
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.hubspot.mrhand.social.publishing.BlogPost getParcel() {
    return blogPost$$0;
  }

  /**
   * Android finds this static field by name when it rebuilds wrappers from a Parcel.
   */
  public static final Parcelable.Creator<com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable> CREATOR = new Parcelable.Creator<com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable>() {
    @Override
    public com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable(parcel$$1);
    }

    @Override
    public com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable[] newArray(int size) {
      return new com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable[size];
    }
  };

  public BlogPost$$Parcelable(Parcel parcel$$3) {
    // A new post is filled rather than one shared with the sender, and it needs BlogPost's
    // no-argument constructor.
    com.hubspot.mrhand.social.publishing.BlogPost blogPost$$1 = new com.hubspot.mrhand.social.publishing.BlogPost();
    blogPost$$1.blogGuid = parcel$$3.readString();
    blogPost$$1.lastUpdateTimestamp = parcel$$3.readLong();
    blogPost$$1.publishTimestamp = parcel$$3.readLong();
    blogPost$$1.draft = ((boolean[]) parcel$$3.createBooleanArray())[0];
    blogPost$$1.guid = parcel$$3.readString();
    blogPost$$1.authorDisplayName = parcel$$3.readString();
    blogPost$$1.title = parcel$$3.readString();
    blogPost$$1.url = parcel$$3.readString();
    blogPost$$1.createTimestamp = parcel$$3.readLong();
    blogPost$$0 = blogPost$$1;
  }
}
