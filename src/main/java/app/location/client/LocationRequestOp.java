/*
 * Starts location updates on the service for a LocationRequest, with the delivery route chosen by
 * an operation code. Codes 0 and 1 wrap the target, which must be a ListenerHandle, in a
 * ListenerTransportAdapter for listener or callback updates. Any other code treats the target as a
 * PendingIntent. Each branch casts the client to LocationService and hands over a task source
 * derived from this operation, through which the service reports the outcome.
 */
package app.location.client;

import android.app.PendingIntent;
import android.os.DeadObjectException;

import com.google.android.gms.location.LocationRequest;

import api.ApiClient;
import api.ClientHandle;
import listeners.ListenerHandle;
import tasks.TaskSource;

public final class LocationRequestOp extends LocationOperation {
    /**
     * 0 selects listener updates, 1 callback updates, and any other value pending-intent updates.
     */
    public final int operation;
    public final Object target;
    public final LocationRequest locationRequest;

    public LocationRequestOp(ClientHandle listenerHolder, Object target, LocationRequest locationRequest, int operation) {
        super(listenerHolder, 1);
        this.operation = operation;
        this.target = target;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void execute(ApiClient client) throws DeadObjectException {
        switch (operation) {
            case 0:
                LocationRequest req = locationRequest;
                LocationService locationService = (LocationService) client;
                // Listener and callback updates both go through this adapter; only the service
                // method called differs between the two branches.
                ListenerTransportAdapter listenerTransport = new ListenerTransportAdapter((ListenerHandle) this.target);
                TaskSource resultHolder = ResultHolders.sourceFor(this);
                locationService.requestListenerUpdates(listenerTransport, req, resultHolder);
                return;
            case 1:
                LocationRequest req2 = locationRequest;
                LocationService locationService2 = (LocationService) client;
                ListenerTransportAdapter listenerTransport2 = new ListenerTransportAdapter((ListenerHandle) this.target);
                TaskSource resultHolder2 = ResultHolders.sourceFor(this);
                locationService2.requestCallbackUpdates(listenerTransport2, req2, resultHolder2);
                return;
            // Any unexpected code falls through to this branch, so target must then be a
            // PendingIntent or the cast throws ClassCastException.
            default:
                LocationRequest req3 = locationRequest;
                LocationService locationService3 = (LocationService) client;
                PendingIntent intent = (PendingIntent) this.target;
                TaskSource resultHolder3 = ResultHolders.sourceFor(this);
                locationService3.requestPendingIntentUpdates(intent, req3, resultHolder3);
                return;
        }
    }
}
