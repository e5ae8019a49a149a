/*
 * Returns a new binding over an already inflated root view for each known layout id, checking the
 * ids one at a time. Only the single-view lookup knows any layouts. The multi-view lookup, the tag
 * lookup and the BR name lookup answer null or 0 for every input.
 */
package androidx.databinding;

import android.view.View;

import app.databinding.AreaCalculatorBinding;
import app.databinding.HomeFragmentBindingImpl;
import app.databinding.LocationEditBinding;
import app.databinding.MyLocationBinding;
import app.databinding.PremiumBinding;
import app.databinding.SavedLocationsBinding;
import app.databinding.SavedPlacesBinding;

import compass.flashlight.speedometer.R;

import databinding.ActivityWeatherBinding;

/**
 * The layout-to-binding map that the data binding compiler writes for an app: DataBindingUtil
 * asks it which binding class a layout inflates to.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The order of these checks does not matter, since each compares against a different
        // layout id.
        if (layoutId == R.layout.activity_home) {
            return new HomeFragmentBindingImpl(view);
        }
        if (layoutId == R.layout.activity_welcome) {
            return new PremiumBinding(view);
        }
        if (layoutId == R.layout.activity_my_location) {
            return new MyLocationBinding(view);
        }
        if (layoutId == R.layout.activity_area_calculator) {
            return new AreaCalculatorBinding(view);
        }
        if (layoutId == R.layout.areacal_saved_places) {
            return new SavedPlacesBinding(view);
        }
        if (layoutId == R.layout.activity_manual_locations) {
            return new SavedLocationsBinding(view);
        }
        if (layoutId == R.layout.activity_add_locations_manually) {
            return new LocationEditBinding(view);
        }
        if (layoutId == R.layout.activity_weather) {
            return new ActivityWeatherBinding(view);
        }
        // A layout not in this list gets null, which means there is no binding for it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here is bound from several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 is never a valid resource id, so every tag is reported as unknown.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No BR ids have names here.
        return null;
    }
}
