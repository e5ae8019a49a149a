/*
 * Coordinates a set of API clients behind one swappable connection state object, forwarding
 * request execution, submission, disconnects and connection callbacks to whatever object the
 * volatile state field holds at the time. The shared lock guards replacing the state and
 * delivering connection callbacks, and its condition is signalled after a reset so threads waiting
 * on it see the new state. Diagnostic dumping walks the registered API descriptors and prints each
 * client found under that descriptor's client key.
 */
package app.api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import clients.ApiClient;
import clients.ApiDescriptor;
import clients.ConnectionListener;
import collections.KeyMap;
import config.CallbackConfig;
import requests.ApiRequest;

import com.google.android.gms.common.internal.f0_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class ApiConnectionManager implements ClientConnection, ConnectionListener {
    /**
     * Volatile so that calls reading it without the lock, such as execute, submit and disconnect,
     * see a state that reset installed on another thread.
     */
    public volatile ConnectionCallbackHandler state;
    public final CallbackConfig callbacks;
    /**
     * Cleared by clearPending, and only while the current state reports itself connected.
     */
    public final HashMap pendingResults = new HashMap<>();
    public final ConnectionHost host;
    public final services.ServiceSettings settings;
    public final Map apiKeys;
    public final Lock lock;
    public final Context context;
    public final ConnectionHandler handler;
    public final Condition condition;
    public final Map clientKeys;
    public final hooks.ConnectionHooks callbacks2;
    public final ResultProvider resultProvider;
    public int generation;

    public ApiConnectionManager(Context context, ConnectionHost host, Lock lock, Looper looper,
                                services.ServiceSettings settings, KeyMap clientKeys,
                                CallbackConfig callbacks,
                                KeyMap apiKeys,
                                hooks.ConnectionHooks callbacks2,
                                ArrayList list, ResultProvider resultProvider) {
        this.context = context;
        this.lock = lock;
        this.settings = settings;
        this.clientKeys = clientKeys;
        this.callbacks = callbacks;
        this.apiKeys = apiKeys;
        this.callbacks2 = callbacks2;
        this.host = host;
        this.resultProvider = resultProvider;
        int size = list.size();
        // Each callback object in the list gets this manager as its helper before any state
        // exists, so later callbacks reach this instance.
        for (int i = 0; i < size; i++) {
            ((ClientCallbacks) list.get(i)).helper = this;
        }
        this.handler = new ConnectionHandler(this, looper, 1);
        // Built from the same lock that guards the state, so signalAll in reset must run while
        // that lock is held.
        this.condition = lock.newCondition();
        // Starts in a fresh PickerStore state; reset installs a new one of the same kind.
        this.state = new pickers.PickerStore(7, this);
    }

    @Override
    public final ApiPendingResult execute(ApiPendingResult request) {
        // Calls h on the request before handing it to the current state, and returns the state's
        // result unchanged.
        request.h();
        return this.state.execute(request);
    }

    @Override
    public final void disconnect() {
        this.state.disconnect();
    }

    @Override
    public final boolean isConnected() {
        // Judged only by the state's type: true when the current state is an EmptyList, whatever
        // that state itself reports.
        return (this.state instanceof EmptyList);
    }

    @Override
    public final void clearPending() {
        if (this.state.isConnected()) {
            this.pendingResults.clear();
        }
    }

    @Override
    public final void dump2(String prefix, FileDescriptor fd, PrintWriter out, String[] args) {
        out.append(prefix).append("mState=").println(this.state);
        // For each API key, the client is looked up by the descriptor's client key; the nested
        // dump gets the prefix plus two spaces, so client output is indented under the API name
        // line.
        for (ApiDescriptor api : (Set<ApiDescriptor>) this.apiKeys.keySet()) {
            out.append(prefix).append(api.name).println(":");
            ApiClient client = (ApiClient) this.clientKeys.get(api.clientKey);
            f0_2.i(client);
            client.dump(prefix.concat("  "), fd, out, args);
        }
    }

    @Override
    public final ApiPendingResult submit(ApiRequest request) {
        request.h();
        // The same request object is returned, so the caller holds the very object the state has
        // queued.
        this.state.enqueue(request);
        return request;
    }

    public final void reset() {
        this.lock.lock();
        try {
            // Replacing and connecting the state inside the lock keeps connection callbacks, which
            // take the same lock, from acting on the old state during the swap.
            this.state = new pickers.PickerStore(7, this);
            this.state.connect();
            // Wakes every thread waiting on the condition once the new state is connected.
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        this.lock.lock();
        try {
            // Forwarded under the lock so it cannot interleave with reset swapping the state.
            this.state.onConnected(connectionHint);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.lock.lock();
        try {
            this.state.onConnectionSuspended(cause);
        } finally {
            this.lock.unlock();
        }
    }
}
