package compass.flashlight.speedometer.tools.peldetec.album

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.album.map.AlbumLoadCoroutine
import app.album.map.PhotosFragment
import app.callbacks.live.PeldeTecDialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import kotlinx.coroutines.launch

/**
 * The photo album: the app's photos in a grid grouped by day with their count; photos can be
 * selected (long press) and the selection deleted after a confirmation. Its toolbar opens the
 * photos' map.
 */
class AlbumActivity : BaseLocaleActivity() {

    /** The album's views that its parts update. */
    class Binding(val root: View) {
        val photoCount: TextView = root.findViewById(R.id.album_photo_count)
        val selectionBar: View = root.findViewById(R.id.album_selection_bar)
        val selectionCount: TextView = root.findViewById(R.id.album_selection_count)
    }

    lateinit var binding: Binding

    /** The selected photos, in the order they were picked. */
    val selectedItems = LinkedHashSet<Uri>()

    /** The photos a system delete request was launched for. */
    val pendingItems = ArrayList<Uri>()

    /** The system's delete request: once the user agrees, the photos are gone and the album reloads. */
    val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        pendingItems.clear()
        // A cancelled request reloads nothing; the pending list is cleared either way.
        if (result.resultCode == RESULT_OK) {
            lifecycleScope.launch { AlbumLoadCoroutine(this@AlbumActivity, 0).invokeTask() }
        }
    }

    /**
     * The cast throws if no fragment sits in album_photos, so this is only usable once onCreate
     * has placed it.
     */
    val photosFragment: PhotosFragment
        get() = supportFragmentManager.findFragmentById(R.id.album_photos) as PhotosFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        binding = Binding(findViewById(R.id.album_root))
        // Only adds the fragment on a first start; after recreation the manager restores it, and
        // adding again would stack a second one. commitNow makes it findable right away for
        // photosFragment.
        if (supportFragmentManager.findFragmentById(R.id.album_photos) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.album_photos, PhotosFragment()).commitNow()
        }
        findViewById<View>(R.id.album_selection_cancel).setOnClickListener { clearSelection() }
        findViewById<View>(R.id.album_selection_delete).setOnClickListener { confirmDelete() }
        findViewById<View>(R.id.album_open_map).setOnClickListener { startActivity(Intent(this, AlbumMapActivity::class.java)) }
        // The selection starts empty, so the bar starts hidden.
        updateSelectionBar()
    }

    override fun onResume() {
        super.onResume()
        // Photos taken or removed meanwhile show up on return.
        lifecycleScope.launch { AlbumLoadCoroutine(this@AlbumActivity, 0).invokeTask() }
    }

    fun clearSelection() {
        selectedItems.clear()
        updateSelectionBar()
        // Redraws every cell so none still shows as selected.
        photosFragment.adapter.notifyDataSetChanged()
    }

    /** The selection bar shows while photos are selected, with how many. */
    fun updateSelectionBar() {
        binding.selectionBar.visibility = if (selectedItems.isEmpty()) View.GONE else View.VISIBLE
        binding.selectionCount.text = getString(R.string.album_selected_count, selectedItems.size)
    }

    private fun confirmDelete() {
        // No dialog when nothing is selected.
        if (selectedItems.isEmpty()) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.album_delete_title)
            .setNegativeButton(R.string.album_cancel, null)
            .setPositiveButton(R.string.album_delete, PeldeTecDialogClickListener(this, 1))
            .show()
    }
}
