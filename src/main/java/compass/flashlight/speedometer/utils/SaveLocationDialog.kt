package compass.flashlight.speedometer.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.data.SavedLocation
import java.util.Locale

/**
 * Asks for a name (and an optional tag) for a point and stores it in AppDatabase's
 * saved_locations. [onSaved] gets the stored row, with its new id, on the main thread. An empty
 * name is refused: the field shows an error and the dialog stays open.
 */
class SaveLocationDialog(
    private val activity: Activity,
    private val latitude: Double,
    private val longitude: Double,
    private val altitude: Double,
    private val address: String,
    private val onSaved: (SavedLocation) -> Unit,
) {
    /** The shown dialog, or null before [show]. */
    var dialog: AlertDialog? = null
        private set

    fun show() {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_save_location, null)
        val nameInput = view.findViewById<EditText>(R.id.etSaveLocationName)
        val tagInput = view.findViewById<EditText>(R.id.etSaveLocationTag)
        view.findViewById<TextView>(R.id.tvSaveLocationCoords).text =
            String.format(Locale.US, "%.6f, %.6f", latitude, longitude)
        view.findViewById<TextView>(R.id.tvSaveLocationAddress).text = address
        val d = AlertDialog.Builder(activity)
            .setTitle(R.string.altloc_save_location_title)
            .setView(view)
            .setPositiveButton(R.string.altloc_save, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // The positive button is wired after show so that a refused name keeps the dialog open.
        d.setOnShowListener {
            d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { save(d, nameInput, tagInput) }
        }
        dialog = d
        d.show()
    }

    private fun save(d: AlertDialog, nameInput: EditText, tagInput: EditText) {
        // Trimmed, so a name of only spaces counts as empty and is refused.
        val name = nameInput.text.toString().trim()
        if (name.isEmpty()) {
            nameInput.error = activity.getString(R.string.altloc_name_required)
            return
        }
        // timestamp is the save time; the DAO lists newest first by it.
        val location = SavedLocation(
            name = name,
            tag = tagInput.text.toString().trim(),
            latitude = latitude,
            longitude = longitude,
            altitude = altitude,
            address = address,
            timestamp = System.currentTimeMillis(),
        )
        // The dialog closes before the insert finishes; onSaved fires later, after it is gone.
        d.dismiss()
        val dao = AppDatabase.getInstance(activity).savedLocationDao()
        // Room refuses queries on the main thread; the insert runs on its own thread.
        Thread {
            // insert returns the row id Room assigned; the copy below carries it to onSaved.
            val id = dao.insert(location)
            // Back on the main thread, so onSaved can update views.
            Handler(Looper.getMainLooper()).post { onSaved(location.copy(id = id)) }
        }.start()
    }
}
