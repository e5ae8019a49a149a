/*
 * Shows compass options in a bottom sheet whose values come from a State. The host supplies that
 * State with setState before showing, or with updateState later, and hears each change through the
 * set callbacks. User taps also update the sheet's own copy, so a rebind shows the new values
 * without waiting for the host. bind writes the views with the binding flag raised, so the switch
 * listeners ignore those writes and nothing echoes back to the host.
 */
package compass.flashlight.speedometer.presentation.compass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import compass.flashlight.speedometer.R

/**
 * Compass options: north reference, dial theme, red night mode, 3D dial and Vastu mode. The host
 * fragment gives the current [State] and receives each change through the callbacks.
 */
class CompassOptionsSheet : BottomSheetDialogFragment() {

    data class State(
        val useTrueNorth: Boolean,
        val themeName: String,
        val nightMode: Boolean,
        val display3d: Boolean,
        val vastuMode: Boolean,
    )

    /**
     * Stays null until the host supplies a state; while it is null, bind leaves the views at their
     * layout defaults.
     */
    private var state: State? = null
    /**
     * The no-op defaults let the sheet work with no host wiring. Like state, these are plain
     * fields and are empty in a recreated sheet.
     */
    private var onToggleReference: () -> Unit = {}
    private var onToggleVastu: (Boolean) -> Unit = {}
    private var onToggleNight: () -> Unit = {}
    private var onToggle3d: (Boolean) -> Unit = {}
    private var onCycleTheme: () -> Unit = {}

    private var tvReference: TextView? = null
    private var tvTheme: TextView? = null
    private var switchNight: CompoundButton? = null
    private var switch3d: CompoundButton? = null
    private var switchVastu: CompoundButton? = null
    /**
     * True only during bind, so programmatic isChecked changes are not treated as user input.
     */
    private var binding = false

    fun setState(state: State) { this.state = state }
    fun setOnToggleReference(action: () -> Unit) { onToggleReference = action }
    fun setOnToggleVastu(action: (Boolean) -> Unit) { onToggleVastu = action }
    fun setOnToggleNight(action: () -> Unit) { onToggleNight = action }
    fun setOnToggle3d(action: (Boolean) -> Unit) { onToggle3d = action }
    fun setOnCycleTheme(action: () -> Unit) { onCycleTheme = action }

    /** Shows a new state; does nothing to the views once the sheet is closed. */
    fun updateState(state: State) {
        this.state = state
        bind()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_compass_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvReference = view.findViewById(R.id.tv_option_reference_value)
        tvTheme = view.findViewById(R.id.tv_option_theme_value)
        switchNight = view.findViewById(R.id.switch_option_night)
        switch3d = view.findViewById(R.id.switch_option_3d)
        switchVastu = view.findViewById(R.id.switch_option_vastu)
        view.findViewById<View>(R.id.row_option_reference).setOnClickListener {
            // The reference text changes only through bind, so the local copy is flipped and
            // rebound here.
            state = state?.let { it.copy(useTrueNorth = !it.useTrueNorth) }
            onToggleReference()
            bind()
        }
        // The theme name is not updated locally, so the host must call updateState for the new
        // name to appear.
        view.findViewById<View>(R.id.row_option_theme).setOnClickListener { onCycleTheme() }
        switchNight?.setOnCheckedChangeListener { _, checked ->
            if (binding) return@setOnCheckedChangeListener
            // The night callback carries no value, so the host toggles its own setting, while the
            // local copy follows the switch.
            state = state?.copy(nightMode = checked)
            onToggleNight()
        }
        switch3d?.setOnCheckedChangeListener { _, checked ->
            if (binding) return@setOnCheckedChangeListener
            state = state?.copy(display3d = checked)
            onToggle3d(checked)
        }
        switchVastu?.setOnCheckedChangeListener { _, checked ->
            if (binding) return@setOnCheckedChangeListener
            state = state?.copy(vastuMode = checked)
            onToggleVastu(checked)
        }
        // This first bind runs after the listeners are attached, and the binding flag keeps them
        // silent.
        bind()
    }

    private fun bind() {
        val s = state ?: return
        // Before the view exists or after it is destroyed, updateState only stores the state, and
        // the next onViewCreated shows it.
        if (!isAdded || view == null) return
        binding = true
        tvReference?.setText(if (s.useTrueNorth) R.string.cx_true_north else R.string.cx_magnetic_north)
        tvTheme?.text = s.themeName
        switchNight?.isChecked = s.nightMode
        switch3d?.isChecked = s.display3d
        switchVastu?.isChecked = s.vastuMode
        binding = false
    }

    /**
     * Releases the view references so the sheet holds no destroyed views. bind's safe calls then
     * skip them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tvReference = null
        tvTheme = null
        switchNight = null
        switch3d = null
        switchVastu = null
    }
}
