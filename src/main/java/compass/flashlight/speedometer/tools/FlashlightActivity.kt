package compass.flashlight.speedometer.tools

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged

import app.databinding.ActivityFlashlightBinding
import app.measure.FlashlightBlinkRunnable
import app.measure.InsetsPaddingListener
import app.measure.FlashlightControlClickListener
import app.measure.FlashlightMode
import app.measure.FlashlightSeekBarListener
import app.measure.FlashlightTorchCallback

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.presentation.BaseLocaleActivity

/**
 * Flashlight: the camera torch (with its brightness where the device allows), SOS and Morse
 * signals, a strobe, and a white screen light, each switched by the power button; an optional
 * timer turns the light off after the chosen number of minutes.
 */
class FlashlightActivity : BaseLocaleActivity() {

    lateinit var binding: ActivityFlashlightBinding

    /**
     * Drives blinking, signals and the timer on the main thread. onDestroy clears every callback
     * it holds.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    /** The camera whose torch is used: a flash unit, the back camera's when there is one. */
    @JvmField var cameraId: String? = null

    /** Whether the light (in the current mode) is switched on. */
    @JvmField var isActive = false

    /** Whether the torch is lit at this moment; blinking modes switch it on and off. */
    @JvmField var torchOn = false

    @JvmField var mode = FlashlightMode.TORCH

    /** Strobe: the length of each on and each off phase, in ms. */
    @JvmField var blinkInterval = 280L

    /** Index into [TIMER_PRESETS]. */
    @JvmField var timerIndex = 0

    /** When the timer turns the light off (currentTimeMillis); 0 while no timer runs. */
    @JvmField var timerEndTime = 0L

    /** Torch brightness in percent of the strongest level. */
    var torchBrightness = 100

    /** Screen light brightness in percent. */
    var screenBrightness = 100

    private lateinit var cameraManager: CameraManager
    /**
     * Stays 1 below API 33 or without strength levels. In that case applyTorch uses the plain
     * on/off switch.
     */
    private var maxTorchLevel = 1
    private val torchCallback = FlashlightTorchCallback(this)
    private val blinkRunnable = FlashlightBlinkRunnable(this, 0)
    private val timerRunnable = FlashlightBlinkRunnable(this, 1)

    /** SOS and Morse: on and off durations in turn (starting with on), played in a loop. */
    private val signalSteps = ArrayList<Long>()
    /**
     * The step to play next. Even indexes are on phases, odd ones off.
     */
    private var signalIndex = 0
    private val signalRunnable = Runnable { stepSignal() }

    companion object {
        /** Timer choices in minutes; 0 means no timer. */
        @JvmField
        val TIMER_PRESETS = intArrayOf(0, 1, 5, 10, 30)

        /** Morse code of each letter, digit and sign that can be sent. */
        @JvmField
        val CHAR_MAP: Map<Char, String> = mapOf(
            'A' to ".-", 'B' to "-...", 'C' to "-.-.", 'D' to "-..", 'E' to ".", 'F' to "..-.",
            'G' to "--.", 'H' to "....", 'I' to "..", 'J' to ".---", 'K' to "-.-", 'L' to ".-..",
            'M' to "--", 'N' to "-.", 'O' to "---", 'P' to ".--.", 'Q' to "--.-", 'R' to ".-.",
            'S' to "...", 'T' to "-", 'U' to "..-", 'V' to "...-", 'W' to ".--", 'X' to "-..-",
            'Y' to "-.--", 'Z' to "--..",
            '0' to "-----", '1' to ".----", '2' to "..---", '3' to "...--", '4' to "....-",
            '5' to ".....", '6' to "-....", '7' to "--...", '8' to "---..", '9' to "----.",
            '.' to ".-.-.-", ',' to "--..--", '?' to "..--..", '!' to "-.-.--", '/' to "-..-.",
            '-' to "-....-", '@' to ".--.-.", '=' to "-...-", '+' to ".-.-.", ':' to "---..."
        )

        /** Length of a Morse dot, in ms; a dash is three. */
        const val MORSE_UNIT_MS = 200L

        /**
         * Morse code of [text]: letters of a word joined by spaces (characters without a code are
         * skipped), words by " / ".
         */
        @JvmStatic
        fun toMorse(text: String): String =
            text.uppercase().split(' ', '\n', '\t')
                .map { word -> word.mapNotNull { CHAR_MAP[it] }.joinToString(" ") }
                .filter { it.isNotEmpty() }
                .joinToString(" / ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureAdManager.preload(this)
        binding = ActivityFlashlightBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 16 dp in pixels.
        val padding = (16 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.flashlightContent, InsetsPaddingListener(padding, padding, 1))

        binding.modeSos.setOnClickListener(FlashlightControlClickListener(this, 0))
        binding.modeStrobe.setOnClickListener(FlashlightControlClickListener(this, 1))
        binding.modeMorse.setOnClickListener(FlashlightControlClickListener(this, 2))
        binding.modeScreen.setOnClickListener(FlashlightControlClickListener(this, 3))
        binding.timerText.setOnClickListener(FlashlightControlClickListener(this, 4))
        binding.btnFlashBack.setOnClickListener(FlashlightControlClickListener(this, 5))
        binding.powerButton.setOnClickListener(FlashlightControlClickListener(this, 6))
        binding.screenLightOverlay.setOnClickListener(FlashlightControlClickListener(this, 7))
        binding.modeTorch.setOnClickListener(FlashlightControlClickListener(this, 8))

        // The listeners fill in the value labels as the starting values are set.
        binding.torchBrightnessSeek.setOnSeekBarChangeListener(FlashlightSeekBarListener(this, 0))
        binding.strobeSeek.setOnSeekBarChangeListener(FlashlightSeekBarListener(this, 1))
        binding.screenBrightnessSeek.setOnSeekBarChangeListener(FlashlightSeekBarListener(this, 2))
        binding.torchBrightnessSeek.progress = torchBrightness
        binding.strobeSeek.progress = 10
        binding.screenBrightnessSeek.progress = screenBrightness

        binding.morseInput.doAfterTextChanged {
            onInputChanged()
            // In Morse mode the signal restarts so the new text is played from the start.
            if (isActive && mode == FlashlightMode.MORSE) {
                stopSignal()
                startSignal()
            }
        }

        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraId = findFlashCamera()
        // Strength levels exist only from API 33; a missing value keeps 1.
        cameraId?.let { id ->
            if (Build.VERSION.SDK_INT >= 33) {
                maxTorchLevel = cameraManager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL) ?: 1
            }
        }
        // Torch callbacks arrive on the main handler.
        cameraManager.registerTorchCallback(torchCallback, handler)
        onInputChanged()
        updateUi()
    }

