/*
 * Immutable record of an event for an app: app id, origin, name, timestamp and an untyped value.
 * appId and eventName are passed to f0_2.f before being stored; origin and value are stored
 * without that call.
 */
package app.analytics;

import com.google.android.gms.common.internal.f0_2;

public final class UserPropertyEvent {
    public UserPropertyEvent(String appId, String origin, String eventName, long eventTimestamp, Object value) {
        f0_2.f(appId);
        f0_2.f(eventName);
        this.appId = appId;
        this.origin = origin;
        this.eventName = eventName;
        this.eventTimestamp = eventTimestamp;
        this.eventValue = value;
    }

    public final String appId;
    public final String origin;
    public final String eventName;
    public final long eventTimestamp;
    public final Object eventValue;
}
