package presets

import android.content.Context

/** The name a preset is shown under. */
object PresetLabelResolver {
    /**
     * The label is the preset's own name field as stored.
     */
    fun resolve(context: Context, preset: PresetItem): String = preset.name
}
