/*
 * Shows an expanded bottom sheet saying a locale is unavailable, with Cancel and Send request
 * actions, the latter opening an email chooser prefilled with the language's English name and tag.
 * show builds the texts, wires the click listeners and installs a DismissAction that shares a
 * BooleanRef with onDismissCallback, so onCloseCallback runs at most once per sheet whichever way
 * it closes.
 */
package compass.flashlight.speedometer.presentation.language

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.CategoryClickListener
import compass.flashlight.speedometer.ads.DismissClickListener
import kotlin.jvm.internal.Ref
import java.util.Locale

object LanguageUnavailableSheet {

    fun show(
        activity: AppCompatActivity,
        targetLocale: Locale,
        onCloseCallback: () -> Unit
    ) {
        // No sheet is shown for a dying activity, but the close callback still runs so the caller
        // can go on.
        if (activity.isFinishing || activity.isDestroyed) {
            onCloseCallback()
            return
        }
        // For Locale("de") this gives "German"; a blank display name falls back to the bare
        // language code.
        val englishName = targetLocale.getDisplayLanguage(Locale.ENGLISH)
            .ifBlank { targetLocale.language }
        // The native name is capitalized by the locale's own rules, so "français" becomes
        // "Français".
        val nativeName = targetLocale.getDisplayLanguage(targetLocale)
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(targetLocale) else it.toString() }
            .ifBlank { targetLocale.language }
        // A BCP 47 tag such as "pt-BR", passed on to the request email.
        val tag = targetLocale.toLanguageTag()
        val dialog = BottomSheetDialog(activity, R.style.SheetDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_language_unavailable, null)
        view.findViewById<TextView>(R.id.tvLuTitle)?.text =
            activity.getString(R.string.lang_unavailable_title, nativeName)
        view.findViewById<TextView>(R.id.tvLuBody)?.text =
            activity.getString(R.string.lang_unavailable_body, nativeName)

        /** Fires [onCloseCallback] exactly once, whether dismissal came from Cancel, an outside tap,
         *  a swipe-drag, or the back key. The flag guards against repeated dismiss callbacks. */
        val fired = Ref.BooleanRef()
        dialog.setOnDismissListener(DismissAction(fired, onCloseCallback, 0))

        view.findViewById<TextView>(R.id.dialogUnavailableCancelTV)
            ?.setOnClickListener(DismissClickListener(dialog, 2))
        view.findViewById<View>(R.id.dialogUnavailableSendTV)
            ?.setOnClickListener(CategoryClickListener(activity, englishName, tag, dialog, 2))
        dialog.setContentView(view)
        // Opens fully expanded and skips the collapsed state when dragged down.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        dialog.show()
    }

    fun onCancelClick(sheet: BottomSheetDialog, view: View) = sheet.dismiss()

    fun onSendRequestClick(
        activity: AppCompatActivity,
        englishName: String,
        tag: String,
        sheet: BottomSheetDialog,
        view: View
    ) {
        sendRequest(activity, englishName, tag)
        // Dismissing here fires the dismiss listener, which runs the close callback once via the
        // shared flag.
        sheet.dismiss()
    }

    fun onDismissCallback(fired: Ref.BooleanRef, onClose: () -> Unit, dialog: DialogInterface) {
        // Repeated dismiss events find the flag set and do nothing.
        if (!fired.element) {
            fired.element = true
            onClose.invoke()
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipient, subject
     * and body come from string resources formatted with the language name and tag.
     */
    private fun sendRequest(activity: AppCompatActivity, language: String, languageTag: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.email)))
            putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.lang_request_subject, language, languageTag))
            putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.lang_request_body, language, languageTag, "5.5"))
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_send_email)))
            // The toast shows as soon as the chooser opens, not after an email is actually sent.
            Toast.makeText(activity, R.string.lang_request_sent, Toast.LENGTH_SHORT).show()
        } catch (_: ActivityNotFoundException) {
            // With no email app installed, the user gets a long toast instead of a crash.
            Toast.makeText(activity, R.string.feedback_no_email_app, Toast.LENGTH_LONG).show()
        }
    }
}
