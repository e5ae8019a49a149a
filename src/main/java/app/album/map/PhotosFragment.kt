/*
 * Builds the album grid when its view is created and fills it whenever showSections is called with
 * day sections. The adapter reads the selection from AlbumActivity.selectedItems and routes taps
 * through two PhotoClickHandler kinds. The view references are cleared in onDestroyView, so a
 * later showSections call still updates the adapter but skips the visibility changes.
 */
package app.album.map

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity

/**
 * The album's photo grid: date headers over three columns of photos; a tap opens a photo (or,
 * while photos are selected, selects it) and a long press selects it.
 */
class PhotosFragment : Fragment(R.layout.fragment_album_photos) {
    lateinit var adapter: PhotoGridAdapter
    var photoGrid: RecyclerView? = null
    var emptyView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val album = requireActivity() as AlbumActivity
        // The selection-mode check, the per-photo selected check (compared by uri), then the two
        // click handlers.
        adapter = PhotoGridAdapter(
            DeferredTask(album, 0),
            { item: Any? -> (item as PhotoItem2).uri in album.selectedItems },
            PhotoClickHandler(this, 0),
            PhotoClickHandler(this, 1),
        )
        val grid = view.findViewById<RecyclerView>(R.id.album_grid)
        // Both the column count and each row's span come from the adapter.
        grid.layoutManager = GridLayoutManager(requireContext(), adapter.spanCount).also { it.spanSizeLookup = adapter.spanSizeLookup }
        // 4 dp converted to pixels and truncated, for example 4 × 2.75 = 11 px.
        grid.addItemDecoration(GridSpacingDecoration((4 * resources.displayMetrics.density).toInt(), 1))
        grid.adapter = adapter
        photoGrid = grid
        emptyView = view.findViewById(R.id.album_empty)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        photoGrid = null
        emptyView = null
    }

    /** Shows the sections: each becomes a header followed by its photos. */
    fun showSections(grouped: List<PhotoSection>) {
        // A fragment that is not attached to its activity ignores the call.
        if (!isAdded) return
        val items = buildList {
            grouped.forEach { section ->
                add(HeaderItem(section.label, section.items.size))
                section.items.forEach { add(PhotoItem(it as PhotoItem2)) }
            }
        }
        adapter.submitList(items)
        // all() on an empty list is true, so an empty section list shows the empty view.
        val isEmpty = grouped.all { it.items.isEmpty() }
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        photoGrid?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // The layout animation runs only when the grid is visible.
        if (!isEmpty) photoGrid?.scheduleLayoutAnimation()
    }
}
