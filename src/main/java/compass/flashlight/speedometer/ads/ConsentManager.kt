/*
 * Handles UMP consent and starts Mobile Ads once ads are allowed. gatherConsent refreshes consent
 * info and shows the form when required. Whichever comes first of success, failure or the timeout
 * runs a single finish step on the UI thread: it starts ads if allowed, sets consentResolved and
 * calls the caller's callback. consentInformation is set on the first gatherConsent call, and
 * until then the query methods return false. An AtomicBoolean makes sure MobileAds.initialize is
 * called at most once across gatherConsent, the late form result and the privacy-options form.
 */
package compass.flashlight.speedometer.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

/**
 * UMP (Google User Messaging Platform) consent handling.
 */
object ConsentManager {

    private const val TAG = "ConsentManager"

    /**
     * getAndSet lets only the first caller through, even when calls race.
     */
    private val mobileAdsInitialized = AtomicBoolean(false)

    /**
     * Volatile so threads other than the UI thread, where it is written, see the update.
     */
    @Volatile
    var consentResolved = false
        private set

    /** Collects consent if required, then initializes Mobile Ads. */
    fun gatherConsent(
        activity: Activity,
        onConsentFinished: () -> Unit,
    ) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        // Local to one gatherConsent call, so each call has its own once-only finish.
        var finished = false

        fun finishOnce() {
            if (finished) return
            finished = true

            // Ads setup and the caller's callback always run on the UI thread, whichever thread
            // triggered the finish.
            activity.runOnUiThread {
                if (canRequestAds()) {
                    maybeInitializeAds(activity)
                }
                consentResolved = true
                onConsentFinished()
            }
        }

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Shows the form only when UMP says it is required; the callback runs either way,
                // with a non-null error only on failure.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    formError?.let { Log.w(TAG, "Consent form error: ${it.errorCode} ${it.message}") }
                    // The timeout may already have finished, so ads are initialized here if now allowed.
                    if (canRequestAds()) {
                        activity.runOnUiThread { maybeInitializeAds(activity) }
                    }
                    finishOnce()
                }
            },
            { formError ->
                Log.w(TAG, "Consent info update failed: ${formError.errorCode} ${formError.message}")
                // A failed update still finishes, so the caller is not left waiting for the
                // timeout.
                finishOnce()
            },
        )

        // Finish anyway after 6 seconds if no consent callback has arrived.
        activity.window.decorView.postDelayed({ finishOnce() }, 6000L)
    }

    /**
     * Returns false until gatherConsent has assigned consentInformation.
     */
    fun canRequestAds(): Boolean =
        ::consentInformation.isInitialized && consentInformation.canRequestAds()

    fun isPrivacyOptionsRequired(): Boolean =
        ::consentInformation.isInitialized &&
            consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /** Opens the UMP privacy options form. */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onFormDismissed: (() -> Unit)? = null,
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            onPrivacyFormResult(activity, onFormDismissed, formError)
        }
    }

    private fun onPrivacyFormResult(
        activity: Activity,
        onFormDismissed: (() -> Unit)?,
        formError: FormError?,
    ) {
        formError?.let { Log.w(TAG, "Privacy options form error: ${it.errorCode} ${it.message}") }
        // The user's choice in the form may now allow ads, so startup is tried again; the
        // once-only guard makes repeat calls harmless.
        if (canRequestAds()) {
            maybeInitializeAds(activity)
        }
        onFormDismissed?.invoke()
    }

    private fun maybeInitializeAds(context: Context) {
        // The flag is set before the call, so a later caller returns here even if this attempt
        // threw.
        if (mobileAdsInitialized.getAndSet(true)) return
        try {
            MobileAds.initialize(context.applicationContext) { status ->
                onAdsInitializationStatus(status)
            }
        } catch (e: Throwable) {
            // Catching Throwable means a failed startup is logged instead of crashing the app.
            Log.e(TAG, "MobileAds.initialize failed", e)
        }
    }

    private fun onAdsInitializationStatus(status: InitializationStatus) {
        // The status is not inspected; AppOpenAdManager is told that setup has finished.
        AppOpenAdManager.INSTANCE.onAdsInitialized()
    }

    /**
     * Assigned in gatherConsent; canRequestAds and isPrivacyOptionsRequired check isInitialized
     * before reading it.
     */
    private lateinit var consentInformation: ConsentInformation
}
