/*
 * Client-side stub for INativeLibraryLoader: each method writes one string into the Parcel from
 * a(), passes it to the inherited b() with its own code, 1 for initializeAndLoadNativeLibrary and
 * 2 for checkVersion, and reads one value back.
 */
package app.dynamite.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.vr.dynamite.client.INativeLibraryLoader;

/**
 * Binder proxy for INativeLibraryLoader.
 */
public final class NativeLibraryLoaderProxy extends com.google.ar.core.dependencies.c_2 implements INativeLibraryLoader {

    public NativeLibraryLoaderProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    @Override
    public final long initializeAndLoadNativeLibrary(String str) throws RemoteException {
        Parcel data = a();
        data.writeString(str);
        Parcel reply = b(1, data);
        // The reply holds a long here and an int in checkVersion; each is read before the reply is
        // recycled.
        long readLong = reply.readLong();
        reply.recycle();
        return readLong;
    }

    @Override
    public final int checkVersion(String str) throws RemoteException {
        Parcel data = a();
        data.writeString(str);
        Parcel reply = b(2, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
