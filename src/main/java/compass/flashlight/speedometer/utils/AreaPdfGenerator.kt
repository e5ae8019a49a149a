/*
 * Builds a two-page A4 area report with Android's PdfDocument, saves it under a cache folder and
 * returns a FileProvider content URI, and shares such a URI through the system chooser. generate
 * drives the work. drawPageOne draws the title, a stat band for area, perimeter and point count, a
 * letterboxed map bitmap and a caption. drawPageTwo draws the unit conversion tables, a
 * column-major coordinate list and a wrapped guide box. Every block sits at fixed point
 * coordinates, so each y position depends on the blocks above it. Pages are started and finished
 * one at a time before writeTo, and any exception is logged and turns the result into null.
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
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.android.gms.maps.model.LatLng

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.utils.CalUtils.AreaUnit

import java.io.File
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import np.NPFog

object AreaPdfGenerator {

    private const val TAG = "AreaPdfGenerator"
    /**
     * A4 measured in PostScript points (1/72 inch). CONTENT_WIDTH is 595 − 2·44 = 507 points.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 44f
    private const val CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN

    // Map panel geometry on page 1
    private const val MAP_TOP = 216f
    /**
     * The map panel is 484 points tall. The caption baseline at 718 and the footer rule at 796
     * both sit below it.
     */
    private const val MAP_BOTTOM = 700f

    /**
     * Feet per meter, the reciprocal of 0.3048. It is applied only to the perimeter, and only when
     * the primary unit is in IMPERIAL.
     */
    private const val M_TO_FT = 3.28083989501312

    // ── Design tokens ──
    private val INK      = Color.parseColor("#0F172A")
    private val MUTED    = Color.parseColor("#1A202C")
    private val FAINT    = Color.parseColor("#475569")
    private val RULE     = Color.parseColor("#E2E8F0")
    private val TINT     = Color.parseColor("#F8FAFC")
    private val BRAND    = Color.parseColor("#EB3A3A")
    private val SEL_BG   = Color.parseColor("#FEF2F2")

    /**
     * These groups fix the page-two tables. Their sizes (3, 3 and 4 rows) set the table heights
     * and so where the coordinate list starts. A unit in none of them, such as SQ_INCHES, gets no
     * row and no highlight.
     */
    private val METRIC   = listOf(AreaUnit.SQ_METERS, AreaUnit.HECTARES, AreaUnit.SQ_KM)
    private val IMPERIAL = listOf(AreaUnit.SQ_FEET, AreaUnit.SQ_YARDS, AreaUnit.ACRES)
    private val REGIONAL = listOf(AreaUnit.CENT, AreaUnit.GUNTHA, AreaUnit.BIGHA, AreaUnit.ANKANAM)

    // ── Paint factories ──────────────────────────────────────────────────────

    private fun text(size: Float, color: Int, bold: Boolean = false) =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            typeface = if (bold) Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            else Typeface.DEFAULT
        }

    /**
     * Each call returns a fresh Paint, so callers can change it without affecting other drawing.
     */
    private fun fill(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    private fun stroke(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }

    /**
     * rule draws a horizontal 1-point hairline in RULE; divider below draws the vertical
     * equivalent.
     */
    private fun rule(canvas: Canvas, x1: Float, y: Float, x2: Float) {
        canvas.drawLine(x1, y, x2, y, Paint().apply { color = RULE; strokeWidth = 1f })
    }

    private fun divider(canvas: Canvas, x: Float, y1: Float, y2: Float) {
        canvas.drawLine(x, y1, x, y2, Paint().apply { color = RULE; strokeWidth = 1f })
    }

    /** Small bold, letter-spaced label paint. */
    private fun eyebrow(color: Int): Paint = text(7.5f, color, bold = true).apply {
        letterSpacing = 0.14f
    }

    /**
     * The when is used as an expression without else, so the compiler demands a branch for every
     * AreaUnit. Adding a unit requires a label here.
     */
    private fun unitLabel(context: Context, unit: AreaUnit) = context.getString(
        when (unit) {
            AreaUnit.SQ_METERS -> NPFog.d(2140733584)
            AreaUnit.SQ_KM -> R.string.area_unit_sq_km
            AreaUnit.HECTARES -> R.string.area_unit_hectares
            AreaUnit.SQ_FEET -> R.string.area_unit_sq_feet
            AreaUnit.SQ_YARDS -> R.string.area_unit_sq_yards
            AreaUnit.SQ_INCHES -> R.string.area_unit_sq_inches
            AreaUnit.ACRES -> R.string.area_unit_acres
            AreaUnit.GUNTHA -> R.string.area_unit_guntha
            AreaUnit.BIGHA -> R.string.area_unit_bigha
            AreaUnit.CENT -> R.string.area_unit_cent
            AreaUnit.ANKANAM -> R.string.area_unit_ankanam
        }
    )

    /** Locale-grouped, precision scaled by magnitude so small areas stay legible. */
    private fun format(value: Double): String {
        // The number of decimals depends on magnitude. For example, 1234.5 gets 2 decimals and
        // prints as "1,234.50" in a US locale, while 0.12 gets 4 and prints as "0.1200".
        val nf = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            isGroupingUsed = true
            // 2 decimals from 100 up, 3 from 1 up, 4 below 1
            val digits = when {
                abs(value) >= 100 -> 2
                abs(value) >= 1   -> 3
                else              -> 4
            }
            minimumFractionDigits = digits
            maximumFractionDigits = digits
        }
        return nf.format(value)
    }

    /**
     * The getter is re-evaluated on every read, so the date shows the moment page one is drawn.
     */
    private val dateLine: String
        get() = SimpleDateFormat("dd MMM yyyy  ·  hh:mm a", Locale.getDefault()).format(Date())

    // ── Chrome ───────────────────────────────────────────────────────────────

    private fun header(context: Context, canvas: Canvas, right: String) {
        // Draws a 3-point brand strip across the full width. The label and the right-aligned text
        // share baseline 28; the right text is placed by subtracting its measured width from the
        // right margin. A rule follows at y 40.
        canvas.drawRect(RectF(0f, 0f, PAGE_WIDTH.toFloat(), 3f), fill(BRAND))
        canvas.drawText("COMPASS 360 PRO", MARGIN, 28f, eyebrow(BRAND))
        val r = text(8f, FAINT)
        canvas.drawText(right, PAGE_WIDTH - MARGIN - r.measureText(right), 28f, r)
        rule(canvas, MARGIN, 40f, PAGE_WIDTH - MARGIN)
    }

    /**
     * The page and total numbers come from the callers, which pass 1/2 and 2/2. The footer text
     * sits 32 points above the page bottom, under a rule at 46.
     */
    private fun footer(context: Context, canvas: Canvas, page: Int, total: Int) {
        rule(canvas, MARGIN, PAGE_HEIGHT - 46f, PAGE_WIDTH - MARGIN)
        val muted = text(7.5f, FAINT)
        canvas.drawText(context.getString(NPFog.d(2140733606)), MARGIN, PAGE_HEIGHT - 32f, muted)
        val pg = context.getString(NPFog.d(2140733625), page, total)
        canvas.drawText(pg, PAGE_WIDTH - MARGIN - muted.measureText(pg), PAGE_HEIGHT - 32f, muted)
    }

    // ── Page 1 ───────────────────────────────────────────────────────────────

    private fun drawMap(canvas: Canvas, bitmap: Bitmap?) {
        val box = RectF(MARGIN, MAP_TOP, PAGE_WIDTH - MARGIN, MAP_BOTTOM)
        canvas.drawRoundRect(box, 6f, 6f, fill(TINT))

        // A recycled bitmap cannot be drawn, and a zero dimension would divide by zero in the
        // scale below. Both cases fall back to an empty tinted frame.
        if (bitmap == null || bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) {
            // No usable bitmap: only the frame is drawn.
            canvas.drawRoundRect(box, 6f, 6f, stroke(RULE))
            return
        }

        // Letterbox: matte bands instead of stretching the map to a new aspect.
        val maxW = box.width()
        val maxH = box.height()
        // The smaller ratio keeps the aspect. For example, a 1000×500 bitmap in the 507×484 box
        // gives s = 0.507 and a 507×253.5 image. That image is centred at top 216 + (484 −
        // 253.5)/2 = 331.25.
        val s = minOf(maxW / bitmap.width, maxH / bitmap.height)
        val w = bitmap.width * s
        val h = bitmap.height * s
        val l = box.left + (box.width() - w) / 2f
        val t = box.top + (box.height() - h) / 2f
        val rect = RectF(l, t, l + w, t + h)
        // FILTER_BITMAP_FLAG smooths the bitmap while it is scaled into rect.
        canvas.drawBitmap(bitmap, null, rect, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        // The border is drawn after the bitmap so it stays on top of the image edges.
        canvas.drawRoundRect(box, 6f, 6f, stroke(RULE))
    }

    private fun heroBand(
        context: Context,
        canvas: Canvas,
        top: Float,
        areaSqMeters: Double,
        perimeterM: Double,
        pointCount: Int,
        primary: AreaUnit,
        secondary: AreaUnit,
    ) {
        // The three columns start at MARGIN and at 16 points past each divider. The dividers sit
        // at 42% and 74% of the 507-point content width (44 + 212.94 and 44 + 375.18).
        val cx = MARGIN

        // ── Area (hero) ──
        canvas.drawText(context.getString(NPFog.d(2140733605)), cx, top + 12f, eyebrow(FAINT))
        // The area is converted from square meters by the unit's own convert. The unit label
        // starts 6 points after the measured width of the number.
        val areaValue = format(primary.convert(areaSqMeters))
        val areaPaint = text(24f, BRAND, bold = true)
        canvas.drawText(areaValue, cx, top + 40f, areaPaint)
        val vw = areaPaint.measureText(areaValue)
        canvas.drawText(unitLabel(context, primary), cx + vw + 6f, top + 40f, text(11f, MUTED))
        canvas.drawText(
            "${format(secondary.convert(areaSqMeters))} ${unitLabel(context, secondary)}",
            cx, top + 58f, text(8.5f, FAINT)
        )

        divider(canvas, 256.94f, top + 6f, top + 58f)

        // ── Perimeter ──
        val cx2 = 272.94f
        canvas.drawText(context.getString(NPFog.d(2140733624)), cx2, top + 12f, eyebrow(FAINT))
        // Only the imperial group switches the perimeter to feet; other units, including the
        // regional ones, keep meters. For example, 100 m becomes 328.08 ft.
        val useFt = primary in IMPERIAL
        val perimValue = if (useFt) perimeterM * M_TO_FT else perimeterM
        val perimUnit = context.getString(if (useFt) R.string.dm_unit_ft else NPFog.d(2140734246))
        val pv = format(perimValue)
        val pPaint = text(20f, INK, bold = true)
        canvas.drawText(pv, cx2, top + 38f, pPaint)
        canvas.drawText(perimUnit, cx2 + pPaint.measureText(pv) + 6f, top + 38f, text(10f, MUTED))

        divider(canvas, 419.18f, top + 6f, top + 58f)

        // ── Points ──
        val cx3 = 435.18f
        canvas.drawText(context.getString(NPFog.d(2140733627)), cx3, top + 12f, eyebrow(FAINT))
        canvas.drawText("$pointCount", cx3, top + 38f, text(20f, INK, bold = true))
    }

    private fun drawPageOne(
        context: Context,
        document: PdfDocument,
        signature: Bitmap?,
        points: List<LatLng>,
        areaName: String,
        areaSqMeters: Double,
        perimeterM: Double,
        primary: AreaUnit,
        secondary: AreaUnit,
        coordSystem: String?,
        isWalkMode: Boolean,
        isSatelliteView: Boolean,
    ) {
        // This is page number 1. PdfDocument allows one open page at a time, so finishPage at the
        // end must run before page two starts.
        val info = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create()
        val page = document.startPage(info)
        val canvas = page.canvas

        header(context, canvas, context.getString(NPFog.d(2140733621)))

        // Title block with the optional pill floated top-right.
        val title = areaName.ifEmpty { context.getString(NPFog.d(2140733605)) }
        canvas.drawText(title, MARGIN, 72f, text(24f, INK, bold = true))
        canvas.drawText(dateLine, MARGIN, 98f, text(9f, MUTED))
        if (!coordSystem.isNullOrBlank()) {
            val pillPaint = text(7.5f, BRAND, bold = true)
            // The width of the pill adds 10 points of padding on each side of the text. The pill
            // is right-aligned to the margin and 20 points tall around baseline 74.
            val pillW = pillPaint.measureText(coordSystem) + 20f
            val right = PAGE_WIDTH - MARGIN
            val left = right - pillW
            canvas.drawRoundRect(RectF(left, 60f, right, 80f), 10f, 10f, fill(SEL_BG))
            canvas.drawText(coordSystem, left + 10f, 74f, pillPaint)
        }

        rule(canvas, MARGIN, 110f, PAGE_WIDTH - MARGIN)

        // Hero stat band
        heroBand(context, canvas, 118f, areaSqMeters, perimeterM, points.size, primary, secondary)

        rule(canvas, MARGIN, 186f, PAGE_WIDTH - MARGIN)

        // Static map overview
        canvas.drawText(
            context.getString(NPFog.d(2140733602)), MARGIN, 206f, eyebrow(FAINT)
        )
        drawMap(canvas, signature)

        // Caption
        val surface = context.getString(
            if (isSatelliteView) R.string.area_pdf_view_satellite else NPFog.d(2140733623)
        )
        val method = context.getString(
            if (isWalkMode) R.string.area_pdf_mode_walk else NPFog.d(2140733628)
        )
        // The format string takes three arguments: the surface label, the point count and the
        // method label, in that order.
        canvas.drawText(
            context.getString(NPFog.d(2140733604), surface, points.size, method),
            MARGIN, 718f, text(8.5f, FAINT)
        )

        footer(context, canvas, 1, 2)
        document.finishPage(page)
    }

    // ── Page 2 ───────────────────────────────────────────────────────────────

    private fun drawTableBlock(
        context: Context,
        canvas: Canvas,
        x: Float,
        top: Float,
        width: Float,
        groupRes: Int,
        units: List<AreaUnit>,
        areaSqMeters: Double,
        primary: AreaUnit,
        secondary: AreaUnit,
    ): Float {
        // Returns the y just below the last row so the caller can stack blocks. The first baseline
        // sits 26 points below top.
        canvas.drawText(context.getString(groupRes), x, top, eyebrow(BRAND))
        rule(canvas, x, top + 8f, x + width)

        val rowH = 17f
        val vx = x + 7f
        val rx = x + width - 6f
        val valuePaint = text(9f, MUTED)
        val labelPaint = text(9f, INK, bold = true)
        val selValuePaint = text(9f, INK, bold = true)
        val selLabelPaint = text(9f, BRAND, bold = true)

        var y = top + 26f
        units.forEachIndexed { i, unit ->
            val selected = unit == primary || unit == secondary
            if (selected) {
                canvas.drawRoundRect(
                    RectF(x, y - 11f, x + width, y + 6f), 3f, 3f, fill(SEL_BG)
                )
                canvas.drawRoundRect(
                    RectF(x, y - 11f, x + 2.5f, y + 6f), 1f, 1f, fill(BRAND)
                )
            } else if (i % 2 == 1) {
                canvas.drawRect(RectF(x, y - 11f, x + width, y + 6f), fill(TINT))
            }

            canvas.drawText(
                unitLabel(context, unit), vx, y,
                if (selected) labelPaint else valuePaint
            )
            // The value is right-aligned at rx by subtracting its measured width.
            val value = "${format(unit.convert(areaSqMeters))} ${unit.shortLabel}"
            val paint = if (selected) selLabelPaint else selValuePaint
            canvas.drawText(value, rx - paint.measureText(value), y, paint)
            y += rowH
        }
        // For example, the 3-row metric block at top 104 returns 104 + 26 + 51 = 181.
        return top + 26f + rowH * units.size
    }

    /** Wraps [content] at spaces into at most [maxLines] lines. */
    private fun wrap(
        canvas: Canvas,
        content: String,
        x: Float,
        top: Float,
        width: Float,
        lineHeight: Float,
        paint: Paint,
        maxLines: Int,
    ) {
        // Splitting is on single spaces, so two spaces in a row produce an empty word.
        val words = content.split(' ')
        var line = StringBuilder()
        var y = top
        var lines = 0
        for (word in words) {
            val probe = if (line.isEmpty()) word else "$line $word"
            // A break happens only when the line already has text. A single word wider than width
            // is therefore drawn alone on its line, unbroken.
            if (paint.measureText(probe) > width && line.isNotEmpty()) {
                canvas.drawText(line.toString(), x, y, paint)
                lines++
                y += lineHeight
                // Once maxLines lines are drawn, the remaining words are silently dropped.
                if (lines >= maxLines) return
                line = StringBuilder(word)
            } else {
                line = StringBuilder(probe)
            }
        }
        if (line.isNotEmpty() && lines < maxLines) {
            canvas.drawText(line.toString(), x, y, paint)
        }
    }

    private fun drawPageTwo(
        context: Context,
        document: PdfDocument,
        points: List<LatLng>,
        areaName: String,
        areaSqMeters: Double,
        primary: AreaUnit,
        secondary: AreaUnit,
    ) {
        val info = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 2).create()
        val page = document.startPage(info)
        val canvas = page.canvas

        // The header's right-hand text repeats the area name only when one was given.
        val right = context.getString(NPFog.d(2140733621)) +
                if (areaName.isNotEmpty()) "  ·  $areaName" else ""
        header(context, canvas, right)

        canvas.drawText(
            context.getString(NPFog.d(2140733629)), MARGIN, 72f, text(17f, INK, bold = true)
        )
        rule(canvas, MARGIN, 90f, PAGE_WIDTH - MARGIN)

        // Conversion table: metric | imperial | regional
        val colW = (CONTENT_WIDTH - 24f) / 2f
        val y = drawTableBlock(context, canvas, MARGIN, 104f, colW,
            R.string.area_pdf_group_metric, METRIC, areaSqMeters, primary, secondary)
        val tableBottom = drawTableBlock(context, canvas, MARGIN + colW + 24f, 104f, colW,
            R.string.area_pdf_group_imperial, IMPERIAL, areaSqMeters, primary, secondary)
        // With the current lists the regional block starts at 201 and ends at 201 + 26 + 4·17 =
        // 295.
        val regionalBottom = drawTableBlock(context, canvas, MARGIN, maxOf(y, tableBottom) + 20f, CONTENT_WIDTH,
            R.string.area_pdf_group_regional, REGIONAL, areaSqMeters, primary, secondary)

        canvas.drawText(
            "▍ ${context.getString(NPFog.d(2140733620))}",
            MARGIN, regionalBottom + 12f, text(7.5f, BRAND)
        )

        // Coordinate list
        val cTop = regionalBottom + 36f
        canvas.drawText(context.getString(NPFog.d(2140733607)), MARGIN, cTop, eyebrow(BRAND))
        val count = context.getString(NPFog.d(2140733626), points.size)
        val cp = text(8f, FAINT)
        canvas.drawText(count, PAGE_WIDTH - MARGIN - cp.measureText(count), cTop, cp)
        rule(canvas, MARGIN, cTop + 8f, PAGE_WIDTH - MARGIN)

        val rowH = 17f
        val cols = 3
        val colWidth = CONTENT_WIDTH / cols

        // Rows run down to the guide box, keeping room for the overflow note
        val rowsTop = cTop + 24f
        val rowsBottom = PAGE_HEIGHT - 174f
        // The 18 points keep room for the overflow note. With current values, (668 − 355 − 18)/17
        // = 17.35, so 17 rows fit. coerceAtLeast(1) keeps the later division by fitRows valid if
        // the list starts lower.
        val fitRows = (((rowsBottom - rowsTop - 18f) / rowH).toInt()).coerceAtLeast(1)
        // Three columns of 17 rows show at most 51 points.
        val visible = minOf(points.size, fitRows * cols)

        val idxPaint = text(7.5f, BRAND, bold = true)
        val coordPaint = text(8f, INK)
        for (i in 0 until visible) {
            // Points fill column-major. For example, i = 20 with 17 rows lands in column 1, row 3.
            val col = i / fitRows
            val row = i % fitRows
            val cx = MARGIN + col * colWidth
            val cy = rowsTop + row * rowH

            if (row % 2 == 1) {
                canvas.drawRect(
                    RectF(cx, cy - 9f, cx + colWidth - 8f, cy + 5f), fill(TINT)
                )
            }
            // Locale.US keeps a dot as the decimal separator whatever the device locale is. %02d
            // pads to two digits, and indexes of 100 or more simply print wider.
            val idx = String.format(Locale.US, "%02d", i + 1)
            canvas.drawText(idx, cx + 4f, cy, idxPaint)
            val pt = points[i]
            canvas.drawText(
                String.format(Locale.US, "%.6f, %.6f", pt.latitude, pt.longitude),
                cx + 24f, cy, coordPaint
            )
        }

        // The note shows how many points were left out. With current values it sits at 355 + 17·17
        // + 6 = 650, above the guide box at 668.
        if (points.size > visible) {
            canvas.drawText(
                context.getString(NPFog.d(2140733630), points.size - visible),
                MARGIN, rowsTop + fitRows * rowH + 6f, text(8f, FAINT)
            )
        }

        // Guide box
        val gTop = PAGE_HEIGHT - 174f
        canvas.drawRoundRect(
            RectF(MARGIN, gTop, PAGE_WIDTH - MARGIN, gTop + 66f), 6f, 6f, fill(TINT)
        )
        canvas.drawRoundRect(
            RectF(MARGIN, gTop, MARGIN + 3f, gTop + 66f), 1.5f, 1.5f, fill(BRAND)
        )
        canvas.drawText(
            context.getString(NPFog.d(2140733610)), MARGIN + 16f, gTop + 20f, eyebrow(INK)
        )
        val guide = context.getString(NPFog.d(2140733611))
        val guidePaint = text(7.5f, MUTED)
        // Subtracting 32 leaves 16 points of padding on each side. At most three lines are drawn,
        // 12 points apart, starting 36 points below the top of the box.
        wrap(canvas, guide, MARGIN + 16f, gTop + 36f, CONTENT_WIDTH - 32f, 12f, guidePaint, 3)

        footer(context, canvas, 2, 2)
        document.finishPage(page)
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Generates a two-page A4 PDF area report and returns its content URI.
     *
     * @param signature static map overview, or null when none is available.
     * @param coordSystem optional label shown as a pill next to the title.
     * @param isWalkMode true when the area was recorded in walk mode.
     * @param isSatelliteView true for the satellite base map.
     * @return the `FileProvider` URI of the generated PDF, or null on failure.
     */
    fun generate(
        context: Context,
        signature: Bitmap?,
        points: List<LatLng>,
        areaName: String,
        areaSqMeters: Double,
        perimeterM: Double,
        primary: AreaUnit = AreaUnit.SQ_METERS,
        secondary: AreaUnit = AreaUnit.HECTARES,
        coordSystem: String? = null,
        isWalkMode: Boolean = false,
        isSatelliteView: Boolean = true,
    ): Uri? {
        return try {
            val document = PdfDocument()
            drawPageOne(
                context, document, signature, points, areaName, areaSqMeters, perimeterM,
                primary, secondary, coordSystem, isWalkMode, isSatelliteView
            )
            drawPageTwo(context, document, points, areaName, areaSqMeters, primary, secondary)

            // External cache may be unavailable; fall back to the internal cache.
            val outDir = File(
                context.externalCacheDir ?: context.cacheDir,
                "area_pdfs"
            ).also { it.mkdirs() }
            // Every character outside ASCII letters, digits, underscore and hyphen becomes "_".
            // For example, "North Field #2" becomes "North_Field__2". The result is cut to 40
            // characters, and "area" is used only when the name is empty.
            val safeName = areaName
                .replace(Regex("""[^A-Za-z0-9_\-]"""), "_")
                .take(40)
                .ifEmpty { "area" }
            // The millisecond timestamp keeps repeated exports of the same name from overwriting
            // each other.
            val file = File(outDir, "area_${safeName}_${System.currentTimeMillis()}.pdf")
            // use closes the stream even if writeTo throws. The document is closed only after all
            // pages were written.
            file.outputStream().use { document.writeTo(it) }
            document.close()

            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie inside its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException, which the catch below turns into null.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } catch (e: Exception) {
            Log.e(TAG, "PDF generation failed", e)
            null
        }
    }

    /** Opens the system share sheet for a PDF generated by [generate]. */
    fun share(context: Context, pdfUri: Uri, areaName: String) {
        try {
            // ACTION_SEND carries the content URI in EXTRA_STREAM; the subject and body are plain
            // strings built from the area name.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    "${context.getString(NPFog.d(2140733605))}: $areaName"
                )
                putExtra(
                    Intent.EXTRA_TEXT,
                    ShareUtils.appendPromo(
                        context, "$areaName\n${context.getString(NPFog.d(2140733606))}"
                    )
                )
                // This flag lets the app the user picks read the FileProvider URI without holding
                // any storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // With a null title the chooser shows the system's default heading.
            context.startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
            // Failures are not rethrown: they are logged, and the user sees a short toast instead.
            Log.e(TAG, "share failed: ${e.message}")
            Toast.makeText(
                context, context.getString(NPFog.d(2140733568)), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
