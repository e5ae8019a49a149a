/*
 * Draws a fixed-size trip card onto a bitmap and saves it as a PNG in the app cache. It then wraps
 * the file in a FileProvider content URI, builds a matching text caption and opens a send chooser
 * with both. share is the only public entry, and it calls createBitmap, saveBitmap and
 * buildShareText in that order. Speeds arrive in km/h and are converted through the SpeedUnit
 * whose shortLabel equals unitLabel, falling back to KMH. The object keeps no mutable state: each
 * call makes its own Paint objects and a new file.
 */
package compass.flashlight.speedometer.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import compass.flashlight.speedometer.R
import java.io.File

/**
 * Generates a Trip Summary card bitmap and opens the Android share sheet.
 *
 * The card has a dark design:
 *  - Navy background
 *  - Compass 360 Pro branding
 *  - Mode + title subheader
 *  - Stats row: Max Speed · Avg Speed · Distance · Duration
 *  - Location row (start → end if available)
 *  - Footer
 */
object TripSummaryShareHelper {

    /**
     * Every coordinate in createBitmap and drawStatBlock is an absolute pixel offset laid out for
     * 900x580, so changing these alone misplaces content; for example, the footer text baseline
     * sits at y=542, just inside the 580 height.
     */
    private const val BITMAP_WIDTH  = 900
    private const val BITMAP_HEIGHT = 580

    // ── Public API ─────────────────────────────────────────────────────────────

    /**
     * @param context       Context
     * @param title         Feature name  e.g. "Speedometer"
     * @param maxSpeed      Max speed    in km/h
     * @param avgSpeed      Avg speed    in km/h
     * @param distanceKm    Distance     in km
     * @param seconds       Duration     in seconds
     * @param altitudeMeters Current altitude in meters
     * @param elevationGainMeters Elevation gain in meters
     * @param modeName      Mode string  e.g. "Bike", "Car", "Walk"
     * @param unitLabel     Speed unit     e.g. "km/h", "mph"
     * @param fromLat/fromLng  Start location
     * @param toLat/toLng    End / current location
     * @param fromName      Optional human-readable start address
     * @param toName        Optional human-readable end address
     */
    fun share(
        context: Context,
        title: String,
        maxSpeed: Double,
        avgSpeed: Double,
        distanceKm: Double,
        seconds: Long,
        altitudeMeters: Double,
        elevationGainMeters: Double,
        modeName: String,
        unitLabel: String,
        fromLat: Double = 0.0,
        fromLng: Double = 0.0,
        toLat: Double   = 0.0,
        toLng: Double   = 0.0,
        fromName: String = "",
        toName: String   = ""
    ) {
        // Coordinates default to 0.0, which both the card and the caption read as "no location".
        val bitmap = createBitmap(
            title, maxSpeed, avgSpeed, distanceKm, seconds,
            altitudeMeters, elevationGainMeters,
            modeName, unitLabel, fromLat, fromLng, toLat, toLng, fromName, toName
        )
        val file = saveBitmap(context, bitmap)
        // The file must exist before this call, and the authority must match a FileProvider that
        // exposes the cache "trip_shares" folder, or getUriForFile throws
        // IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        val caption = buildShareText(context, title, maxSpeed, avgSpeed, distanceKm, seconds, unitLabel, fromName, toName, fromLat, fromLng, toLat, toLng)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, caption)
            // Without this grant the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Expects a context that can start an activity directly, such as an Activity, since no
        // new-task flag is set on the chooser.
        context.startActivity(Intent.createChooser(intent, "Share trip summary"))
    }

    // ── Text caption builder ────────────────────────────────────────────────────

    private fun buildShareText(
        context: Context,
        title: String,
        maxSpeed: Double,
        avgSpeed: Double,
        distanceKm: Double,
        seconds: Long,
        unitLabel: String,
        fromName: String,
        toName: String,
        fromLat: Double,
        fromLng: Double,
        toLat: Double,
        toLng: Double
    ): String {
        // An unrecognized label falls back to KMH conversion, but the label text itself is still
        // printed after the speeds.
        val unit = SpeedUnit.entries.firstOrNull { it.shortLabel == unitLabel } ?: SpeedUnit.KMH
        val distDisplay = when (unit) {
            // Both mph and ft/s show miles, so 10 km gives 6.21 mi; knots give nautical miles, so
            // 10 km gives 5.40 nm.
            SpeedUnit.MPH, SpeedUnit.FTS -> Pair(distanceKm * 0.621371, "mi")
            SpeedUnit.KNOTS              -> Pair(distanceKm * 0.539957, "nm")
            else                         -> Pair(distanceKm, "km")
        }

        // trim drops the trailing newline left by the last appendLine before
        // ShareUtils.appendPromo adds its text.
        return buildString {
            appendLine("🏁 Trip Summary · $title")
            // format uses the default locale, so the decimal separator can be a comma.
            appendLine("📍 Distance: %.2f %s".format(distDisplay.first, distDisplay.second))
            appendLine("⚡ Max: %.1f $unitLabel  |  Avg: %.1f $unitLabel".format(
                unit.fromKmh(maxSpeed), unit.fromKmh(avgSpeed)))
            appendLine("⏱ Duration: ${formatDuration(seconds)}")
            // Only the start latitude is checked, so a start exactly on latitude 0.0 counts as no
            // location, while the To line is written even if the end coordinates are still 0.0.
            if (fromLat != 0.0) {
                // A blank name falls back to a string resource formatted with the latitude and
                // longitude.
                val from = fromName.ifBlank { context.getString(R.string.format_lat_lng_pair_4dp_compact, fromLat, fromLng) }
                val to   = toName.ifBlank   { context.getString(R.string.format_lat_lng_pair_4dp_compact, toLat, toLng) }
                appendLine("🗺 From: $from")
                appendLine("📌 To: $to")
                // Builds a directions link from the start point to the end point.
                appendLine("🔗 https://maps.google.com/?saddr=%.6f,%.6f&daddr=%.6f,%.6f".format(
                    fromLat, fromLng, toLat, toLng))
            }
        }.trim().let { caption -> ShareUtils.appendPromo(context, caption) }
    }

