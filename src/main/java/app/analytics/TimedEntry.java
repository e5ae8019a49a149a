/*
 * Immutable value holding a name, an enabled flag and a timestamp, all set once by the
 * constructor.
 */
package app.analytics;

public final class TimedEntry {
    public TimedEntry(long timestamp, boolean enabled, String name) {
        this.name = name;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    public final String name;
    public final boolean enabled;
    public final long timestamp;
}