    override fun onDestroy() {
        // The light goes off before the handler's callbacks are cleared.
        turnOff()
        cameraManager.unregisterTorchCallback(torchCallback)
        // A null token removes every pending callback: blink, signal and timer.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun findFlashCamera(): String? {
        // The camera service may be unreachable; then there is no torch.
        val ids = try {
            cameraManager.cameraIdList
        } catch (e: CameraAccessException) {
            return null
        }
        val withFlash = ids.filter {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
        // A back-facing camera with a flash is preferred, otherwise any camera with a flash.
        return withFlash.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_BACK
        } ?: withFlash.firstOrNull()
    }

    /** The power button: a short press animation, then the light is switched on or off. */
    fun togglePower() {
        binding.powerButton.animate().scaleX(0.9f).scaleY(0.9f).setDuration(90L).withEndAction {
            // Returns the power button to full scale over 130 ms.
            binding.powerButton.animate().scaleX(1f).scaleY(1f).setDuration(130L).start()
        }.start()
        // The light switches at once; it does not wait for the animation.
        if (isActive) turnOff() else turnOn()
        updateUi()
    }

    fun selectMode(newMode: FlashlightMode) {
        // Picking the current mode changes nothing but the UI.
        if (newMode != mode) {
            if (isActive) {
                // Switching while on stops the old light and starts the new mode's light at once.
                stopSignal()
                mode = newMode
                startSignal()
            } else {
                mode = newMode
            }
        }
        updateUi()
    }

    fun turnOn() {
        // Set before the signal starts, because stepSignal stops as soon as this is false.
        isActive = true
        startSignal()
        startTimer()
    }

    fun turnOff() {
        isActive = false
        stopSignal()
        stopTimer()
    }

    /** Starts the light of the current mode. */
    fun startSignal() {
        when (mode) {
            FlashlightMode.TORCH -> setTorch(true)
            FlashlightMode.STROBE -> handler.post(blinkRunnable)
            FlashlightMode.SOS, FlashlightMode.MORSE -> {
                // SOS goes through the same Morse path as typed text.
                val text = if (mode == FlashlightMode.SOS) "SOS" else binding.morseInput.text.toString()
                buildSignal(toMorse(text))
                signalIndex = 0
                // Text without a single codable character gives no steps, so nothing lights.
                if (signalSteps.isNotEmpty()) handler.post(signalRunnable)
            }
            FlashlightMode.SCREEN -> applyScreenLight()
        }
    }

    /** Stops any blinking and puts out the torch and the screen light. */
    fun stopSignal() {
        handler.removeCallbacks(blinkRunnable)
        handler.removeCallbacks(signalRunnable)
        // This runs in every mode, so it also clears the screen light.
        if (torchOn) setTorch(false)
        binding.screenLightOverlay.visibility = View.GONE
        val params = window.attributes
        // Hands the brightness back to the system setting.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = params
    }

    /**
     * Dots last one unit and dashes three, with one unit between them, three between letters, and
     * seven between words and before the repeat.
     */
    private fun buildSignal(morse: String) {
        // For example, "E T" becomes ". / -", which gives the steps 200, 1400, 600, 1400 ms.
        signalSteps.clear()
        for (symbol in morse) {
            when (symbol) {
                '.', '-' -> {
                    // Every symbol adds an on/off pair. That keeps the count even, so even indexes
                    // stay on through each loop.
                    signalSteps.add(if (symbol == '.') MORSE_UNIT_MS else 3 * MORSE_UNIT_MS)
                    signalSteps.add(MORSE_UNIT_MS)
                }
                ' ' -> widenLastGap(3)
                '/' -> widenLastGap(7)
            }
        }
        widenLastGap(7)
    }

