package app.album.map

/**
 * A date header row of the album list: the day's label and how many photos it holds.
 */
data class HeaderItem(@JvmField val label: String, @JvmField val count: Int) : ListItem()
