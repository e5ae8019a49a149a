/*
 * Handles a tap on a photo cell as a function the adapter can call directly. With ordinal 0, a tap
 * toggles the photo's URI while a selection exists. Otherwise it opens the fullscreen viewer on
 * every photo in the current list. Any other ordinal always toggles. Each toggle refreshes the
 * selection bar and redraws the whole adapter.
 */
package app.album.map

import android.content.Intent
import android.net.Uri
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity

class PhotoClickHandler(
    private val fragment: PhotosFragment,
    private val ordinal: Int,
) : (PhotoItem2, Int) -> Unit {
    override fun invoke(item: PhotoItem2, position: Int) {
        if (ordinal == 0) openOrSelect(item) else toggle(item)
    }

    private fun openOrSelect(item: PhotoItem2) {
        val albumActivity = fragment.activity as? AlbumActivity ?: return
        if (albumActivity.selectedItems.isNotEmpty()) {
            toggleUri(albumActivity.selectedItems, item.uri)
            albumActivity.updateSelectionBar()
            fragment.adapter.notifyDataSetChanged()
        } else {
            val ctx = fragment.context ?: return
            // Rows other than PhotoItem are dropped, so the index counts photos only. If the
            // tapped id is missing, indexOfFirst returns -1 and the viewer starts at 0.
            val photos = fragment.adapter.currentList.filterIsInstance<PhotoItem>().map { it.item }
            val index = photos.indexOfFirst { it.id == item.id }.coerceAtLeast(0)
            val uris = photos.map { it.uri.toString() }.toTypedArray()
            fragment.startActivity(
                Intent(ctx, PhotoFullscreenActivity::class.java).apply {
                    putExtra("fs_start_index", index)
                    putExtra("fs_uris", uris)
                }
            )
        }
    }

    private fun toggle(item: PhotoItem2) {
        val albumActivity = fragment.activity as? AlbumActivity ?: return
        toggleUri(albumActivity.selectedItems, item.uri)
        albumActivity.updateSelectionBar()
        fragment.adapter.notifyDataSetChanged()
    }

    private fun toggleUri(set: MutableSet<Uri>, uri: Uri) {
        if (uri in set) set.remove(uri) else set.add(uri)
    }
}