    private fun widenLastGap(units: Int) {
        if (signalSteps.isEmpty()) return
        val last = signalSteps.size - 1
        // maxOf keeps the wider gap, so in " / " the trailing space cannot shrink 7 units back to
        // 3.
        signalSteps[last] = maxOf(signalSteps[last], units * MORSE_UNIT_MS)
    }

    private fun stepSignal() {
        if (!isActive || signalSteps.isEmpty()) return
        // Even steps light the torch, odd ones put it out.
        setTorch(signalIndex % 2 == 0)
        // The delay is the length of the step just started.
        handler.postDelayed(signalRunnable, signalSteps[signalIndex])
        // Wraps to 0, so the signal repeats.
        signalIndex = (signalIndex + 1) % signalSteps.size
    }

    fun setTorch(on: Boolean) {
        torchOn = on
        applyTorch(on)
    }

    /** Lights the torch at [torchBrightness] where the device has levels, or puts it out. */
    fun applyTorch(on: Boolean) {
        val id = cameraId ?: return
        try {
            if (on && Build.VERSION.SDK_INT >= 33 && maxTorchLevel > 1) {
                // For example, a maximum of 10 at 35 % gives level 3. At 5 % the result is 0,
                // raised to 1 so the torch still lights.
                cameraManager.turnOnTorchWithStrengthLevel(id, maxOf(1, maxTorchLevel * torchBrightness / 100))
            } else {
                cameraManager.setTorchMode(id, on)
            }
        } catch (e: CameraAccessException) {
        } catch (e: IllegalArgumentException) {
        }
    }

    /** Shows the white screen at [screenBrightness]; a tap on it turns the light off. */
    fun applyScreenLight() {
        binding.screenLightOverlay.visibility = View.VISIBLE
        val params = window.attributes
        // Percent becomes a fraction; 60 gives 0.6.
        params.screenBrightness = screenBrightness / 100f
        window.attributes = params
    }

    fun startTimer() {
        // A running timer is replaced, so turning on again restarts the count.
        handler.removeCallbacks(timerRunnable)
        val minutes = TIMER_PRESETS[timerIndex]
        if (minutes == 0) {
            timerEndTime = 0L
            return
        }
        // The Long factor keeps the multiplication out of Int range.
        timerEndTime = System.currentTimeMillis() + minutes * 60_000L
        handler.postDelayed(timerRunnable, 1000L)
    }

    fun stopTimer() {
        handler.removeCallbacks(timerRunnable)
        timerEndTime = 0L
    }

    fun updateTimerLabel() {
        val minutes = TIMER_PRESETS[timerIndex]
        binding.timerText.text = when {
            minutes == 0 -> getString(R.string.flash_timer_off)
            timerEndTime > 0L -> {
                // Rounded up: 59.2 s left shows 1:00, and 0:00 appears only at the end. maxOf
                // keeps it from going negative past the end time.
                val seconds = maxOf(0L, (timerEndTime - System.currentTimeMillis() + 999L) / 1000L)
                getString(R.string.flash_timer_remaining, String.format("%d:%02d", seconds / 60, seconds % 60))
            }
            else -> getString(R.string.flash_timer_minutes, minutes)
        }
    }

    /** Shows the Morse code of the typed text. */
    fun onInputChanged() {
        binding.morseText.text = toMorse(binding.morseInput.text.toString())
    }

    fun updateUi() {
        binding.powerButton.isSelected = isActive
        binding.powerButton.alpha = if (isActive) 1f else 0.6f
        binding.tvFlashStatus.setText(
            when {
                // Screen mode needs no flash, so a missing flash is not reported there.
                cameraId == null && mode != FlashlightMode.SCREEN -> R.string.flash_no_flash
                isActive -> R.string.flash_status_on
                else -> R.string.flash_status_off
            }
        )
        showSelected(binding.modeTorch, FlashlightMode.TORCH)
        showSelected(binding.modeSos, FlashlightMode.SOS)
        showSelected(binding.modeStrobe, FlashlightMode.STROBE)
        showSelected(binding.modeMorse, FlashlightMode.MORSE)
        showSelected(binding.modeScreen, FlashlightMode.SCREEN)
        binding.torchPanel.visibility = if (mode == FlashlightMode.TORCH) View.VISIBLE else View.GONE
        binding.strobePanel.visibility = if (mode == FlashlightMode.STROBE) View.VISIBLE else View.GONE
        binding.morsePanel.visibility = if (mode == FlashlightMode.MORSE) View.VISIBLE else View.GONE
        binding.screenPanel.visibility = if (mode == FlashlightMode.SCREEN) View.VISIBLE else View.GONE
        updateTimerLabel()
    }

    private fun showSelected(button: TextView, buttonMode: FlashlightMode) {
        button.isSelected = mode == buttonMode
        button.alpha = if (mode == buttonMode) 1f else 0.5f
    }
}
