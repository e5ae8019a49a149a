/*
 * Contract for a connection handler: execute or enqueue API requests, connect, disconnect, report
 * whether it is connected, and take connected, suspended and failed events.
 */
package app.api.connection;

import android.os.Bundle;

import api.ApiDefinition;
import calls.ApiCall;
import common.ConnectionStatus;

public interface ConnectionCallbackHandler {
    ApiPendingResult execute(ApiPendingResult request);

    ApiPendingResult enqueue(ApiCall call);

    void connect();

    void disconnect();

    boolean isConnected();

    void onConnected(Bundle bundle);

    void onConnectionSuspended(int i);

    void onConnectionFailed(ConnectionStatus result, ApiDefinition api, boolean b);
}
