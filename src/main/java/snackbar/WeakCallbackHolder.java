/*
 * Holds a snackbar callback weakly, so this holder alone does not keep it alive, along with its
 * timeout and a paused flag.
 */
package snackbar;

import java.lang.ref.WeakReference;

public final class WeakCallbackHolder {
    public final WeakReference callbackRef;
    public boolean paused;
    public int timeout;

    public WeakCallbackHolder(int timeout, SnackbarCallback callback) {
        this.callbackRef = new WeakReference(callback);
        this.timeout = timeout;
    }
}
