/*
 * Sends one removal or set request to the location service, chosen by an operation code fixed at
 * construction. The target is a location listener, a pending intent, a location callback or a
 * location. execute casts the client to LocationService, casts the target to the type the code
 * needs, and passes a task source derived from this operation so the service can report the
 * outcome.
 */
package app.location.client;

import android.app.PendingIntent;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;

import api.ApiClient;
import api.ClientHandle;
import common.ProductList;
import tasks.TaskSource;

public final class LocationListenerOp extends LocationOperation {
    /**
     * Selects the request: 0 removes a listener, 1 removes a pending intent, 2 removes a callback,
     * and any other value sets a location.
     */
    public final int operation;
    public final Object target;

    public LocationListenerOp(ClientHandle listenerHolder, Object target, int operation) {
        super(listenerHolder, 1);
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final void execute(ApiClient client) throws RemoteException {
        switch (operation) {
            case 0:
                LocationService locationService = (LocationService) client;
                // The listener is turned into a key tagged with its type name, so the service can
                // match it to the earlier registration.
                locationService.removeListenerUpdates(ProductList.keyFor((LocationListener) this.target, "LocationListener"), true, ResultHolders.sourceFor(this));
                return;
            case 1:
                LocationService locationService2 = (LocationService) client;
                PendingIntent intent = (PendingIntent) this.target;
                TaskSource resultHolder2 = ResultHolders.sourceFor(this);
                locationService2.removePendingIntentUpdates(intent, resultHolder2);
                return;
            case 2:
                LocationService locationService3 = (LocationService) client;
                locationService3.removeCallbackUpdates(ProductList.keyFor((LocationCallback) this.target, "LocationCallback"), true, ResultHolders.sourceFor(this));
                return;
            // Every code other than 0 to 2 ends here, so target must be a Location or the cast
            // throws ClassCastException.
            default:
                LocationService locationService4 = (LocationService) client;
                Location location = (Location) this.target;
                TaskSource resultHolder4 = ResultHolders.sourceFor(this);
                locationService4.setLocation(location, resultHolder4);
                return;
        }
    }
}
