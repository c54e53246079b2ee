/*
 * Carries a Stream across Android Parcels for the Parceler library. One constructor wraps an
 * existing Stream, writeToParcel flattens its fields, and CREATOR rebuilds a new Stream through
 * the Parcel constructor. Reading and writing share one fixed field order, so the Parcel
 * constructor must consume values in exactly the sequence writeToParcel produced them. Nested
 * StreamNotificationSetting and StreamDefinition values travel as their own wrapped Parcelables,
 * and the three enum fields travel as Serializable values.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Stream$$Parcelable implements Parcelable, ParcelWrapper<Stream> {

    /**
     * The wrapped Stream; getParcel hands back this same instance.
     */
    private Stream stream$$0;

    public Stream$$Parcelable(Stream stream$$2) {
        stream$$0 = stream$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // The order of these writes is the parcel layout. Any write that is added, removed or
        // moved needs the matching read in the Parcel constructor changed the same way, or every
        // later value lands in the wrong field.
        parcel$$0.writeLong(stream$$0.updatedBy);
        parcel$$0.writeLong(stream$$0.runAt);
        parcel$$0.writeLong(stream$$0.succeededAt);
        parcel$$0.writeString(stream$$0.description);
        parcel$$0.writeString(stream$$0.streamGuid);
        parcel$$0.writeLong(stream$$0.lastNotifiedAt);
        // Type, priority and state are written as Serializable values and are cast back to their
        // enum types when read.
        parcel$$0.writeSerializable(stream$$0.type);
        parcel$$0.writeSerializable(stream$$0.priority);
        // Parcels.wrap picks the nested type's own Parcelable wrapper, which the reader later
        // unwraps with getParcel.
        parcel$$0.writeParcelable(Parcels.wrap(stream$$0.notificationSetting), flags);
        parcel$$0.writeString(stream$$0.taskQueueId);
        parcel$$0.writeLong(stream$$0.createdAt);
        parcel$$0.writeLong(stream$$0.createdBy);
        parcel$$0.writeLong(stream$$0.portalId);
        parcel$$0.writeString(stream$$0.name);
        parcel$$0.writeParcelable(Parcels.wrap(stream$$0.definition), flags);
        parcel$$0.writeLong(stream$$0.lastItemAt);
        parcel$$0.writeSerializable(stream$$0.state);
        parcel$$0.writeLong(stream$$0.nextRunAt);
        parcel$$0.writeLong(stream$$0.updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Stream getParcel() {
        return stream$$0;
    }

    public static final Parcelable.Creator<Stream$$Parcelable> CREATOR = new Parcelable.Creator<Stream$$Parcelable>() {
        @Override
        public Stream$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new Stream$$Parcelable(parcel$$1);
        }

        @Override
        public Stream$$Parcelable[] newArray(int size) {
            return new Stream$$Parcelable[size];
        }
    };

    public Stream$$Parcelable(Parcel parcel$$1) {
        // Starts from a new Stream, so the field defaults (lastItemAt -1, REGULAR priority) last
        // only until the reads below overwrite every field.
        stream$$0 = new Stream();
        stream$$0.updatedBy = parcel$$1.readLong();
        stream$$0.runAt = parcel$$1.readLong();
        stream$$0.succeededAt = parcel$$1.readLong();
        stream$$0.description = parcel$$1.readString();
        stream$$0.streamGuid = parcel$$1.readString();
        stream$$0.lastNotifiedAt = parcel$$1.readLong();
        stream$$0.type = (com.hubspot.mrhand.social.monitoring.StreamType) parcel$$1.readSerializable();
        stream$$0.priority = (com.hubspot.mrhand.social.monitoring.Stream.StreamPriority) parcel$$1.readSerializable();
        // readParcelable returns the nested wrapper, which is cast to ParcelWrapper and unwrapped
        // to get the StreamNotificationSetting back. This class's class loader resolves the
        // wrapper type.
        stream$$0.notificationSetting = (StreamNotificationSetting) ((ParcelWrapper) parcel$$1.readParcelable(Stream$$Parcelable.class.getClassLoader())).getParcel();
        stream$$0.taskQueueId = parcel$$1.readString();
        stream$$0.createdAt = parcel$$1.readLong();
        stream$$0.createdBy = parcel$$1.readLong();
        stream$$0.portalId = parcel$$1.readLong();
        stream$$0.name = parcel$$1.readString();
        stream$$0.definition = (StreamDefinition) ((ParcelWrapper) parcel$$1.readParcelable(Stream$$Parcelable.class.getClassLoader())).getParcel();
        stream$$0.lastItemAt = parcel$$1.readLong();
        stream$$0.state = (com.hubspot.mrhand.social.monitoring.Stream.State) parcel$$1.readSerializable();
        stream$$0.nextRunAt = parcel$$1.readLong();
        stream$$0.updatedAt = parcel$$1.readLong();
    }

}
