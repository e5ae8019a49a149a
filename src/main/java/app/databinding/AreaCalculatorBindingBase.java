/*
 * Holds 39 final view references for the area calculator screen as a ViewDataBinding subclass, so
 * a concrete binding only has to locate the views and pass them in. Each field is set once in the
 * constructor and never reassigned. The class keeps no other state and declares no observed
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

public abstract class AreaCalculatorBindingBase extends ViewDataBinding {
    public final LinearLayout areaSlot;
    /**
     * Text views for the computed area and length. The class only stores them and does not format
     * any values.
     */
    public final TextView areaText;
    public final FrameLayout bottomNavContainer;
    public final LinearLayout clearCellContainer;
    public final ImageView crosshairImage;
    public final LinearLayout dragSlot;
    public final ImageView dragGhostImage;
    public final FrameLayout elevationContainer;
    public final RelativeLayout gridlinesLayout;
    public final TextView historyAreaText;
    public final ImageView historyCloseButton;
    public final TextView historyLengthText;
    public final ImageView historyMetricsIcon;
    public final TextView historyNameText;
    public final LinearLayout historyTopBar;
    public final TextView lengthText;
    public final FrameLayout mapContainer;
    public final ImageView manualSegmentIcon;
    public final TextView manualSegmentLabel;
    public final LinearLayout saveButtonLayout;
    public final LinearLayout saveCellContainer;
    public final RelativeLayout topBar;
    public final ImageView undoIcon;
    public final TextView unitsText;
    public final LinearLayout unitsValuesContainer;
    public final RelativeLayout walkModeCard;
    public final LinearLayout zoomPanel;
    /**
     * Typed as a plain View, so only View methods such as setVisibility apply without a cast.
     */
    public final View walkRedDot;
    public final LinearLayout shareButtonLayout;
    public final ImageView walkSegmentIcon;
    public final TextView walkSegmentLabel;
    public final ImageView railLayersIcon;
    public final LinearLayout undoCellContainer;
    public final LinearLayout manualSegment;
    public final LinearLayout unitsCellContainer;
    public final LinearLayout walkSegment;
    public final TextView statPointsText;
    public final LinearLayout railContainer;
    /**
     * A MapView needs its owner to forward lifecycle calls such as onCreate, onResume, onPause and
     * onDestroy for the map to show and run.
     */
    public final MapView mapView;

    /**
     * Parameter order differs from field order, and subclasses pass views by position. Since many
     * parameters share LinearLayout, ImageView or TextView, reordering them compiles but binds the
     * wrong views unless every caller changes too. A view whose id is absent from the inflated
     * layout arrives as null and is stored as null.
     */
    public AreaCalculatorBindingBase(View view, FrameLayout bottomNavContainer, LinearLayout clearCellContainer,
            LinearLayout saveCellContainer, LinearLayout undoCellContainer, LinearLayout unitsCellContainer,
            ImageView crosshairImage, ImageView dragGhostImage, FrameLayout elevationContainer, TextView historyAreaText,
            ImageView historyCloseButton, TextView historyLengthText, ImageView historyMetricsIcon, TextView historyNameText,
            LinearLayout historyTopBar, LinearLayout unitsValuesContainer, FrameLayout mapContainer,
            LinearLayout railContainer, ImageView railLayersIcon, RelativeLayout gridlinesLayout,
            LinearLayout saveButtonLayout, LinearLayout manualSegment, ImageView manualSegmentIcon,
            TextView manualSegmentLabel, LinearLayout walkSegment, ImageView walkSegmentIcon, TextView walkSegmentLabel,
            LinearLayout shareButtonLayout, LinearLayout areaSlot, LinearLayout dragSlot,
            TextView statPointsText, RelativeLayout topBar,
            ImageView undoIcon, TextView unitsText, RelativeLayout walkModeCard, View walkRedDot,
            LinearLayout zoomPanel, TextView areaText, TextView lengthText, MapView mapView) {
        // Passes no binding component and 0 local field slots, so the base never watches
        // observable data for this layout.
        super(null, view, 0);
        // Each field takes the parameter of the same name, one to one.
        this.bottomNavContainer = bottomNavContainer;
        this.clearCellContainer = clearCellContainer;
        this.saveCellContainer = saveCellContainer;
        this.undoCellContainer = undoCellContainer;
        this.unitsCellContainer = unitsCellContainer;
        this.crosshairImage = crosshairImage;
        this.dragGhostImage = dragGhostImage;
        this.elevationContainer = elevationContainer;
        this.historyAreaText = historyAreaText;
        this.historyCloseButton = historyCloseButton;
        this.historyLengthText = historyLengthText;
        this.historyMetricsIcon = historyMetricsIcon;
        this.historyNameText = historyNameText;
        this.historyTopBar = historyTopBar;
        this.unitsValuesContainer = unitsValuesContainer;
        this.mapContainer = mapContainer;
        this.railContainer = railContainer;
        this.railLayersIcon = railLayersIcon;
        this.gridlinesLayout = gridlinesLayout;
        this.saveButtonLayout = saveButtonLayout;
        this.manualSegment = manualSegment;
        this.manualSegmentIcon = manualSegmentIcon;
        this.manualSegmentLabel = manualSegmentLabel;
        this.walkSegment = walkSegment;
        this.walkSegmentIcon = walkSegmentIcon;
        this.walkSegmentLabel = walkSegmentLabel;
        this.shareButtonLayout = shareButtonLayout;
        this.areaSlot = areaSlot;
        this.dragSlot = dragSlot;
        this.statPointsText = statPointsText;
        this.topBar = topBar;
        this.undoIcon = undoIcon;
        this.unitsText = unitsText;
        this.walkModeCard = walkModeCard;
        this.walkRedDot = walkRedDot;
        this.zoomPanel = zoomPanel;
        this.areaText = areaText;
        this.lengthText = lengthText;
        this.mapView = mapView;
    }
}
