/*
 * Receives Play services location results and passes the last fix of each batch to one owner,
 * chosen by kind. Kind 0 is a trail recorder that filters fixes and stores points through a
 * coroutine job. Kind 1 is a waypoint navigation screen, kind 2 a distance measuring screen that
 * builds a route with accuracy, age, spacing and speed filters, and kind 4 a geotagging photo
 * screen. Every other kind goes to a golden-hour screen. Each branch writes its owner's fields
 * directly and then calls back into it, and every branch drops a result with no last location.
 */
package app.callbacks.lookup;

import android.content.ContextWrapper;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.tools.ArWaypointNavActivity;
import compass.flashlight.speedometer.tools.DistanceMeasureActivity;
import compass.flashlight.speedometer.tools.GoldenHourActivity;
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;
import compass.flashlight.speedometer.tools.trail.TrailRecordingService;
import compass.flashlight.speedometer.utils.GeoValidation;

import java.util.ArrayList;

import app.data.LocationUpdateJob;

import np.NPFog;

import measurements.RouteOverlay;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Location callback reused by five screens; kind picks the owning context, which must be of the
 * matching type or the cast fails.
 */
public final class LocationUpdateCallback extends LocationCallback {
    /**
     * Picks the branch in onLocationResult: 0, 1, 2 and 4 each have their own owner, and any other
     * value goes to the golden-hour branch.
     */
    public final int kind;
    public final ContextWrapper context;

