/*
 * Turns a measured polygon into things other apps can use. The polygon is given as LatLng
 * vertices, an area in square metres and a perimeter in metres. The outputs are a PDF or KML built
 * by other helpers, a GPX file written here, clipboard text, a plain-text share, or a map view of
 * the first vertex. The entry points keep no shared state, so callers pass the same vertices and
 * measurements to whichever one they need. File exports are handed over as content Uris with read
 * permission granted. sharePdf takes a Uri such as the one exportPdf returns.
 */
package compass.flashlight.speedometer.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.util.Locale
import np.NPFog

/**
 * Exports a measured area: PDF, KML, GPX, clipboard text, share sheet and Google Maps.
 */
object AreaExportHelper {

    private const val TAG = "AreaExportHelper"

    /**
     * Ampersands are replaced first so the entities added afterwards are not escaped again, e.g.
     * "a<b&c" becomes "a&lt;b&amp;c".
     */
    private fun String.escapeXml(): String =
        replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** Build a PDF of the area via [AreaPdfGenerator]. */
    fun exportPdf(
        context: Context,
        mapBitmap: Bitmap,
        vertices: List<LatLng>,
        areaName: String,
        areaSqM: Double,
        perimeterM: Double,
        primaryUnit: CalUtils.AreaUnit = CalUtils.AreaUnit.SQ_METERS,
        secondaryUnit: CalUtils.AreaUnit = CalUtils.AreaUnit.HECTARES,
        authorName: String? = null,
        showLegend: Boolean = false,
        showScaleBar: Boolean = true,
    ): Uri? {
        Log.d(TAG, "exportPdf: name=$areaName points=${vertices.size} area=$areaSqM primary=$primaryUnit secondary=$secondaryUnit")
        // Passes every argument through in the positional order generate expects and returns
        // whatever Uri or null the generator produces.
        return AreaPdfGenerator.generate(
            context, mapBitmap, vertices, areaName, areaSqM, perimeterM,
            primaryUnit, secondaryUnit, authorName, showLegend, showScaleBar,
        )
    }

    /** Copy the area summary and numbered "lat, lng" coordinates to the clipboard. */
    fun copyCoordinates(context: Context, vertices: List<LatLng>, areaName: String, areaSqM: Double, perimeterM: Double) {
        val sb = StringBuilder()
        // This "%.2f" uses the device's default locale, so the decimal separator may be a comma
        // here, unlike the GPX text, which pins Locale.ENGLISH.
        sb.appendLine("$areaName — ${"%.2f".format(areaSqM)} m² — ${"%.2f".format(perimeterM)} m")
        vertices.forEachIndexed { i, p ->
            sb.appendLine("${i + 1}: ${p.latitude}, ${p.longitude}")
        }
        // Numbering starts at 1, e.g. "1: 48.1, 11.5", matching the waypoint numbers in the GPX
        // export.
        val clip = ClipData.newPlainText("coordinates", sb.toString())
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(clip)
        Toast.makeText(context, context.getString(NPFog.d(2140733618)), Toast.LENGTH_SHORT).show()
    }

    /** Export as KML via KmlExporter and open the share sheet. */
    fun exportAndOpenKml(
        context: Context,
        vertices: List<LatLng>,
        areaName: String,
        altitudes: List<Double>?,
        areaSqM: Double,
        perimeterM: Double,
    ): Boolean {
        val uri = KmlExporter.exportKml(
            context, vertices, areaName,
            altitudes,
            areaSqM,
            perimeterM,
        )
        // The share sheet opens only when the exporter produced a Uri; false lets the caller
        // report the failure.
        if (uri == null) return false
        KmlExporter.shareKml(context, uri, areaName)
        return true
    }

