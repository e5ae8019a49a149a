/*
 * Converts stamp template settings, the brand logo and the chosen template style between app model
 * types and the rows kept by three DAOs. Loading turns stored strings back into enums, sets, lists
 * and maps, and falls back to fixed defaults when a value is missing, blank or no longer names an
 * enum entry. Saving writes the same fields as enum names, comma lists and a JSON object, so that
 * loadTemplate can read them back. One shared repository is handed out through the companion
 * accessor.
 */
package app.stamp2

import app.stamp.template.Align
import app.stamp.template.Alignment
import app.stamp.template.Background
import app.stamp.template.BrandLogo
import app.stamp.template.Contact
import app.stamp.template.FieldType
import app.stamp.template.FontFamily
import app.stamp.template.LogoShape
import app.stamp.template.MapType
import app.stamp.template.StampTemplate
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateCustomization
import app.stamp.template.TextColor
import app.stamp.template.TimeFormat
import app.stamp.template.toDefaultFormState
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoDao
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationDao
import compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesDao
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity
import org.json.JSONObject

class StampRepository(
    private val templateDao: TemplateCustomizationDao,
    private val brandLogoDao: BrandLogoDao,
    private val preferencesDao: UserPreferencesDao
) {

    /**
     * Looks up the row keyed by the template id's name; with no row the template's default form
     * state is returned. Otherwise each field is decoded on its own, so one bad value takes its
     * default without rejecting the rest of the row.
     */
    suspend fun loadTemplate(template: StampTemplate): TemplateCustomization {
        val saved: TemplateCustomizationEntity? = templateDao.findById(template.templateId.name)
        if (saved == null) {
            return template.toDefaultFormState()
        }

        // A stored name that is no longer a ProjectTemplate entry gives TRAVEL_HIKING rather than
        // failing.
        val styleId = runCatching { ProjectTemplate.valueOf(saved.templateId) }
            .getOrDefault(ProjectTemplate.TRAVEL_HIKING)

        // The hex is matched without regard to case, so stored "abc" matches an entry whose hex is
        // "ABC"; with no match the accent is GRAY.
        val accent = TextColor.entries.firstOrNull { it.hex.equals(saved.accentColorHex, ignoreCase = true) }
            ?: TextColor.GRAY

        val background = runCatching { Background.valueOf(saved.backgroundStyle) }
            .getOrDefault(Background.TRANSLUCENT)

        val opacity = saved.backgroundOpacity

        // A stored "A, ,B,A" is split, trimmed and stripped of empty pieces, and names that are
        // not FieldType entries are dropped. The set then collapses the repeated A.
        val enabled = saved.enabledOptionalFields
            ?.split(',')
            ?.mapNotNull { it.trim().takeIf(String::isNotEmpty) }
            ?.mapNotNull { name -> runCatching { FieldType.valueOf(name) }.getOrNull() }
            ?.toSet()
            ?: emptySet()

        val position = runCatching { Alignment.valueOf(saved.defaultPosition) }
            .getOrDefault(Alignment.BOTTOM_LEFT)

        // Clamped to the 0.7..1.0 range: a stored 1.3 loads as 1.0 and 0.5 loads as 0.7.
        val text = saved.sizeScale.coerceIn(0.7f, 1.0f)
        val pad = saved.edgePadding
        val faces = saved.avoidFaces
        val lock = saved.lockPosition

        // Malformed JSON falls back to an empty map
        val userValues = saved.userValues
            ?.takeIf(String::isNotBlank)
            ?.let { json ->
                try {
                    // Only non-blank values are kept, so a key saved with "" or only spaces
                    // disappears on reload.
                    buildMap<String, String> {
                        val obj = JSONObject(json)
                        for (key in obj.keys()) {
                            val v = obj.optString(key, "")
                            if (v.isNotBlank()) put(key, v)
                        }
                    }
                } catch (e: Exception) {
                    // Returning null here lets orEmpty below turn a parse failure into an empty
                    // map.
                    null
                }
            }
            .orEmpty()

        val timeFormat = saved.timeFormat
            ?.let { runCatching { TimeFormat.valueOf(it) }.getOrNull() }
            ?: TimeFormat.DEFAULT

        val font = saved.fontStyle
            ?.let { runCatching { FontFamily.valueOf(it) }.getOrNull() }
            ?: FontFamily.SANS

        // saveTemplate writes "" for a null report type, so a blank value is read back as null
        // instead of being passed to valueOf.
        val reportType = saved.reportType
            ?.takeIf(String::isNotBlank)
            ?.let { runCatching { Contact.valueOf(it) }.getOrNull() }

        // Blank is treated as no colour, matching the "" that saveTemplate writes for null.
        val pinColor = saved.bgColorHex?.takeIf(String::isNotBlank)

        val mapStyle = saved.mapType
            ?.let { runCatching { MapType.valueOf(it) }.getOrNull() }
            ?: MapType.NORMAL

        val mapPosition = saved.mapPlacement
            ?.let { runCatching { Align.valueOf(it) }.getOrNull() }
            ?: Align.LEFT

        // A stored "#a, b,#" gives ["a", "b"]: each piece is trimmed, one leading "#" is removed,
        // and pieces left blank are dropped.
        val tags = saved.tags
            ?.takeIf(String::isNotBlank)
            ?.split(',')
            ?.map { it.trim().removePrefix("#") }
            ?.filter(String::isNotBlank)
            .orEmpty()

        // Blank becomes null, mirroring the "" written for a null label.
        val brand = saved.brandLabel?.takeIf(String::isNotBlank)

        return TemplateCustomization(
            templateId = styleId,
            accentColor = accent,
            backgroundStyle = background,
            backgroundOpacity = opacity,
            enabledOptionalFields = enabled,
            defaultPosition = position,
            sizeScale = text,
            edgePadding = pad,
            avoidFaces = faces,
            lockPosition = lock,
            userValues = userValues,
            timeFormat = timeFormat,
            fontStyle = font,
            reportType = reportType,
            bgColorHex = pinColor,
            mapType = mapStyle,
            mapPlacement = mapPosition,
            tags = tags,
            brandLabel = brand
        )
    }

    /**
     * Stores the template's customization (its row replaces any earlier one), in the form
     * [loadTemplate] reads back: enum names, the accent's hex, comma lists and the entered values
     * as a JSON object.
     */
    suspend fun saveTemplate(settings: TemplateCustomization) {
        // The entered values go out as one JSON object string, which loadTemplate parses back into
        // a map.
        val values = JSONObject()
        for ((key, value) in settings.userValues) values.put(key, value)
        templateDao.insertTemplate(
            TemplateCustomizationEntity(
                templateId = settings.templateId.name,
                accentColorHex = settings.accentColor.hex,
                backgroundStyle = settings.backgroundStyle.name,
                backgroundOpacity = settings.backgroundOpacity,
                enabledOptionalFields = settings.enabledOptionalFields.joinToString(",") { it.name },
                defaultPosition = settings.defaultPosition.name,
                sizeScale = settings.sizeScale,
                edgePadding = settings.edgePadding,
                avoidFaces = settings.avoidFaces,
                lockPosition = settings.lockPosition,
                userValues = values.toString(),
                timeFormat = settings.timeFormat.name,
                fontStyle = settings.fontStyle.name,
                reportType = settings.reportType?.name ?: "",
                tags = settings.tags.joinToString(","),
                bgColorHex = settings.bgColorHex ?: "",
                mapType = settings.mapType.name,
                mapPlacement = settings.mapPlacement.name,
                brandLabel = settings.brandLabel ?: "",
            )
        )
    }

    /**
     * No stored logo gives null. A shape name that is no longer a LogoShape entry loads as SQUARE.
     */
    suspend fun loadBrandLogo(): BrandLogo? {
        return brandLogoDao.getAllBrandLogos()?.let { e ->
            BrandLogo(
                filePath = e.filePath,
                shape = runCatching { LogoShape.valueOf(e.shape) }.getOrDefault(LogoShape.SQUARE),
                tintToTemplate = e.tintToTemplate,
                sizeScale = e.sizeScale
            )
        }
    }

    /**
     * With no preferences row, or with a stored name that is not a ProjectTemplate entry, STANDARD
     * is returned. This is a different default from the TRAVEL_HIKING used in loadTemplate.
     */
    suspend fun loadPreferredStyle(): ProjectTemplate {
        val p = preferencesDao.getPreferences() ?: return ProjectTemplate.STANDARD
        return runCatching { ProjectTemplate.valueOf(p.activeTemplateId) }.getOrDefault(ProjectTemplate.STANDARD)
    }

    suspend fun saveBrandLogo(brand: BrandLogo) {
        // Every save uses id 1, so the logo is always written under the same key.
        val entity = BrandLogoEntity(
            id = 1,
            filePath = brand.filePath,
            shape = brand.shape.name,
            tintToTemplate = brand.tintToTemplate,
            sizeScale = brand.sizeScale
        )
        brandLogoDao.insertBrandLogo(entity)
    }

    suspend fun savePreferences(style: ProjectTemplate) {
        val existing = preferencesDao.getPreferences()
        // A preferences row is created only when none exists; migrationCompleted starts as false.
        if (existing == null) {
            preferencesDao.insertPreferences(
                UserPreferencesEntity(
                    id = 1,
                    activeTemplateId = style.name,
                    migrationCompleted = false
                )
            )
        } else {
            // Only the active template id changes; the stored migrationCompleted flag is left as
            // it is.
            preferencesDao.updateActiveTemplateId(style.name)
        }
    }

    companion object {
        /**
         * Volatile lets the unlocked read in getInstance see an instance once another thread has
         * set it.
         */
        @Volatile private var INSTANCE: StampRepository? = null

        fun getInstance(
            templateDao: TemplateCustomizationDao,
            brandLogoDao: BrandLogoDao,
            preferencesDao: UserPreferencesDao
        ): StampRepository {
            // The field is checked again inside the lock, so two threads racing here still create
            // only one repository. Once it exists, the DAOs passed on later calls are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: StampRepository(templateDao, brandLogoDao, preferencesDao).also {
                    INSTANCE = it
                }
            }
        }
    }
}
