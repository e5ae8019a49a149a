package app.album.map

import android.net.Uri

/**
 * One photo of the album: its MediaStore id and content uri, file path and name, the time it was
 * taken (epoch ms), its size in bytes and, once read, where it was taken.
 */
data class PhotoItem2(
    @JvmField val id: Long,
    @JvmField val uri: Uri,
    @JvmField val path: String,
    @JvmField val name: String,
    @JvmField val dateTaken: Long,
    @JvmField val size: Long,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
)
