package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core.CrashGuardHandler
import compass.flashlight.speedometer.R
import app.billing.BillingManager
import compass.flashlight.speedometer.ads.AppOpenAdManager
import compass.flashlight.speedometer.ads.ConsentManager
import compass.flashlight.speedometer.presentation.language.LanguageActivity
import compass.flashlight.speedometer.utils.DeepLinks
import compass.flashlight.speedometer.utils.PrefUtils

/**
 * Launcher screen: shows the brand while consent and ads start, then moves on to the language
 * screen on the first run, or to the welcome screen, which goes on to home.
 */
class SplashActivity : BaseLocaleActivity() {

    private lateinit var prefUtils: PrefUtils
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Consent, the timeout and Skip can each reach proceedToNextScreen. This flag lets only the
     * first of them start the next screen.
     */
    private var proceeded = false
    private lateinit var termsPanel: View
    private lateinit var skip: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        prefUtils = PrefUtils(this)
        // Each start of the app counts once towards the rating prompt's gate: the splash that the
        // language screen starts on the first run belongs to the same start (the same application).
        if (countedStart !== application) {
            // A new process has a new Application object, so the launch count rises once per
            // process, even when the language screen starts a second splash.
            countedStart = application
            prefUtils.saveInt(PrefUtils.KEY_LAUNCH_COUNT, prefUtils.getIntFromPreference(PrefUtils.KEY_LAUNCH_COUNT, 0) + 1)
        }
        startAppServices(this)
        // A feature named by a notification or a link is opened once home is reached.
        DeepLinks.INSTANCE.remember(DeepLinks.INSTANCE.fromIntent(intent))

        termsPanel = findViewById(R.id.llSplashTerms)!!
        skip = findViewById(R.id.tvSplashSkip)!!
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.splashRoot)!!, ViewInsetsCallback(7, this))
        findViewById<View>(R.id.btnGetStarted)?.setOnClickListener(SplashClickListener(this, 0))
        findViewById<View>(R.id.tvSplashLanguage)?.setOnClickListener(SplashClickListener(this, 1))
        skip.setOnClickListener(SplashClickListener(this, 2))

        // Until the conditions are accepted, start-up waits for Get started.
        if (prefUtils.getBooleanFromPreference(PrefUtils.KEY_CONDITIONS_ACCEPTED, false)) {
            termsPanel.visibility = View.GONE
            startInit()
        }
    }

    override fun onDestroy() {
        // Drops the pending timeout and any posted navigation, so neither runs on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startInit() {
        skip.visibility = View.VISIBLE
        ConsentManager.gatherConsent(this) { SplashResultAction(this, 0).invoke() }
        // INIT_TIMEOUT_MS puts an 8-second upper bound on the wait for consent.
        handler.postDelayed({ SplashResultAction(this, 1).invoke() }, INIT_TIMEOUT_MS)
    }

    companion object {
        private const val INIT_TIMEOUT_MS = 8000L
        private var appServicesStarted = false
        /** The application whose start has been counted as a launch. */
        private var countedStart: android.app.Application? = null

        /**
         * Billing, the app-open ads and the guard against map render-thread crashes serve the whole
         * process: started once, on its first splash.
         */
        private fun startAppServices(activity: SplashActivity) {
            if (appServicesStarted) return
            appServicesStarted = true
            // Wraps the handler already installed so it stays in the chain. The started flag keeps
            // it from being wrapped twice.
            Thread.setDefaultUncaughtExceptionHandler(CrashGuardHandler(Thread.getDefaultUncaughtExceptionHandler()))
            BillingManager.init(activity.applicationContext)
            AppOpenAdManager.INSTANCE.register(activity.application)
        }

        /** Get started: the conditions are accepted once, then start-up runs. */
        @JvmStatic
        fun handleClickOne(activity: SplashActivity, view: View) {
            // Saved first, so later starts skip the terms panel.
            activity.prefUtils.saveBoolean(PrefUtils.KEY_CONDITIONS_ACCEPTED, true)
            activity.termsPanel.visibility = View.GONE
            activity.startInit()
        }

        /** The language chip opens the language screen, which comes back here. */
        @JvmStatic
        fun handleClickTwo(activity: SplashActivity, view: View) {
            activity.startActivity(Intent(activity, LanguageActivity::class.java))
            activity.finish()
        }

        /** Skip: moves on without waiting for start-up. */
        @JvmStatic
        fun handleClickThree(activity: SplashActivity, view: View) {
            proceedToNextScreen(activity)
        }

        @JvmStatic
        fun onInitComplete(activity: SplashActivity): Any {
            // Clears the pending timeout before moving on. The next step is posted, not run
            // inline.
            activity.handler.removeCallbacksAndMessages(null)
            activity.handler.post(ViewCallbackRunnable(activity, 2))
            return Unit
        }

        @JvmStatic
        fun onInitTimeout(activity: SplashActivity): Any {
            proceedToNextScreen(activity)
            return Unit
        }

        @JvmStatic
        fun proceedToNextScreen(activity: SplashActivity) {
            // isFinishing also stops navigation after the language chip has already finished this
            // screen.
            if (activity.proceeded || activity.isFinishing) return
            activity.proceeded = true
            val chosen = activity.prefUtils.getBooleanFromPreference(PrefUtils.KEY_LANGUAGE_CHOSEN, false)
            val next = if (chosen) WelcomeActivity::class.java else LanguageActivity::class.java
            activity.startActivity(Intent(activity, next))
            activity.finish()
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        @JvmStatic
        fun applyWindowInsets(activity: SplashActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the system bars and returns the insets unconsumed.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }
    }
}
