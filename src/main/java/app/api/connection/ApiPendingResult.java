/*
 * Base for a pending result bound to one API definition, built from a client and that API.
 * Subclasses run their work in doExecute against a service client. setFailedResult refuses success
 * codes before handing the status on.
 */
package app.api.connection;

import android.os.RemoteException;

import api.ApiClient;
import api.ApiDefinition;
import api.ServiceClient;
import api.ServiceClientKey;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.f0_2;

public abstract class ApiPendingResult extends BasePendingResult {
    public final ApiDefinition api;
    public final ServiceClientKey client;

    public ApiPendingResult(ApiDefinition obj, ApiClient base) {
        super(f0_2.j(base, "GoogleApiClient must not be null"));
        f0_2.j(obj, "Api must not be null");
        this.client = obj.clientKey;
        this.api = obj;
    }

    public abstract void doExecute(ServiceClient apiClient) throws RemoteException;

    public final void setFailedResult(Status status) {
        boolean isSuccess;
        // Codes at or below zero count as success: 0 makes isSuccess true, so the check below gets
        // false; a code of 8 passes.
        if (status.a <= 0) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        f0_2.a("Failed result must not be success", !isSuccess);
        e(b(status));
    }
}
