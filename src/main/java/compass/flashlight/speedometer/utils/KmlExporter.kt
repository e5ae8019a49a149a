package compass.flashlight.speedometer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.util.Locale

/**
 * Writes a measured area as a KML polygon (for Google Earth and GIS apps) and shares it.
 */
object KmlExporter {

    private const val TAG = "KmlExporter"

    private fun String.escapeXml(): String =
        replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * Writes the polygon into the cache's area_shares folder and returns its FileProvider URI, or
     * null when the file cannot be written. [altitudes], when given for every vertex, are written
     * as absolute heights; otherwise the outline is clamped to the ground.
     */
    fun exportKml(
        context: Context,
        vertices: List<LatLng>,
        areaName: String,
        altitudes: List<Double>?,
        areaSqM: Double,
        perimeterM: Double,
    ): Uri? {
        return try {
            val name = if (areaName.isBlank()) "Area" else areaName
            val withAlt = altitudes != null && altitudes.size == vertices.size
            val desc = "Area ${"%.2f".format(Locale.ENGLISH, areaSqM)} m2, " +
                    "perimeter ${"%.2f".format(Locale.ENGLISH, perimeterM)} m, ${vertices.size} points"
            // KML writes longitude first; the ring is closed by repeating the first vertex.
            val coords = (vertices.indices + vertices.indices.take(1)).joinToString(" ") { i ->
                String.format(Locale.ENGLISH, "%.8f,%.8f,%.2f",
                    vertices[i].longitude, vertices[i].latitude, if (withAlt) altitudes!![i] else 0.0)
            }

            val sb = StringBuilder()
            sb.appendLine("""<?xml version="1.0" encoding="UTF-8"?>""")
            sb.appendLine("""<kml xmlns="http://www.opengis.net/kml/2.2">""")
            sb.appendLine("""  <Document>""")
            sb.appendLine("""    <name>${name.escapeXml()}</name>""")
            sb.appendLine("""    <Placemark>""")
            sb.appendLine("""      <name>${name.escapeXml()}</name>""")
            sb.appendLine("""      <description>${desc.escapeXml()}</description>""")
            sb.appendLine("""      <Polygon>""")
            sb.appendLine("""        <altitudeMode>${if (withAlt) "absolute" else "clampToGround"}</altitudeMode>""")
            sb.appendLine("""        <outerBoundaryIs><LinearRing><coordinates>$coords</coordinates></LinearRing></outerBoundaryIs>""")
            sb.appendLine("""      </Polygon>""")
            sb.appendLine("""    </Placemark>""")
            sb.appendLine("""  </Document>""")
            sb.appendLine("</kml>")

            val dir = File(context.cacheDir, "area_shares").also { it.mkdirs() }
            val file = File(dir, name.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".kml")
            file.writeText(sb.toString())
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } catch (e: Exception) {
            Log.e(TAG, "KML export failed: ${e.message}", e)
            null
        }
    }

    /** Opens the share sheet for a KML file written by [exportKml]. */
    fun shareKml(context: Context, uri: Uri, areaName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.google-earth.kml+xml"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, areaName)
            putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(context, ""))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, areaName))
    }
}
