/*
 * Builds a multi-page A4 project report with Android's PdfDocument, writes it to the app cache,
 * and then tries to copy it into shared storage. generateReport is the only public entry point. It
 * opens the sections in a fixed order, and each section draws the shared header and footer around
 * its own content. A running page counter supplies each page number and the final page count. The
 * companion object holds the design colours, text paints and the linear lat/lng projection used by
 * the route maps. Photo cells use a downsampled, EXIF-corrected decode before being crop-filled,
 * and PdfDocument requires each page to be finished before the next starts and the document to be
 * written before it is closed.
 */
package app.export

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextPaint
import android.util.Log

import androidx.core.content.FileProvider

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity

import androidx.exifinterface.media.ExifInterface

import format.DurationFormatter

import route.RouteFormat

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generates a PDF report for a project using a red/white/dark design.
 *
 * Layout:
 *   Cover        — name, type, stats, detail rows or route map (if includeCover)
 *   Metadata     — project summary + photo index (if includeMetadata)
 *   Checklist    — inspection results (if there are checklist items)
 *   Timeline     — activity history (if there are timeline entries)
 *   Floor plans  — one page per plan with its pins
 *   Route map    — route map + elevation profile (WALK_LOG only, if includeRouteMap)
 *   Photo pages  — photo grid (1 to 4 per page via layout option)
 *
 * Coordinate mapping uses linear lat/lng → pixel.
 */
class PdfReportGenerator(private val context: Context) {

    /**
     * All layout values are in PDF points, the unit PdfDocument page sizes use, and every y
     * coordinate in this class is measured downward from the top edge of a PAGE_W by PAGE_H page.
     */
    companion object {
        private const val PAGE_W = 595   // A4 width  (pt)
        private const val PAGE_H = 842   // A4 height (pt)
        private const val MARGIN = 40f
        /**
         * This is a Float because MARGIN is one. Stat cards, tables, route maps and photo grids
         * all start at MARGIN and span this width.
         */
        private const val CONTENT_W = PAGE_W - 2 * MARGIN  // 515
        /**
         * Height of the dark band drawn by drawHeader. Content on every page begins below it, at
         * roughly y = 120 or lower.
         */
        private const val STATUS_BAR = 84f   // coloured top bar

        // Design tokens
        private val C_HEADER_BG      = Color.parseColor("#0F172A") // navy header
        private val C_ACCENT         = Color.parseColor("#F0524D") // accent red
        private val C_ACCENT_LIGHT   = Color.parseColor("#F9C9C6") // light red tint
        private val C_TEXT_PRIMARY   = Color.parseColor("#111827") // dark text
        private val C_TEXT_MUTED     = Color.parseColor("#64748B") // gray muted
        private val C_BG_TINT        = Color.parseColor("#FFF7F6") // red white tint
        private val C_BG_DIVIDER     = Color.parseColor("#E2E8F0") // light gray border
        private val C_BG_SURFACE     = Color.parseColor("#F8FAFC") // card surface
        private val C_GRID_LINE      = Color.parseColor("#CBD5E1")
        /**
         * Start markers, FAIL checklist results and pins with unrecognised statuses use this
         * colour. End markers and RESOLVED pins use the success colour below it.
         */
        private val C_ROUTE_ALERT    = Color.parseColor("#F0524D")
        private val C_ROUTE_SUCCESS  = Color.parseColor("#22C55E")

        // ── Paints / helpers ──────────────────────────────────────────────────

        private fun createTextPaint(
            size: Float,
            color: Int,
            bold: Boolean = false
        ): TextPaint = TextPaint().apply {
            this.color = color
            textSize = size
            isAntiAlias = true
            // Bold is simulated by the paint itself, so every text style comes from the default
            // typeface.
            isFakeBoldText = bold
        }

        /**
         * Each page gets the fixed A4 size and the 1-based number passed in from generateReport's
         * running counter.
         */
        private fun createPageInfo(pageNum: Int): PdfDocument.PageInfo =
            PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNum).create()

