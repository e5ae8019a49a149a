/*
 * Keeps the views of the welcome offer layout in public final fields on an abstract
 * ViewDataBinding subclass. A subclass finds the views and passes them up through the protected
 * constructor, which stores them without checks.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import compass.flashlight.speedometer.customview.SplashCompassView;

/** Fields of the welcome (premium offer) layout, one per bound view id. */
public abstract class PremiumBindingBase extends ViewDataBinding {
    public final LinearLayout benefits;
    public final View bgGradient;
    public final ImageView btnClose;
    public final MaterialButton btnRemoveAds;
    public final MaterialButton btnStartWithAds;
    public final LinearLayout priceBlock;
    public final LinearLayout priceCompareRow;
    public final SplashCompassView splashCompass;
    public final TextView tvPrice;
    public final TextView tvPriceOriginal;
    public final TextView tvRestore;
    public final TextView tvSaveBadge;

    /**
     * The parameters after root follow the alphabetical order of the fields. Adjacent ones of the
     * same type, such as the two MaterialButtons or the four TextViews at the end, can be swapped
     * by a caller without a compile error.
     */
    protected PremiumBindingBase(View root, LinearLayout benefits, View bgGradient,
            ImageView btnClose, MaterialButton btnRemoveAds, MaterialButton btnStartWithAds,
            LinearLayout priceBlock, LinearLayout priceCompareRow, SplashCompassView splashCompass,
            TextView tvPrice, TextView tvPriceOriginal, TextView tvRestore, TextView tvSaveBadge) {
        // No binding component and no observed local fields are registered with the base class.
        super(null, root, 0);
        this.benefits = benefits;
        this.bgGradient = bgGradient;
        this.btnClose = btnClose;
        this.btnRemoveAds = btnRemoveAds;
        this.btnStartWithAds = btnStartWithAds;
        this.priceBlock = priceBlock;
        this.priceCompareRow = priceCompareRow;
        this.splashCompass = splashCompass;
        this.tvPrice = tvPrice;
        this.tvPriceOriginal = tvPriceOriginal;
        this.tvRestore = tvRestore;
        this.tvSaveBadge = tvSaveBadge;
    }
}
