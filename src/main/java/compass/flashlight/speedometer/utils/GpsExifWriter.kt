package compass.flashlight.speedometer.utils

import android.content.ContentResolver
import android.location.Location
import android.net.Uri
import n2.e_2
import n2.g_2
import java.io.IOException
import java.util.Date

object GpsExifWriter {

    /**
     * Write GPS tags to a photo file.
     * @param exif EXIF accessor for the photo
     * @param latitude  WGS84 latitude
     * @param longitude WGS84 longitude
     * @param altitude  meters above sea level (optional, 0.0 is not written)
     */
    @Throws(IOException::class)
    fun write(exif: g_2, latitude: Double, longitude: Double, altitude: Double = 0.0) {
        exif.K(latitude, longitude)
        // An altitude of exactly 0.0 is never written, as sea level cannot be told apart from
        // unknown.
        if (altitude != 0.0) exif.I(altitude)
        exif.E()
    }

    /**
     * Write full GPS metadata from an Android Location object.
     */
    @Throws(IOException::class)
    fun write(exif: g_2, location: Location) {
        exif.J("GPSProcessingMethod", location.provider)
        exif.K(location.latitude, location.longitude)
        exif.I(location.altitude)
        // The unit "K" matches the conversion below, as metres per second times 3600/1000 gives
        // km/h.
        exif.J("GPSSpeedRef", "K")
        exif.J(
            "GPSSpeed",
            e_2.a(((location.speed * 3600L) / 1000f).toDouble()).toString()
        )
        // The formatted date is split at whitespace and the first two parts are taken, so its
        // pattern must put the date and time in that order.
        val dateStamp = g_2.R.format(Date(location.time)).split("\\s+".toRegex())
        exif.J("GPSDateStamp", dateStamp[0])
        exif.J("GPSTimeStamp", dateStamp[1])
        exif.E()
    }

    /**
     * Write GPS to a photo file by path.
     */
    @Throws(IOException::class)
    fun writeToPath(path: String, latitude: Double, longitude: Double, altitude: Double = 0.0) {
        val exif = g_2(path)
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
            val exif = g_2(pfd.fileDescriptor)
            write(exif, latitude, longitude, altitude)
        }
    }
}
