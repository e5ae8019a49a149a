/*
 * Value key pairing a package name with a library name, comparing and hashing both fields so equal
 * pairs behave as the same key in hash-based collections.
 */
package app.dynamite.proxy;

import compass.flashlight.speedometer.presentation.TextFormatter;

import java.util.Objects;

/**
 * Composite key of a package name and a native library name.
 */
public final class PackageLibraryKey {

    public final String packageName;
    public final String libraryName;

    public PackageLibraryKey(String str, String str2) {
        this.packageName = str;
        this.libraryName = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PackageLibraryKey)) {
            return false;
        }
        PackageLibraryKey other = (PackageLibraryKey) obj;
        // Objects.equals lets either field be null; two keys with null package names and equal
        // library names are equal.
        return Objects.equals(this.packageName, other.packageName) && Objects.equals(this.libraryName, other.libraryName);
    }

    @Override
    public final int hashCode() {
        // A null field hashes to 0, so a key with both fields null hashes to 0; equal keys always
        // produce equal hashes.
        return Objects.hashCode(this.libraryName) + (Objects.hashCode(this.packageName) * 37);
    }

    @Override
    public final String toString() {
        return TextFormatter.appendAndBuild(new StringBuilder("[packageName=").append(this.packageName).append(",libraryName="), this.libraryName, "]");
    }
}
