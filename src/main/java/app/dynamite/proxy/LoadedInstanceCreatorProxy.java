/*
 * Client-side stub for ILoadedInstanceCreator: newNativeLibraryLoader writes both IObjectWrapper
 * arguments into the Parcel from a(), passes it with code 1 to the inherited b(), and turns the
 * binder in the reply into an INativeLibraryLoader.
 */
package app.dynamite.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ar.core.dependencies.e_2;
import com.google.vr.dynamite.client.ILoadedInstanceCreator;
import com.google.vr.dynamite.client.INativeLibraryLoader;
import com.google.vr.dynamite.client.IObjectWrapper;

/**
 * Binder proxy for ILoadedInstanceCreator.
 */
public final class LoadedInstanceCreatorProxy extends com.google.ar.core.dependencies.c_2 implements ILoadedInstanceCreator {

    public LoadedInstanceCreatorProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    @Override
    public final INativeLibraryLoader newNativeLibraryLoader(IObjectWrapper iObjectWrapper, IObjectWrapper iObjectWrapper2) throws RemoteException {
        Parcel data = a();
        e_2.c(data, iObjectWrapper);
        e_2.c(data, iObjectWrapper2);
        Parcel reply = b(1, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        INativeLibraryLoader localInterface;
        // A null binder in the reply yields a null loader rather than an exception.
        if (readStrongBinder == null) {
            localInterface = null;
        } else {
            // A local object from the same process is used directly; otherwise the binder is
            // wrapped in NativeLibraryLoaderProxy with the same descriptor string.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.vr.dynamite.client.INativeLibraryLoader");
            if (queryLocalInterface instanceof INativeLibraryLoader) {
                localInterface = (INativeLibraryLoader) queryLocalInterface;
            } else {
                localInterface = new NativeLibraryLoaderProxy(readStrongBinder, "com.google.vr.dynamite.client.INativeLibraryLoader");
            }
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return localInterface;
    }
}
