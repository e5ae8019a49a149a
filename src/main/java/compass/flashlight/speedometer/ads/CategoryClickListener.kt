package compass.flashlight.speedometer.ads

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.presentation.language.LanguageUnavailableSheet

/** Confirm button of a sheet; kind picks the handler and the meaning of the captured values. */
class CategoryClickListener(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val sheet: BottomSheetDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only the else branch exists, so every kind sends the language request from (activity,
        // two strings, sheet).
        when (kind) {
            else -> LanguageUnavailableSheet.onSendRequestClick(
                first as AppCompatActivity, second as String, third as String, sheet, view
            )
        }
    }
}
