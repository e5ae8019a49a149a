/*
 * Runs one action on a single photo in the fullscreen viewer, chosen by ordinal: 0 deletes
 * directly, 1 asks for deletion, 2 moves to trash, and any other value shares. As a suspend lambda
 * on a CoroutineScope, it only forwards to invokeTask. A direct delete reports success through
 * onPhotoDeleted on the main thread. On a recoverable refusal it stores pendingUri and hands the
 * exception to requestRecoverableDelete. The request path uses MediaStore.createDeleteRequest on
 * Android 11+ and otherwise falls back to the direct delete on IO.
 */
package app.album.map

import android.app.RecoverableSecurityException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity.Companion.moveToTrash
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity.Companion.onPhotoDeleted
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity.Companion.requestRecoverableDelete
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity.Companion.shareText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.NPFog

class PhotoFullscreenTask(
    private val activity: PhotoFullscreenActivity,
    private val uri: Uri,
    private val ordinal: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeTask()

    suspend fun invokeTask() = when (ordinal) {
        0 -> deleteUri()
        1 -> requestDelete()
        2 -> trashUri()
        else -> share()
    }

    private suspend fun deleteUri() {
        try {
            activity.contentResolver.delete(uri, null, null)
            withContext(Dispatchers.Main) { onPhotoDeleted(activity, uri) }
        } catch (e: SecurityException) {
            // On Android 10+ a recoverable exception lets the user grant the deletion
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                activity.pendingUri = uri
                withContext(Dispatchers.Main) { requestRecoverableDelete(activity, e) }
            } else e.printStackTrace()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private suspend fun requestDelete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // pendingUri is set before the request is built and cleared if building or
                // launching throws, so no stale URI remains.
                activity.pendingUri = uri
                val intentSender = MediaStore.createDeleteRequest(
                    activity.contentResolver,
                    listOf(uri)
                ).intentSender
                activity.resultLauncher.launch(IntentSenderRequest.Builder(intentSender).build(), null)
            } catch (e: Exception) {
                e.printStackTrace()
                activity.pendingUri = null
            }
        } else {
            withContext(Dispatchers.IO) { deleteUri() }
        }
    }

    private suspend fun trashUri() {
        withContext(Dispatchers.IO) { moveToTrash(activity, uri) }
        // The URI leaves the viewer only after moveToTrash returns, on the caller's dispatcher.
        activity.removeUri(uri)
    }

    private suspend fun share() {
        val text = withContext(Dispatchers.IO) { shareText(activity, uri) }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)
            // The read grant lets the receiving app open the content URI attached as EXTRA_STREAM.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(
            Intent.createChooser(shareIntent, activity.getString(NPFog.d(2140733787)))
        )
    }
}
