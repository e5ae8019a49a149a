package compass.flashlight.speedometer.presentation.rating

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.analytics.feature.FeatureAnalytics
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.utils.PrefUtils

/**
 * Prompt users to rate the app, and send negative feedback by email.
 *
 *  1. Ask the user how many stars they'd give (1–5).
 *  2. On 4–5 stars, launch the Play In-App Review flow, falling back to the Play Store listing.
 *  3. On 1–3 stars, swap the dialog into a feedback mode whose button opens a mail app
 *     pre-filled to [R.string.email] with the rating, device, and app version.
 *
 * Use [show] for explicit triggers and the gated entry points ([noteFirstLaunchIfNeeded],
 * [maybeRequestReview], [onSuccessMoment]) for the automatic Play In-App Review nudge.
 */
object InAppRatingDialog {

    /** How many cold starts before we're even allowed to ask. */
    private const val MIN_LAUNCHES = 3

    /** Minimum age of the install before the first prompt is eligible. */
    private const val MIN_INSTALL_AGE_MS =  2 * 24 * 60 * 60 * 1000L  // 2 days

    /** Minimum gap between successive prompts. */
    private const val ASK_COOLDOWN_MS    = 60L * 24 * 60 * 60 * 1000  // 60 days

    /**
     * Already percent-encoded so it can be appended to the query string as a single referrer
     * value.
     */
    private const val PLAY_STORE_REFERRER = "utm_source%3Dcompass360pro%26utm_medium%3Din_app_rating%26utm_campaign%3Dhome_tile"

