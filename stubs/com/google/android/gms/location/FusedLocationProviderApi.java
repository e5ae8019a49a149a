// Stand-in for Google Play services location's FusedLocationProviderApi (LocationServices.FusedLocationApi,
// the older API on a GoogleApiClient), which needs the Play services host app. It works through the
// client that LocationServices.API adds to the real GoogleApiClient: a LocationListener becomes a
// LocationCallback on that client's FusedLocationProviderClient, delivered on the calling thread's looper.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {}

    /**
     * Unlike the real API, the returned result is already complete, not completed later once
     * Google Play services answers.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationApiClient api = connected(client);
        LocationCallback previous = api.listeners.remove(listener);
        if (previous != null) {
            api.fused.removeLocationUpdates(previous);
        }
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                for (Location location : result.getLocations()) {
                    listener.onLocationChanged(location);
                }
            }
        };
        api.listeners.put(listener, callback);
        api.fused.requestLocationUpdates(request, callback, Looper.myLooper());
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationApiClient api = connected(client);
        LocationCallback callback = api.listeners.remove(listener);
        if (callback != null) {
            api.fused.removeLocationUpdates(callback);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @SuppressLint("MissingPermission")
    public Location getLastLocation(GoogleApiClient client) {
        return connected(client).fused.getLastLocation().getResult();
    }

    private static LocationApiClient connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client.getClient(LocationApiClient.KEY);
    }
}