    // ── Bitmap creation ─────────────────────────────────────────────────────────

    private fun createBitmap(
        title: String,
        maxSpeed: Double,
        avgSpeed: Double,
        distanceKm: Double,
        seconds: Long,
        altitudeMeters: Double,
        elevationGainMeters: Double,
        modeName: String,
        unitLabel: String,
        fromLat: Double,
        fromLng: Double,
        toLat: Double,
        toLng: Double,
        fromName: String,
        toName: String
    ): Bitmap {
        val W = BITMAP_WIDTH
        val H = BITMAP_HEIGHT
        // At ARGB_8888 the card takes 900 × 580 × 4 = 2,088,000 bytes, allocated anew on each
        // share.
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        val boldFont = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val regFont  = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

        // This one Paint is reused for every section, so each section sets color, size and
        // typeface before drawing, because earlier values carry over.
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // ── Background ──────────────────────────────────────────────────────────
        canvas.drawColor("#0A0E1A".toColorInt())

        // Top accent bar
        p.color = "#4F46E5".toColorInt()
        // A 6px band across the full width at the very top.
        canvas.drawRect(0f, 0f, W.toFloat(), 6f, p)

        // ── App branding row ────────────────────────────────────────────────────
        p.color = "#6B7280".toColorInt()
        p.textSize = 28f
        p.typeface = regFont
        canvas.drawText("Compass 360 Pro", 48f, 60f, p)

        // Mode badge
        p.color = "#1E1B4B".toColorInt()
        // The badge spans x 700 to 860, leaving a 40px right margin. The mode text sits at a fixed
        // 10px inset and its width is not measured against the badge.
        val badgeLeft = W - 200f
        canvas.drawRoundRect(RectF(badgeLeft, 34f, badgeLeft + 160f, 72f), 20f, 20f, p)
        p.color = "#818CF8".toColorInt()
        p.textSize = 22f
        canvas.drawText("$modeName mode", badgeLeft + 10f, 60f, p)

        // ── Title subheader ──────────────────────────────────────────────────────
        p.color = "#374151".toColorInt()
        p.textSize = 22f
        p.typeface = regFont
        canvas.drawText(title, 48f, 95f, p)

        p.color = "#1F2937".toColorInt()
        p.strokeWidth = 1f
        // The divider runs between 48px side margins, from x 48 to 852.
        canvas.drawLine(48f, 110f, (W - 48).toFloat(), 110f, p)

        // ── Stats row ────────────────────────────────────────────────────────────
        val unit = SpeedUnit.entries.firstOrNull { it.shortLabel == unitLabel } ?: SpeedUnit.KMH
        // isImperial also switches altitude to feet, while knots keep meters.
        val isImperial = unit == SpeedUnit.MPH || unit == SpeedUnit.FTS
        val isKnots    = unit == SpeedUnit.KNOTS

        val distDisplay = when {
            isImperial -> Pair(distanceKm * 0.621371, "mi")
            isKnots    -> Pair(distanceKm * 0.539957, "nm")
            else       -> Pair(distanceKm, "km")
        }

        // For example, 100 m becomes 328 ft after %.0f rounding.
        val altitudeDisplay = if (isImperial) altitudeMeters * 3.28084 else altitudeMeters
        val elevationDisplay = if (isImperial) elevationGainMeters * 3.28084 else elevationGainMeters
        val altitudeUnit = if (isImperial) "ft" else "m"

        val stats = listOf(
            Triple("MAX SPEED", "%.1f".format(unit.fromKmh(maxSpeed)), unitLabel),
            Triple("AVG SPEED", "%.1f".format(unit.fromKmh(avgSpeed)), unitLabel),
            Triple("DISTANCE",  "%.2f".format(distDisplay.first), distDisplay.second),
            Triple("DURATION",  formatDuration(seconds), "")
        )

        // The 804px between the margins is split four ways, less a 16px gap: (900 − 96) / 4 − 16 =
        // 185. Blocks start at x = 48 + i·201, giving 48, 249, 450 and 651, so the last one ends
        // at 836.
        val statW = (W - 96f) / 4f - 16f
        stats.forEachIndexed { i, stat ->
            drawStatBlock(canvas, 48f + i * (statW + 16f), 130f, statW, stat.first, stat.second, stat.third, boldFont, regFont)
        }

        // Altitude & Elevation row
        p.color = "#6B7280".toColorInt()
        p.textSize = 22f
        p.typeface = regFont
        canvas.drawText("ALTITUDE", 48f, 350f, p)
        p.color = Color.WHITE
        p.textSize = 32f
        p.typeface = boldFont
        canvas.drawText("%.0f %s".format(altitudeDisplay, altitudeUnit), 48f, 390f, p)

        p.color = "#6B7280".toColorInt()
        p.textSize = 22f
        p.typeface = regFont
        canvas.drawText("ELEVATION GAIN", 280f, 350f, p)
        p.color = "#4ADE80".toColorInt()
        p.textSize = 32f
        p.typeface = boldFont
        canvas.drawText("↑ %.0f %s".format(elevationDisplay, altitudeUnit), 280f, 390f, p)

        p.color = "#1F2937".toColorInt()
        p.strokeWidth = 1f
        canvas.drawLine(48f, 410f, (W - 48).toFloat(), 410f, p)

        // ── Location row ─────────────────────────────────────────────────────────
        if (fromLat != 0.0 || toLat != 0.0) {
            // The row appears if either latitude is non-zero. A side with neither a name nor a
            // latitude shows a dash.
            p.color = "#6B7280".toColorInt()
            p.textSize = 20f
            p.typeface = regFont
            val fromLabel = fromName.ifBlank { if (fromLat != 0.0) "%.4f, %.4f".format(fromLat, fromLng) else "—" }
            val toLabel   = toName.ifBlank   { if (toLat   != 0.0) "%.4f, %.4f".format(toLat,   toLng)   else "—" }

            canvas.drawText("FROM", 48f, 440f, p)
            p.color = Color.WHITE
            p.textSize = 22f
            p.typeface = boldFont
            // take limits characters, not pixels: 36 for FROM, which has x 48 to 520 before the TO
            // column, and 28 for TO.
            canvas.drawText(fromLabel.take(36), 48f, 468f, p)

            p.color = "#6B7280".toColorInt()
            p.textSize = 20f
            p.typeface = regFont
            canvas.drawText("TO", 520f, 440f, p)
            p.color = Color.WHITE
            p.textSize = 22f
            p.typeface = boldFont
            canvas.drawText(toLabel.take(28), 520f, 468f, p)
        }

        // ── Footer ───────────────────────────────────────────────────────────────
        p.color = "#1F2937".toColorInt()
        p.strokeWidth = 1f
        // The footer divider mirrors the earlier ones at the same 48px margins.
        canvas.drawLine(48f, 510f, (W - 48).toFloat(), 510f, p)

        p.color = "#374151".toColorInt()
        p.textSize = 20f
        p.typeface = regFont
        canvas.drawText("Shared via Compass 360 Pro", 48f, 542f, p)

        return bmp
    }

