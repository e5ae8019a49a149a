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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import np.NPFog;

public final class HourlyAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    /**
     * Selects only the suffix; the temperature number is printed as received, so the data must
     * already be in the matching unit.
     */
    public boolean useCelsius;

    public HourlyAdapter(boolean useCelsius) {
        this.useCelsius = useCelsius;
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // Counts the items list directly, so the RecyclerView only sees a list change after the
        // adapter is notified.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourlyViewHolder viewHolder = (HourlyViewHolder) holder;
        ForecastItem item = (ForecastItem) this.items.get(position);
        TextView precipLabel = viewHolder.precipLabel;
        // Fails fast with NullPointerException on a null list entry.
        item.getClass();

        // The ha pattern gives the hour and AM/PM marker in the device locale, such as 3PM;
        // minutes are dropped.
        SimpleDateFormat formatter = new SimpleDateFormat("ha", Locale.getDefault());
        // dt is in seconds, so it is multiplied by 1000L into milliseconds for Date.
        viewHolder.timeLabel.setText(formatter.format(new Date(item.getDt() * 1000L)));

        // Read through the holder's adapter, which is this adapter because onCreateViewHolder
        // passes this.
        String unit = viewHolder.adapter.useCelsius ? "°C" : "°F";
        // %.0f rounds half up, so 18.5 with Celsius gives 19°C; String.format without a locale
        // argument uses the default locale.
        String result = String.format("%.0f%s",
                Arrays.copyOf(new Object[]{Double.valueOf(item.getMain().getTemp()), unit}, 2));
        viewHolder.temperature.setText(result);

        // Truncated, not rounded: a pop of 0.259 gives 25, and anything below 0.01 gives 0, which
        // hides the label.
        int precipPercent = (int) (item.getPop() * (double) 100);
        if (precipPercent > 0) {
            // Unlike the daily rows, no droplet prefix is added here.
            precipLabel.setText(precipPercent + "%");
            precipLabel.setVisibility(View.VISIBLE);
        } else {
            precipLabel.setVisibility(View.GONE);
        }

        // An empty weather list, a null entry or a missing icon falls back to 01d.
        Weather weather = (Weather) CollectionsKt.firstOrNull(item.getWeather());
        String iconCode;
        if (weather == null || (iconCode = weather.getIcon()) == null) {
            iconCode = "01d";
        }
        // Unknown codes fall back to the clear-day icon; 03 and 09 codes keep the cloud icon.
        int iconRes = R.drawable.weather_03n;
        // Same mapping as DailyAdapter: the hash is checked first, then equals. Any mismatch goes
        // to the clear-day drawable, and 04, 11, 13 and 50 codes share their night drawables.
        switch (iconCode.hashCode()) {
            case 47747:
                iconRes = R.drawable.weather_01d;
                break;
            case 47757:
                if (!iconCode.equals("01n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_01n;
                break;
            case 47778:
                if (!iconCode.equals("02d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_02d;
                break;
            case 47788:
                if (!iconCode.equals("02n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_02n;
                break;
            case 47809:
                if (!iconCode.equals("03d")) {
                    iconRes = R.drawable.weather_01d;
                }
                break;
            case 47819:
                if (!iconCode.equals("03n")) {
                    iconRes = R.drawable.weather_01d;
                }
                break;
            case 47840:
                if (!iconCode.equals("04d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_04n;
                break;
            case 47850:
                if (!iconCode.equals("04n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_04n;
                break;
            case 47995:
                if (!iconCode.equals("09d")) {
                    iconRes = R.drawable.weather_01d;
                }
                break;
            case 48005:
                if (!iconCode.equals("09n")) {
                    iconRes = R.drawable.weather_01d;
                }
                break;
            case 48677:
                if (!iconCode.equals("10d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_10d;
                break;
            case 48687:
                if (!iconCode.equals("10n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_10n;
                break;
            case 48708:
                if (!iconCode.equals("11d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_11n;
                break;
            case 48718:
                if (!iconCode.equals("11n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_11n;
                break;
            case 48770:
                if (!iconCode.equals("13d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_13n;
                break;
            case 48780:
                if (!iconCode.equals("13n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_13n;
                break;
            case 52521:
                if (!iconCode.equals("50d")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_50n;
                break;
            case 52531:
                if (!iconCode.equals("50n")) {
                    iconRes = R.drawable.weather_01d;
                    break;
                }
                iconRes = R.drawable.weather_50n;
                break;
            default:
                iconRes = R.drawable.weather_01d;
                break;
        }
        viewHolder.icon.setImageResource(iconRes);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the holder receives this
        // adapter so binding can read useCelsius.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2139554171), parent, false);
        return new HourlyViewHolder(this, inflate);
    }
}