    /**
     * Show the rating dialog.
     *
     * @param activity   Host activity — needed for resources, intents, and the dialog window.
     * @param onExit     When true, a don't-show-again button is shown and the Maybe-later
     *                   button becomes Exit.
     * @param onNeverAsk Optional callback fired when the user opts to never be asked again.
     * @param onExitExit Optional callback fired when the user taps Exit in [onExit] flows.
     * @param onRating   Optional callback receiving the chosen star count.
     */
    fun show(
        activity: Activity,
        onExit: Boolean = false,
        onNeverAsk: (() -> Unit)? = null,
        onExitExit: (() -> Unit)? = null,
        onRating: ((Int) -> Unit)? = null
    ) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_rate_app, null, false)

        val dialog: AlertDialog = AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(true)
            .create()
        // requestFeature must run before the window's content is installed, so it comes before
        // show.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val stars = listOf<ImageView>(
            view.findViewById(R.id.rateStar1),
            view.findViewById(R.id.rateStar2),
            view.findViewById(R.id.rateStar3),
            view.findViewById(R.id.rateStar4),
            view.findViewById(R.id.rateStar5)
        )
        val hint       = view.findViewById<TextView>(R.id.rateMoodHint)
        val maybeLater = view.findViewById<TextView>(R.id.rateMaybeLater)
        val neverAsk   = view.findViewById<TextView>(R.id.rateNeverAsk)

        // Each listener gets its zero-based index; the rating handed on is index plus one, so 1 to
        // 5.
        stars.forEachIndexed { i, star ->
            star.setOnClickListener {
                onStarSelected(i, stars, activity, onRating, hint, view, neverAsk, onExit, maybeLater, dialog, it)
            }
        }

        if (onExit) {
            neverAsk.visibility = View.VISIBLE
            neverAsk.setText(R.string.rate_dialog_dont_show_again)
            // In exit mode this button means never ask again; in a low rating it is re-bound to
            // send feedback.
            neverAsk.setOnClickListener { onNeverAskClick(activity, dialog, onNeverAsk, it) }
            maybeLater.setText(R.string.exit_dialog_exit)
            maybeLater.setOnClickListener { onExitClick(dialog, onExitExit, it) }
            // In exit mode a back press or outside tap is routed to this cancel listener rather
            // than the Exit callback.
            dialog.setOnCancelListener { onDialogDismissed(it) }
        } else {
            maybeLater.setOnClickListener { onDismissClick(dialog, it) }
        }

        dialog.show()
    }

    fun onRateSubmitted(activity: Activity, dialog: AlertDialog) {
        // Skips the review when the host is finishing, since the delayed call may arrive after the
        // user left.
        if (!activity.isFinishing) launchPlayStoreReview(activity)
        dialog.dismiss()
    }

    fun onStarSelected(clickedIndex: Int, stars: List<ImageView>, activity: Activity, onRating: ((Int) -> Unit)?, hint: TextView, view: View, neverAsk: TextView, onExit: Boolean, maybeLater: TextView, dialog: AlertDialog, sentAnyWay: View) {
        showSubmit(stars, activity, onRating, hint, view, neverAsk, onExit, maybeLater, dialog, clickedIndex + 1)
    }

    private fun showSubmit(stars: List<ImageView>, activity: Activity, onRating: ((Int) -> Unit)?, hint: TextView, view: View, neverAsk: TextView, onExit: Boolean, maybeLater: TextView, dialog: AlertDialog, rating: Int) {
        // paintStars takes a zero-based index, so a rating of 4 fills stars 0 to 3.
        paintStars(stars, rating - 1)
        // Locks the stars so a second tap cannot record a new rating or post another review
        // launch.
        stars.forEach { it.isClickable = false }
        PrefUtils(activity).apply {
            saveBoolean("key_user_has_rated", true)
            saveInt("key_user_rating", rating)
        }
        // Forward the [1, 5] rating to the caller before routing.
        onRating?.invoke(rating)

        if (rating >= 4) {
            hint.setText(R.string.rate_mood_hint_high)
            FeatureAnalytics.getAnalytics().logEvent("in_app_rating_submitted", Bundle().apply {
                putInt("stars", rating)
                putBoolean("routed_to_play_store", true)
            })
            // The 350 ms delay lets the high hint and filled stars show before the review flow
            // takes over.
            view.postDelayed({ onRateSubmitted(activity, dialog) }, 350L)
        } else {
            // Three stars gets the middle hint; one and two share the low hint. Both stay in the
            // dialog for feedback.
            hint.setText(if (rating == 3) R.string.rate_mood_hint_mid else R.string.rate_mood_hint_low)
            FeatureAnalytics.getAnalytics().logEvent("in_app_rating_submitted", Bundle().apply {
                putInt("stars", rating)
                putBoolean("routed_to_play_store", false)
            })
            neverAsk.visibility = View.VISIBLE
            neverAsk.setText(R.string.rate_dialog_send_feedback)
            // In exit mode the button keeps its Exit label and action.
            if (!onExit) maybeLater.setText(R.string.rate_dialog_close)
            neverAsk.setOnClickListener { onFeedbackClick(rating, activity, dialog, it) }
        }
    }

    @JvmStatic
    fun onFeedbackClick(rating: Int, activity: Activity, dialog: AlertDialog, view: View) {
        FeatureAnalytics.getAnalytics().logEvent("feedback_email_launched", Bundle().apply { putInt("stars", rating) })
        launchFeedbackEmail(activity, rating)
        dialog.dismiss()
    }

    @JvmStatic
    fun onNeverAskClick(activity: Activity, dialog: AlertDialog, onNeverAsk: (() -> Unit)?, view: View) {
        PrefUtils(activity).saveBoolean("key_rate_never_ask", true)
        dialog.dismiss()
        // The preference is saved and the dialog dismissed before the caller is told.
        onNeverAsk?.invoke()
    }

    fun onExitClick(dialog: AlertDialog, onExitExit: (() -> Unit)?, view: View) {
        dialog.dismiss()
        onExitExit?.invoke()
    }

    fun onDismissClick(dialog: AlertDialog, view: View) = dialog.dismiss()

    fun onDialogDismissed(dialog: DialogInterface) {}

    fun onReviewFlowResult(activity: Activity, manager: ReviewManager, task: Task<ReviewInfo>) {
        // A failed review request goes straight to the store listing.
        if (!task.isSuccessful) { openPlayStoreListing(activity); return }
        val requestStartedAt = System.currentTimeMillis()
        manager.launchReviewFlow(activity, task.result)
            .addOnCompleteListener { onReviewFlowFallback(requestStartedAt, activity, it) }
    }

    /**
     * The review API does not report whether a prompt appeared. A completion within 1.5 s is taken
     * to mean none did, so the listing opens instead.
     */
    fun onReviewFlowFallback(requestStartedAt: Long, activity: Activity, flowTask: Task<Void>) {
        // If the review flow finished almost immediately, fall back to the Play Store listing.
        if (System.currentTimeMillis() - requestStartedAt < 1_500 && !activity.isFinishing) {
            openPlayStoreListing(activity)
        }
    }

    /**
     * Automatically request an in-app review when the user has met all gating rules.
     * Falls through to [onAutoPathFinished] when not eligible yet (no launch count etc.)
     * or after the review flow has been launched. Safe to call repeatedly; the cooldown
     * keeps prompts apart.
     */
    fun maybeRequestReview(activity: Activity, onAutoPathFinished: () -> Unit = {}) {
        // The callback runs on both paths, so callers can always continue after this call.
        if (!isEligibleToAsk(activity)) { onAutoPathFinished(); return }
        // The time is stored before launching, so the cooldown starts even if the flow fails or
        // shows nothing.
        PrefUtils(activity).saveLong("key_rate_last_asked_at", System.currentTimeMillis())
        FeatureAnalytics.getAnalytics().logEvent("rating_prompt_shown", Bundle().apply { putBoolean("automatic", true) })
        launchPlayStoreReview(activity)
        onAutoPathFinished()
    }

    /**
     * Force an immediate Play In-App Review, bypassing the launch-count / cooldown / age
     * gates. The ask timestamp is still recorded.
     */
    fun requestReviewNow(activity: Activity) {
        PrefUtils(activity).saveLong("key_rate_last_asked_at", System.currentTimeMillis())
        FeatureAnalytics.getAnalytics().logEvent("rating_prompt_shown", Bundle().apply { putBoolean("automatic", false) })
        launchPlayStoreReview(activity)
    }

    /**
     * Single entry point for the post-success "delight moment".
     *
     * Every "success moment" funnels through the same gates: the user must have
     * launched at least [MIN_LAUNCHES] times, installed the app at least
     * [MIN_INSTALL_AGE_MS] ago, and not been asked within the last [ASK_COOLDOWN_MS].
     */
    fun onSuccessMoment(activity: Activity) = maybeRequestReview(activity)

    fun isEligibleToAsk(context: Context): Boolean {
        val prefs = PrefUtils(context)
        // Never-ask wins over every other gate.
        if (prefs.getBooleanFromPreference("key_rate_never_ask", false)) return false
        if (prefs.getIntFromPreference("key_launch_count", 0) < MIN_LAUNCHES) return false

        val now = System.currentTimeMillis()
        val firstLaunchMs = prefs.getLongFromPreference("key_first_launch_at", 0L)
        // Zero means no first launch was recorded; the age gate is then skipped instead of
        // blocking forever.
        if (firstLaunchMs != 0L && (now - firstLaunchMs) < MIN_INSTALL_AGE_MS) return false

        val lastAskedMs = prefs.getLongFromPreference("key_rate_last_asked_at", 0L)
        // Zero means never asked, so the first prompt is not held back. Example: asked 59 days ago
        // is still under the 60-day cooldown.
        if (lastAskedMs != 0L && (now - lastAskedMs) < ASK_COOLDOWN_MS) return false

        return true
    }

    /** Record the first launch timestamp once per install. */
    fun noteFirstLaunchIfNeeded(context: Context) {
        val prefs = PrefUtils(context)
        // Zero marks an unset value, so an existing timestamp is never overwritten.
        if (prefs.getLongFromPreference("key_first_launch_at", 0L) == 0L) {
            prefs.saveLong("key_first_launch_at", System.currentTimeMillis())
        }
    }

    /** Show the rating dialog in its exit mode, with a don't-show-again and an Exit button. */
    fun showOnExit(activity: Activity, onNeverAsk: () -> Unit, onExitExit: () -> Unit) =
        show(activity, onExit = true, onNeverAsk = onNeverAsk, onExitExit = onExitExit)

    /**
     * Tries the Play Core in-app review flow first. If the review request fails, the
     * Task returns `isSuccessful == false` and we fall back to opening the
     * Play Store listing in the official app.
     */
    private fun launchPlayStoreReview(activity: Activity) {
        // The application context lets the manager outlive the activity; the activity is still
        // passed to the listener to launch the flow.
        val ctx       = activity.applicationContext ?: activity
        val manager   = ReviewManagerFactory.create(ctx)
        manager.requestReviewFlow().addOnCompleteListener { onReviewFlowResult(activity, manager, it) }
    }

    private fun openPlayStoreListing(activity: Activity) {
        val pkg    = activity.packageName
        val market = Uri.parse(
            "market://details?id=$pkg&referrer=$PLAY_STORE_REFERRER"
        )
        val web    = Uri.parse(
            "https://play.google.com/store/apps/details?id=$pkg&referrer=$PLAY_STORE_REFERRER"
        )
        try {
            // Pinned to the Play Store package; if that app is absent, the catch opens the web
            // listing.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, market)
                    .setPackage("com.android.vending")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: ActivityNotFoundException) {
            // This fallback is not guarded; it throws if no browser can handle the link either.
            activity.startActivity(Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun showFeedback(activity: Activity) {
        FeatureAnalytics.getAnalytics().logEvent("feedback_email_launched", Bundle().apply { putInt("stars", 0) })
        // Rating 0 marks feedback sent outside the star flow, so the subject and body show 0 / 5.
        launchFeedbackEmail(activity, rating = 0)
    }

    private fun launchFeedbackEmail(activity: Activity, rating: Int) {
        val to      = arrayOf(activity.getString(R.string.email))
        val subject = activity.getString(R.string.rate_feedback_email_subject, rating)
        val body    = buildString {
            appendLine(activity.getString(R.string.rate_feedback_email_body_header))
            appendLine("App: ${activity.packageName} v${appVersionName(activity)} (build ${appVersionCode(activity)})")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            append("Rating: $rating / 5")
        }

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, to)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.rate_feedback_email_chooser)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.feedback_no_email_app, Toast.LENGTH_LONG).show()
        }
    }

    // ── Star rendering ───────────────────────────────────────────────────────────

    private fun paintStars(stars: List<ImageView>, rating: Int) {
        stars.forEachIndexed { i, star ->
            star.setImageResource(
                if (i <= rating) R.drawable.ic_rate_star else R.drawable.ic_rate_star_outline
            )
        }
    }

    // ── Version helpers ──────────────────────────────────────────────────────────

    private fun appVersionName(context: Context): String = try {
        // Any lookup failure or null name yields a question mark, so the mail body is always
        // built.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
    } catch (_: Exception) { "?" }

    private fun appVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older devices use the int code widened to Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    } catch (_: Exception) { 0L }
}
