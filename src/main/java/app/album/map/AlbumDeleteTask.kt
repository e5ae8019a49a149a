/*
 * Deletes album media through MediaStore and asks the user for consent when the system requires
 * it. Ordinal 0 sends the whole list as one delete request on Android 11+. On older versions it
 * falls back to a direct delete pass on the IO dispatcher. That pass deletes each URI and collects
 * the ones refused with a recoverable exception. It then launches the first exception's consent
 * action, or, if no URI needs consent, reloads the album on the main thread. Both consent paths
 * store the awaited URIs in pendingItems before launching pickerLauncher.
 */
package app.album.map

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumDeleteTask(
    private val activity: AlbumActivity,
    private val uris: List<Uri>,
    private val ordinal: Int,
) {
    suspend fun invokeTask() {
        if (ordinal == 0) requestDeleteSelected() else deleteAll()
    }

    private suspend fun requestDeleteSelected() {
        // An empty selection returns without launching any request.
        if (uris.isEmpty()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val pi: PendingIntent = MediaStore.createDeleteRequest(activity.contentResolver, uris)
                // pendingItems is replaced, not appended to, so it holds only the URIs of this
                // request.
                activity.pendingItems.clear()
                activity.pendingItems.addAll(uris)
                activity.pickerLauncher.launch(IntentSenderRequest.Builder(pi.intentSender).build(), null)
            } catch (e: Exception) { e.printStackTrace() }
        } else {
            withContext(Dispatchers.IO) {
                AlbumDeleteTask(activity, uris, 1).invokeTask()
            }
        }
    }

    private suspend fun deleteAll() {
        // URIs whose deletion needs the user's consent, with the first exception to ask for it
        val recoverable = mutableListOf<Uri>()
        var firstEx: SecurityException? = null
        uris.forEach { uri ->
            try {
                activity.contentResolver.delete(uri, null, null)
            } catch (e: SecurityException) {
                // Only a RecoverableSecurityException on Android 10+ can become a consent prompt;
                // other refusals are logged and the URI is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                    recoverable.add(uri)
                    if (firstEx == null) firstEx = e
                } else e.printStackTrace()
            } catch (e: Exception) { e.printStackTrace() }
        }
        val ex = firstEx
        if (recoverable.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ex != null) {
            withContext(Dispatchers.Main) {
                // Pending items are replaced before the launch, so they are stored even when
                // building or launching the request throws; launch failures are ignored.
                activity.pendingItems.clear()
                activity.pendingItems.addAll(recoverable)
                try {
                    // Only the first exception's action is launched, even when several URIs were
                    // refused.
                    val intentSender = (ex as RecoverableSecurityException).userAction.actionIntent.intentSender
                    activity.pickerLauncher.launch(IntentSenderRequest.Builder(intentSender).build(), null)
                } catch (_: Exception) {
                }
            }
        } else {
            withContext(Dispatchers.Main) { AlbumLoadCoroutine(activity, 0).invokeTask() }
        }
    }
}
