/*
 * Dispatches Android Handler messages to one of three targets, picked by the kind fixed at
 * construction: an IPC client awaiting responses, a callback manager whose holders can time out,
 * or a frame loader. The target is cast to the type matching kind on every message, so a
 * mismatched pair fails with ClassCastException on first use. Returning true marks a message as
 * consumed, while false lets the owning Handler's own handleMessage run.
 */
package app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzt;

import frames.FrameTarget;
import snackbar.WeakCallbackHolder;

/**
 * Handler callback whose work depends on {@code kind}: IPC responses (0),
 * callback holder timeouts (1) or frame loader messages (any other value).
 */
public final class ResponseHandler implements Handler.Callback {
    /**
     * Selects the branch in handleMessage: 0 and 1 have their own cases and every other value goes
     * to the frame loader branch.
     */
    public final int kind;
    /**
     * Receiver of the work, cast without a check, so its runtime type must match kind.
     */
    public final Object target;

    public ResponseHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }


    @Override 
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                // arg1 carries the request id used as the key into pendingRequests.
                int i = message.arg1;
                if (Log.isLoggable("MessengerIpcClient", 3)) {
                    common.HashCodes.logDebug(i, "Received response to request: ", "MessengerIpcClient");
                }
                MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
                IpcRequest ipcRequest;
                // Lookup, removal and onRequestFinished happen together under the client's lock,
                // so a second response with the same id finds nothing and is only logged; the
                // request itself is completed after the lock is released.
                synchronized (messengerIpcClient) {
                    ipcRequest = (IpcRequest) messengerIpcClient.pendingRequests.get(i);
                    if (ipcRequest == null) {
                        Log.w("MessengerIpcClient", "Received response for unknown request: " + i);
                        return true;
                    }
                    messengerIpcClient.pendingRequests.remove(i);
                    messengerIpcClient.onRequestFinished();
                }
                Bundle data = message.getData();
                // A response flagged unsupported fails the request whatever its type.
                if (data.getBoolean("unsupported", false)) {
                    ipcRequest.fail(new zzt("Not supported by GmsCore", null));
                    return true;
                }
                switch (ipcRequest.requestType) {
                    case 0:
                        // one way request: only an acknowledgement is expected
                        if (data.getBoolean("ack", false)) {
                            ipcRequest.finish(null);
                            return true;
                        }
                        ipcRequest.fail(new zzt("Invalid response to one way request", null));
                        return true;
                    default:
                        Bundle bundle = data.getBundle("data");
                        // A reply without a nested data bundle still completes, with an empty
                        // bundle instead of null.
                        if (bundle == null) {
                            bundle = Bundle.EMPTY;
                        }
                        ipcRequest.finish(bundle);
                        return true;
                }
            case 1:
                // Only what 0 is handled here; other codes are left to the Handler by returning
                // false.
                if (message.what != 0) {
                    return false;
                }
                callbacks.CallbackManager callbackManager = (callbacks.CallbackManager) this.target;
                Object object = callbackManager.lock;
                WeakCallbackHolder weakCallbackHolder = (WeakCallbackHolder) message.obj;
                synchronized (object) {
                    // only a holder that is still current or queued next gets cancelled
                    if (((WeakCallbackHolder) callbackManager.current) != weakCallbackHolder) {
                        if (((WeakCallbackHolder) callbackManager.next) != weakCallbackHolder) {
                            return true;
                        }
                    }
                    callbackManager.cancel(weakCallbackHolder, 2);
                }
                return true;
            default:
                frames.FrameLoader frameLoader = (frames.FrameLoader) this.target;
                if (message.what == 1) {
                    frameLoader.onFrameReady((FrameTarget) message.obj);
                    return true;
                } else if (message.what != 2) {
                    return false;
                } else {
                    FrameTarget frameTarget = (FrameTarget) message.obj;
                    frameLoader.requestManager.clear(frameTarget);
                    // Returning false after clearing leaves the message to the Handler's own
                    // handleMessage as well.
                    return false;
                }
        }
    }
}
