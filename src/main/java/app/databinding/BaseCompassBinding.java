/*
 * Holds the views of a location screen for data binding: accuracy display, copy, share, map-type,
 * my-location and save-point buttons, elevation and accuracy stat cards, ad containers, and text
 * views for altitude, accuracy, saved count, number format and coordinates. A subclass finds the
 * views itself and hands them to the constructor. The constructor calls the data-binding base with
 * the root view and stores each view in a public final field that is never reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

import compass.flashlight.speedometer.customview.AccuracyView;

public abstract class BaseCompassBinding extends ViewDataBinding {

    public final AccuracyView accuracyView;
    public final ImageView btnCopyLocation;
    public final FrameLayout cardAccStat;
    public final LinearLayout llBottomOptions;
    public final LinearLayout btnSavePoint;
    public final ImageView btnShareLocation;
    public final AdView myLocationAdView;
    public final ImageView btnMapType;
    public final LinearLayout layoutFormat;
    public final FrameLayout cardElevStat;
    public final LinearLayout rlLocation;
    public final LinearLayout layoutSaved;
    public final ImageView btnMyLocation;
    public final FrameLayout topAdContainer;
    public final TextView tvAccuracyStat;
    public final TextView tvAltitude;
    public final TextView tvAltitudeFeet;
    public final TextView tvCount;
    public final TextView tvDecimal;
    public final TextView tvLatLng;

    /**
     * Parameters come in a different order from the fields, and several share a type (four
     * ImageViews, six TextViews). Arguments are matched by position only, so swapping two views of
     * the same type still compiles but wires the wrong view. For example, MyLocationBinding passes
     * slot 27 as btnCopyLocation and slot 5 as btnMapType. No argument is null-checked, so a null
     * view ends up in its field as null.
     */
    public BaseCompassBinding(View v, AccuracyView accuracyView, ImageView btnCopyLocation, ImageView btnMapType, ImageView btnMyLocation, LinearLayout btnSavePoint, ImageView btnShareLocation, FrameLayout cardAccStat, FrameLayout cardElevStat, LinearLayout layoutFormat, LinearLayout layoutSaved, LinearLayout llBottomOptions, AdView myLocationAdView, LinearLayout rlLocation, FrameLayout topAdContainer, TextView tvAccuracyStat, TextView tvAltitude, TextView tvAltitudeFeet, TextView tvCount, TextView tvDecimal, TextView tvLatLng) {
        // Passes null and 0 to the binding base, as the other bindings in this package do.
        super(null, v, 0);
        this.accuracyView = accuracyView;
        this.btnCopyLocation = btnCopyLocation;
        this.btnMapType = btnMapType;
        this.btnMyLocation = btnMyLocation;
        this.btnSavePoint = btnSavePoint;
        this.btnShareLocation = btnShareLocation;
        this.cardAccStat = cardAccStat;
        this.cardElevStat = cardElevStat;
        this.layoutFormat = layoutFormat;
        this.layoutSaved = layoutSaved;
        this.llBottomOptions = llBottomOptions;
        this.myLocationAdView = myLocationAdView;
        this.rlLocation = rlLocation;
        this.topAdContainer = topAdContainer;
        this.tvAccuracyStat = tvAccuracyStat;
        this.tvAltitude = tvAltitude;
        this.tvAltitudeFeet = tvAltitudeFeet;
        this.tvCount = tvCount;
        this.tvDecimal = tvDecimal;
        this.tvLatLng = tvLatLng;
    }
}
