/*
 * Robolectric tests that write trips straight into the trip database through TripDBHelper, then
 * build MileageReportActivity or TripHistoryActivity and check what they show. Trips are stored
 * before each activity is built, and the assertions expect the screens to read those rows during
 * setup. The history tests also drive the delete and clear-all confirmation dialogs through
 * ShadowDialog. They then check the adapter count, and after the last row is removed they check
 * the empty-state view.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.TripDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Trip history and mileage report over the stored trips. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {

    /**
     * Inserts one trip with the given distance, duration and top speed. The average speed is
     * derived as km * 3600 / seconds, so 12.5 km in 900 s gives 50 km/h. Every other column gets
     * the same fixed value. The helper is closed before returning.
     */
    static void storeTrip(double km, long seconds, double maxKmh) {
        TripDBHelper db = new TripDBHelper(RuntimeEnvironment.getApplication());
        db.insertTrip(maxKmh, km * 3600.0 / seconds, km, seconds, 100.0, 5.0, "Car", "km/h",
                48.85, 2.35, 48.90, 2.30, "", "", false);
        db.close();
    }

    /**
     * A RecyclerView creates its row views only after it has been measured and laid out, so this
     * gives it an exact 1080x1920 size; without it getChildAt(0) would have no row to return.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void mileageReportSumsTheStoredTrips() {
        storeTrip(12.5, 900, 80.0);
        storeTrip(7.25, 600, 95.0);
        MileageReportActivity report = Robolectric.buildActivity(MileageReportActivity.class).setup().get();

        // The totals come from the two trips above: 12.5 + 7.25 = 19.75 km, and 900 + 600 = 1500
        // s, which is 25 minutes and so shows as 00:25:00.
        assertEquals("2 trips", ((TextView) report.findViewById(R.id.tvMileageTrips)).getText().toString());
        assertEquals("19.75 km", ((TextView) report.findViewById(R.id.tvMileageDistance)).getText().toString());
        assertEquals("Time 00:25:00", ((TextView) report.findViewById(R.id.tvMileageDuration)).getText().toString());
    }

    @Test
    public void storedTripIsListedAndCanBeDeleted() {
        storeTrip(3.0, 300, 50.0);
        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvTrips);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The row shows the 3.0 km distance with two decimals.
        assertEquals("3.00", ((TextView) row.findViewById(R.id.tvItemDistance)).getText().toString());

        // Deleting asks first; the latest dialog's action button confirms, and idling the main
        // looper runs any posted work before the count is checked.
        row.findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvActionButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getItemCount());
        // Once no trips remain, the empty-state view is shown.
        assertTrue(history.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheHistory() {
        storeTrip(3.0, 300, 50.0);
        storeTrip(5.0, 600, 70.0);
        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvTrips);

        history.findViewById(R.id.btnClearAll).performClick();
        // Cancelling the first confirmation must leave both stored trips listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelButton).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        history.findViewById(R.id.btnClearAll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvActionButton).performClick();
        // Confirming both closes the dialog and empties the list, with no looper idle needed
        // before the checks.
        assertFalse(confirm.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
