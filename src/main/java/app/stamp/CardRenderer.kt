package app.stamp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import app.stamp.template.Align
import app.stamp.template.Background
import app.stamp.template.FieldType
import app.stamp.template.Contact
import app.stamp.template.CoordFormat
import app.stamp.template.TimeFormat
import app.stamp.template.UnitSystem
import compass.flashlight.speedometer.utils.CoordinateFormats
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateCustomization
import app.stamp.template.StampTemplate
import app.util.PickerStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws the GPS stamp card: the template's background and accent bar, the map snapshot (or the
 * default icon) in its panel when the template has a map, and one text line per field that has a
 * value. Sizes scale with the card width (540 px at scale 1 is the design width).
 */
object CardRenderer {

    /**
     * The lines the card shows for [model], in order; the first is drawn bold. With [settings]
     * (the template's customization) the brand name leads, and the coordinates, time and altitude
     * follow its coordinate format, time format and units.
     */
    @JvmStatic
    @JvmOverloads
    fun lines(template: StampTemplate, model: StampData, settings: TemplateCustomization? = null): List<String> {
        // Order matters: drawCard makes the first line bold, so the brand name leads when present;
        // otherwise the place line does.
        val out = ArrayList<String>()
        settings?.brandLabel?.let { out.add(it) }
        (model.placeName ?: model.shortAddress)?.let { out.add(it) }
        if (template.coreFields.contains(FieldType.FULL_ADDRESS)) model.fullAddress?.let { out.add(it) }
        if (template.coreFields.contains(FieldType.LAT_LNG)) {
            val lat = model.latitude
            val lng = model.longitude
            // A missing or unknown code_format gives null and falls to the "Lat … Long …" form;
            // runCatching stops valueOf from throwing.
            val coordFormat = settings?.userValues?.get("coord_format")?.let { runCatching { CoordFormat.valueOf(it) }.getOrNull() }
            out.add(
                when (coordFormat) {
                    CoordFormat.DMS -> CoordinateFormats.dms(lat, true) + " " + CoordinateFormats.dms(lng, false)
                    CoordFormat.DDM -> ddm(lat, true) + " " + ddm(lng, false)
                    // For example, 48.8566, 2.3522 gives "+48.856600, +2.352200".
                    CoordFormat.SIGNED -> String.format(Locale.US, "%+.6f, %+.6f", lat, lng)
                    CoordFormat.PLAIN -> String.format(Locale.US, "%.6f %.6f", lat, lng)
                    else -> String.format(Locale.US, "Lat %.6f  Long %.6f", lat, lng)
                }
            )
        }
        if (template.coreFields.contains(FieldType.DATE_TIME)) {
            val pattern = (settings?.timeFormat ?: TimeFormat.DEFAULT).pattern
            val time = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(model.timestamp))
            // The offset is appended as stored, with no reformatting.
            out.add(if (model.utcOffset != null) "$time GMT ${model.utcOffset}" else time)
        }
        // Any units value other than IMPERIAL's name, including none, means metric.
        val imperial = settings?.userValues?.get("units") == UnitSystem.IMPERIAL.name
        // Weather, heading and altitude show while their fields are on (all of them without
        // settings).
        val on = { f: FieldType -> settings == null || f in template.coreFields || f in settings.enabledOptionalFields }
        val extras = ArrayList<String>()
        model.temperatureC?.takeIf { on(FieldType.WEATHER) }?.let { extras.add(String.format(Locale.US, "%.0f°C", it)) }
        model.compassHeading?.takeIf { on(FieldType.COMPASS) }?.let { extras.add(String.format(Locale.US, "%.0f°", it)) }
        model.altitudeMeters?.takeIf { on(FieldType.ALTITUDE) }?.let {
            // 100 m shows as "328 ft".
            extras.add(if (imperial) String.format(Locale.US, "%.0f ft", it * 3.28084) else String.format(Locale.US, "%.0f m", it))
        }
        // Weather, heading and altitude share one line; with none of them, no line is added.
        if (extras.isNotEmpty()) out.add(extras.joinToString("  ·  "))
        model.note?.let { out.add(it) }
        return out
    }

    /** Degrees and decimal minutes with the hemisphere, e.g. 48°51.502'N. */
    private fun ddm(value: Double, isLatitude: Boolean): String {
        val hemi = if (isLatitude) if (value >= 0) 'N' else 'S' else if (value >= 0) 'E' else 'W'
        val abs = Math.abs(value)
        val deg = abs.toInt()
        // Minutes are zero-padded to two whole digits, so 5.5' shows as "05.500'".
        return String.format(Locale.US, "%d°%06.3f'%c", deg, (abs - deg) * 60, hemi)
    }

    /** The map panel (or, for the Branded template, the logo panel) is drawn. */
    private fun hasMap(template: StampTemplate, settings: TemplateCustomization) =
        (template.coreFields.contains(FieldType.MAP) || template.templateId == ProjectTemplate.BRANDED) &&
            settings.mapPlacement != Align.HIDDEN

    /**
     * The colours the card paints with: the background of its style (or the picked background
     * colour), see-through by the set opacity when translucent; dark text on a light card, white
     * otherwise; the accent for the tag and the accent chips.
     */
    @JvmStatic
    fun resolvePalette(template: StampTemplate, settings: TemplateCustomization): TemplatePalette {
        val style = settings.backgroundStyle
        val base = settings.bgColorHex?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: when (style) {
                Background.LIGHT -> Color.WHITE
                Background.DARK -> Color.rgb(17, 24, 39)
                Background.TRANSLUCENT -> Color.BLACK
            }
        val alpha = when (style) {
            Background.LIGHT -> 255
            Background.DARK -> 220
            // Opacity is clamped to 0..1 and truncated, so 0.5 gives alpha 127.
            Background.TRANSLUCENT -> (settings.backgroundOpacity.coerceIn(0f, 1f) * 255).toInt()
        }
        // The style's alpha replaces the top byte, so any alpha in a picked colour is dropped.
        val background = (base and 0x00FFFFFF) or (alpha shl 24)
        val text = if (style == Background.LIGHT) Color.rgb(17, 24, 39) else Color.WHITE
        val accent = Color.parseColor(settings.accentColor.hex)
        // Chips use the text colour at alpha 0x26, which is 38 of 255 or about 15%.
        val chip = (text and 0x00FFFFFF) or (0x26 shl 24)
        return TemplatePalette(background, background, text, accent, chip, text, accent, Color.WHITE)
    }

    /**
     * The type tag a template's card carries: the Reporting template's report type (the first
     * type until one is picked); the other templates carry none.
     */
    @JvmStatic
    fun typeLabel(template: ProjectTemplate, settings: TemplateCustomization?): String =
        if (template == ProjectTemplate.REPORTING) (settings?.reportType ?: Contact.entries[0]).label else ""

    @JvmStatic
    fun measureHeight(template: StampTemplate, settings: TemplateCustomization, mapConfig: PickerStore?, model: StampData, width: Int): Int {
        // Must use the same dp and lines as drawCard so the card fits its text. A 1080 px width at
        // scale 1 gives dp 2. Four lines then need 4·52 + 48 = 256 px, which beats the 220 px map
        // panel.
        val dp = width / 540f * settings.sizeScale
        val text = lines(template, model, settings).size * 26f * dp + 24f * dp
        val map = if (hasMap(template, settings)) 110f * dp else 0f
        return maxOf(text, map).toInt()
    }

    fun drawCard(canvas: Canvas, width: Int, height: Int, template: StampTemplate, settings: TemplateCustomization, mapConfig: PickerStore?, model: StampData, icon: Bitmap?) {
        val dp = width / 540f * settings.sizeScale
        val palette = resolvePalette(template, settings)
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = palette.background }
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 8f * dp, 8f * dp, bg)
        val accent = Paint().apply { color = palette.tagBackground }
        // The accent bar is 4 dp wide and runs the full card height.
        canvas.drawRect(0f, 0f, 4f * dp, height.toFloat(), accent)

        var left = 12f * dp
        if (hasMap(template, settings)) {
            // The panel is a square inset 6 dp top and bottom; the minimum of 1 keeps the rect
            // valid on a very short card.
            val size = (height - 12f * dp).coerceAtLeast(1f)
            val dst = RectF(left, 6f * dp, left + size, 6f * dp + size)
            // The snapshot wins over the icon. With neither, the panel stays empty but the text
            // still moves right of it.
            val image = model.mapBitmap ?: icon
            if (image != null) canvas.drawBitmap(image, Rect(0, 0, image.width, image.height), dst, null)
            left += size + 10f * dp
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = palette.text
            textSize = 18f * dp
        }
        // The first baseline is at 30 dp and each line adds 26 dp, matching the 26 dp per line in
        // measureHeight.
        var y = 30f * dp
        lines(template, model, settings).forEachIndexed { i, line ->
            paint.typeface = settings.fontStyle.getTypeface(if (i == 0) Typeface.BOLD else Typeface.NORMAL)
            canvas.drawText(line, left, y, paint)
            y += 26f * dp
        }
    }
}
