package compass.flashlight.speedometer.presentation.compass

import compass.flashlight.speedometer.R

/** The eight Vastu Shastra directions, clockwise from north, each with its name and advice. */
object VastuZones {
    data class Zone(val nameRes: Int, val tipRes: Int)

    @JvmField
    val zones = listOf(
        Zone(R.string.vastu_zone_n, R.string.vastu_tip_n),
        Zone(R.string.vastu_zone_ne, R.string.vastu_tip_ne),
        Zone(R.string.vastu_zone_e, R.string.vastu_tip_e),
        Zone(R.string.vastu_zone_se, R.string.vastu_tip_se),
        Zone(R.string.vastu_zone_s, R.string.vastu_tip_s),
        Zone(R.string.vastu_zone_sw, R.string.vastu_tip_sw),
        Zone(R.string.vastu_zone_w, R.string.vastu_tip_w),
        Zone(R.string.vastu_zone_nw, R.string.vastu_tip_nw),
    )

    /** The zone a heading faces: 45° sectors centred on each direction, so 350° and 10° are north. */
    @JvmStatic
    fun indexFor(heading: Float): Int {
        val deg = (heading % 360f + 360f) % 360f
        return ((deg + 22.5f) / 45f).toInt() % 8
    }
}
