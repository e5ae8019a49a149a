package compass.flashlight.speedometer.tools.peldetec.album

import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.album.map.ActionClickListener
import app.album.map.DeferredTask
import app.album.map.PhotoFullscreenTask
import app.album.map.PhotoPagerAdapter
import app.album.map.PhotoRepository
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.utils.ShareUtils
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Photos one at a time, swiped through in the order the opener passed ("fs_uris", starting at
 * "fs_start_index"); a tap on a photo shows or hides the bars; the current photo can be shared or
 * deleted.
 */
class PhotoFullscreenActivity : BaseLocaleActivity() {

    companion object {
        /** Read by the album's click forwarder only, which loads this class through it. */
        const val INIT_STATE = 0

        @JvmStatic
        fun onPhotoDeleted(activity: PhotoFullscreenActivity, uri: Uri) {
            activity.removeUri(uri)
        }

        /** Asks the user, through the system's prompt, to allow deleting a photo the app may not delete. */
        @JvmStatic
        fun requestRecoverableDelete(activity: PhotoFullscreenActivity, e: SecurityException) {
            // The cast throws ClassCastException if the exception is not recoverable.
            val intentSender = (e as RecoverableSecurityException).userAction.actionIntent.intentSender
            activity.resultLauncher.launch(IntentSenderRequest.Builder(intentSender).build(), null)
        }

        /** Moves the photo to the system trash (Android 11 and later; before that nothing happens). */
        @JvmStatic
        fun moveToTrash(activity: PhotoFullscreenActivity, uri: Uri) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                runCatching {
                    activity.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
                }
            }
        }

        /** The text sent with a shared photo: where it was taken, when its EXIF says so. */
        @JvmStatic
        fun shareText(activity: PhotoFullscreenActivity, uri: Uri): String {
            val place = PhotoRepository.readLatLng(activity, uri)
                ?.let { String.format(Locale.US, "%.6f, %.6f", it.latitude, it.longitude) } ?: ""
            return ShareUtils.appendPromo(activity, place)
        }
    }

    /** The photo a delete request is waiting on. */
    @JvmField var pendingUri: Uri? = null

    private val uris = ArrayList<Uri>()
    private lateinit var pager: ViewPager2

    /** The system's delete prompt: once the user agrees, the photo leaves the pager. */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val pending = pendingUri
        // The pending URI is cleared before the result is checked, so a cancelled or repeated
        // result cannot act on it twice.
        pendingUri = null
        if (result.resultCode == RESULT_OK && pending != null) {
            // API 30 and later remove the URI directly; older levels run the removal as a
            // coroutine tied to the activity lifecycle.
            if (Build.VERSION.SDK_INT >= 30) {
                removeUri(pending)
            } else {
                lifecycleScope.launch(block = PhotoFullscreenTask(this, pending, 2))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_fullscreen)
        intent.getStringArrayExtra("fs_uris")?.forEach { uris.add(Uri.parse(it)) }
        pager = findViewById(R.id.fs_pager)
        pager.adapter = PhotoPagerAdapter(uris, DeferredTask(this, 1))
        pager.setCurrentItem(intent.getIntExtra("fs_start_index", 0), false)
        findViewById<View>(R.id.fs_close).setOnClickListener(ActionClickListener(this, 0))
        findViewById<View>(R.id.fs_share).setOnClickListener(ActionClickListener(this, 1))
        findViewById<View>(R.id.fs_delete).setOnClickListener(ActionClickListener(this, 2))
    }

    fun getCurrentUri(): Uri? = uris.getOrNull(pager.currentItem)

    /** Drops a deleted photo from the pager; with none left, the viewer closes. */
    fun removeUri(uri: Uri) {
        val index = uris.indexOf(uri)
        if (index < 0) return
        uris.removeAt(index)
        if (uris.isEmpty()) {
            finish()
            return
        }
        // The adapter keeps a copy of the list, so it is replaced.
        pager.adapter = PhotoPagerAdapter(uris, DeferredTask(this, 1))
        pager.setCurrentItem(minOf(index, uris.size - 1), false)
    }

    /** Shows or hides the top and bottom bars. */
    fun toggleBars() {
        val top = findViewById<View>(R.id.fs_top_bar)
        val visibility = if (top.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        top.visibility = visibility
        findViewById<View>(R.id.fs_bottom_bar).visibility = visibility
    }
}