    // ── Helpers ─────────────────────────────────────────────────────────────────

    private fun drawStatBlock(
        canvas: Canvas,
        x: Float,
        y: Float,
        width: Float,
        label: String,
        value: String,
        subtitle: String,
        boldFont: Typeface,
        regFont: Typeface
    ) {
        // A separate Paint keeps these style changes out of the caller's shared Paint.
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // Background card
        p.color = "#111827".toColorInt()
        // Each card is 180px tall, spanning y 130 to 310 for the stats row, which is above the
        // altitude labels at 350.
        canvas.drawRoundRect(RectF(x, y, x + width, y + 180f), 12f, 12f, p)

        // Label
        p.color = "#6B7280".toColorInt()
        p.textSize = 20f
        p.typeface = regFont
        canvas.drawText(label, x + 14f, y + 38f, p)

        // Value
        p.color = Color.WHITE
        p.textSize = 42f
        p.typeface = boldFont
        canvas.drawText(value, x + 14f, y + 100f, p)

        // Unit subtitle
        p.color = "#374151".toColorInt()
        p.textSize = 22f
        p.typeface = regFont
        // DURATION passes an empty subtitle, so no unit line is drawn under it.
        if (subtitle.isNotEmpty()) canvas.drawText(subtitle, x + 14f, y + 136f, p)
    }

    /**
     * Hours appear only when non-zero: 3725 s gives h=1, m=2, s=5, which is "1h 02m 05s", while
     * 125 s gives "02m 05s".
     */
    private fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds / 60) % 60
        val s = seconds % 60
        return if (h > 0) "%dh %02dm %02ds".format(h, m, s) else "%02dm %02ds".format(m, s)
    }

    private fun saveBitmap(context: Context, bitmap: Bitmap): File {
        // mkdirs simply returns false when the folder already exists. Each share writes a new
        // millisecond-stamped file, and this code deletes none of them.
        val dir = File(context.cacheDir, "trip_shares").also { it.mkdirs() }
        val file = File(dir, "trip_${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        file.outputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return file
    }
}
