package compass.flashlight.speedometer.presentation.compass

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R

/** Tells the user the device has no compass sensor; its button closes the sheet and runs an action. */
object NoCompassSensorSheet {
    @JvmStatic
    fun show(activity: AppCompatActivity, onClose: () -> Unit): BottomSheetDialog {
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
        val view = activity.layoutInflater.inflate(R.layout.sheet_no_compass_sensor, null)
        dialog.setContentView(view)
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.btn_no_sensor_close).setOnClickListener { onSheetButtonClick(dialog, onClose, it) }
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun onSheetButtonClick(sheet: BottomSheetDialog, action: () -> Unit, view: View) {
        sheet.dismiss()
        action()
    }
}
