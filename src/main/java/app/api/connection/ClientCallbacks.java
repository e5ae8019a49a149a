/*
 * Forwards connection events for one API to an ApiConnectionManager, which must be assigned to
 * helper before the client connects. Connected and suspended events pass straight through. A
 * failure goes to the helper's current state along with this API and its autoManage flag, while
 * the helper's lock is held.
 */
package app.api.connection;

import android.os.Bundle;

import api.ApiDefinition;
import api.ConnectionFailureListener;
import api.ConnectionListener;
import common.ConnectionStatus;

import com.google.android.gms.common.internal.f0_2;

public final class ClientCallbacks implements ConnectionListener, ConnectionFailureListener {

    public final ApiDefinition api;
    public final boolean autoManage;
    /**
     * Left unset by the constructor; every callback first passes it to f0_2.j with a message that
     * requires it to be attached.
     */
    public ApiConnectionManager helper;

    public ClientCallbacks(ApiDefinition api, boolean autoManage) {
        this.api = api;
        this.autoManage = autoManage;
    }

    @Override
    public final void onConnected(Bundle hint) {
        f0_2.j(this.helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        this.helper.onConnected(hint);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        f0_2.j(this.helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        this.helper.onConnectionSuspended(cause);
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus result) {
        ApiDefinition api = this.api;
        boolean autoManage = this.autoManage;
        f0_2.j(this.helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");

        ApiConnectionManager helper = this.helper;
        // The state handler runs under the helper's lock, and the finally block releases it even
        // if the handler throws.
        helper.lock.lock();
        try {
            helper.state.onConnectionFailed(result, api, autoManage);
        } finally {
            helper.lock.unlock();
        }
    }
}
