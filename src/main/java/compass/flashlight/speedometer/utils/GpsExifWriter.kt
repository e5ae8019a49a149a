package compass.flashlight.speedometer.utils

import android.content.ContentResolver
import android.location.Location
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object GpsExifWriter {

    /**
     * Write GPS tags to a photo file.
     * @param exif EXIF accessor for the photo
     * @param latitude  WGS84 latitude
     * @param longitude WGS84 longitude
     * @param altitude  meters above sea level (optional, 0.0 is not written)
     */
    @Throws(IOException::class)
    fun write(exif: ExifInterface, latitude: Double, longitude: Double, altitude: Double = 0.0) {
        exif.setLatLong(latitude, longitude)
        // An altitude of exactly 0.0 is never written, as sea level cannot be told apart from
        // unknown.
        if (altitude != 0.0) exif.setAltitude(altitude)
        exif.saveAttributes()
    }

    /**
     * Write full GPS metadata from an Android Location object.
     */
    @Throws(IOException::class)
    fun write(exif: ExifInterface, location: Location) {
        exif.setAttribute("GPSProcessingMethod", location.provider)
        exif.setLatLong(location.latitude, location.longitude)
        exif.setAltitude(location.altitude)
        // The unit "K" matches the conversion below, as metres per second times 3600/1000 gives
        // km/h.
        exif.setAttribute("GPSSpeedRef", "K")
        exif.setAttribute(
            "GPSSpeed",
            "${(((location.speed * 3600L) / 1000f).toDouble() * 10000).toLong()}/10000"
        )
        // The formatted date is split at whitespace and the first two parts are taken, so its
        // pattern must put the date and time in that order.
        val dateStamp = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(location.time)).split("\\s+".toRegex())
        exif.setAttribute("GPSDateStamp", dateStamp[0])
        exif.setAttribute("GPSTimeStamp", dateStamp[1])
        exif.saveAttributes()
    }

    /**
     * Write GPS to a photo file by path.
     */
    @Throws(IOException::class)
    fun writeToPath(path: String, latitude: Double, longitude: Double, altitude: Double = 0.0) {
        val exif = ExifInterface(path)
        write(exif, latitude, longitude, altitude)
    }

    /**
     * Write GPS to a content URI.
     */
    @Throws(IOException::class)
    fun writeToUri(context: ContentResolver, uri: Uri,
                   latitude: Double, longitude: Double, altitude: Double = 0.0) {
        // The descriptor is opened read-write and closed by use; if null is returned, nothing is
        // written and no error is raised.
        context.openFileDescriptor(uri, "rw")?.use { pfd ->
            val exif = ExifInterface(pfd.fileDescriptor)
            write(exif, latitude, longitude, altitude)
        }
    }
}
