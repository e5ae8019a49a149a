// Stand-in for Google Play services location (LocationServices), which needs the Play services
// host app. The client it returns hands on to the platform LocationManager. API adds the stand-in
// LocationApiClient to a real GoogleApiClient (play-services-base), which connects to it without
// Google Play services; FusedLocationApi works through that client.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<LocationApiClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocationApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
                    // Client settings, options and the failure listener are dropped; unlike the
                    // real client, this one never fails to connect.
                    return new LocationApiClient(context, looper, callbacks);
                }
            }, LocationApiClient.KEY);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
