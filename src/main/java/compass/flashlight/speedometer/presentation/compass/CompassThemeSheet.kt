package compass.flashlight.speedometer.presentation.compass

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.ThemeUnlockManager
import theme.CompassTheme

/** Lists the compass dial themes; the current one is marked, locked ones carry a lock label. */
object CompassThemeSheet {

    @JvmStatic
    fun show(activity: AppCompatActivity, currentIndex: Int, onSelect: (Int) -> Unit): BottomSheetDialog {
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
        val view = activity.layoutInflater.inflate(R.layout.sheet_compass_themes, null)
        dialog.setContentView(view)
        val list = view.findViewById<LinearLayout>(R.id.layout_theme_list)
        val density = activity.resources.displayMetrics.density
        CompassTheme.values().forEachIndexed { index, theme ->
            val name = activity.getString(theme.titleRes)
            val row = TextView(activity).apply {
                text = when {
                    index == currentIndex -> activity.getString(R.string.cx_theme_current, name)
                    ThemeUnlockManager.isThemeUnlocked(index, activity) -> name
                    else -> activity.getString(R.string.cx_theme_locked, name)
                }
                setTextColor(theme.accentColor)
                textSize = 16f
                val pad = (14 * density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    dialog.dismiss()
                    onSelect(index)
                }
            }
            list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        view.findViewById<View>(R.id.btn_theme_close).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }
}
