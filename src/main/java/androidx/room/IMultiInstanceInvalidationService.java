/*
 * Binder service interface with descriptor d, the dotted class name; f_2 implements its three
 * calls as a proxy that writes d at the start of every request parcel.
 */
package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationService extends IInterface {
    public static final String d = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');

    abstract int W(IMultiInstanceInvalidationCallback multiInstanceInvalidationCallback, String str) throws RemoteException;

    abstract void c1(String[] strArr, int i) throws RemoteException;

    abstract void t1(IMultiInstanceInvalidationCallback multiInstanceInvalidationCallback, int i) throws RemoteException;
}
