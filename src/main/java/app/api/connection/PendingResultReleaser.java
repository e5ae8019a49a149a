/*
 * Holds a pending result; when this holder is finalized, the result's f field is passed to
 * BasePendingResult.i before the superclass finalizer runs.
 */
package app.api.connection;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultReleaser {

    public final BasePendingResult result;

    public PendingResultReleaser(BasePendingResult result) {
        this.result = result;
    }

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.i(this.result.f);
        super.finalize();
    }
}
