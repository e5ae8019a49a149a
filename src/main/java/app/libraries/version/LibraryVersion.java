/*
 * Immutable pair of a library name and version, equal when both fields are equal. VersionRegistry
 * prints each one as name/version.
 */
package app.libraries.version;

import compass.flashlight.speedometer.presentation.TextFormatter;

import util.ErrorLog;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Only version is null-checked; a null libraryName makes equals and hashCode throw.
        if (version == null) {
            ErrorLog.throwNullPointer("Null version");
            throw null;
        }
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 0xf4243 equals the 1000003 multiplier.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        // Produces "LibraryVersion{libraryName=a, version=b}".
        return TextFormatter.appendAll(
                new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="),
                version,
                "}");
    }
}