        /**
         * A new formatter is built on each call, so no formatter instance is shared between calls.
         * It formats in the device's default locale and is used for created, updated and closed
         * dates.
         */
        private fun formatDate(ms: Long): String =
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(ms))

        // ── Header ────────────────────────────────────────────────────────────

        private fun drawHeader(canvas: Canvas, title: String, accentColor: Int) {
            // Navy background
            canvas.drawRect(0f, 0f, PAGE_W.toFloat(), STATUS_BAR, Paint().apply {
                color = C_HEADER_BG; isAntiAlias = true
            })
            // Left colour strip
            canvas.drawRect(0f, 0f, 6f, STATUS_BAR, Paint().apply {
                color = accentColor; isAntiAlias = true
            })
            // Bottom accent bar
            canvas.drawRect(0f, STATUS_BAR - 4f, PAGE_W.toFloat(), STATUS_BAR, Paint().apply {
                // The 4pt accent stripe overlaps the last rows of the band, from STATUS_BAR - 4
                // down to STATUS_BAR, and so separates the header from the page body.
                color = accentColor; isAntiAlias = true
            })

            // Letter spacing is in ems, so 0.15 spreads the section title slightly. The title and
            // the product name share baseline 35, and the fixed subtitle sits at 65, so all three
            // lines fit inside the 84pt band.
            val sectionPaint = createTextPaint(13f, Color.WHITE, bold = true).apply { letterSpacing = 0.15f }
            canvas.drawText(title, MARGIN, 35f, sectionPaint)
            // Right side: product name
            val idPaint = createTextPaint(15f, Color.WHITE, bold = true).apply { alpha = 255 }
            val rightText = "Compass 360 Pro"
            // Right-aligns the text by subtracting its measured width from the right margin. The
            // footer and the checklist result labels are placed the same way.
            canvas.drawText(rightText, PAGE_W - MARGIN - idPaint.measureText(rightText), 35f, idPaint)

            canvas.drawText("Project Report", MARGIN, 65f, createTextPaint(19f, Color.WHITE, bold = true))
        }

        // ── Coordinate mapping ────────────────────────────────────────────────

        /**
         * Linear lat/lng → pixel projection. [routeExtents] holds latMin, latMax, lngMin, lngMax.
         */
        private fun projectPoint(
            routeExtents: DoubleArray, frameLeft: Float, frameRight: Float, frameTop: Float, frameBottom: Float,
            latitude: Double, longitude: Double
        ): Pair<Float, Float> {
            // Reads the extents in the order drawRouteMap builds them: index 0 is latMin, 1 is
            // latMax, 2 is lngMin and 3 is lngMax.
            val latMin = routeExtents[0]
            val latMax = routeExtents[1]
            val lngMin = routeExtents[2]
            // The floor of 0.0001 degrees keeps the divisions finite when every point shares one
            // latitude or longitude. In that case the points collapse onto the bottom edge or left
            // edge of the frame instead of producing NaN.
            val latRange = (latMax - latMin).coerceAtLeast(0.0001)
            val lngRange = (routeExtents[3] - lngMin).coerceAtLeast(0.0001)
            // Latitude and longitude are scaled independently, so the route stretches to fill both
            // axes of the frame. For example, with lng 20.00–20.02 over x 60–535, a point at lng
            // 20.01 lands at x = 60 + 0.5 × 475 = 297.5.
            val x = frameLeft + ((longitude - lngMin) / lngRange * (frameRight - frameLeft)).toFloat()
            // y is subtracted from frameBottom so that north points up. With lat 10.00–10.01 over
            // y 340–600, a point at lat 10.005 lands at y = 600 − 0.5 × 260 = 470.
            val y = frameBottom - ((latitude - latMin) / latRange * (frameBottom - frameTop)).toFloat()
            return x to y
        }
    }

    // ── Footer ────────────────────────────────────────────────────────────

    private fun drawFooter(canvas: Canvas, project: ProjectEntity, pageNum: Int) {
        val linePaint = Paint().apply { color = C_BG_DIVIDER; strokeWidth = 0.5f }
        // The divider sits 40pt above the page bottom (y = 802), and both footer texts share the
        // baseline at y = 820. Page content must end above this divider.
        canvas.drawLine(MARGIN, PAGE_H - 40f, PAGE_W - MARGIN, PAGE_H - 40f, linePaint)

        val footPaint = createTextPaint(10.5f, C_TEXT_MUTED)
        canvas.drawText(project.name, MARGIN, PAGE_H - 22f, footPaint)

        // The generation timestamp is read each time a footer is drawn, not once per report.
        val pageText = buildString {
            append("Page $pageNum")
            append("  ·  Generated ")
            append(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date()))
        }
        canvas.drawText(pageText, PAGE_W - MARGIN - footPaint.measureText(pageText), PAGE_H - 22f, footPaint)
    }

    // ── Detail rows ───────────────────────────────────────────────────────

    private fun drawDetailRows(canvas: Canvas, rows: List<Pair<String, String>>, startY: Float) {
        val keyPaint = createTextPaint(13f, C_TEXT_MUTED)
        val valPaint = createTextPaint(14f, C_TEXT_PRIMARY)
        val divPaint = Paint().apply { color = C_BG_DIVIDER; strokeWidth = 0.5f }

        // Each row advances a fixed 30pt, however many lines its value wraps to. The metadata page
        // depends on this when it places the photo index at rows.size × 30 below the rows.
        var y = startY
        rows.forEach { (key, value) ->
            canvas.drawText(key, MARGIN, y + 14f, keyPaint)
            // Values start 140pt right of the margin, which leaves a fixed key column. Each value
            // wraps within the remaining CONTENT_W − 140 at up to 3 lines, 14pt apart.
            drawWrappedText(canvas, value, MARGIN + 140f, y + 14f, CONTENT_W - 140f, valPaint)
            canvas.drawLine(MARGIN, y + 20f, PAGE_W - MARGIN, y + 20f, divPaint)
            y += 30f
        }
    }

    /**
     * Greedy word wrap. It keeps adding words to the current line while the measured width still
     * fits, draws the line when the next word would overflow, and starts a new line with that
     * word.
     */
    private fun drawWrappedText(
        canvas: Canvas, text: String, x: Float, startY: Float,
        maxWidth: Float, paint: TextPaint, maxLines: Int = 3, lineSpacing: Float = 14f
    ) {
        // Empty text draws nothing and consumes no lines.
        if (text.isEmpty()) return
        // Splits only on single spaces, so line breaks and tabs inside the text stay part of a
        // word and are measured with it.
        val words = text.split(" ")
        var line = ""
        var y = startY
        var lines = 0
        for (word in words) {
            val test = if (line.isEmpty()) word else "$line $word"
            // Example with maxLines = 1: if "Kitchen" fits but "Kitchen sink" does not, "Kitchen"
            // is drawn and the method stops at the first overflow.
            if (paint.measureText(test) <= maxWidth) {
                line = test
            } else {
                canvas.drawText(line, x, y, paint)
                // Once maxLines lines have been drawn, the remaining words are dropped and the
                // method returns.
                lines++
                if (lines >= maxLines) {
                    paint.measureText(line + "…")
                    return
                }
                y += lineSpacing
                line = word
            }
        }
        // The final partial line is drawn only if the line quota has not already been used by
        // overflows.
        if (line.isNotEmpty() && lines < maxLines) canvas.drawText(line, x, y, paint)
    }

    // ── Route map ─────────────────────────────────────────────────────────

    @Suppress("LongParameterList")
    private fun drawRouteMap(
        canvas: Canvas,
        points: List<RoutePointEntity>,
        photos: List<ProjectMediaEntity>,
        bounds: RectF
    ) {
        // Background
        canvas.drawRoundRect(bounds, 8f, 8f, Paint().apply {
            // The rounded background is drawn before the point-count check, so even the "No route
            // data" placeholder appears on a card.
            color = C_BG_SURFACE; isAntiAlias = true
        })

        // A route needs at least two points to form a line. A single point gets the centred
        // placeholder text, even though the callers only check that the list is not empty.
        if (points.size < 2) {
            val msg = createTextPaint(12f, C_TEXT_MUTED)
            canvas.drawText("No route data", bounds.centerX() - msg.measureText("No route data") / 2, bounds.centerY(), msg)
            return
        }

        // Grid
        val gridPaint = Paint().apply { color = C_GRID_LINE; strokeWidth = 0.3f }
        for (i in 1..3) {
            // Three horizontal lines at quarters of the height. For a 300pt-tall map they fall 75,
            // 150 and 225pt below the top.
            canvas.drawLine(bounds.left, bounds.top + bounds.height() * i / 4, bounds.right, bounds.top + bounds.height() * i / 4, gridPaint)
        }
        for (i in 1..3) {
            // The same quarter division is applied across the width, giving a 4 × 4 reference grid
            // that is not tied to any coordinate values.
            canvas.drawLine(bounds.left + bounds.width() * i / 4, bounds.top, bounds.left + bounds.width() * i / 4, bounds.bottom, gridPaint)
        }

        // Compute lat/lng extents: latMin, latMax, lngMin, lngMax
        val routeExtents = points.takeIf { it.isNotEmpty() }?.let { pts ->
            var latMin = Double.MAX_VALUE
            // Min and max start at opposite extremes, so the first point replaces both. A single
            // pass then finds the bounding box of all points.
            var latMax = -Double.MAX_VALUE
            var lngMin = Double.MAX_VALUE
            var lngMax = -Double.MAX_VALUE
            for (pt in pts) {
                if (pt.latitude < latMin) latMin = pt.latitude
                if (pt.latitude > latMax) latMax = pt.latitude
                if (pt.longitude < lngMin) lngMin = pt.longitude
                if (pt.longitude > lngMax) lngMax = pt.longitude
            }
            // The order latMin, latMax, lngMin, lngMax must match the indices projectPoint reads.
            doubleArrayOf(latMin, latMax, lngMin, lngMax)
        } ?: return

        // The 20pt inset keeps the 7pt start and end markers at the extreme points inside the
        // rounded background instead of clipped at its edge.
        val routePad = 20f
        val rFrameL = bounds.left + routePad
        val rFrameR = bounds.right - routePad
        val rFrameT = bounds.top + routePad
        val rFrameB = bounds.bottom - routePad

        // Draw route path
        val path = Path()
        var first = true
        for (pt in points) {
            val (cx, cy) = projectPoint(
                routeExtents, rFrameL, rFrameR, rFrameT, rFrameB, pt.latitude, pt.longitude
            )
            // The first point starts the path and every later point extends it. The result is one
            // open polyline in the list's recorded order.
            if (first) { path.moveTo(cx, cy); first = false } else path.lineTo(cx, cy)
        }
        canvas.drawPath(
            path,
            Paint().apply {
                // Round caps and joins smooth the sharp turns between closely spaced GPS samples
                // at this 3pt stroke width.
                color = C_ACCENT; style = Paint.Style.STROKE
                strokeWidth = 3f; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                isAntiAlias = true
            }
        )

        // Start marker
        val startPt = points.first()
        val (sx, sy) = projectPoint(
            routeExtents, rFrameL, rFrameR, rFrameT, rFrameB, startPt.latitude, startPt.longitude
        )
        // Each marker is a filled circle followed by a white stroke of the same radius. The ring
        // straddles the circle's edge and keeps the marker visible over the route line.
        canvas.drawCircle(sx, sy, 7f, Paint().apply { color = C_ROUTE_ALERT; isAntiAlias = true })
        canvas.drawCircle(sx, sy, 7f, Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f; isAntiAlias = true })

        // End marker
        val endPt = points.last()
        val (ex, ey) = projectPoint(
            routeExtents, rFrameL, rFrameR, rFrameT, rFrameB, endPt.latitude, endPt.longitude
        )
        // The end marker is drawn after the start marker, so on a closed loop where the two
        // coincide, only the end colour shows.
        canvas.drawCircle(ex, ey, 7f, Paint().apply { color = C_ROUTE_SUCCESS; isAntiAlias = true })
        canvas.drawCircle(ex, ey, 7f, Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f; isAntiAlias = true })

        // Photo markers (sequence numbers)
        val badgePaint = Paint().apply { color = C_ACCENT; isAntiAlias = true }
        val numPaint = createTextPaint(7f, Color.WHITE, bold = true).apply { textAlign = Paint.Align.CENTER }
        photos.forEach { photo ->
            val lat = photo.latitude
            val lng = photo.longitude
            // Only media of type PHOTO that have both coordinates get a badge. Other media and
            // photos without a location are skipped.
            if (photo.type == "PHOTO" && lat != null && lng != null) {
                val (px, py) = projectPoint(
                    routeExtents, rFrameL, rFrameR, rFrameT, rFrameB, lat, lng
                )
                canvas.drawCircle(px, py, 6f, badgePaint)
                canvas.drawCircle(px, py, 6f, Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f; isAntiAlias = true })
                // With centred alignment, a baseline 2.5pt below the circle centre roughly centres
                // the 7pt sequence number inside the 6pt badge.
                canvas.drawText(photo.sequenceNumber.toString(), px, py + 2.5f, numPaint)
            }
        }

        // Legend
        val legendPaint = createTextPaint(11f, C_TEXT_MUTED)
        // One line of legend text in the muted colour, placed 8pt inside the bottom-left corner of
        // the map card.
        canvas.drawText("● Start    ● End    ● Photo location", bounds.left + 8f, bounds.bottom - 8f, legendPaint)
    }

    // ── Photo page ────────────────────────────────────────────────────────

    /** Reads the EXIF orientation tag and rotates/mirrors [src] so it displays upright. */
    private fun applyExifOrientation(src: Bitmap, uriStr: String): Bitmap {
        // Opens the EXIF data the same way the decode helpers do: through the content resolver for
        // content URIs, through the path for file URIs, and as a plain file path otherwise. A null
        // stream defaults to orientation 1.
        val orientation = try {
            when {
                uriStr.startsWith("content://") ->
                    context.contentResolver.openInputStream(Uri.parse(uriStr))?.use {
                        ExifInterface(it).getAttributeInt("Orientation", 1)
                    } ?: 1
                uriStr.startsWith("file://") -> {
                    // A file URI with no path returns the bitmap unchanged before any orientation
                    // is read.
                    val path = Uri.parse(uriStr).path ?: return src
                    ExifInterface(path).getAttributeInt("Orientation", 1)
                }
                else ->
                    ExifInterface(uriStr).getAttributeInt("Orientation", 1)
            }
        } catch (e: Exception) {
            // Any failure while reading EXIF is treated as normal orientation, so the photo is
            // drawn as decoded instead of being dropped.
            1
        }

        // EXIF orientation 0 (undefined) and 1 (normal) need no change
        if (orientation == 0 || orientation == 1) return src

        val matrix = Matrix()
        // Maps the standard EXIF orientation values to transforms. 3, 6 and 8 are pure rotations,
        // 2 and 4 are mirrors, and 5 and 7 rotate and then mirror horizontally. Unlisted values
        // leave the identity matrix.
        when (orientation) {
            6 -> matrix.postRotate(90f)
            3 -> matrix.postRotate(180f)
            8 -> matrix.postRotate(270f)
            2 -> matrix.postScale(-1f, 1f)
            4 -> matrix.postScale(1f, -1f)
            5 -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            7 -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
        }
        return try {
            // Filtering is enabled so that rotated and mirrored output is smoothed. The result has
            // the transformed dimensions, which are swapped for 90° and 270° rotations.
            val out = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            // createBitmap can return the source instance itself. Recycling the source only when a
            // new bitmap was made keeps the returned bitmap usable.
            if (out !== src) src.recycle()
            out
        } catch (e: OutOfMemoryError) {
            // If there is not enough memory for the transformed copy, the upright correction is
            // skipped and the original decode is used.
            src
        }
    }

    /** Decodes the image at [uriStr] with [options], whichever scheme it uses. */
    private fun decodeUri(uriStr: String, options: BitmapFactory.Options): Bitmap? = when {
        // The input stream is closed by use. A null stream from the resolver makes the whole
        // result null, just like a failed decode.
        uriStr.startsWith("content://") ->
            context.contentResolver.openInputStream(Uri.parse(uriStr))?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        uriStr.startsWith("file://") ->
            Uri.parse(uriStr).path?.let { BitmapFactory.decodeFile(it, options) }
        else -> BitmapFactory.decodeFile(uriStr, options)
    }

    /** Runs a decode of [uriStr] only to fill in [options] (e.g. a bounds-only pass). */
    private fun decodeBounds(uriStr: String, options: BitmapFactory.Options) {
        // The decode result is discarded. With inJustDecodeBounds set, BitmapFactory returns no
        // bitmap and only fills outWidth and outHeight in options.
        when {
            uriStr.startsWith("content://") ->
                context.contentResolver.openInputStream(Uri.parse(uriStr))?.use {
                    BitmapFactory.decodeStream(it, null, options)
                }
            uriStr.startsWith("file://") ->
                Uri.parse(uriStr).path?.let { BitmapFactory.decodeFile(it, options) }
            else -> BitmapFactory.decodeFile(uriStr, options)
        }
    }

    /**
     * Decodes the photo at [uriStr] to a bitmap large enough to fill a photo cell, EXIF-corrected.
     * Uses two-pass decode (bounds → decode with inSampleSize).
     */
    private fun loadBitmap(uriStr: String, reqW: Int, reqH: Int): Bitmap? {
        // A blank URI is rejected before any stream or file is opened.
        if (uriStr.isBlank()) {
            Log.w("PdfReportGenerator", "loadBitmap: blank uri")
            return null
        }
        return try {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decodeBounds(uriStr, opts)
            // Bounds of zero or less mean the source could not be opened or is not a decodable
            // image.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                Log.w("PdfReportGenerator", "loadBitmap: could not read bounds for $uriStr")
                return null
            }

            var sampleSize = 1
            // Doubles the sample size while both dimensions stay above twice the requested size.
            // For a 4000×3000 photo with reqW 503 and reqH 630, 1 and 2 pass and 4 fails (1000 ≤
            // 1006), so the decode is about 1000×750.
            while (opts.outWidth / sampleSize > reqW * 2 && opts.outHeight / sampleSize > reqH * 2) {
                sampleSize *= 2
            }
            val decodeOpts = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                // ARGB_8888 keeps full colour precision for the drawn photo.
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            val raw = decodeUri(uriStr, decodeOpts)
                ?: run {
                    Log.w(
                        "PdfReportGenerator",
                        "loadBitmap: decode returned null for $uriStr (sample=$sampleSize)"
                    )
                    return null
                }
            // Orientation is applied after decoding, so the sample size above was chosen from the
            // stored, unrotated dimensions.
            applyExifOrientation(raw, uriStr)
        } catch (e: Exception) {
            Log.w("PdfReportGenerator", "loadBitmap: failed for $uriStr", e)
            null
        }
    }

    private fun drawPhotoPage(
        pdf: PdfDocument,
        project: ProjectEntity,
        photos: List<ProjectMediaEntity>,
        options: PdfExportOptions,
        pageNum: Int
    ) {
        // photosPerPage 1 gives one full cell, 2 gives two stacked full-width cells, and any other
        // value gives a 2 × 2 grid. A page of 3 therefore leaves the fourth cell empty.
        val cols = when (options.photosPerPage) { 1 -> 1; 2 -> 1; else -> 2 }
        val rows = when (options.photosPerPage) { 1 -> 1; else -> 2 }
        val cellW = (CONTENT_W - (cols - 1) * 12f) / cols
        // 642pt is the photo area from startY 140 down to y = 782, above the footer divider. With
        // a 2 × 2 grid, each cell is (515 − 12) / 2 = 251.5 wide and (642 − 12) / 2 = 315 tall.
        val cellH = (642f - (rows - 1) * 12f) / rows

        val page = pdf.startPage(createPageInfo(pageNum))
        val canvas = page.canvas
        drawHeader(canvas, "PHOTOS", C_ACCENT)
        // The project name is repeated under the header on every photo page, at baseline 120.
        canvas.drawText(project.name, MARGIN, 120f, createTextPaint(19f, C_TEXT_PRIMARY, bold = true))

        val startY = 140f

        // Cells fill row by row. With 2 columns, index 3 goes to column 1 and row 1.
        photos.forEachIndexed { idx, photo ->
            val col = idx % cols
            val row = idx / cols

            val left   = MARGIN + col * (cellW + 12f)
            val top    = startY + row * (cellH + 12f)
            val right  = left + cellW
            val bottom = top + cellH

            val borderPaint = Paint().apply {
                color = C_BG_DIVIDER; style = Paint.Style.STROKE; strokeWidth = 0.5f
            }
            canvas.drawRoundRect(RectF(left, top, right, bottom), 6f, 6f, borderPaint)

            val captionHeight = 60f
            // The image area is inset 1pt inside the border and ends 60pt above the cell bottom,
            // which leaves room for the caption strip.
            val photoRect = RectF(left + 1f, top + 1f, right - 1f, bottom - captionHeight)

            // Requesting twice the cell size in points keeps extra resolution for the PDF.
            // loadBitmap then decodes to at least that size again before it stops downsampling.
            val bitmap = loadBitmap(
                photo.uri,
                reqW = (cellW * 2).toInt(),
                reqH = (cellH * 2).toInt()
            )
            if (bitmap != null) {
                // Crop to photo's center (crop-fill), aspect-preserving
                val bmpRatio  = bitmap.width.toFloat() / bitmap.height
                // This is a crop-fill (cover) fit: the bitmap is cropped to the image area's
                // aspect ratio around its centre, then scaled to fill the area without distortion.
                val cellRatio = photoRect.width() / photoRect.height()
                val src: Rect = when {
                    bmpRatio > cellRatio -> {
                        // A wider bitmap loses width. For 1000×750 into a 249.5×254 area (ratio ≈
                        // 0.98), cropW = 736 and cropX = 132, so columns 132–868 are kept.
                        val cropW = (bitmap.height * cellRatio).toInt()
                        val cropX = (bitmap.width - cropW) / 2
                        Rect(cropX, 0, cropX + cropW, bitmap.height)
                    }
                    else -> {
                        // A taller bitmap loses height equally from the top and bottom, using the
                        // same ratio applied to the bitmap's width.
                        val cropH = (bitmap.width / cellRatio).toInt()
                        val cropY = (bitmap.height - cropH) / 2
                        Rect(0, cropY, bitmap.width, cropY + cropH)
                    }
                }
                // The clip is saved and restored around the drawing, so the rounded clip applies
                // only to this photo and not to the captions or to later cells.
                canvas.save()
                val clip = Path().apply {
                    addRoundRect(photoRect, 5f, 5f, Path.Direction.CW)
                }
                canvas.clipPath(clip)
                canvas.drawBitmap(bitmap, src, photoRect, null)
                canvas.restore()
                // The bitmap is recycled right after it is drawn, so only one decoded photo is
                // held in memory at a time.
                bitmap.recycle()
            } else {
                // Placeholder on load failure
                canvas.drawRect(photoRect, Paint().apply { color = C_BG_TINT })
                val ph = createTextPaint(13f, C_TEXT_MUTED)
                canvas.drawText("Photo unavailable",
                    photoRect.centerX() - ph.measureText("Photo unavailable") / 2,
                    photoRect.centerY(), ph)
            }

            // Caption strip
            canvas.drawRect(left + 1f, bottom - captionHeight, right - 1f, bottom - 1f, Paint().apply {
                color = C_BG_TINT
            })
            val captionPad = left + 8f
            // Caption lines sit at fixed offsets of 14, 28 and 42pt into the 60pt strip: the
            // sequence number, the capture time, then the metadata.
            canvas.drawText("Photo #${photo.sequenceNumber}", captionPad, bottom - captionHeight + 14f, createTextPaint(12f, C_ACCENT, bold = true))
            canvas.drawText(
                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(photo.capturedAt)),
                captionPad, bottom - captionHeight + 28f, createTextPaint(12f, C_TEXT_MUTED)
            )

            val metaPaint = createTextPaint(11f, C_TEXT_PRIMARY)
            val sb = StringBuilder()
            // A blank caption adds nothing. A non-blank one is followed by a dot separator.
            photo.caption?.takeIf { it.isNotBlank() }?.let { sb.append(it).append("  ·  ") }
            // Room, floor label and tags are joined with slashes. Null entries are dropped, and
            // the separator is added only when at least one of the three is present.
            listOfNotNull(photo.room, photo.floorLabel, photo.tagsCsv).takeIf { it.isNotEmpty() }
                ?.let { sb.append(it.joinToString(" / ")).append("  ·  ") }
            // When GPS output is enabled and both coordinates exist, five-decimal coordinates
            // replace the address. Otherwise the address, if any, is shown.
            if (options.includeGpsCoords && photo.latitude != null && photo.longitude != null) {
                sb.append(String.format("%.5f, %.5f", photo.latitude, photo.longitude))
            } else {
                photo.address?.let { sb.append(it) }
            }
            // Limited to one line, so metadata that does not fit the cell width is cut at a word
            // boundary.
            drawWrappedText(canvas, sb.toString(), captionPad, bottom - captionHeight + 42f, cellW - 16f, metaPaint, maxLines = 1)
        }

        drawFooter(canvas, project, pageNum)
        // The page must be finished before the caller starts the next one.
        pdf.finishPage(page)
    }

    // ── Entry point ───────────────────────────────────────────────────────

    fun generateReport(
        project: ProjectEntity,
        photos: List<ProjectMediaEntity>,
        routePoints: List<RoutePointEntity>,
        options: PdfExportOptions,
        checklistItems: List<ChecklistItemEntity>,
        timelineEntries: List<ProjectTimelineEntity>,
        floorPlans: List<FloorPlanEntity>,
        floorPlanPins: List<FloorPlanPinEntity>
    ): ReportResult? {
        val pdf      = PdfDocument()
        // Starts at 1 and is incremented only after a page is finished. Each section uses its
        // current value as the page number, so skipped sections leave no gaps.
        var pageNum  = 1
        val locale   = Locale.getDefault()
        // Walk logs change the cover stats, add route and elevation rows to the metadata page, and
        // are the only projects that get route map drawing.
        val isWalkLog = project.type == ProjectType.WALK_LOG

        // ── Page 1: Cover ────────────────────────────────────────────────
        if (options.includeCover) {
            val page   = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            // The category, uppercased in the device locale, becomes the cover header title.
            val label  = project.category.uppercase(locale)
            drawHeader(canvas, label, C_ACCENT)

            // Title block
            canvas.drawText(project.name, MARGIN, 140f, createTextPaint(32f, C_TEXT_PRIMARY, bold = true))
            // The subtitle depends only on the project type. The header above shows the category.
            val badge = if (isWalkLog) "Walk Log Report" else "Site Visit Report"
            canvas.drawText(badge, MARGIN, 165f, createTextPaint(17f, C_TEXT_MUTED))

            val divPaint = Paint().apply { color = C_BG_DIVIDER; strokeWidth = 0.5f }
            canvas.drawLine(MARGIN, 185f, PAGE_W - MARGIN, 185f, divPaint)

            // Stats cards
            val numStats = if (isWalkLog) 4 else 2
            // Cards share the content width with 10pt gaps. Four walk-log cards are (515 − 30) / 4
            // = 121.25 wide, and two site-visit cards are (515 − 10) / 2 = 252.5 wide.
            val cardW    = (CONTENT_W - (numStats - 1) * 10f) / numStats
            var statX    = MARGIN

            // Each branch lists exactly numStats pairs, so the cards fill the row exactly.
            val stats: List<Pair<String, String>> = if (isWalkLog) listOf(
                "DISTANCE"  to RouteFormat.formatDistance(project.distanceMeters.toDouble()),
                "DURATION"  to RouteFormat.formatDuration(project.durationMillis),
                "ELEVATION" to "+${DurationFormatter.formatElevation(project.elevationGainMeters)}",
                "PHOTOS"    to project.photoCount.toString()
            ) else listOf(
                "PHOTOS"   to project.photoCount.toString(),
                "SPAN"     to if (photos.isEmpty()) "—" else {
                    // The span counts started days inclusively. Photos 36 hours apart give
                    // 129,600,000 / 86,400,000 = 1 by integer division, plus 1, so "2d". Photos on
                    // the same moment give "1d".
                    val earliest = photos.minOf { it.capturedAt }
                    val latest   = photos.maxOf { it.capturedAt }
                    "${((latest - earliest) / 86_400_000).plus(1)}d"
                }
            )

            // Each card is drawn as a tinted fill, a light outline and a 4pt accent bar on its
            // left, with a small spaced label at 242 and a large value at 272.
            stats.forEach { (label, value) ->
                canvas.drawRoundRect(RectF(statX, 220f, statX + cardW, 290f), 8f, 8f,
                    Paint().apply { color = C_BG_TINT; isAntiAlias = true })
                canvas.drawRoundRect(RectF(statX, 220f, statX + cardW, 290f), 8f, 8f,
                    Paint().apply { color = C_ACCENT_LIGHT; style = Paint.Style.STROKE; strokeWidth = 1f; isAntiAlias = true })
                // Left red accent bar
                canvas.drawRoundRect(RectF(statX, 220f, statX + 4f, 290f), 4f, 4f,
                    Paint().apply { color = C_ACCENT; isAntiAlias = true })

                canvas.drawText(label, statX + 12f, 242f,
                    createTextPaint(11f, C_TEXT_MUTED, bold = true).apply { letterSpacing = 0.10f })
                canvas.drawText(value, statX + 12f, 272f, createTextPaint(25f, C_TEXT_PRIMARY, bold = true))
                statX += cardW + 10f
            }

            // Route map (WALK_LOG) or detail rows
            if (isWalkLog && routePoints.isNotEmpty()) {
                // A walk log with any route points gets a 300pt-tall map on the cover. Every other
                // project gets the detail rows, which include only the optional fields that are
                // not null.
                drawRouteMap(canvas, routePoints, photos, RectF(MARGIN, 320f, MARGIN + CONTENT_W, 620f))
            } else {
                canvas.drawText("Project details", MARGIN, 320f, createTextPaint(19f, C_TEXT_PRIMARY, bold = true))
                val rows = buildList {
                    add("Category" to project.category)
                    project.clientRef?.let { add("Client / ref" to it) }
                    add("Created" to formatDate(project.createdAt))
                    project.notes?.let { add("Notes" to it) }
                }
                // Rows start at 340, 20pt below the section title, and step 30pt each.
                drawDetailRows(canvas, rows, 340f)
            }

            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Metadata + Photo index ───────────────────────────────────────
        if (options.includeMetadata) {
            // The metadata page is a single page. Its rows and the photo index table are both
            // drawn on it without page breaks.
            val page   = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            drawHeader(canvas, "METADATA", C_ACCENT)
            canvas.drawText("Project summary", MARGIN, 130f, createTextPaint(23f, C_TEXT_PRIMARY, bold = true))

            // Optional values (client ref, closed date, notes) appear only when they are not null,
            // so the row count varies. The photo index position depends on that count.
            val metaRows = buildList {
                add("Project name" to project.name)
                add("Type"         to if (isWalkLog) "Walk Log" else "Site Visit")
                add("Category"     to project.category)
                add("Status"       to project.status)
                project.clientRef?.let { add("Client / ref" to it) }
                add("Created"      to formatDate(project.createdAt))
                add("Last updated" to formatDate(project.updatedAt))
                project.closedAt?.let { add("Closed" to formatDate(it)) }
                add("Photos" to project.photoCount.toString())
                if (isWalkLog) {
                    add("Distance"        to RouteFormat.formatDistance(project.distanceMeters.toDouble()))
                    add("Duration"        to RouteFormat.formatDuration(project.durationMillis))
                    add("Elevation gain"  to DurationFormatter.formatElevation(project.elevationGainMeters))
                }
                project.notes?.let { add("Notes" to it) }
            }
            drawDetailRows(canvas, metaRows, 150f)

            // Photo index table
            val indexY = 150f + metaRows.size * 30f + 40f
            // The index title sits 40pt below the last detail row. With 10 rows, that is 150 + 300
            // + 40 = 490.
            canvas.drawText("Photo index", MARGIN, indexY, createTextPaint(23f, C_TEXT_PRIMARY, bold = true))

            // Only the first 20 PHOTO items are listed, in list order. Entries without both
            // coordinates show a dash.
            val photoIndexRows = photos.filter { it.type == "PHOTO" }.take(20).map { p ->
                val coords = if (p.latitude != null && p.longitude != null)
                    String.format("%.5f, %.5f", p.latitude, p.longitude) else "—"
                Triple("#${p.sequenceNumber}",
                    SimpleDateFormat("HH:mm:ss", locale).format(Date(p.capturedAt)), coords)
            }

            // Table header
            val tblY = indexY + 15f
            val tblHdrPaint = createTextPaint(12f, C_TEXT_MUTED, bold = true).apply { letterSpacing = 0.10f }
            val tblTxtPaint = createTextPaint(13f, C_TEXT_PRIMARY)
            val tblDivPaint = Paint().apply { color = C_BG_DIVIDER; strokeWidth = 0.5f }

            val cols3 = listOf("#", "Time", "Coordinates")
            // Column x positions: the number at the margin, the time 40pt in, and the coordinates
            // 160pt in.
            val colX3 = listOf(MARGIN, MARGIN + 40f, MARGIN + 160f)
            cols3.forEachIndexed { ci, label -> canvas.drawText(label, colX3[ci], tblY + 12f, tblHdrPaint) }
            canvas.drawLine(MARGIN, tblY + 18f, PAGE_W - MARGIN, tblY + 18f, tblDivPaint)

            photoIndexRows.forEachIndexed { ri, tr ->
                val rowY = tblY + 25f + ri * 26f
                // Rows are 26pt apart, starting 25pt below the table top. The capture time is
                // shown with seconds but without a date.
                canvas.drawText(tr.first,  colX3[0], rowY + 13f, tblTxtPaint)
                canvas.drawText(tr.second, colX3[1], rowY + 13f, tblTxtPaint)
                canvas.drawText(tr.third,  colX3[2], rowY + 13f, tblTxtPaint)
                canvas.drawLine(MARGIN, rowY + 18f, PAGE_W - MARGIN, rowY + 18f, tblDivPaint)
            }

            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Inspection checklist ──────────────────────────────────────────
        if (checklistItems.isNotEmpty()) {
            // The checklist page appears whenever items exist, independently of the export
            // options.
            val page = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            drawHeader(canvas, "INSPECTION CHECKLIST", C_ACCENT)
            canvas.drawText("Inspection results", MARGIN, 128f, createTextPaint(23f, C_TEXT_PRIMARY, bold = true))
            // Any status other than PENDING counts as checked, including NA and unrecognised
            // values. Only FAIL counts as needing attention.
            val checked = checklistItems.count { it.status != "PENDING" }
            val failures = checklistItems.count { it.status == "FAIL" }
            canvas.drawText(
                "$checked of ${checklistItems.size} checked  •  $failures require attention",
                MARGIN,
                151f,
                createTextPaint(13f, C_TEXT_MUTED)
            )
            // Rows start at 180 and step 50pt. Only the first 13 items are drawn on this single
            // page, while the summary line above counts all items.
            var y = 180f
            checklistItems.take(13).forEach { item ->
                val result = when (item.status) {
                    "PASS" -> "PASS"
                    "FAIL" -> "FAIL"
                    "NA" -> "N/A"
                    else -> "PENDING"
                }
                // The small accent-coloured section label sits above each item's title.
                canvas.drawText(
                    item.section.uppercase(locale),
                    MARGIN,
                    y,
                    createTextPaint(9f, C_ACCENT, bold = true)
                )
                // The title is cut by character count, not measured width. The result label is
                // right-aligned on the same baseline.
                canvas.drawText(
                    item.title.take(62),
                    MARGIN,
                    y + 18f,
                    createTextPaint(13f, C_TEXT_PRIMARY, bold = true)
                )
                // Only FAIL results are drawn in the alert colour. Every other result, including
                // PASS, uses the muted colour.
                val resultPaint = createTextPaint(
                    11f,
                    if (item.status == "FAIL") C_ROUTE_ALERT else C_TEXT_MUTED,
                    bold = true
                )
                canvas.drawText(
                    result,
                    PAGE_W - MARGIN - resultPaint.measureText(result),
                    y + 18f,
                    resultPaint
                )
                // Evidence is found by matching the attached media id against the photos passed
                // in. An id with no match adds no evidence text.
                val evidence = item.attachedMediaId
                    ?.let { id -> photos.firstOrNull { it.id == id } }
                    ?.let { "Evidence: photo #${it.sequenceNumber}" }
                // A non-blank note and the evidence reference are joined with a bullet. If both
                // are absent, the line is skipped.
                val note = listOfNotNull(
                    item.note?.takeIf { it.isNotBlank() },
                    evidence
                ).joinToString("  •  ")
                if (note.isNotBlank()) {
                    canvas.drawText(
                        note.take(78),
                        MARGIN,
                        y + 36f,
                        createTextPaint(10f, C_TEXT_MUTED)
                    )
                }
                canvas.drawLine(MARGIN, y + 47f, PAGE_W - MARGIN, y + 47f, Paint().apply {
                    color = C_BG_DIVIDER
                    strokeWidth = 0.5f
                })
                y += 50f
            }
            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Timeline ─────────────────────────────────────────────────────
        if (timelineEntries.isNotEmpty()) {
            // The timeline page, like the checklist page, depends only on there being entries.
            val page = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            drawHeader(canvas, "PROJECT TIMELINE", C_ACCENT)
            canvas.drawText("Activity history", MARGIN, 128f, createTextPaint(23f, C_TEXT_PRIMARY, bold = true))
            // Entries start at 160 and step 40pt. Only the first 17 are drawn, in list order, on
            // one page.
            var y = 160f
            timelineEntries.take(17).forEach { event ->
                val dateText = SimpleDateFormat("dd MMM yyyy • hh:mm a", locale).format(Date(event.occurredAt))
                // Each entry gets an accent dot at the left, aligned with its title line.
                canvas.drawCircle(MARGIN + 5f, y + 6f, 4f, Paint().apply {
                    color = C_ACCENT
                    isAntiAlias = true
                })
                // The title is cut to 64 characters. The date line below it uses 12-hour time with
                // an AM/PM marker.
                canvas.drawText(event.title.take(64), MARGIN + 20f, y + 5f, createTextPaint(13f, C_TEXT_PRIMARY, bold = true))
                canvas.drawText(dateText, MARGIN + 20f, y + 22f, createTextPaint(10f, C_TEXT_MUTED))
                // The optional detail shares the date line's baseline, 200pt in from the margin,
                // and is cut to 70 characters.
                event.detail?.let { canvas.drawText(it.take(70), MARGIN + 200f, y + 22f, createTextPaint(10f, C_TEXT_MUTED)) }
                // The vertical connector to the next dot is drawn only while y < 730. Entries at
                // 760 and 800, the 16th and 17th, get none.
                if (y < 730f) canvas.drawLine(MARGIN + 5f, y + 12f, MARGIN + 5f, y + 40f, Paint().apply { color = C_BG_DIVIDER; strokeWidth = 1f })
                y += 40f
            }
            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Floor plans ───────────────────────────────────────────────────
        floorPlans.take(10).forEach { plan ->
            val plPins = floorPlanPins.filter { it.floorPlanId == plan.id }
            // One page is produced for each of the first 10 plans, and each page shows only the
            // pins whose floorPlanId matches that plan.
            val page = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            drawHeader(canvas, "FLOOR PLAN", C_ACCENT)
            canvas.drawText(plan.name, MARGIN, 124f, createTextPaint(22f, C_TEXT_PRIMARY, bold = true))
            // The count covers all pins for the plan, while at most 4 are listed below the image.
            canvas.drawText("${plPins.size} documented points", MARGIN, 146f, createTextPaint(12f, C_TEXT_MUTED))
            // The plan image is decoded at full size from a file path. If decoding fails, the
            // image and its pin markers are skipped, but the title and pin list are still drawn.
            BitmapFactory.decodeFile(plan.imagePath)?.let { image ->
                val area = RectF(MARGIN, 170f, PAGE_W - MARGIN, 650f)
                // Fit-inside scaling uses the smaller ratio. A 1000×2000 image in the 515×480 area
                // gets scale min(0.515, 0.24) = 0.24, which makes it 240×480, centred.
                val scale = minOf(area.width() / image.width, area.height() / image.height)
                val width = image.width * scale
                val height = image.height * scale
                val target = RectF(area.centerX() - width / 2f, area.centerY() - height / 2f, area.centerX() + width / 2f, area.centerY() + height / 2f)
                canvas.drawBitmap(image, null, target, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
                plPins.forEach { pin ->
                    val px = target.left + target.width() * pin.xNormalized
                    // Pins store positions as fractions of the image, so they are placed on the
                    // fitted target rectangle and stay aligned with the scaled plan.
                    val py = target.top + target.height() * pin.yNormalized
                    // RESOLVED pins use the success colour, DOCUMENTED pins the accent colour, and
                    // any other status the alert colour.
                    val color = when (pin.status) {
                        "RESOLVED" -> C_ROUTE_SUCCESS
                        "DOCUMENTED" -> C_ACCENT
                        else -> C_ROUTE_ALERT
                    }
                    // A white disc 2pt larger sits under the coloured disc, giving each pin a
                    // white rim over the plan image.
                    canvas.drawCircle(px, py, 11f, Paint().apply { this.color = Color.WHITE; isAntiAlias = true })
                    canvas.drawCircle(px, py, 9f, Paint().apply { this.color = color; isAntiAlias = true })
                    canvas.drawText(pin.number.toString(), px, py + 3f, createTextPaint(8f, Color.WHITE, bold = true).apply { textAlign = Paint.Align.CENTER })
                }
                // The plan bitmap is released once it and its pins have been drawn.
                image.recycle()
            }
            // The pin list starts at 680, below the 650 bottom of the image area. Four entries
            // 22pt apart end above the footer.
            var y = 680f
            plPins.take(4).forEach { pin ->
                val linked = if (pin.mediaId != null) "  •  Photo attached" else ""
                // The combined line is cut to 82 characters. Pins with a media id are marked as
                // having a photo attached.
                canvas.drawText(
                    "#${pin.number}  ${pin.title}  •  ${pin.status}$linked".take(82),
                    MARGIN,
                    y,
                    createTextPaint(11f, C_TEXT_PRIMARY, bold = true)
                )
                y += 22f
            }
            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Route map page (standalone, WALK_LOG only) ───────────────────
        if (options.includeRouteMap && isWalkLog && routePoints.isNotEmpty()) {
            // The standalone route page needs the route map option, a walk-log project and at
            // least one point. It always draws the map again, even when the cover already shows
            // it.
            val page   = pdf.startPage(createPageInfo(pageNum))
            val canvas = page.canvas
            drawHeader(canvas, "ROUTE MAP", C_ACCENT)
            canvas.drawText("Walked route", MARGIN, 130f, createTextPaint(23f, C_TEXT_PRIMARY, bold = true))

            // The statistics line joins distance, duration, elevation gain and the number of GPS
            // points with dot separators.
            val statsLine = "${RouteFormat.formatDistance(project.distanceMeters.toDouble())}  ·  " +
                "${RouteFormat.formatDuration(project.durationMillis)}  ·  " +
                "+${DurationFormatter.formatElevation(project.elevationGainMeters)} elevation  ·  " +
                "${routePoints.size} GPS points"
            canvas.drawText(statsLine, MARGIN, 150f, createTextPaint(14f, C_TEXT_MUTED))

            drawRouteMap(canvas, routePoints, photos, RectF(MARGIN, 180f, MARGIN + CONTENT_W, 540f))

            // Elevation profile
            canvas.drawText("Elevation profile", MARGIN, 580f, createTextPaint(17f, C_TEXT_PRIMARY, bold = true))
            // The elevation card spans y 590–700. With 10pt padding, the plotting area runs from y
            // 600 to 690.
            val profileBounds = RectF(MARGIN, 590f, MARGIN + CONTENT_W, 700f)
            canvas.drawRoundRect(profileBounds, 6f, 6f, Paint().apply { color = C_BG_TINT; isAntiAlias = true })

            // Points without altitude are left out of the range. At least two altitude values are
            // needed to draw a profile.
            val alts = routePoints.mapNotNull { it.altitudeMeters }
            if (alts.size >= 2) {
                val minAlt = alts.minOrNull()!!
                val maxAlt = alts.maxOrNull()!!
                // The floor of 0.1 m prevents division by zero on a flat route. All points then
                // sit on the bottom line of the chart.
                val altRng = (maxAlt - minAlt).coerceAtLeast(0.1)
                val pad = 10f
                val cL = profileBounds.left   + pad
                val cR = profileBounds.right  - pad
                val cT = profileBounds.top    + pad
                val cB = profileBounds.bottom - pad

                val profPath = Path(); var pFirst = true
                // The fill starts at the chart's bottom-left, follows the profile, and closes back
                // along the bottom, shading the area under the line.
                val fillPath = Path(); fillPath.moveTo(cL, cB)
                routePoints.forEachIndexed { i, pt ->
                    val alt = pt.altitudeMeters ?: return@forEachIndexed
                    // x comes from the point's index among all route points, not just those with
                    // altitude, so missing samples leave a straight bridge between their
                    // neighbours. With 5 points, index 2 lands halfway across.
                    val px = (cR - cL) * (i.toFloat() / (routePoints.size - 1)) + cL
                    // For altitudes 100–140, a point at 120 maps to y = 690 − 0.5 × 90 = 645.
                    val py = cB - ((alt - minAlt) / altRng * (cB - cT)).toFloat()
                    if (pFirst) { profPath.moveTo(px, py); pFirst = false } else profPath.lineTo(px, py)
                    fillPath.lineTo(px, py)
                }
                fillPath.lineTo(cR, cB); fillPath.close()
                canvas.drawPath(fillPath, Paint().apply { color = C_ACCENT_LIGHT; isAntiAlias = true })
                canvas.drawPath(profPath, Paint().apply { color = C_ACCENT; style = Paint.Style.STROKE; strokeWidth = 1.5f; isAntiAlias = true })
                // The maximum altitude is labelled at the top-left of the card and the minimum at
                // the bottom-left.
                canvas.drawText(DurationFormatter.formatElevation(maxAlt.toFloat()), profileBounds.left + 4f, profileBounds.top + 14f, createTextPaint(11f, C_TEXT_MUTED))
                canvas.drawText(DurationFormatter.formatElevation(minAlt.toFloat()), profileBounds.left + 4f, profileBounds.bottom - 4f, createTextPaint(11f, C_TEXT_MUTED))
            }

            drawFooter(canvas, project, pageNum)
            pdf.finishPage(page)
            pageNum++
        }

        // ── Photo pages ───────────────────────────────────────────────────
        if (options.includePhotos && photos.isNotEmpty()) {
            // Chunk size is clamped to 1–4, while drawPhotoPage picks its grid from the unclamped
            // option.
            val photosPerPage = options.photosPerPage.coerceIn(1, 4)
            // Only media of type PHOTO are paged. If photos exist but none has that type, no photo
            // pages are produced.
            photos.filter { it.type == "PHOTO" }.chunked(photosPerPage).forEach { chunk ->
                drawPhotoPage(pdf, project, chunk, options, pageNum)
                pageNum++
            }
        }

        // The counter is always one past the last page number, so this is the number of pages
        // drawn.
        val totalPages = pageNum - 1

        // ── Write file ────────────────────────────────────────────────────
        val safeName = project.name.replace(Regex("[^A-Za-z0-9_-]"), "_")
        // Locale.US keeps the timestamp digits in ASCII whatever the device locale is. The
        // timestamp also keeps repeated exports from overwriting each other.
        val ts       = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val reportsDir = File(context.cacheDir, "project_reports").also { it.mkdirs() }
        val pdfFile    = File(reportsDir, "${safeName}_$ts.pdf")
        // The document must be written before close releases it. Exceptions while writing
        // propagate out of generateReport instead of producing null.
        FileOutputStream(pdfFile).use { pdf.writeTo(it) }
        pdf.close()

        // The authority is derived from the package name, so the FileProvider declared by the app
        // must use this exact authority and expose the cache subfolder.
        val authority = "${context.packageName}.fileprovider"
        val uri = FileProvider.getUriForFile(context, authority, pdfFile)

        // ── Also save a public copy (Documents from Q on, Pictures before) ─
        try {
            // From Android 10 on, the copy goes through MediaStore into Documents. Older versions
            // copy into the public Pictures folder directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, pdfFile.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/Compass 360 Pro/Reports")
                }
                // A null insert result or null output stream silently skips the public copy.
                context.contentResolver.insert(MediaStore.Files.getContentUri("external_primary"), values)?.let { dest ->
                    context.contentResolver.openOutputStream(dest)?.use { out ->
                        pdfFile.inputStream().use { inp -> inp.copyTo(out) }
                    }
                }
            } else {
                val dir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Compass 360 Pro/Reports"
                )
                dir.mkdirs()
                // copyTo fails if a file with that name already exists. The surrounding catch
                // absorbs that like any other failure.
                pdfFile.copyTo(File(dir, pdfFile.name))
            }
        } catch (e: Exception) { /* the cached report is already written; this copy is best-effort */ }

        // Every path that reaches here returns a result that carries the cached file, its content
        // URI and the page count, whether or not the public copy succeeded.
        return ReportResult(
            file = pdfFile,
            uri = uri,
            pageCount = totalPages
        )
    }
}
