/*
 * Holds the views of a weather trend sheet until two lists are ready, then hands everything to
 * WeatherTrendSheet.populateSheet.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.customview.SparklineView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.appcompat.app.AppCompatActivity;

/** Populates the weather trend sheet from a baseline and a current list. */
public final class WeatherTrendCallback implements Function2<List<Float>, List<String>, Unit> {
    public final boolean flag;
    public final TextView titleView;
    public final LinearLayout layout;
    /**
     * Passed to populateSheet as its second argument, right after the title view.
     */
    public final AppCompatActivity series;
    public final View rootView;
    public final SparklineView sparkline;

    public WeatherTrendCallback(TextView titleView, AppCompatActivity series, boolean flag, SparklineView sparkline, View rootView, LinearLayout layout) {
        this.titleView = titleView;
        this.series = series;
        this.flag = flag;
        this.sparkline = sparkline;
        this.rootView = rootView;
        this.layout = layout;
    }

    @Override
    public final Unit invoke(List<Float> baselineArg, List<String> currentArg) {
        List baseline = baselineArg;
        List current = currentArg;
        List baselineList = baseline;
        List currentList = current;
        WeatherTrendSheet.populateSheet(titleView, series, flag, sparkline, rootView, layout, baselineList, currentList);
        return Unit.INSTANCE;
    }
}
