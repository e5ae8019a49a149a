package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.customview.SparklineView;

import java.util.List;

/** Populates the weather trend sheet from a baseline and a current list. */
public final class WeatherTrendCallback implements hd.p_2 {
    public final boolean flag;
    public final TextView titleView;
    public final LinearLayout layout;
    public final i.k_2 series;
    public final View rootView;
    public final SparklineView sparkline;

    public WeatherTrendCallback(TextView titleView, i.k_2 series, boolean flag, SparklineView sparkline, View rootView, LinearLayout layout) {
        this.titleView = titleView;
        this.series = series;
        this.flag = flag;
        this.sparkline = sparkline;
        this.rootView = rootView;
        this.layout = layout;
    }

    @Override
    public final Object invoke(Object baselineArg, Object currentArg) {
        List baseline = (List) baselineArg;
        List current = (List) currentArg;
        List baselineList = baseline;
        List currentList = current;
        // The baseline list comes first and the current list second, matching populateSheet's
        // parameter order.
        return WeatherTrendSheet.populateSheet(titleView, series, flag, sparkline, rootView, layout, baselineList, currentList);
    }
}
