package app.stamp

import android.graphics.Bitmap

/** The stamp's values as the camera formats them (texts), before they are parsed into [StampData]. */
data class LegacyStampData(
    val coordinates: String = "",
    val placeName: String = "",
    val address: String = "",
    val altitude: String = "",
    val windSpeed: String = "",
    val locationAge: String = "",
    val accuracy: String = "",
    val customText: String = "",
    val note: String = "",
    val mapBitmap: Bitmap? = null,
    val temperatureC: Float? = null,
)
