/*
 * Handles back presses on the area calculator by running the interstitial ad step first, then
 * opening the home screen and closing the calculator.
 */
package compass.flashlight.speedometer.presentation

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import compass.flashlight.speedometer.ads.InterstitialAdManager

internal class AreaCalculatorBackCallback(private val calculator: AreaCalculator) : OnBackPressedCallback(true) {

    companion object {
        fun navigateHomeIfActive(calculator: AreaCalculator) {
            // Does nothing once the calculator is finishing or destroyed, so a deferred call
            // starts no screen.
            if (calculator.isFinishing || calculator.isDestroyed) return
            calculator.startActivity(Intent(calculator, HomeActivity::class.java))
            calculator.finish()
        }
    }

    override fun handleOnBackPressed() {
        val action = { navigateHomeIfActive(calculator) }
        InterstitialAdManager.showAndThen(calculator, action)
    }
}
