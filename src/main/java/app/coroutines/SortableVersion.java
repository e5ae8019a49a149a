/*
 * Orders version entries by major number, then by minor; the name and version strings play no part
 * in the comparison.
 */
package app.coroutines;

public final class SortableVersion implements Comparable {
    public final int major;
    public final int minor;
    public final String name;
    public final String version;

    public SortableVersion(int i, int i2, String str, String str2) {
        this.major = i;
        this.minor = i2;
        this.name = str;
        this.version = str2;
    }

    @Override
    public final int compareTo(Object obj) {
        SortableVersion sortableVersion = (SortableVersion) obj;
        // For (2,5) against (2,3) the majors cancel, so the result is 5 - 3 = 2.
        int compare = this.major - sortableVersion.major;
        return compare == 0 ? this.minor - sortableVersion.minor : compare;
    }
}
