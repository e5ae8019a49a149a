/*
 * Combines a window-insets listener, whose padding rule is chosen by the mode given at
 * construction, with static helpers that build a message and throw. For insets, mode 1 pads only
 * top and bottom, 16 pads all four sides, and any other value pads left and right. Each case sets
 * padding on the view and returns the same insets object it received. The throwing helpers never
 * return normally, and two of them raise checked exceptions without declaring them by going
 * through rethrow.
 */
package app.util;

import android.os.RemoteException;
import android.view.View;

import app.util2.Entries;
import app.util2.Entry;

import app.update.listener.StateUpdate;
import app.update.listener.InstallStateListener;

import com.google.firebase.components.DependencyException;

import compass.flashlight.speedometer.tools.geophoto.floorplan.FloorPlanActivity;
import compass.flashlight.speedometer.tools.geophoto.location.AddLocationsManually;
import compass.flashlight.speedometer.tools.geophoto.location.ManualLocations;
import compass.flashlight.speedometer.utils.WindowInsetsExtKt;

import graphics.Insets;

import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;
import java.util.List;

import windowinsets.FontWeight;
import windowinsets.WindowInsetsData;

public final class WindowInsetsHandler implements FontWeight, functions.Transform, InstallStateListener {
    /**
     * Chooses the padding rule in onApplyWindowInsets: 1, 16, or anything else.
     */
    public final int mode;

    public WindowInsetsHandler(int i) {
        this.mode = i;
    }

    //  ==========================  Interfaces Methods  ==========================
    
    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        Entry defaultEntry = Entries.DEFAULT;
        return null;
    }

    @Override
    public void onStateUpdate(StateUpdate state) {
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsets) {
        // Worked example for mode 1: with bar insets top 48 and bottom 96, a view whose left and
        // right padding are 16 ends with padding (16, 48, 16, 96).
        switch (this.mode) {
            case 1:
                int i = FloorPlanActivity.DEFAULT_INDEX;
                // getClass() is called for its NullPointerException on a null view before any
                // insets are read.
                view.getClass();
                // Reads the raw insets for mask 519; the view's existing horizontal padding is
                // kept and only top and bottom are replaced.
                Insets barInsets = windowInsets.impl.getInsets(519);
                barInsets.getClass();
                view.setPadding(view.getPaddingLeft(), barInsets.top, view.getPaddingRight(), barInsets.bottom);
                return windowInsets;
            case 16:
                int i2 = AddLocationsManually.ZERO;
                view.getClass();
                // Unlike case 1, the insets come through safeInsets with the same mask, and all
                // four sides are overwritten, discarding any padding set earlier.
                Insets insets = WindowInsetsExtKt.safeInsets(windowInsets,519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            default:
                int i3 = ManualLocations.ZERO;
                view.getClass();
                Insets insets2 = WindowInsetsExtKt.safeInsets(windowInsets,519);
                // Top and bottom are forced to 0 while left and right take the insets, so insets
                // (24, 48, 0, 96) give padding (24, 0, 0, 0).
                view.setPadding(insets2.left, 0, insets2.right, 0);
                return windowInsets;
        }
    }

    /**
     * The cast is to the erased type variable T, so any Throwable, checked or not, is thrown
     * without being declared; it never returns, and callers write throw rethrow(...) only so the
     * statement is known to end abruptly.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void throwRemoteException(){
        // Throws a checked RemoteException although this method declares no throws clause.
        throw rethrow(new RemoteException());
    }

    /**
     * The message is str followed directly by i and expected with no separator, so "size " with 3
     * and "x" gives "size 3x".
     */
    public static void throwIllegalArgumentIntObject(int i, Object expected, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).append(expected).toString());
    }

    public static void throwIllegalArgumentInt(int i, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).toString());
    }

    public static void throwIllegalStateWithCause(Object expectedStatus, Object actualStatus, Object otherState, Throwable th) {
        // Concatenates the three values with nothing between them and keeps th as the cause.
        throw new IllegalStateException("" + expectedStatus + actualStatus + otherState, th);
    }

    public static void throwIllegalStateWithPair(Object info1, Object info2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(info1).append(info2).toString());
    }

    public static void throwIllegalStateWithObject(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwUnsupported(String msg) {
        throw new UnsupportedOperationException(msg);
    }

    public static void throwIllegalStateWithThree(String str, Object info1, Object info2, Object info3) {
        throw new IllegalStateException(new StringBuilder(str).append(info1).append(info2).append(info3).toString());
    }

    /**
     * All five values are appended in argument order with no separators, so str must carry any
     * spacing.
     */
    public static void throwIllegalArgumentWithFive(String str, Object curValue, Object nullValue, Object notNullValue, Object parsedValue, Object className) {
        throw new IllegalArgumentException(new StringBuilder(str).append(curValue).append(nullValue).append(notNullValue).append(parsedValue).append(className).toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        // The message joins str and obj, and th is kept as the cause.
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwIllegalStateMessage(String find, Throwable th) {
        throw new IllegalStateException(find, th);
    }

    public static void appendAndThrowIllegalState(StringBuilder sb, Object obj) {
        // Appends obj to the caller's builder, which is therefore changed before the throw.
        throw new IllegalStateException(sb.append(obj).toString());
    }

    public static void throwRuntime(Throwable th) {
        throw new RuntimeException(th);
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalStateInt(int userId, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(userId).toString().toString());
    }

    public static void throwIllegalArgumentPair(Object reference, Object expectedType, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(reference).append(expectedType).toString().toString());
    }

    public static void throwIllegalArgumentQuoted(Object name, String str) {
        // Only a closing double quote is added after name, so any opening quote must already be in
        // str.
        throw new IllegalArgumentException(new StringBuilder(str).append(name).append('\"').toString().toString());
    }

    public static void throwGeneralSecurity(String str) {
        // Throws the checked GeneralSecurityException undeclared, by way of rethrow.
        throw rethrow(new GeneralSecurityException(str));
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    public static void throwIllegalArgumentTwo(Object obj, Object arg, String msg) {
        throw new IllegalArgumentException(new StringBuilder(msg).append(obj).append(arg).toString());
    }

    public static void throwIllegalStateObject(Object bundle, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(bundle).toString().toString());
    }

    public static void throwDependency(Object obj, Object obj2, String msg) {
        // Wraps the joined message in the Firebase DependencyException.
        throw new DependencyException(new StringBuilder(msg).append(obj).append(obj2).toString());
    }

    public static void throwIllegalArgumentObject(Object obj, String msg) {
        throw new IllegalArgumentException(new StringBuilder(msg).append(obj).toString());
    }

    /**
     * Unlike the other helpers, this one declares its checked exception, so callers must handle or
     * declare FileNotFoundException.
     */
    public static void throwFileNotFound(Object obj, String msg) throws FileNotFoundException {
        throw new FileNotFoundException(new StringBuilder(msg).append(obj).toString());
    }

}
