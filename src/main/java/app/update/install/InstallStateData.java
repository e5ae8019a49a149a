/*
 * Holds one snapshot of an app-update install in final fields: status code, bytes downloaded,
 * total bytes to download, error code and package name. It extends the Play Core InstallState
 * type. Equality, the hash and the string form all cover the same five fields. A null package name
 * is rejected at construction.
 */
package app.update.install;

import com.google.android.play.core.install.InstallState;

import text.FloatHash;
import errors.ErrorLog;

public final class InstallStateData extends InstallState {

    public final int installStatus;

    public final long bytesDownloaded;

    public final long totalBytesToDownload;

    public final int installErrorCode;

    public final String packageName;

    public InstallStateData(
         int installStatus,
         long bytesDownloaded,
         long totalBytesToDownload,
         int installErrorCode,
         String packageName)
    {
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.installErrorCode = installErrorCode;
        // If ErrorLog.failNull returns normally, throw null still ends construction with a
        // NullPointerException, so packageName is never null afterwards.
        if (packageName != null) {
            this.packageName = packageName;
        } else {
            ErrorLog.failNull("Null packageName");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object o)  {
        if (o == this) {
            return true;
        }
        // The instanceof check is against InstallStateData, since the fields are read through a cast
        // to InstallStateData; any other InstallState subtype returns false.
        if (o instanceof InstallStateData) {
            InstallState installState = (InstallState) o;
            if (installStatus == ((InstallStateData)installState).installStatus) {
                if (bytesDownloaded == ((InstallStateData)installState).bytesDownloaded && totalBytesToDownload == ((InstallStateData)installState).totalBytesToDownload && installErrorCode == ((InstallStateData)installState).installErrorCode && packageName.equals(((InstallStateData)installState).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public final int hashCode()  {
        // Mixes the five fields by repeated multiply-by-0xf4243 and XOR, in field order. Each long
        // is first folded to an int by XORing its high and low 32 bits; for example,
        // bytesDownloaded 1L << 32 folds to 1.
        int i = installStatus ^ 0xf4243;
        long l = bytesDownloaded;
        long l1 = totalBytesToDownload;
        return (((i * 0xf4243 ^ (int)(l ^ l >>> 32)) * 0xf4243 ^ (int)(l1 >>> 32 ^ l1)) * 0xf4243 ^ installErrorCode) * 0xf4243 ^ packageName.hashCode();
    }


    @Override
    public final String toString()  {
        // The text starts with "InstallState{", not with this class's own name.
        StringBuilder sb = new StringBuilder("InstallState{installStatus=");
        sb.append(installStatus);
        sb.append(", bytesDownloaded=");
        sb.append(bytesDownloaded);
        FloatHash.appendLong(sb, ", totalBytesToDownload=", totalBytesToDownload, ", installErrorCode=");
        sb.append(installErrorCode);
        sb.append(", packageName=");
        sb.append(packageName);
        sb.append("}");
        return sb.toString();
    }
}
