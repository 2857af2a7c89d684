/*
 * Carries a CommandSequence across an Android Parcel with the same id scheme as the Command
 * wrapper: an int id, then nothing more for an instance already written, or else the commands
 * list. The list is encoded as -1 for null, or as its size followed by each Command through
 * Command$$Parcelable.write with the same IdentityCollection. As a result, one Command object
 * referenced twice is written once and read back as one object. read mirrors write field for field
 * and must stay in step with it.
 */
package com.evbeto.android.cameraengine.internal;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CommandSequence$$Parcelable
    implements Parcelable, ParcelWrapper<com.evbeto.android.cameraengine.internal.CommandSequence>
{
    /**
     * The wrapped sequence, returned unchanged by getParcel.
     */
    private com.evbeto.android.cameraengine.internal.CommandSequence commandSequence$$0;

    public CommandSequence$$Parcelable(com.evbeto.android.cameraengine.internal.CommandSequence commandSequence$$2) { this.commandSequence$$0 = commandSequence$$2; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Each top-level parcel write gets its own IdentityCollection, so ids only have meaning
        // within one parcel.
        CommandSequence$$Parcelable.write((com.evbeto.android.cameraengine.internal.CommandSequence) this.commandSequence$$0, (android.os.Parcel) parcel$$0, (int) flags, (org.parceler.IdentityCollection) new org.parceler.IdentityCollection());
    }

    public static void write(com.evbeto.android.cameraengine.internal.CommandSequence commandSequence$$1, android.os.Parcel parcel$$1, int n, org.parceler.IdentityCollection parcelContext$$1) {
        int id = parcelContext$$1.getKey(commandSequence$$1);
        if (id != -1) { parcel$$1.writeInt(id); return; }

        parcel$$1.writeInt(parcelContext$$1.put(commandSequence$$1));
        // -1 marks a null list, keeping it apart from an empty list, which writes size 0.
        if (commandSequence$$1.commands == null) parcel$$1.writeInt(-1);
        else {
            // Example: a new sequence with two new commands writes int id, int 2, then an int id
            // and two strings for each command.
            parcel$$1.writeInt(commandSequence$$1.commands.size());
            for (com.evbeto.android.cameraengine.internal.Command command$$1 : commandSequence$$1.commands) {Command$$Parcelable.write((com.evbeto.android.cameraengine.internal.Command) command$$1, (android.os.Parcel) parcel$$1, (int) n, (org.parceler.IdentityCollection) parcelContext$$1);}
        }
    }

    @Override
    public com.evbeto.android.cameraengine.internal.CommandSequence getParcel() { return this.commandSequence$$0; }

    public static final android.os.Parcelable.Creator<com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable> CREATOR = new Creator<CommandSequence$$Parcelable>() {

        @Override
        public com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable createFromParcel(android.os.Parcel parcel$$43) { return new com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable(CommandSequence$$Parcelable.read(parcel$$43, new org.parceler.IdentityCollection())); }

        @Override
        public com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable[] newArray(int i) { return new com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable[i]; }
    };

    public static com.evbeto.android.cameraengine.internal.CommandSequence read(android.os.Parcel parcel, org.parceler.IdentityCollection parcelContext$$2) {
        int id = parcel.readInt();
        if (parcelContext$$2.containsKey(id)) {
            // A reserved but unfilled id means this sequence is referenced while it is still being
            // read.
            if (parcelContext$$2.isReserved(id)) { throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }

            return (com.evbeto.android.cameraengine.internal.CommandSequence) parcelContext$$2.get(id);
        }

        int nextId = parcelContext$$2.reserve();
        com.evbeto.android.cameraengine.internal.CommandSequence commandSequence$$0 = new com.evbeto.android.cameraengine.internal.CommandSequence();
        parcelContext$$2.put(nextId, commandSequence$$0);

        java.util.ArrayList<com.evbeto.android.cameraengine.internal.Command> commands;
        int count = parcel.readInt();
        // Any negative count restores null, and 0 gives an empty list, so null and empty survive
        // the round trip as written.
        if (count < 0) { commands = null; }
        else {
            commands = new java.util.ArrayList<com.evbeto.android.cameraengine.internal.Command>(count);
            // Every command shares parcelContext$$2, so a repeated id returns the Command read
            // earlier instead of a copy.
            for (int i=0; i<count; i++) {commands.add(Command$$Parcelable.read(parcel, parcelContext$$2));}
        }

        commandSequence$$0.commands = commands;
        // The sequence is registered under the writer's id only after its list is filled.
        parcelContext$$2.put(id, commandSequence$$0);
        return commandSequence$$0;
    }
}
