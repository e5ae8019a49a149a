/*
 * Shows an offer screen where the user can pay to remove ads, restore an earlier purchase, or
 * continue for free, and every path ends by opening HomeActivity. When captureConfigEnabled is
 * set, onCreate goes straight home. Otherwise onCreate inflates the layout, starts the animations,
 * stores a callback in BillingManager's shared cachedCallback and queries owned purchases. The
 * companion functions take the activity as an explicit argument and act as entry points for
 * billing results and clicks. The flags proceeded and manualRestore coordinate those entry points.
 */
package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View
import app.billing.BillingManager
import compass.flashlight.speedometer.R
import app.databinding.PremiumBindingBase
import androidx.databinding.DataBindingUtil
import np.NPFog

class WelcomeActivity : BaseLocaleActivity() {

    private lateinit var mBinding: PremiumBindingBase
    /**
     * Only the first call to proceed or continueFree sets this and reaches goHome, so later calls
     * return early and HomeActivity is started only once from these paths.
     */
    private var proceeded = false
    /**
     * This is true from a restore tap until handleBooleanResult runs. While it is true,
     * runOnUiThreadTask does nothing, so only the restore result decides what happens next.
     */
    private var manualRestore = false


    // When set, the welcome screen is skipped and home is opened directly.
    private val captureConfigEnabled = true


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        if (captureConfigEnabled) {
            proceed()
            return
        }

        mBinding = DataBindingUtil.setContentView<PremiumBindingBase>(this, R.layout.activity_welcome)
        applyBackgroundGradient()
        mBinding.splashCompass.startAnimations()
        animateUI()

        BillingManager.cachedCallback = WelcomeSupplier(this, 0) as () -> Unit
        BillingManager.queryOwnedPurchases(null)

        updatePrice()
        mBinding.btnRemoveAds.setOnClickListener(WelcomeClickListener(this, 0))