    /** Export as GPX format (waypoints + route). */
    fun exportGpx(context: Context, vertices: List<LatLng>, areaName: String, areaSqM: Double, perimeterM: Double): Boolean {
        return try {
            // The fallback name is reused for the metadata name, the route name, the file name and
            // the chooser title.
            val name = if (areaName.isBlank()) "Area" else areaName
            val parts = mutableListOf<String>()
            // Locale.ENGLISH forces a dot separator so the numbers read the same on every device,
            // e.g. 1234.5 becomes "1234.50".
            parts += "Area ${"%.2f".format(Locale.ENGLISH, areaSqM)} m2"
            parts += "perimeter ${"%.2f".format(Locale.ENGLISH, perimeterM)} m"
            parts += "${vertices.size} points"
            val desc = parts.joinToString(", ")

            val sb = StringBuilder()
            sb.appendLine("""<?xml version="1.0" encoding="UTF-8"?>""")
            sb.appendLine("""<gpx version="1.1" creator="Compass 360 Pro" xmlns="http://www.topografix.com/GPX/1/1">""")
            sb.appendLine("""  <metadata>""")
            sb.appendLine("""    <name>${name.escapeXml()}</name>""")
            sb.appendLine("""    <desc>${desc.escapeXml()}</desc>""")
            sb.appendLine("""  </metadata>""")

            // Each vertex becomes a waypoint named by its 1-based index, with coordinates written
            // to eight decimal places.
            vertices.forEachIndexed { i, p ->
                sb.appendLine(String.format(Locale.ENGLISH,
                """  <wpt lat="%.8f" lon="%.8f"><name>%d</name></wpt>""", p.latitude, p.longitude, i + 1))
            }

            // Route closes the polygon by repeating the first vertex
            val closed = vertices + vertices.first()
            // For four vertices the route has five rtept entries numbered 1 to 5, where the fifth
            // repeats the first. An empty vertex list makes first() throw, and the catch then
            // returns false.
            sb.appendLine("""  <rte>""")
            sb.appendLine("""    <name>${name.escapeXml()}</name>""")
            closed.forEachIndexed { i, p ->
                sb.appendLine(String.format(Locale.ENGLISH,
                """    <rtept lat="%.8f" lon="%.8f"><name>%d</name></rtept>""", p.latitude, p.longitude, i + 1))
            }
            sb.appendLine("""  </rte>""")
            sb.appendLine("</gpx>")

            val dir = File(context.cacheDir, "area_shares").also { it.mkdirs() }
            // Any character outside A-Z, a-z, 0-9, underscore and hyphen becomes an underscore,
            // e.g. "My Field #2" gives "My_Field__2.gpx". Exporting the same name again overwrites
            // the earlier file.
            val safeName = name.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".gpx"
            val file = File(dir, safeName)
            file.writeText(sb.toString())

            // The authority is the package name plus ".fileprovider". getUriForFile throws if no
            // provider with that authority covers this cache path, and the catch turns that into
            // false.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/gpx+xml"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, name)
                putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(context, ""))
                // Without this grant the receiving app could not open the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(shareIntent, name))
            true
        } catch (e: Exception) {
            Log.e(TAG, "GPX export failed: ${e.message}", e)
            false
        }
    }

    /** Open the first vertex in Google Maps (geo: intent). */
    fun openInGoogleMaps(context: Context, vertices: List<LatLng>, areaName: String, areaSqM: Double) {
        // With no vertices there is nothing to show, and no message is displayed.
        if (vertices.isEmpty()) return
        val first = vertices.first()

        // A first vertex of (12.5, -3.25) named "Plot" gives "geo:12.5,-3.25?q=12.5,-3.25(Plot)",
        // which drops a labelled pin there.
        val uri = "geo:${first.latitude},${first.longitude}" +
                "?q=${first.latitude},${first.longitude}" +
                "($areaName)"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
            // Limiting the intent to the Maps package makes resolveActivity return null when that
            // app is absent, which leads to the toast instead of a crash.
            setPackage("com.google.android.apps.maps")
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, context.getString(NPFog.d(2140733574)), Toast.LENGTH_SHORT).show()
        }
    }

    /** Share coordinates + area summary as text via share sheet. */
    fun shareAsText(context: Context, vertices: List<LatLng>, areaName: String, areaSqM: Double, perimeterM: Double) {
        val sb = StringBuilder()
        sb.appendLine("\uD83D\uDCD0 $areaName")
        // As in copyCoordinates, the numbers follow the default locale.
        sb.appendLine("Area: ${"%.2f".format(areaSqM)} m\u00B2")
        sb.appendLine("Perimeter: ${"%.2f".format(perimeterM)} m")
        sb.appendLine("Points: ${vertices.size}")
        sb.appendLine()
        vertices.forEachIndexed { i, p ->
            sb.appendLine("${i + 1}: ${p.latitude}, ${p.longitude}")
        }

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Area: $areaName")
            // trim() removes the trailing newline from the last coordinate line before the promo
            // text is added.
            putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(context, sb.toString().trim()))
        }
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    /** Share PDF via share sheet. */
    fun sharePdf(context: Context, uri: Uri, areaName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Area: $areaName")
            putExtra(Intent.EXTRA_TEXT,
                ShareUtils.appendPromo(context, "$areaName — area measurement"))
            // The PDF Uri is readable by the chosen app only through this grant.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share PDF"))
    }

}
