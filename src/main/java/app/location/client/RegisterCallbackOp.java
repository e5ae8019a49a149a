/*
 * Registers a callback with the remote location service. A stub holding this operation's task
 * source is written as a binder into a parcel, which is sent with transaction code 67, so the
 * service can complete the task through the stub.
 */
package app.location.client;

import android.os.Parcel;
import android.os.RemoteException;

import api.ApiClient;
import api.ClientHandle;
import tasks.TaskSource;

public final class RegisterCallbackOp extends LocationOperation {
    @Override
    public final void execute(ApiClient client) throws RemoteException {
        LocationService locationService = (LocationService) client;
        TaskSource callback = ResultHolders.sourceFor(this);
        ServiceImpl serviceProvider = (ServiceImpl) locationService.getService();
        // The stub carries the task source, so the service's reply reaches this operation's
        // result.
        CallbackStub callbackStub = new CallbackStub(null, callback);
        Parcel data = serviceProvider.obtainParcel();
        int i = ParcelConstants.FLAGS;
        data.writeStrongBinder(callbackStub.asBinder());
        serviceProvider.transact(67, data);
    }

    public RegisterCallbackOp(ClientHandle listenerHolder, int kind) {
        super(listenerHolder, kind);
    }
}