        val continueAction = WelcomeSupplier(this, 1)
        mBinding.btnStartWithAds.setOnClickListener(WelcomeClickListener2(continueAction, 0))
        mBinding.btnClose.setOnClickListener(WelcomeClickListener2(continueAction, 1))
        mBinding.tvRestore.setOnClickListener(WelcomeClickListener(this, 1))
    }

    override fun onDestroy() {
        // BillingManager is shared static state that outlives this activity, so the callback is
        // cleared before destruction and billing code does not keep calling into a finished
        // screen.
        BillingManager.cachedCallback = null
        super.onDestroy()
    }

    private fun applyBackgroundGradient() {
        val paint = android.graphics.drawable.PaintDrawable()
        paint.setShape(android.graphics.drawable.shapes.RectShape())
        paint.setShaderFactory(object : android.graphics.drawable.ShapeDrawable.ShaderFactory() {
            // The gradient is centred in the drawable and its radius is 80% of the width. For
            // example, at 1080 px wide the radius is 864 px, and past that distance CLAMP repeats
            // the last colour.
            override fun resize(width: Int, height: Int): Shader {
                val centerX = width / 2f
                val centerY = height / 2f
                val radius = width * 0.8f
                val colors = intArrayOf(
                    getColor(NPFog.d(2139882602)),
                    getColor(NPFog.d(2139882596)),
                    getColor(NPFog.d(2139882597))
                )
                // Each stop matches a colour: the first at the centre, the second halfway out and
                // the third at the radius.
                val stops = floatArrayOf(0.0f, 0.5f, 1.0f)
                return RadialGradient(centerX, centerY, radius, colors, stops, Shader.TileMode.CLAMP)
            }
        })
        mBinding.bgGradient.setBackground(paint)
    }

    private fun updatePrice() {
        // A null session means no product details are available. In that case the buy button,
        // price, badge and restore link all become GONE and take no layout space.
        val pricingAvailable = BillingManager.purchaseSession != null
        val visibility = if (pricingAvailable) View.VISIBLE else View.GONE

        mBinding.btnRemoveAds.setVisibility(visibility)
        mBinding.priceBlock.setVisibility(visibility)
        mBinding.tvSaveBadge.setVisibility(visibility)
        mBinding.tvRestore.setVisibility(visibility)

        // The price text is empty when either the session or its one-time offer details are
        // missing.
        val priceText = BillingManager.purchaseSession?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        mBinding.tvPrice.setText(priceText)
        updatePromo()
    }

    private fun updatePromo() {

        // The comparison row is hidden whatever the billing state is.
        mBinding.priceCompareRow.setVisibility(View.GONE)
    }

    private fun animateUI() {
        // The compass starts at 30% size and fully transparent. After a 100 ms delay it grows to
        // full size over one second, with a slight overshoot.
        mBinding.splashCompass.setScaleX(0.3f)
        mBinding.splashCompass.setScaleY(0.3f)
        mBinding.splashCompass.setAlpha(0.0f)

        mBinding.splashCompass.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .alpha(1.0f)
            .setDuration(1000L)
            .setStartDelay(100L)
            .setInterpolator(android.view.animation.OvershootInterpolator(1.2f))
            .start()
    }

    private fun proceed() {
        if (proceeded) return
        proceeded = true
        goHome()
    }

    fun continueFree() {
        if (proceeded) return
        proceeded = true
        goHome()
    }

    /** Shared exit transition to home. */
    private fun goHome() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("IS_FROM", "is_from_splash")
        startActivity(intent)
        finish()
        // This is called after startActivity and finish so that a fade replaces the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        @JvmStatic
        fun runOnUiThreadTask(activity: WelcomeActivity): Any {
            // This can be invoked off the main thread, so all view and navigation work is posted
            // to the UI thread.
            activity.runOnUiThread {
                if (!activity.manualRestore) {
                    if (activity.captureConfigEnabled) {
                        activity.proceed()
                    } else {
                        activity.updatePrice()
                    }
                }
            }
            // It returns Unit as Any so that it fits callers that expect a value.
            return Unit
        }

        @JvmStatic
        fun disableButtonsAndContinue(activity: WelcomeActivity): Any {
            // The buttons are disabled before leaving so they can't be tapped again while the
            // screen fades out.
            activity.mBinding.btnStartWithAds.setEnabled(false)
            activity.mBinding.btnClose.setEnabled(false)
            activity.continueFree()
            return Unit
        }

        @JvmStatic
        fun onPriceClick(activity: WelcomeActivity, view: View) = BillingManager.launchPurchaseFlow(activity)

        @JvmStatic
        fun onRestoreClick(activity: WelcomeActivity, view: View) {
            // This is set before the query starts, so a result arriving through runOnUiThreadTask
            // is ignored until handleBooleanResult clears it.
            activity.manualRestore = true
            BillingManager.queryOwnedPurchases(MultiCallback(8, activity))
        }

        @JvmStatic
        fun handleBooleanResult(activity: WelcomeActivity, restored: Boolean): Any {
            // The flag is cleared on the calling thread before the navigation is posted to the UI
            // thread.
            activity.manualRestore = false
            activity.runOnUiThread { handleToggle(activity, restored) }
            return Unit
        }

        @JvmStatic
        fun handleToggle(activity: WelcomeActivity, restored: Boolean): Any {
            // Either outcome goes home. Both methods share the proceeded guard, so only the first
            // call navigates.
            if (restored) activity.proceed() else activity.continueFree()
            return Unit
        }

        /** The offer is this screen's only page (its layout holds no pager): advancing leaves it
         *  for home, as the free path does. Nothing posts this. */
        @JvmStatic
        fun advancePage(activity: WelcomeActivity) = activity.continueFree()

        @JvmStatic
        fun onNextClick(continueAction: WelcomeSupplier, view: View) {
            // The next and skip clicks run the same continue action.
            continueAction.invoke()
        }

        @JvmStatic
        fun onSkipClick(continueAction: WelcomeSupplier, view: View) {
            continueAction.invoke()
        }
    }
}
