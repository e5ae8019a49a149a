package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.HomeFragmentBinding
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.language.LanguageActivity
import compass.flashlight.speedometer.tools.ArMeasureActivity
import compass.flashlight.speedometer.utils.DeepLinks
import compass.flashlight.speedometer.utils.PrefUtils

/** The hub: one tile per tool, the language card and the bottom navigation. */
class HomeActivity : BaseLocaleActivity() {

    lateinit var binding: HomeFragmentBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        binding.tvLangCurrent.text =
            PrefUtils(this).getStringFromPreference(PrefUtils.KEY_LANGUAGE_SELECTED, "English")

        // Each view's case number is the one HomeActivityClickListener routes to its handler.
        binding.cardLanguage.setOnClickListener(HomeActivityClickListener(this, 0))
        binding.cardArMeasure.setOnClickListener(HomeActivityClickListener(this, 20))

        // A feature named by a notification or a link opens once home is up.
        DeepLinks.INSTANCE.consumePending()?.let { openFeature(it) }
    }

    /** Opens a feature by the name DeepLinks gives it, as its tile would. */
    private fun openFeature(feature: String) {
        val view = binding.root
        when (feature) {
            "Compass" -> onCompassClick(this, view)
            "Speedometer" -> onSpeedometerClick(this, view)
            "Weather" -> onWeatherClick(this, view)
            "Altimeter" -> onAltimeterClick(this, view)
            "My Location" -> onMyLocationClick(this, view)
            "Area Calculator" -> onAreaCalculatorClick(this, view)
            "Time Zones" -> onTimeZonesClick(this, view)
            "Flashlight" -> onFlashlightClick(this, view)
            "Bubble Level" -> onBubbleLevelClick(this, view)
            "AR Measure" -> onArMeasureClick(this, view)
            "Geo Photo" -> onPeldeTecTileClick(this, view)
            "Trail Retrace" -> onTrailRetraceTipClick(this, view)
            "Distance" -> onDistanceTileClick(this, view)
        }
    }

    private fun open(screen: Class<*>, extras: Intent.() -> Unit = {}) {
        startActivity(Intent(this, screen).apply(extras))
    }

    // Handlers of the home views. A tool whose screen is not in the build yet keeps its
    // handler empty and its tile unwired until that screen comes in.
    companion object {
        @JvmStatic
        fun onLanguageClick(home: HomeActivity, view: View) =
            home.open(LanguageActivity::class.java) { putExtra(LanguageActivity.EXTRA_FROM_SETTINGS, true) }

        @JvmStatic
        fun onArMeasureClick(home: HomeActivity, view: View) = home.open(ArMeasureActivity::class.java)

        @JvmStatic fun onCustomerCareClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onPeldeTecNavClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onSettingsNavClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onArToolsClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onAltimeterNavClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onCompassClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onRequestLocationClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onSpeedometerClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onAltimeterClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onMyLocationClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onPeldeTecTileClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onDistanceTileClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onAreaCalculatorClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onTimeZonesClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onWeatherClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onGoProChipClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onHeroCardClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onHeroLocationClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onHeroSecondaryClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onBubbleLevelClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onFlashlightClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onGoldenHourClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onTrailRetraceTipClick(home: HomeActivity, view: View) {}
        @JvmStatic fun onProjectsTipClick(home: HomeActivity, view: View) {}
    }
}
