/*
 * Carries a Command across an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read, which other wrappers call with a
 * shared collection. write always emits an int id first, and adds the parameter and value strings
 * only the first time an instance is seen. read consumes the same fields in the same order and
 * returns the earlier instance when an id repeats, so a Command shared in the graph comes back
 * shared.
 */
package com.evbeto.android.cameraengine.internal;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Command$$Parcelable
    implements Parcelable, ParcelWrapper<com.evbeto.android.cameraengine.internal.Command>
{
    /**
     * The wrapped Command; getParcel hands back this same reference.
     */
    private com.evbeto.android.cameraengine.internal.Command command$$0;

    public Command$$Parcelable(com.evbeto.android.cameraengine.internal.Command command$$2) { this.command$$0 = command$$2; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        Command$$Parcelable.write((com.evbeto.android.cameraengine.internal.Command) this.command$$0, (android.os.Parcel) parcel$$0, (int) flags, (org.parceler.IdentityCollection) new org.parceler.IdentityCollection());
    }

    public static void write(com.evbeto.android.cameraengine.internal.Command command$$1, android.os.Parcel parcel$$1, int n, org.parceler.IdentityCollection parcelContext$$1) {
        // getKey yields -1 for an instance not yet written in this pass; any other value makes the
        // write a bare back-reference id.
        int id = parcelContext$$1.getKey(command$$1);
        if (id != -1) { parcel$$1.writeInt(id); return; }

        // put registers the instance and returns its new id, written before the fields so read can
        // map it to the object it builds.
        parcel$$1.writeInt(parcelContext$$1.put(command$$1));
        parcel$$1.writeString(command$$1.parameter);
        parcel$$1.writeString(command$$1.value);
    }

    @Override
    public com.evbeto.android.cameraengine.internal.Command getParcel() { return this.command$$0; }

    public static final android.os.Parcelable.Creator<com.evbeto.android.cameraengine.internal.Command$$Parcelable> CREATOR = new Creator<Command$$Parcelable>() {

        @Override
        public com.evbeto.android.cameraengine.internal.Command$$Parcelable createFromParcel(android.os.Parcel parcel$$41) { return new com.evbeto.android.cameraengine.internal.Command$$Parcelable(Command$$Parcelable.read(parcel$$41, new org.parceler.IdentityCollection())); }

        @Override
        public com.evbeto.android.cameraengine.internal.Command$$Parcelable[] newArray(int i) { return new com.evbeto.android.cameraengine.internal.Command$$Parcelable[i]; }
    };

    public static com.evbeto.android.cameraengine.internal.Command read(android.os.Parcel parcel, org.parceler.IdentityCollection parcelContext$$2) {
        int id = parcel.readInt();
        // A known id is either finished and returned as is, or only reserved, meaning that
        // instance is still being built.
        if (parcelContext$$2.containsKey(id)) {
            if (parcelContext$$2.isReserved(id)) { throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }

            return (com.evbeto.android.cameraengine.internal.Command) parcelContext$$2.get(id);
        }

        // The new object is stored under a reserved slot before its strings are read, then under
        // the writer's id at the end, so later back-references with that id resolve to it.
        int nextId = parcelContext$$2.reserve();
        com.evbeto.android.cameraengine.internal.Command command$$0 = new com.evbeto.android.cameraengine.internal.Command();
        parcelContext$$2.put(nextId, command$$0);

        command$$0.parameter = parcel.readString();
        command$$0.value = parcel.readString();
        parcelContext$$2.put(id, command$$0);
        return command$$0;
    }
}
