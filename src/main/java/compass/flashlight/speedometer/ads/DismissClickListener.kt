package compass.flashlight.speedometer.ads

import android.app.Dialog
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.presentation.language.LanguageUnavailableSheet

/** Closes the sheet it was built for; kind picks the screen's own close handler. */
class DismissClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 2 needs a BottomSheetDialog or this cast throws; every other kind only
            // dismisses the dialog.
            2 -> LanguageUnavailableSheet.onCancelClick(dialog as BottomSheetDialog, view)
            else -> dialog.dismiss()
        }
    }
}
