/*
 * Binder interface whose descriptor c is the dotted class name, made by turning each dollar sign
 * into a dot.
 */
package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {
    public static final String c = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    abstract void J(String[] str) throws RemoteException;
}
