/*
 * Client-side Binder proxy for IMultiInstanceInvalidationService. Each method writes the
 * descriptor d and its arguments into a pooled Parcel, sends it through the IBinder in field a,
 * and recycles the parcels in finally. W and t1 block until a reply arrives and rethrow any remote
 * exception, W also reading back an int, while c1 is sent one-way with no reply. Field a must be
 * set before any call, because every method uses it directly.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class f_2 implements IMultiInstanceInvalidationService {
    public IBinder a;

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final int W(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException {
        int tmp;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMultiInstanceInvalidationService.d);
            _data.writeStrongInterface(callback);
            _data.writeString(name);
            // Transaction code 1 and the write order here (token, callback, name) must match what
            // the receiving side reads.
            this.a.transact(1, _data, _reply, 0);
            // readException rethrows any exception raised on the remote side before the int result
            // is read.
            _reply.readException();
            tmp = _reply.readInt();
            return tmp;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void c1(String[] tables, int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMultiInstanceInvalidationService.d);
            _data.writeInt(id);
            _data.writeStringArray(tables);
            // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and no reply
            // parcel is needed. Here id is written before the table array, and that order must
            // match the reader.
            this.a.transact(3, _data, null, 1);
        } finally {
            _data.recycle();
        }

    }

    @Override
    public final void t1(IMultiInstanceInvalidationCallback callback, int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMultiInstanceInvalidationService.d);
            data.writeStrongInterface(callback);
            data.writeInt(id);
            this.a.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }
}
