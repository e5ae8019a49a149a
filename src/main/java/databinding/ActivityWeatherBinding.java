/*
 * Holds typed references to the weather screen's views, looked up once from the inflated root so
 * screen code can fill them without its own lookups. It extends ViewDataBinding but declares no
 * variables or observed fields, so every data-binding hook does nothing and each update goes
 * straight through these fields.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.TileBinding;

import com.google.android.gms.ads.AdView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.HomeCompassDialView;

/** Binding for activity_weather: the weather screen (hero, dial, detail tiles, forecast lists). */
public class ActivityWeatherBinding extends ViewDataBinding {
    @NonNull public final FrameLayout heroHeader;
    @NonNull public final ImageView headerScene;
    @NonNull public final ImageView weatherIcon;
    @NonNull public final TextView placeNameText;
    @NonNull public final TextView temperatureText;
    @NonNull public final TextView unitText;
    @NonNull public final TextView conditionText;
    @NonNull public final TextView tempMinText;
    @NonNull public final TextView tempMaxText;
    @NonNull public final TextView feelsLikeText;
    @NonNull public final TextView updatedText;
    @NonNull public final ImageView refreshButton;
    @NonNull public final TextView metricToggle;
    @NonNull public final TextView imperialToggle;
    @NonNull public final ScrollView contentScroll;
    @NonNull public final View loadingView;
    @NonNull public final LinearLayout errorView;
    @NonNull public final TextView errorText;
    @NonNull public final LinearLayout contentView;
    @NonNull public final HomeCompassDialView compassDial;
    @NonNull public final TextView headingText;
    @NonNull public final TextView sunriseText;
    @NonNull public final TextView sunsetText;
    /**
     * The six detail tiles are typed as TileBinding, so each field gives access to that tile's own
     * inner views rather than being a single view.
     */
    @NonNull public final TileBinding windTile;
    @NonNull public final TileBinding humidityTile;
    @NonNull public final TileBinding pressureTile;
    @NonNull public final TileBinding visibilityTile;
    @NonNull public final TileBinding uvTile;
    @NonNull public final TileBinding airQualityTile;
    @NonNull public final RecyclerView hourlyList;
    @NonNull public final RecyclerView dailyList;
    @NonNull public final LinearLayout bottomBar;
    @NonNull public final AdView adView;

    /**
     * Takes an already inflated root; findViewById searches its whole subtree and returns the
     * first match, so each id must be unique there for its field to get the intended view.
     */
    public ActivityWeatherBinding(@NonNull View root) {
        // No binding component, this root, and zero observed local fields: the binding has no
        // expressions to track.
        super(null, root, 0);
        heroHeader = root.findViewById(R.id.heroHeader);
        headerScene = root.findViewById(R.id.headerScene);
        weatherIcon = root.findViewById(R.id.weatherIcon);
        placeNameText = root.findViewById(R.id.placeNameText);
        temperatureText = root.findViewById(R.id.temperatureText);
        unitText = root.findViewById(R.id.unitText);
        conditionText = root.findViewById(R.id.conditionText);
        tempMinText = root.findViewById(R.id.tempMinText);
        tempMaxText = root.findViewById(R.id.tempMaxText);
        feelsLikeText = root.findViewById(R.id.feelsLikeText);
        updatedText = root.findViewById(R.id.updatedText);
        refreshButton = root.findViewById(R.id.refreshButton);
        metricToggle = root.findViewById(R.id.metricToggle);
        imperialToggle = root.findViewById(R.id.imperialToggle);
        contentScroll = root.findViewById(R.id.contentScroll);
        loadingView = root.findViewById(R.id.loadingView);
        errorView = root.findViewById(R.id.errorView);
        errorText = root.findViewById(R.id.errorText);
        contentView = root.findViewById(R.id.contentView);
        compassDial = root.findViewById(R.id.compassDial);
        headingText = root.findViewById(R.id.headingText);
        sunriseText = root.findViewById(R.id.sunriseText);
        sunsetText = root.findViewById(R.id.sunsetText);
        // Each tile's container is found by id and handed to TileBinding.bind, which resolves the
        // tile's children; no lookup depends on another, so their order does not matter.
        windTile = TileBinding.bind(root.findViewById(R.id.windTile));
        humidityTile = TileBinding.bind(root.findViewById(R.id.humidityTile));
        pressureTile = TileBinding.bind(root.findViewById(R.id.pressureTile));
        visibilityTile = TileBinding.bind(root.findViewById(R.id.visibilityTile));
        uvTile = TileBinding.bind(root.findViewById(R.id.uvTile));
        airQualityTile = TileBinding.bind(root.findViewById(R.id.airQualityTile));
        hourlyList = root.findViewById(R.id.hourlyList);
        dailyList = root.findViewById(R.id.dailyList);
        bottomBar = root.findViewById(R.id.bottomBar);
        adView = root.findViewById(R.id.adView);
    }

    /**
     * Empty because the binding holds no variables or expressions, so a rebind pushes nothing to
     * the views.
     */
    @Override
    protected void executeBindings() {}

    @Override
    public void invalidateAll() {}

    /**
     * Always false, so the data-binding framework never sees work waiting and never schedules
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Rejects every variable id by returning false, since the binding holds no variables to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    /**
     * Returns false for every change because the constructor registered zero local fields to
     * observe.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
