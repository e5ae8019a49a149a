/*
 * Holds one immutable snapshot of an app's identity, timing, consent and configuration values and
 * flattens it into a Parcel as a sequence of numbered fields. writeToParcel opens an object with
 * beginObjectHeader, writes strings and the filter list through ParcelWriter helpers and
 * primitives as a size header plus a raw Parcel write, then closes the object with
 * finishObjectHeader using the start position it got back. Two constructors fill the same fields:
 * one passes packageName to f0_2.f, clears an empty gmpAppId to null and leaves appName null,
 * while the other stores every argument as given.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.f0_2;

import java.util.ArrayList;
import java.util.List;

import parcelbase.ParcelableBase;
import parcelcreator.IndexedCreator;
import parcelio.ParcelWriter;

public final class AppMetadata extends ParcelableBase {
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel; here it is
     * an IndexedCreator constructed with 23.
     */
    public static final Parcelable.Creator<AppMetadata> CREATOR = new IndexedCreator(23);

    public final String packageName;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position is handed to finishObjectHeader at the end, so every field
        // write has to happen between these two calls.
        int start = ParcelWriter.beginObjectHeader(20293, dest);
        // Field ids run from 2 to 38 but are not contiguous: 13, 17, 20 and 33 are never written,
        // and 21 is written only in one branch.
        ParcelWriter.writeString(dest, 2, this.packageName);
        ParcelWriter.writeString(dest, 3, this.gmpAppId);
        ParcelWriter.writeString(dest, 4, this.appVersion);
        ParcelWriter.writeString(dest, 5, this.appInstanceId);
        // Each primitive gets a header carrying its id and byte width, then the raw value; the
        // width has to match the write that follows, 8 before writeLong and 4 before writeInt.
        ParcelWriter.writeHeader(dest, 6, 8);
        dest.writeLong(this.firstOpenTime);
        ParcelWriter.writeHeader(dest, 7, 8);
        dest.writeLong(this.lastOpenTime);
        ParcelWriter.writeString(dest, 8, this.installerPackage);
        ParcelWriter.writeHeader(dest, 9, 4);
        // Booleans are encoded as an int, 1 for true and 0 for false, which is why their header
        // width is 4.
        dest.writeInt(this.analyticsEnabled ? 1 : 0);
        ParcelWriter.writeHeader(dest, 10, 4);
        dest.writeInt(this.measurementEnabled ? 1 : 0);
        ParcelWriter.writeHeader(dest, 11, 8);
        dest.writeLong(this.creationTime);
        ParcelWriter.writeString(dest, 12, this.firebaseInstanceId);
        ParcelWriter.writeHeader(dest, 14, 8);
        dest.writeLong(this.sessionTimeout);
        ParcelWriter.writeHeader(dest, 15, 4);
        dest.writeInt(this.maxEventsPerSession);
        ParcelWriter.writeHeader(dest, 16, 4);
        dest.writeInt(this.deferredAnalytics ? 1 : 0);
        ParcelWriter.writeHeader(dest, 18, 4);
        dest.writeInt(this.consentEnabled ? 1 : 0);
        ParcelWriter.writeString(dest, 19, this.consentSettings);
        Boolean adStorageConsent = this.adStorageConsent;
        // Field 21 is only written when the value is known
        if (adStorageConsent != null) {
            ParcelWriter.writeHeader(dest, 21, 4);
            dest.writeInt(adStorageConsent.booleanValue() ? 1 : 0);
        }
        ParcelWriter.writeHeader(dest, 22, 8);
        dest.writeLong(this.dataCollectionTimeout);
        // The filter list is written whole under id 23, and it is the same list reference the
        // constructor stored.
        ParcelWriter.writeList(dest, 23, this.eventFilters);
        ParcelWriter.writeString(dest, 24, this.appName);
        ParcelWriter.writeString(dest, 25, this.rolloutId);
        ParcelWriter.writeString(dest, 26, this.experimentId);
        ParcelWriter.writeString(dest, 27, this.appCheckToken);
        ParcelWriter.writeHeader(dest, 28, 4);
        dest.writeInt(this.debugEnabled ? 1 : 0);
        ParcelWriter.writeHeader(dest, 29, 8);
        dest.writeLong(this.pollInterval);
        ParcelWriter.writeHeader(dest, 30, 4);
        dest.writeInt(this.batchSize);
        ParcelWriter.writeString(dest, 31, this.userAgent);
        ParcelWriter.writeHeader(dest, 32, 4);
        dest.writeInt(this.configVersion);
        ParcelWriter.writeHeader(dest, 34, 8);
        dest.writeLong(this.lastUpdateTime);
        ParcelWriter.writeString(dest, 35, this.sdkVersion);
        ParcelWriter.writeString(dest, 36, this.platform);
        ParcelWriter.writeHeader(dest, 37, 8);
        dest.writeLong(this.installTime);
        ParcelWriter.writeHeader(dest, 38, 4);
        dest.writeInt(this.buildVersion);
        // Must stay after the last field write so the object begun at start covers every field.
        ParcelWriter.finishObjectHeader(start, dest);
    }

    /**
     * Parameter order differs from the other constructor: creationTime is the fourth argument here
     * but the tenth there, there is no appName parameter, and eventFilters may be any List, so
     * positional callers must follow this exact order.
     */
    public AppMetadata(String packageName, String gmpAppId, String appVersion, long creationTime, String appInstanceId,
                       long firstOpenTime, long lastOpenTime, String installerPackage, boolean analyticsEnabled,
                       boolean measurementEnabled, String firebaseInstanceId, long sessionTimeout, int maxEventsPerSession,
                       boolean deferredAnalytics, boolean consentEnabled, String consentSettings, Boolean adStorageConsent,
                       long dataCollectionTimeout, List eventFilters, String rolloutId, String experimentId,
                       String appCheckToken, boolean debugEnabled, long pollInterval, int batchSize, String userAgent,
                       int configVersion, long lastUpdateTime, String sdkVersion, String platform, long installTime,
                       int buildVersion) {
        f0_2.f(packageName);
        this.packageName = packageName;
        // TextUtils.isEmpty is true for both null and "", so either becomes null; any other
        // string, such as "x", is kept as is.
        this.gmpAppId = TextUtils.isEmpty(gmpAppId) ? null : gmpAppId;
        this.appVersion = appVersion;
        this.creationTime = creationTime;
        this.appInstanceId = appInstanceId;
        this.firstOpenTime = firstOpenTime;
        this.lastOpenTime = lastOpenTime;
        this.installerPackage = installerPackage;
        this.analyticsEnabled = analyticsEnabled;
        this.measurementEnabled = measurementEnabled;
        this.firebaseInstanceId = firebaseInstanceId;
        this.sessionTimeout = sessionTimeout;
        this.maxEventsPerSession = maxEventsPerSession;
        this.deferredAnalytics = deferredAnalytics;
        this.consentEnabled = consentEnabled;
        this.consentSettings = consentSettings;
        this.adStorageConsent = adStorageConsent;
        this.dataCollectionTimeout = dataCollectionTimeout;
        this.eventFilters = eventFilters;
        // Objects built through this constructor never carry an app name, so field 24 is always
        // written from a null value.
        this.appName = null;
        this.rolloutId = rolloutId;
        this.experimentId = experimentId;
        this.appCheckToken = appCheckToken;
        this.debugEnabled = debugEnabled;
        this.pollInterval = pollInterval;
        this.batchSize = batchSize;
        this.userAgent = userAgent;
        this.configVersion = configVersion;
        this.lastUpdateTime = lastUpdateTime;
        this.sdkVersion = sdkVersion;
        this.platform = platform;
        this.installTime = installTime;
        this.buildVersion = buildVersion;
    }

    /**
     * Stores every argument unchanged: an empty gmpAppId stays empty rather than becoming null,
     * packageName is not passed to f0_2.f, appName comes from the caller, and eventFilters must be
     * an ArrayList.
     */
    public AppMetadata(String packageName, String gmpAppId, String appVersion, String appInstanceId, long firstOpenTime, long lastOpenTime, String installerPackage,
                       boolean analyticsEnabled, boolean measurementEnabled, long creationTime, String firebaseInstanceId, long sessionTimeout, int maxEventsPerSession,
                       boolean deferredAnalytics, boolean consentEnabled, String consentSettings, Boolean adStorageConsent, long dataCollectionTimeout, ArrayList eventFilters,
                       String appName, String rolloutId, String experimentId, String appCheckToken, boolean debugEnabled, long pollInterval, int batchSize,
                       String userAgent, int configVersion, long lastUpdateTime, String sdkVersion, String platform, long installTime, int buildVersion) {
        this.packageName = packageName;
        this.gmpAppId = gmpAppId;
        this.appVersion = appVersion;
        this.creationTime = creationTime;
        this.appInstanceId = appInstanceId;
        this.firstOpenTime = firstOpenTime;
        this.lastOpenTime = lastOpenTime;
        this.installerPackage = installerPackage;
        this.analyticsEnabled = analyticsEnabled;
        this.measurementEnabled = measurementEnabled;
        this.firebaseInstanceId = firebaseInstanceId;
        this.sessionTimeout = sessionTimeout;
        this.maxEventsPerSession = maxEventsPerSession;
        this.deferredAnalytics = deferredAnalytics;
        this.consentEnabled = consentEnabled;
        this.consentSettings = consentSettings;
        this.adStorageConsent = adStorageConsent;
        this.dataCollectionTimeout = dataCollectionTimeout;
        this.eventFilters = eventFilters;
        this.appName = appName;
        this.rolloutId = rolloutId;
        this.experimentId = experimentId;
        this.appCheckToken = appCheckToken;
        this.debugEnabled = debugEnabled;
        this.pollInterval = pollInterval;
        this.batchSize = batchSize;
        this.userAgent = userAgent;
        this.configVersion = configVersion;
        this.lastUpdateTime = lastUpdateTime;
        this.sdkVersion = sdkVersion;
        this.platform = platform;
        this.installTime = installTime;
        this.buildVersion = buildVersion;
    }

    /**
     * All fields are public and final, so an instance is not reassigned after construction, but
     * eventFilters holds the caller's list reference and that list's contents can still change.
     */
    public final String gmpAppId;
    public final String appVersion;
    public final String appInstanceId;
    public final long firstOpenTime;
    public final long lastOpenTime;
    public final String installerPackage;
    public final boolean analyticsEnabled;
    public final boolean measurementEnabled;
    public final long creationTime;
    public final String firebaseInstanceId;
    public final long pollInterval;
    public final boolean deferredAnalytics;
    public final int maxEventsPerSession;
    public final long sessionTimeout;
    public final String consentSettings;
    public final int buildVersion;
    public final boolean consentEnabled;
    public final long lastUpdateTime;
    public final String sdkVersion;
    public final long dataCollectionTimeout;
    public final String appName;
    public final List eventFilters;
    public final String platform;
    public final String experimentId;
    public final String userAgent;
    public final String appCheckToken;
    public final String rolloutId;
    public final Boolean adStorageConsent;
    public final boolean debugEnabled;
    public final int batchSize;
    public final int configVersion;
    public final long installTime;
}
