package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity
import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * One-shot coroutine jobs for several screens, selected by [kind]:
 *
 *   [KIND_SET_LOCATION_TEXT] → fills the two text fields of [AddLocationsManually]
 *   [KIND_SUSPENDED_SAVE]    → decodes an image from a Uri and stores it as the brand logo
 *   [KIND_UPDATE_PICKER]     → stores the pending items of [AlbumActivity] and launches its request
 *   [KIND_DELETE_URI]        → deletes a Uri for [PhotoFullscreenActivity]
 *   any other kind           → loads the two bitmaps of [BeforeAfterActivity]
 */
class UriTask internal constructor(
    private val kind: Int,
    private val owner: BaseLocaleActivity?,
    private val first: Any? = null,
    private val second: Any? = null,
) {
    /**
     * Each branch casts owner, first and second to the types its kind expects, so a task built
     * with mismatched arguments throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun invokeSuspend(): Any? = when (kind) {
        // Kinds 0 to 2 are unreached here: the manual-location editor has no city or street
        // fields (its binding holds none) and fills its address in GeocodeLocationRoutine, the brand logo belongs to the stamp editor
        // (app.stamp2.BitmapUtils missing), and the album asks for its deletes in AlbumDeleteTask
        // (app.compat.MediaApiCompat, app.support.IntentSenderUtils missing).
        KIND_SET_LOCATION_TEXT -> Unit /* setLocationText(
            owner as AddLocationsManually,
            first as String,
            second as String,
        ) */
        KIND_SUSPENDED_SAVE -> Unit /* saveLogoFromUri(
            first as Uri,
            second as Context,
        ) */
        KIND_UPDATE_PICKER -> Unit /* updatePicker(
            owner as AlbumActivity,
            first as ArrayList<Uri>,
            second as Ref.ObjectRef<*>,
        ) */
        KIND_DELETE_URI -> deleteUri(
            first as PhotoFullscreenActivity,
            second as android.net.Uri,
        )
        else -> loadBitmaps(
            owner as BeforeAfterActivity,
            first as android.net.Uri,
            second as android.net.Uri,
        )
    }

    /*
    private fun setLocationText(activity: AddLocationsManually, city: String, street: String) {
        activity.binding.cityInput.setText(city)
        activity.binding.streetInput.setText(street)
    }

    /** Returns the absolute path of the written logo file, or null when it could not be saved. */
    private fun saveLogoFromUri(uri: Uri, context: Context): String? {
        try {
            Log.i("StampLogo", "saveFromUri: open $uri")
            val bounds = BitmapFactory.Options()
            var sampleSize = 1
            // The first pass only reads dimensions, so the stream is opened twice and the second
            // pass does the real decode.
            bounds.inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri).use { stream ->
                if (stream == null) {
                    Log.w("StampLogo", "saveFromUri: openInputStream null for $uri")
                    return null
                }
                BitmapFactory.decodeStream(stream, null, bounds)
            }
            // A non-positive width or height means the source is not a decodable image, so nothing
            // is written.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Log.w(
                    "StampLogo",
                    "saveFromUri: bounds decode failed (" + bounds.outWidth + "x" + bounds.outHeight + ")",
                )
                return null
            }
            Log.i("StampLogo", "saveFromUri: source bounds " + bounds.outWidth + "x" + bounds.outHeight)
            // Halve the sample size until the longer side fits into 4096 px.
            val maxSide = maxOf(bounds.outWidth, bounds.outHeight)
            if (maxSide > 4096) {
                // Sample sizes stay powers of two; for example, a 10000 px long side gives 1, 2, 4
                // and stops at 4, decoding about 2500 px.
                while (maxSide / sampleSize > 4096) {
                    sampleSize *= 2
                }
            }
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = sampleSize
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            val decoded = context.contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(it, null, decodeOptions)
            }
            if (decoded == null) {
                Log.w("StampLogo", "saveFromUri: full decode returned null")
                return null
            }
            val oriented = BitmapUtils.applyOrientation(context, uri, decoded)
            val processed = BitmapUtils.prepareLogo(oriented)
            // Each intermediate bitmap is recycled only when the next step returned a different
            // instance, because recycling a shared one would break the bitmap still in use.
            if (oriented !== decoded) {
                decoded.recycle()
            }
            if (processed !== oriented) {
                oriented.recycle()
            }
            // The logo always lands at the same path, so a new save overwrites the previous logo.
            val file = File(context.filesDir, "brand_logo.png")
            FileOutputStream(file).use {
                processed.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            processed.recycle()
            // Reset the static logo cache.
            com.bumptech.glide.c_2.a = null
            com.bumptech.glide.c_2.b = 0L
            com.bumptech.glide.c_2.c = null
            Log.i("StampLogo", "saveFromUri: written to " + file.absolutePath)
            return file.absolutePath
        } catch (e: Throwable) {
            Log.e("StampLogo", "saveFromUri: threw for $uri", e)
            return null
        }
    }

    private fun updatePicker(
        activity: AlbumActivity,
        uris: ArrayList<Uri>,
        requestRef: Ref.ObjectRef<*>,
    ) {
        // Pending items are replaced before the launch, so they are stored even when building or
        // launching the request throws.
        activity.pendingUris.clear()
        activity.pendingUris.addAll(uris)
        try {
            val launcher = activity.pickerLauncher
            val intentSender = IntentSenderUtils.pendingIntentFor(
                MediaApiCompat.convert(MediaApiCompat.prepare(requestRef.element!!)),
            ).intentSender
            launcher.a(f.j(intentSender, null, 0, 0), null)
        } catch (_: Exception) {
            // Launch failures are ignored.
        }
    }

    */

    /**
     * The result is a Result that wraps either the deleted-row count or the exception, so callers
     * must unwrap it.
     */
    private fun deleteUri(
        activity: PhotoFullscreenActivity,
        uri: android.net.Uri,
    ): Any = runCatching { activity.contentResolver.delete(uri, null, null) }

    private fun loadBitmaps(
        activity: BeforeAfterActivity,
        beforeUri: android.net.Uri,
        afterUri: android.net.Uri,
    ): Pair<Bitmap?, Bitmap?> {
        // A null stream yields a null bitmap for that side, and the other side still loads.
        val before = BeforeAfterActivity.openStream(activity, beforeUri)?.use { android.graphics.BitmapFactory.decodeStream(it) }
        val after = BeforeAfterActivity.openStream(activity, afterUri)?.use { android.graphics.BitmapFactory.decodeStream(it) }
        return Pair(before, after)
    }

    companion object {
        const val KIND_SET_LOCATION_TEXT = 0
        const val KIND_SUSPENDED_SAVE = 1
        const val KIND_UPDATE_PICKER = 2
        const val KIND_DELETE_URI = 3
        const val KIND_LOAD_BITMAPS = 4
    }
}
