package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import compass.flashlight.speedometer.customview.AccuracyView;
import binding.DataBindingInflater;

/**
 * Shared base for compass-screen bindings. Subclasses find the views and pass them to this
 * constructor, which only stores them.
 */
public abstract class BaseCompassBinding extends DataBindingInflater {

    public final AccuracyView accuracyView;
    public final ImageView copyLocationButton;
    public final FrameLayout accuracyStatCard;
    public final LinearLayout bottomOptionsLayout;
    public final LinearLayout savePointButton;
    public final ImageView shareLocationButton;
    public final AdView myLocationAdView;
    public final ImageView mapTypeButton;
    public final LinearLayout formatLayout;
    public final FrameLayout elevationStatCard;
    public final LinearLayout locationRow;
    public final LinearLayout savedLayout;
    public final ImageView myLocationButton;
    public final FrameLayout topAdContainer;
    public final TextView accuracyStatText;
    public final TextView altitudeText;
    public final TextView altitudeFeetText;
    public final TextView countText;
    public final TextView decimalText;
    public final TextView latLngText;

    /**
     * The argument order is fixed and differs from the field order. Several arguments share a
     * type, such as the ImageViews and TextViews, so a swapped pair still compiles and binds the
     * wrong view.
     */
    public BaseCompassBinding(View v, AccuracyView accuracyView, ImageView copyLocationButton, ImageView mapTypeButton, ImageView myLocationButton, LinearLayout savePointButton, ImageView shareLocationButton, FrameLayout accuracyStatCard, FrameLayout elevationStatCard, LinearLayout formatLayout, LinearLayout savedLayout, LinearLayout bottomOptionsLayout, AdView myLocationAdView, LinearLayout locationRow, FrameLayout topAdContainer, TextView accuracyStatText, TextView altitudeText, TextView altitudeFeetText, TextView countText, TextView decimalText, TextView latLngText) {
        // Passes null and 0 to the inflater base, as the other bindings in this package do.
        super(null, v, 0);
        this.accuracyView = accuracyView;
        this.copyLocationButton = copyLocationButton;
        this.mapTypeButton = mapTypeButton;
        this.myLocationButton = myLocationButton;
        this.savePointButton = savePointButton;
        this.shareLocationButton = shareLocationButton;
        this.accuracyStatCard = accuracyStatCard;
        this.elevationStatCard = elevationStatCard;
        this.formatLayout = formatLayout;
        this.savedLayout = savedLayout;
        this.bottomOptionsLayout = bottomOptionsLayout;
        this.myLocationAdView = myLocationAdView;
        this.locationRow = locationRow;
        this.topAdContainer = topAdContainer;
        this.accuracyStatText = accuracyStatText;
        this.altitudeText = altitudeText;
        this.altitudeFeetText = altitudeFeetText;
        this.countText = countText;
        this.decimalText = decimalText;
        this.latLngText = latLngText;
    }
}
