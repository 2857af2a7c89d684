package com.evbeto.android.cameraengine.internal;

import android.os.Parcelable;

import zf.e_2;

/**
 * Parcelable wrapper around a Command. Wire format: an int id, then parameter and value as
 * strings, in that order.
 */
public class Command$$Parcelable
    implements Parcelable, e_2<com.evbeto.android.cameraengine.internal.Command>
{
    private com.evbeto.android.cameraengine.internal.Command command$$0;

    public Command$$Parcelable(com.evbeto.android.cameraengine.internal.Command command$$2) { this.command$$0 = command$$2; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Each top-level write starts from a new context, so ids are numbered per parcel.
        Command$$Parcelable.write((com.evbeto.android.cameraengine.internal.Command) this.command$$0, (android.os.Parcel) parcel$$0, (int) flags, (zf.a_2) new zf.a_2());
    }

    public static void write(com.evbeto.android.cameraengine.internal.Command command$$1, android.os.Parcel parcel$$1, int n, zf.a_2 parcelContext$$1) {
        int id = parcelContext$$1.c(command$$1);
        // When the context returns an id other than -1, only that int is written and the fields
        // are skipped.
        if (id != -1) { parcel$$1.writeInt(id); return; }

        parcel$$1.writeInt(parcelContext$$1.e(command$$1));
        // read() consumes these two strings in this same order; reorder both methods or neither.
        parcel$$1.writeString(command$$1.parameter);
        parcel$$1.writeString(command$$1.value);
    }

    @Override
    public com.evbeto.android.cameraengine.internal.Command getParcel() { return this.command$$0; }

    public static final android.os.Parcelable.Creator<com.evbeto.android.cameraengine.internal.Command$$Parcelable> CREATOR = new Creator<Command$$Parcelable>() {

        @Override
        public com.evbeto.android.cameraengine.internal.Command$$Parcelable createFromParcel(android.os.Parcel parcel$$41) { return new com.evbeto.android.cameraengine.internal.Command$$Parcelable(Command$$Parcelable.read(parcel$$41, new zf.a_2())); }

        @Override
        public com.evbeto.android.cameraengine.internal.Command$$Parcelable[] newArray(int i) { return new com.evbeto.android.cameraengine.internal.Command$$Parcelable[i]; }
    };

    public static com.evbeto.android.cameraengine.internal.Command read(android.os.Parcel parcel, zf.a_2 parcelContext$$2) {
        int id = parcel.readInt();
        if (parcelContext$$2.a(id)) {
            if (parcelContext$$2.d(id)) { throw new zf.f_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }

            return (com.evbeto.android.cameraengine.internal.Command) parcelContext$$2.b(id);
        }

        int nextId = parcelContext$$2.g();
        com.evbeto.android.cameraengine.internal.Command command$$0 = new com.evbeto.android.cameraengine.internal.Command();
        // The instance is registered under nextId before its fields are read, and again under id
        // once they are filled in.
        parcelContext$$2.f(nextId, command$$0);

        command$$0.parameter = parcel.readString();
        command$$0.value = parcel.readString();
        parcelContext$$2.f(id, command$$0);
        return command$$0;
    }
}
