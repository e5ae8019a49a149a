package parcel

import actions.InputActions
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.stamp.template.ProjectTemplate
import app.stamp.template.StampTemplate
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R

/** The new project's stamp template list, written from its caller (ProjectActionClickListener kind 2). */
object ParcelWriter {

    /**
     * Lists the templates in a bottom sheet, the selected one in the accent colour; a tapped row
     * hands its template to onSelected and closes the sheet (InputActions' last kind). The one
     * caller passes false for the flag, and nothing in the tree says what true does.
     */
    @JvmStatic
    fun showTemplatePicker(
        activity: AppCompatActivity,
        templates: List<StampTemplate>,
        selected: ProjectTemplate,
        flag: Boolean,
        onSelected: (ProjectTemplate?) -> Unit,
    ) {
        val dialog = BottomSheetDialog(activity)
        val density = activity.resources.displayMetrics.density
        // 16 dp in pixels, e.g. 48 at density 3; rows use half of it above and below.
        val pad = (16 * density).toInt()
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        for (template in templates) {
            val row = TextView(activity).apply {
                text = "${template.displayName}\n${template.tagline}"
                textSize = 15f
                // Kotlin == compares templateId with the selected ProjectTemplate by equals; the
                // match is accent coloured, every other row white.
                setTextColor(activity.getColor(if (template.templateId == selected) R.color.ui_accent else android.R.color.white))
                setPadding(pad, pad / 2, pad, pad / 2)
                // Each row captures its own template and the dialog, so a tap reports that row's
                // template, and the action can close the sheet.
                setOnClickListener(View.OnClickListener { InputActions(it, onSelected, template, dialog, 4)() })
            }
            list.addView(row)
        }
        // The list is wrapped in a ScrollView so that long template lists stay reachable inside
        // the sheet.
        dialog.setContentView(ScrollView(activity).apply {
            setBackgroundColor(0xFF162238.toInt())
            addView(list)
        })
        dialog.show()
    }
}
