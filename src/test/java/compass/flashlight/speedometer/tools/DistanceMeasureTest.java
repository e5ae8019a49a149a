/*
 * Robolectric tests for the distance-measure activity, reached through its tile on the home
 * screen. openFromHome captures the intent that home starts and builds the activity from it.
 * tapRoute then clicks the three ROUTE points on the map, after which the tests check the
 * polyline, the point count and a total measured against a haversine reference, as well as undo,
 * redo, lock and drag. Further tests cover saving under a name and reopening in a fresh activity,
 * KML export through a share chooser, and renaming from a row menu. A @Before step empties
 * FileProvider's static root cache so each test resolves roots for its own sandbox.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Distance measure, opened from home's tile: a route of map taps, undo, saved measurements, KML. */
@RunWith(RobolectricTestRunner.class)
public class DistanceMeasureTest {

    /**
     * The first step is 0.002° north, about 222.4 m. The second is 0.003° east at latitude
     * 46.502°, about 333.6 × cos 46.502° ≈ 229.6 m. Together they come to roughly 452 m, under a
     * kilometre.
     */
    static final List<LatLng> ROUTE = Arrays.asList(
            new LatLng(46.5, 7.9), new LatLng(46.502, 7.9), new LatLng(46.502, 7.903));

    /**
     * FileProvider keeps the roots it resolved for its authority in a static cache, which outlives
     * a test's data directory in the shared test sandbox: each test that shares a file starts
     * without it.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is read by reflection; emptying its map makes FileProvider
        // resolve its paths afresh on the next share.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static DistanceMeasureActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnDistanceMeasure).performClick();
        // Robolectric records the started intent rather than launching it, so the test builds the
        // activity itself from that intent, keeping any extras home put in it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DistanceMeasureActivity.class.getName(), next.getComponent().getClassName());
        DistanceMeasureActivity a = Robolectric.buildActivity(DistanceMeasureActivity.class, next).setup().get();
        // Idling runs the work the activity posted during setup before the test starts using it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void tapRoute(DistanceMeasureActivity a) {
        // The points go through the map's click path in ROUTE order, as a user's taps would.
        for (LatLng p : ROUTE) a.googleMap.performMapClick(p);
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Great-circle length on a sphere of the Earth's mean radius. */
    static double haversine(List<LatLng> pts) {
        // Each segment adds its great-circle distance: h is the haversine of the central angle,
        // and 2R·asin(√h) turns it into metres with R = 6,371,008.8 m. A list of fewer than two
        // points gives 0.
        double total = 0;
        for (int i = 1; i < pts.size(); i++) {
            double p1 = Math.toRadians(pts.get(i - 1).latitude), p2 = Math.toRadians(pts.get(i).latitude);
            double dp = p2 - p1, dl = Math.toRadians(pts.get(i).longitude - pts.get(i - 1).longitude);
            double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            total += 2 * 6371008.8 * Math.asin(Math.sqrt(h));
        }
        return total;
    }

    static RecyclerView sheetList(Dialog sheet) {
        RecyclerView list = sheet.findViewById(R.id.dm_sheet_list);
        // The list is measured and laid out at 1080 by up to 1920 px so the RecyclerView binds and
        // attaches its rows; without a layout pass getChildAt(0) would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void tapsMeasureTheRouteAndUndoRemovesTheLastPoint() {
        DistanceMeasureActivity a = openFromHome();
        tapRoute(a);
        GoogleMap map = a.googleMap;
        // The whole route is drawn as a single polyline, not one per segment.
        assertEquals(1, map.getPolylines().size());
        assertEquals(a.getString(R.string.dm_points_count, 3), text(a.getWindow().getDecorView(), R.id.dm_points));
        // "n m" below a kilometre: within a metre or two of the haversine length.
        String total = text(a.getWindow().getDecorView(), R.id.dm_total);
        assertTrue(total, total.endsWith(" m"));
        // The trailing " m" is dropped before parsing; for ROUTE the reference is about 452 m, and
        // 2 m of tolerance covers rounding in the display.
        assertEquals(haversine(ROUTE), Double.parseDouble(total.substring(0, total.length() - 2)), 2.0);

        a.findViewById(R.id.dm_btn_undo).performClick();
        // Undo drops only the last point, so the first two remain in order.
        assertEquals(2, a.route.points.size());
        assertEquals(ROUTE.get(1), a.route.points.get(1));
        a.findViewById(R.id.dm_btn_redo).performClick();
        assertEquals(3, a.route.points.size());

        // Locked, a tap adds nothing; unlocked with drag on, a dragged pin moves its point.
        a.findViewById(R.id.dm_btn_lock).performClick();
        map.performMapClick(new LatLng(46.51, 7.91));
        assertEquals(3, a.route.points.size());
        // The lock button toggles, so this second click unlocks the map before drag mode is
        // switched on.
        a.findViewById(R.id.dm_btn_lock).performClick();
        a.findViewById(R.id.dm_btn_drag).performClick();
        LatLng moved = new LatLng(46.503, 7.904);
        // Markers are indexed like points, so dragging marker 2 must rewrite points.get(2).
        map.performMarkerDrag(a.route.markers.get(2), moved);
        assertEquals(moved, a.route.points.get(2));
    }

