/*
 * Handles a confirmation dialog's click by branching on kind. The activity must be the type that
 * kind expects, or the cast throws ClassCastException. Kind 0 stops the active project and
 * refreshes the banner. Any other kind passes the album's current selection to a background task.
 */
package app.callbacks.live

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.album.map.AlbumDeleteTask
import app.data.ActiveProjectStore
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import compass.flashlight.speedometer.utils.Haptics
import kotlinx.coroutines.launch

/**
 * Onay iletişim kutusunun olumlu düğmesi: GeoPhotoActivity'de aktif projeyi durdurur,
 * AlbumActivity'de seçili öğeler için arka plan işini başlatır.
 */
class PeldeTecDialogClickListener(
    private val activity: BaseLocaleActivity,
    // 0 → GeoPhotoActivity, diğer → AlbumActivity
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        when (kind) {
            0 -> {
                val act = activity as GeoPhotoActivity
                val pc = ActiveProjectStore.getInstance(act.applicationContext)
                // The toast and banner refresh run only after the store is cleared.
                pc.clear()
                act.showToast(R.string.geo_photo_project_stopped)
                act.refreshProjectBanner()
            }

            else -> {
                val act = activity as AlbumActivity
                Haptics.confirm(act.binding.root)
                // toList copies the selection before clearSelection empties it, so the task still
                // receives the chosen ids.
                val ids = act.selectedItems.toList()
                act.clearSelection()
                // Running in lifecycleScope ties the task to the activity, and it is cancelled
                // when the activity is destroyed.
                act.lifecycleScope.launch {
                    AlbumDeleteTask(act, ids, 0).invokeTask()
                }
            }
        }
    }
}
