/*
 * Immutable parcelable record of a named rollout with a version and a fully-rolled-out flag. The
 * version is stored twice, as a legacy int and as a long, and getVersion resolves the pair.
 * Equality, hashing, text output and the parcel's version field all use that resolved value rather
 * than the raw long. For example, legacy 5 with long -1 and legacy -1 with long 5 both resolve to
 * 5, so they compare equal when name and flag match.
 */
package app.compat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.f0_2;

import creator.ParcelCreator;
import parcel.ParcelableBase;
import util.ToStringHelper;
import writer.ParcelWriter;

import java.util.Arrays;

public final class RolloutState extends ParcelableBase {
    public static final Parcelable.Creator<RolloutState> CREATOR = new ParcelCreator(7);
    public final String name;
    public final int legacyVersion;
    public final long version;
    public final boolean fullyRolledOut;

    public RolloutState(String name, int legacyVersion, long version, boolean fullyRolledOut) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
        this.fullyRolledOut = fullyRolledOut;
    }

    /**
     * Leaves legacyVersion at -1, so getVersion returns the long version as given, and -1 if that
     * is also -1.
     */
    public RolloutState(String name, long version) {
        this(name, -1, version, false);
    }

    // A version of -1 means only the legacy int version is set
    public final long getVersion() {
        return this.version == -1 ? this.legacyVersion : this.version;
    }

    public final boolean equals(Object object) {
        if (object instanceof RolloutState) {
            RolloutState other = (RolloutState) object;
            return f0_2.m(this.name, other.name) &&
                    this.getVersion() == other.getVersion() &&
                    this.fullyRolledOut == other.fullyRolledOut;
        }
        return false;
    }

    public final int hashCode() {
        final Object[] objects = new Object[3];
        objects[0] = this.name;
        objects[1] = this.getVersion();
        objects[2] = this.fullyRolledOut;
        return Arrays.hashCode(objects);
    }

    public final String toString() {
        final ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.name, "name");
        toStringHelper.add(this.getVersion(), "version");
        toStringHelper.add(this.fullyRolledOut, "is_fully_rolled_out");
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The returned position is handed to finishObjectHeader after the last field, so every
        // field write must come between the two calls.
        final int start = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.name);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        // Field 3 carries the resolved version, so a long of -1 is written as the legacy int
        // instead.
        final long version = this.getVersion();
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(version);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt((int) (this.fullyRolledOut ? 1 : 0));
        ParcelWriter.finishObjectHeader(start, parcel);
    }
}