    @Test
    public void aNamedMeasurementIsSavedListedAfterARestartAndReopened() {
        DistanceMeasureActivity a = openFromHome();
        tapRoute(a);
        a.findViewById(R.id.dm_btn_save).performClick();
        // The latest dialog is the naming sheet that the save button has just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // An empty name is refused and nothing is stored.
        sheet.findViewById(R.id.dm_name_save).performClick();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dm_name_error).getVisibility());
        assertEquals(a.getString(R.string.dm_name_required), text(sheet.getWindow().getDecorView(), R.id.dm_name_error));

        ((EditText) sheet.findViewById(R.id.dm_name_input)).setText("Ridge path");
        // The counter shows the ten characters of "Ridge path" against a limit of 40.
        assertEquals("10/40", text(sheet.getWindow().getDecorView(), R.id.dm_name_counter));
        sheet.findViewById(R.id.dm_name_save).performClick();
        assertFalse(sheet.isShowing());

        // This fresh activity is built without the home intent and still lists the measurement, so
        // the save outlives the first activity.
        DistanceMeasureActivity again = Robolectric.buildActivity(DistanceMeasureActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.dm_btn_saved).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        RecyclerView list = sheetList(saved);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ridge path", text(list.getChildAt(0), R.id.i_2139095671));

        // Clicking the row closes the sheet and loads the stored points and name into this
        // activity's route.
        list.getChildAt(0).performClick();
        assertFalse(saved.isShowing());
        assertEquals(ROUTE, again.route.points);
        assertEquals("Ridge path", again.getRouteName());
    }

    @Test
    public void kmlExportHoldsThePoints() throws Exception {
        DistanceMeasureActivity a = openFromHome();
        tapRoute(a);
        a.findViewById(R.id.dm_btn_export).performClick();
        // The first option shares the route as a KML file.
        sheetList(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        // The share is sent as a chooser that wraps the real send intent in EXTRA_INTENT, and that
        // intent's EXTRA_STREAM must carry the file.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The export writes exactly one file, in the exports folder under the cache directory.
        File[] files = new File(a.getCacheDir(), "exports").listFiles();
        assertEquals(1, files.length);
        String kml = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(kml.contains("<LineString>"));
        for (LatLng p : ROUTE) {
            // KML coordinates run longitude, latitude, altitude, and Locale.US keeps the decimal
            // point a dot, so the first point reads 7.900000,46.500000,0.
            assertTrue(kml, kml.contains(String.format(java.util.Locale.US, "%.6f,%.6f,0", p.longitude, p.latitude)));
        }
    }

    /**
     * Searches the view tree depth first and returns the first EditText it meets, finding the
     * input by type rather than by id; it returns null when the tree has none.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Renaming the open measurement from its row menu renames the route on screen too. */
    @Test
    public void renamingTheOpenMeasurementRenamesTheRoute() {
        DistanceMeasureActivity a = openFromHome();
        tapRoute(a);
        a.findViewById(R.id.dm_btn_save).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dm_name_input)).setText("Ridge path");
        sheet.findViewById(R.id.dm_name_save).performClick();

        a.findViewById(R.id.dm_btn_saved).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        // The first stored measurement is the one just saved, and it is handed to the row-menu
        // handler just as the sheet's row would hand it.
        measurements.Measurement m = measurements.MeasurementUtils.loadMeasurements(a).get(0);
        // Ref.ObjectRef is Kotlin's mutable holder for a captured variable; the handler receives
        // the open sheet through it.
        kotlin.jvm.internal.Ref.ObjectRef<com.google.android.material.bottomsheet.BottomSheetDialog> holder = new kotlin.jvm.internal.Ref.ObjectRef<>();
        holder.element = (com.google.android.material.bottomsheet.BottomSheetDialog) saved;
        // The menu item is built with id 1 and the title Rename, and the handler must act on it by
        // opening the rename dialog that is fetched next.
        a.onMeasurementMenuItemClick(new androidx.appcompat.view.menu.MenuBuilder(a).add(0, 1, 0, "Rename"), m, holder);
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename.getWindow().getDecorView()).setText("North ridge");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after confirming lets the rename's posted updates finish before the store and
        // screen are read.
        ShadowLooper.idleMainLooper();

        // The old sheet closes; the latest dialog is a new sheet whose list already shows the new
        // name.
        assertFalse(saved.isShowing());
        assertEquals("North ridge", measurements.MeasurementUtils.loadMeasurements(a).get(0).name);
        assertEquals("North ridge", a.getRouteName());
        RecyclerView list = sheetList(ShadowDialog.getLatestDialog());
        assertEquals("North ridge", text(list.getChildAt(0), R.id.i_2139095671));
    }
}
