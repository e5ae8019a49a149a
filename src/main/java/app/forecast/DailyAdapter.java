package app.forecast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.model.ForecastItem;
import compass.flashlight.speedometer.model.Weather;
import compass.flashlight.speedometer.presentation.TextFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import np.NPFog;

public final class DailyAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position in onBindViewHolder and by getItemCount. It is raw-typed, so
     * a non-ForecastItem added here only fails, at the cast, when its row is bound.
     */
    public final ArrayList items = new ArrayList();

    public DailyAdapter(boolean useCelsius) {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2139554146), parent, false);
        return new DailyViewHolder(this, inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyViewHolder viewHolder = (DailyViewHolder) holder;
        ForecastItem item = (ForecastItem) this.items.get(position);
        TextView view = viewHolder.precipLabel;
        // Throws NullPointerException right away if the list holds a null entry, before any view
        // is touched.
        item.getClass();
        // EEE yields the short weekday name in the device locale, for example Mon. A new formatter
        // is built on every bind.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE", Locale.getDefault());
        // dt is in seconds and Date takes milliseconds, so 1700000000 becomes 1700000000000; the L
        // literal keeps the product in long arithmetic.
        viewHolder.dayLabel.setText(formatter.format(new Date(item.getDt() * 1000L)));
        TextView textView = viewHolder.maxTemp;
        Object[] maxArgs = new Object[]{item.getMain().getTemp_max(), "°"};
        // The %.0f pattern rounds to a whole number, so a max of 21.6 is shown as 22°.
        TextFormatter.format(maxArgs, 2, "%.0f%s", textView);
        textView = viewHolder.minTemp;
        Object[] minArgs = new Object[]{item.getMain().getTemp_min(), "°"};
        TextFormatter.format(minArgs, 2, "%.0f%s", textView);
        textView = viewHolder.conditionLabel;
        // An empty weather list gives null here, and a null entry or a null main both leave the
        // condition label blank.
        Weather weather = (Weather) CollectionsKt.firstOrNull(item.getWeather());
        String main;
        if (weather == null || (main = weather.getMain()) == null) {
            main = "";
        }
        textView.setText(main);
        // Scaled to a percent and truncated, not rounded: 0.259 gives 25, and anything under 0.01
        // gives 0, which hides the label instead of showing 0%.
        int precipPercent = (int) (item.getPop() * (double) 100);
        if (precipPercent > 0) {
            view.setText("💧 " + precipPercent + '%');
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE, so a recycled row that showed rain before no longer shows it, and the label
            // takes no space.
            view.setVisibility(View.GONE);
        }

        // Same null and empty rules as above; when no icon is available, 01d is used.
        weather = (Weather) CollectionsKt.firstOrNull(item.getWeather());
        String iconCode;
        if (weather == null || (iconCode = weather.getIcon()) == null) {
            iconCode = "01d";
        }
        // Unknown codes fall back to the clear-day icon; 03 and 09 codes keep the cloud icon.
        int resId = R.drawable.weather_03n;
        // Switches on the string hash and then confirms with equals, so a different code sharing a
        // hash gets the clear-day drawable instead of a wrong match.
        switch (iconCode.hashCode()) {
            case 47747:
                resId = R.drawable.weather_01d;
                break;
            case 47757:
                if (!iconCode.equals("01n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_01n;
                break;
            case 47778:
                if (!iconCode.equals("02d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_02d;
                break;
            case 47788:
                if (!iconCode.equals("02n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_02n;
                break;
            case 47809:
                if (!iconCode.equals("03d")) {
                    resId = R.drawable.weather_01d;
                }
                break;
            case 47819:
                if (!iconCode.equals("03n")) {
                    resId = R.drawable.weather_01d;
                }
                break;
            // Several day codes reuse a night drawable: 04d, 11d, 13d and 50d map to the same
            // resource as their n codes, while 01, 02 and 10 have separate day and night
            // drawables.
            case 47840:
                if (!iconCode.equals("04d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_04n;
                break;
            case 47850:
                if (!iconCode.equals("04n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_04n;
                break;
            case 47995:
                if (!iconCode.equals("09d")) {
                    resId = R.drawable.weather_01d;
                }
                break;
            case 48005:
                if (!iconCode.equals("09n")) {
                    resId = R.drawable.weather_01d;
                }
                break;
            case 48677:
                if (!iconCode.equals("10d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_10d;
                break;
            case 48687:
                if (!iconCode.equals("10n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_10n;
                break;
            case 48708:
                if (!iconCode.equals("11d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_11n;
                break;
            case 48718:
                if (!iconCode.equals("11n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_11n;
                break;
            case 48770:
                if (!iconCode.equals("13d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_13n;
                break;
            case 48780:
                if (!iconCode.equals("13n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_13n;
                break;
            case 52521:
                if (!iconCode.equals("50d")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_50n;
                break;
            case 52531:
                if (!iconCode.equals("50n")) {
                    resId = R.drawable.weather_01d;
                    break;
                }
                resId = R.drawable.weather_50n;
                break;
            default:
                resId = R.drawable.weather_01d;
                break;
        }
        viewHolder.icon.setImageResource(resId);
    }

    /**
     * Counts the items list directly, so after changing it callers must notify the adapter or the
     * RecyclerView works from a stale count.
     */
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
