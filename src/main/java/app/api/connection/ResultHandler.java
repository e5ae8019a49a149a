/*
 * Handles looper messages for pending results. Message 1 carries a pair and either dispatches
 * callbacks or releases the result. Message 2 completes a BasePendingResult with a fixed status.
 * Any other code is logged through Log.wtf with a fresh exception for its stack trace.
 */
package app.api.connection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import clients.ApiResult;
import compass.flashlight.speedometer.presentation.TextFormatter;
import dispatch.CallbackDispatcher;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.measurement.p0_2;

public final class ResultHandler extends p0_2 {

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what == 2) {
                ((BasePendingResult) message.obj).c(Status.X);
                return;
            }
            Log.wtf("BasePendingResult", TextFormatter.append(what, "Don't know how to handle message: "), new Exception());
            return;
        }
        // When the pair's first element is non-null, dispatch runs and the second element is not
        // touched.
        Pair pair = (Pair) message.obj;
        if (pair.first != null) {
            CallbackDispatcher.dispatch();
            return;
        }
        ApiResult result = (ApiResult) pair.second;
        try {
            throw null;
        } catch (RuntimeException e) {
            // The result is released before the failure is passed on
            BasePendingResult.i(result);
            throw e;
        }
    }

    public ResultHandler(Looper looper, int i) {
        super(looper, i);
    }
}
