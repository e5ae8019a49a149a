/*
 * Hosts string-keyed lifecycle callbacks on a framework fragment and forwards the fragment's
 * lifecycle events to them. Start, resume, stop and destroy each record a stage number on the
 * callback store before visiting the callbacks, while create, save-state and activity-result
 * events are handed to the store itself. Callers register a callback under a name, then fetch it
 * back by that name along with the class they expect.
 */
package app.api.connection;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.ads.t9_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleFragment extends Fragment implements LocationEntry {
    public static final WeakHashMap fragments = new WeakHashMap();
    public final t9_2 callbacks = new t9_2(12, (byte) 0);

    @Override
    public final void addCallback(String str, FontWeight lifecycleCallback) {
        this.callbacks.t(str, lifecycleCallback);
    }

    @Override
    public final FontWeight getCallback(Class clazz, String str) {
        // Class.cast returns null when nothing is stored under the name, and throws
        // ClassCastException when the stored callback is not of the requested class.
        return (FontWeight) clazz.cast(((Map) this.callbacks.t).get(str));
    }

    @Override
    public final Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // The fragment's own state is printed first, then each registered callback appends its
        // output with the same prefix.
        super.dump(prefix, fd, writer, args);
        for (FontWeight callback : (Collection<FontWeight>) ((Map) this.callbacks.t).values()) {
            callback.dump(prefix, fd, writer, args);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first so the framework handles the result before the callback store sees the
        // request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        this.callbacks.A(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callbacks.y(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        t9_2 callbackStore = this.callbacks;
        // The stage values in use are 2 on start, 3 on resume, 4 on stop and 5 here on destroy,
        // each written before the callbacks are visited.
        callbackStore.b = 5;
        for (FontWeight lifecycleCallback : (Collection<FontWeight>) ((Map) callbackStore.t).values()) {
            lifecycleCallback.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        t9_2 callbackStore = this.callbacks;
        callbackStore.b = 3;
        for (FontWeight callback : (Collection<FontWeight>) ((Map) callbackStore.t).values()) {
            callback.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Runs after super, so the store writes into the bundle after the framework has added its
        // own state.
        this.callbacks.B(outBundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        t9_2 callbackStore = this.callbacks;
        callbackStore.b = 2;
        for (FontWeight callback : (Collection<FontWeight>) ((Map) callbackStore.t).values()) {
            callback.onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        t9_2 callbackStore = this.callbacks;
        callbackStore.b = 4;
        for (FontWeight callback : (Collection<FontWeight>) ((Map) callbackStore.t).values()) {
            callback.onStop();
        }
    }
}
