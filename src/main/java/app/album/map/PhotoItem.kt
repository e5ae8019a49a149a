/*
 * Wraps a PhotoItem2 as a photo row in the album list.
 */
package app.album.map

data class PhotoItem(@JvmField val item: PhotoItem2) : ListItem() {
    override fun toString() = "Photo(item=$item)"
}
