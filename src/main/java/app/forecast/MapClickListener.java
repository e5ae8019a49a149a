package app.forecast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import compass.flashlight.speedometer.data.SavedLocation;

import np.NPFog;

public final class MapClickListener implements View.OnClickListener {

    public final SavedLocationAdapter sheet;
    public final SavedLocation location;
    public final int mode;

    public MapClickListener(SavedLocationAdapter sheet, SavedLocation location) {
        this.mode = 0;
        this.sheet = sheet;
        this.location = location;
    }

    /**
     * Sets the same fields as the other constructor; only the swapped parameter order selects map
     * mode, so swapping arguments at a call site changes behaviour.
     */
    public MapClickListener(SavedLocation location, SavedLocationAdapter sheet) {
        this.mode = 1;
        this.location = location;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        SavedLocation location = this.location;
        SavedLocationAdapter sheet = this.sheet;

        switch (this.mode) {
            case 0:
                sheet.dialogs.invoke(location);
                return;

            default:
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // For latitude 51.5, longitude -0.12 and the name Home Base, this yields
                // geo:51.5,-0.12?q=51.5,-0.12(Home%20Base). Encoding turns spaces, commas and
                // ampersands in the name into percent escapes, so they do not split the query.
                String geoUri = "geo:" + latitude + "," + longitude +
                        "?q=" + latitude + "," + longitude +
                        "(" + Uri.encode(location.getName()) + ")";

                Intent[] intents = new Intent[]{
                        new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                                .setPackage("com.google.android.apps.maps"),
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=" + latitude + "," + longitude)),
                        new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                };

                Context context = sheet.activity;
                // Try the Maps app first, then the web link, then any geo handler.
                for (Intent intent : kotlin.collections.CollectionsKt.listOf(intents)) {
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ignored) {}
                }
                Toast.makeText(context, context.getString(NPFog.d(2140735064)), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
