/*
 * Binder proxy whose putTypedList gets a Parcel from z, writes the list with writeTypedList, so
 * elements must be Parcelable, and passes the parcel to B1.
 */
package app.analytics;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.e0_2;

import java.util.List;

public final class TypedListProxy extends e0_2 implements TypedListCallback {
    @Override
    public final void putTypedList(List list) {
        Parcel parcel = z();
        parcel.writeTypedList(list);
        B1(parcel);
    }

    public TypedListProxy(IBinder binder, String descriptor, int id) {
        super(binder, descriptor, id);
    }

}
