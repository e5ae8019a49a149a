package app.album.map

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

/**
 * The album's photos from MediaStore: the images saved under the app's Pictures folder, newest
 * first, grouped by the day they were taken, and the ones whose EXIF holds a location.
 */
class PhotoRepository(private val context: Context) {

    /** Photos grouped by the day they were taken, newest day first. */
    suspend fun loadSections(): List<PhotoSection> = withContext(Dispatchers.IO) {
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // groupBy keeps keys in the order they first appear, and loadPhotos is already newest
        // first. So sections come newest day first and stay newest first inside each day. Photos
        // share a section when their dates format to the same text in the default locale and time
        // zone.
        loadPhotos(context).groupBy { format.format(Date(it.dateTaken)) }.map { (label, items) -> PhotoSection(label, items) }
    }

    /**
     * Photos that carry a location, as map items; with [range], only those taken inside it.
     */
    suspend fun loadPhotosWithLocation(range: LongRange?): List<PhotoClusterItem> {
        val sections = loadSections()
        // Flattening the sections gives back the newest-first order of loadPhotos.
        val pendingPhotos = sections.flatMap { section -> section.items.map { it as PhotoItem2 } }
        return withContext(Dispatchers.IO) {
            // A LongRange includes both ends and is compared with dateTaken in milliseconds. Each
            // photo that passes opens its file to read EXIF, so the cost grows with the number of
            // photos in range.
            pendingPhotos.filter { range == null || it.dateTaken in range }.mapNotNull { photo ->
                readLatLng(context, photo.uri)?.let { PhotoClusterItem(photo.uri, it, photo.dateTaken) }
            }
        }
    }

    companion object {
        /** The app's photo folder under the shared Pictures folder. */
        const val ALBUM_DIR = "Pictures/Compass 360 Pro/"

        /** The album's photos, newest first; a photo without a taken date counts from when it was added. */
        @JvmStatic
        fun loadPhotos(context: Context): List<PhotoItem2> {
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATA,
            )
            // From Android 10 the folder is the relative path; before it, the file path.
            val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?"
            } else {
                MediaStore.Images.Media.DATA + " LIKE ?"
            }
            // LIKE treats % as any text. On Android 10 and up, a prefix match on the relative path
            // also takes in subfolders of the album. Before that, the leading % matches any
            // storage root in front of the absolute path.
            val folder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "$ALBUM_DIR%" else "%/$ALBUM_DIR%"
            val photos = ArrayList<PhotoItem2>()
            context.contentResolver.query(
                collection, projection, selection, arrayOf(folder),
                MediaStore.Images.Media.DATE_TAKEN + " DESC",
            )?.use { cursor ->
                val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val takenCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                val addedCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idCol)
                    // DATE_TAKEN is in milliseconds, DATE_ADDED in seconds.
                    val taken = cursor.getLong(takenCol).takeIf { it > 0L } ?: (cursor.getLong(addedCol) * 1000L)
                    photos.add(
                        PhotoItem2(
                            id, ContentUris.withAppendedId(collection, id), cursor.getString(dataCol) ?: "",
                            cursor.getString(nameCol) ?: "", taken, cursor.getLong(sizeCol), null, null,
                        )
                    )
                }
            }
            // Sorted again because the query orders by the raw DATE_TAKEN, while photos without
            // one only got their date from DATE_ADDED here.
            return photos.sortedByDescending { it.dateTaken }
        }

        /** Where the photo was taken, from its EXIF GPS tags; null without them or when unreadable. */
        @JvmStatic
        fun readLatLng(context: Context, uri: Uri): LatLng? {
            // From Android 10 the location is only kept in the original file.
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.setRequireOriginal(uri) else uri
            // Any failure to open the original or parse its EXIF gives null, the same as a photo
            // without GPS tags.
            return runCatching {
                context.contentResolver.openInputStream(source)?.use { stream ->
                    ExifInterface(stream).latLong?.let { LatLng(it[0], it[1]) }
                }
            }.getOrNull()
        }
    }
}