    public LocationUpdateCallback(ContextWrapper context, int kind) {
        super();

        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        switch (this.kind) {
            case 0: {
                TrailRecordingService service = (TrailRecordingService) this.context;
                locationResult.getClass();
                Location lastLocation = locationResult.getLastLocation();
                // fixes are ignored while paused or when their accuracy is poor
                if (lastLocation != null && !service.paused && !(lastLocation.getAccuracy() > 18.0f)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // service.distance holds the time in ms of the last stored point, so a fix
                    // arriving less than 4 s after it is dropped without changing anything.
                    if (currentTimeMillis - service.distance >= 4000) {
                        Location location = service.lastLocation;
                        // The first point after start has no previous location and skips the
                        // spacing check.
                        if (location != null) {
                            // minimum distance from the previous point before a new one is stored
                            float max = Math.max(12.0f, lastLocation.getAccuracy() * 1.5f);
                            // A speed of 0.4 m/s or more uses a flat 12 m, a lower reported speed
                            // doubles the accuracy-based distance, and no speed keeps it. For
                            // example, accuracy 10 m gives a 15 m base: 12 m while moving, 30 m
                            // when nearly still, 15 m with no speed.
                            if (!lastLocation.hasSpeed() || !(lastLocation.getSpeed() >= 0.4f)) {
                                max = lastLocation.hasSpeed() ? Math.max(12.0f, lastLocation.getAccuracy() * 1.5f) * 2.0f : max;
                            } else {
                                max = 12.0f;
                            }
                            if (location.distanceTo(lastLocation) < max) return;
                        }

                        // Missing altitude or speed is passed on as null, not as 0.
                        Double altitude = lastLocation.hasAltitude() ? Double.valueOf(lastLocation.getAltitude()) : null;
                        Float speed = lastLocation.hasSpeed() ? Float.valueOf(lastLocation.getSpeed()) : null;
                        long trailId = service.trailId;

                        // The save runs later in the service scope with the values captured here.
                        // The fields below are set at once, so the next fix is compared with this
                        // one even if the job has not finished.
                        BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new LocationUpdateJob(service, trailId, lastLocation, altitude, speed, 1));

                        service.lastLocation = lastLocation;
                        service.distance = currentTimeMillis;
                        service.pointCount++;
                        service.updateNotification();
                    }
                }
            }
            return;
            case 1: {
                locationResult.getClass();
                Location lastLocation = locationResult.getLastLocation();
                if (lastLocation == null) return;

                ArWaypointNavActivity activity = (ArWaypointNavActivity) this.context;
                // The fix is stored before updateNavigation so that call reads the newest
                // position.
                activity.lastLocation = lastLocation;
                activity.updateNavigation();
            }
            return;
            case 2: {
                DistanceMeasureActivity activity = (DistanceMeasureActivity) this.context;
                locationResult.getClass();
                Location lastLocation = locationResult.getLastLocation();
                if (lastLocation == null) return;
                // The last fix is kept even when tracking is off or there is no route; only adding
                // a point depends on the checks below.
                activity.lastLocation = lastLocation;
                RouteOverlay route = activity.route;
                if (route != null) {
                    ArrayList points = route.points;
                    if (activity.isTracking
                            && !route.locked) {

                        LatLng current = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        boolean validLatLng = GeoValidation.INSTANCE.isValidLatLng(current.latitude, current.longitude);
                        // only valid, non-zero fixes no older than 30 s are used
                        if ((!validLatLng
                                || lastLocation.getLatitude() == 0.0 && lastLocation.getLongitude() == 0.0
                                ? 0
                                : ((SystemClock.elapsedRealtimeNanos() - lastLocation.getElapsedRealtimeNanos()) / 1000000 > 30000 ? 1 : 0) ^ 1) != 0) {

                            // A fix worse than 30 m is reported through lastAccuracy and not
                            // added. A better fix clears it, and a fix without accuracy counts as
                            // good.
                            if (lastLocation.hasAccuracy() && lastLocation.getAccuracy() > 30.0f) {
                                activity.lastAccuracy = Float.valueOf(lastLocation.getAccuracy());
                            } else {
                                activity.lastAccuracy = null;

                                // The first route point has no predecessor, so it is accepted
                                // without the spacing or speed checks.
                                LatLng last = (LatLng) kotlin.collections.CollectionsKt.lastOrNull(points);
                                boolean accept = true;
                                if (last != null) {
                                    float[] results = new float[1];
                                    Location.distanceBetween(last.latitude, last.longitude, current.latitude, current.longitude, results);
                                    // points closer than 10 m to the previous one are skipped
                                    if (results[0] < 10.0) {
                                        accept = false;
                                    }
                                }
                                if (accept && last != null) {
                                    // lastFixTime only moves on accepted fixes, and a zero or
                                    // negative time gap skips the speed test.
                                    long elapsed = lastLocation.getTime() - activity.lastFixTime;
                                    if (elapsed > 0L) {
                                        // Example: 100 m in 1000 ms is 0.1 km over 1000 / 3.6E06
                                        // h, which is 360 km/h, so the fix is rejected.
                                        float[] results = new float[1];
                                        Location.distanceBetween(last.latitude, last.longitude, current.latitude, current.longitude, results);
                                        // jumps implying more than 300 km/h are rejected
                                        accept = results[0] / 1000.0 / (elapsed / 3.6E06) <= 300.0;
                                    }
                                }

                                if (accept) {
                                    // The time is recorded even when the 50-point cap stops
                                    // tracking instead of adding the point.
                                    activity.lastFixTime = lastLocation.getTime();
                                    // Once 50 points exist, tracking is switched off and a message
                                    // shown, and this fix is not added.
                                    if (points.size() >= 50) {
                                        activity.setTracking(false);
                                        String string = activity.getString(NPFog.d(2140734291));
                                        string.getClass();
                                        activity.showToast(string);
                                    } else {
                                        route.addPoint(current);
                                        GoogleMap map = activity.googleMap;
                                        if (map != null) {
                                            map.animateCamera(CameraUpdateFactory.newLatLng(current));
                                        }
                                    }
                                }
                            }
                        }
                        // Stats refresh on every fix while tracking is active on an unlocked
                        // route, whether or not a point was added.
                        activity.updateStats();

                        return;
                    }
                }
                // Reached when there is a route but tracking is off or the route is locked.
                activity.updateStats();
            }
            return;
            case 4: {
                Location lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) ((GeoPhotoActivity) this.context).onLocationChanged(lastLocation);
            }
            return;
            default: {
                // Kind 3 and any unlisted kind land here, so the context for them must be a
                // GoldenHourActivity.
                GoldenHourActivity activity = (GoldenHourActivity) this.context;
                locationResult.getClass();
                Location loc = ((LocationResult) locationResult).getLastLocation();

                if (loc != null) {
                    int index = GoldenHourActivity.DEFAULT_INDEX;
                    activity.updateLocation(loc);
                }
            }
        }
        return;
    }
}
