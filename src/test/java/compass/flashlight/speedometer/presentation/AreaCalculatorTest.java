/*
 * Drives the AreaCalculator screen through its map, rails and sheets under Robolectric. It checks
 * readouts, map shapes, saved entries and outgoing intents. Most tests begin with open, which
 * idles the main looper after setup so posted work has run. tapAll then feeds the SQUARE points in
 * as map clicks. Expected readouts come from SphericalUtil.computeArea and AreaUnitManager.format,
 * so the assertions follow the screen's own formatting. click idles after pressing a dialog button
 * so its effects land before the next assertion. WalkRecordingRepository is a shared singleton, so
 * resetWalk stops and clears it after every test.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.AreaSaveManager;
import compass.flashlight.speedometer.utils.AreaUnitManager;
import compass.flashlight.speedometer.utils.MapTypePicker;
import compass.flashlight.speedometer.utils.WalkRecordingRepository;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Area calculator: draw, measure, undo/clear, units, walk, save, saved list, share. */
@RunWith(RobolectricTestRunner.class)
public class AreaCalculatorTest {

    /**
     * Despite the name, these are three corners about 0.001 degrees apart. Three points give one
     * polygon, and undoing to two removes it.
     */
    static final List<LatLng> SQUARE = Arrays.asList(
            new LatLng(46.5, 7.9), new LatLng(46.5, 7.901), new LatLng(46.501, 7.901));

    @After
    public void resetWalk() {
        // Stops the recording, then empties it, so the next test sees neither a running walk nor
        // its points.
        WalkRecordingRepository.INSTANCE.stop();
        WalkRecordingRepository.INSTANCE.clear();
    }

    static AreaCalculator open() {
        AreaCalculator a = Robolectric.buildActivity(AreaCalculator.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String text(AreaCalculator a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tapAll(AreaCalculator a) {
        // performMapClick goes through the screen's map click listener as a user tap would.
        for (LatLng p : SQUARE) a.getMMap().performMapClick(p);
        ShadowLooper.idleMainLooper();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void threeMapTapsShowThePolygonsArea() {
        AreaCalculator a = open();
        tapAll(a);
        GoogleMap map = a.getMMap();
        assertEquals(1, map.getPolygons().size());
        // One marker per tapped point, joined into a single polygon.
        assertEquals(3, map.getMarkers().size());
        double area = SphericalUtil.computeArea(SQUARE);
        // The default readout is square metres with 2 decimals.
        assertEquals(AreaUnitManager.INSTANCE.format(area, AreaUnitManager.AreaUnit.SQ_METRES, 2), text(a, R.id.areaTextView));
        assertEquals("3", text(a, R.id.ac_stat_points));
    }

    @Test
    public void undoAndClearRemovePoints() {
        AreaCalculator a = open();
        tapAll(a);
        // Undo removes the last point; with two points left, no polygon is drawn.
        a.findViewById(R.id.ac_undo).performClick();
        assertEquals(0, a.getMMap().getPolygons().size());
        assertEquals("2", text(a, R.id.ac_stat_points));

        a.findViewById(R.id.ac_clear).performClick();
        // Clear opens a dialog, shown only after idling; pressing its i_2139095264 button carries
        // out the clear.
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.i_2139095264);
        assertEquals("0", text(a, R.id.ac_stat_points));
        assertEquals(0, a.getMMap().getMarkers().size());
    }

    @Test
    public void tappingTheReadoutChangesTheUnit() {
        AreaCalculator a = open();
        tapAll(a);
        // One tap on the area slot switches from square metres to square feet, and the unit label
        // follows with "ft²".
        a.findViewById(R.id.ac_slot_area).performClick();
        double area = SphericalUtil.computeArea(SQUARE);
        assertEquals(AreaUnitManager.INSTANCE.format(area, AreaUnitManager.AreaUnit.SQ_FEET, 2), text(a, R.id.areaTextView));
        assertEquals("ft²", text(a, R.id.ac_units));
    }

    @Test
    public void layersButtonSetsTheChosenMapType() {
        AreaCalculator a = open();
        // The screen starts on the satellite map type.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, a.getMMap().getMapType());
        a.findViewById(R.id.ac_rail_layers).performClick();
        androidx.appcompat.app.AlertDialog picker = MapTypePicker.INSTANCE.getLastDialog();
        // Selecting row 2 and pressing the positive button applies the terrain type.
        shadowOf(picker.getListView()).performItemClick(2);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, a.getMMap().getMapType());
    }

    @Test
    public void draggingTheHandleMovesTheReadoutUp() {
        AreaCalculator a = open();
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_MOVE to y = -40 moves the readout slot by the same amount, within 0.01.
        a.getBinding().dragSlot.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0f, -40f, 0));
        assertEquals(-40f, a.getBinding().areaSlot.getTranslationY(), 0.01f);
    }

    @Test
    public void savingListsItInSavedPlacesWhereItCanBeRenamedAndDeleted() {
        AreaCalculator a = open();
        tapAll(a);
        a.findViewById(R.id.ac_save_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ac_save_name)).setText("Orchard");
        click(sheet, R.id.ac_save_confirm);
        // One save uses one free save, leaving 2.
        assertEquals(2, AreaSaveManager.INSTANCE.savesRemaining(a));

        // The drawing just saved is shared under its name.
        a.findViewById(R.id.ac_share_btn).performClick();
        // The subject is "Area: " followed by the name just saved.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Area: Orchard", send.getStringExtra(Intent.EXTRA_SUBJECT));

        a.findViewById(R.id.ac_saved_area).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The intent started by the saved-area button opens the list screen.
        AreaCalculatorSavedPlaces list = Robolectric.buildActivity(AreaCalculatorSavedPlaces.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.savedplaces_rcview);
        // An unspecified measure followed by a 1000x2000 layout creates the rows as children, so
        // getChildAt(0) is the first row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Orchard", ((TextView) rv.getChildAt(0).findViewById(R.id.i_2139097547)).getText().toString());
        // The list shows the hectares the calculator shows (0.4258 ha: 0.42, not 0.43).
        String hectares = AreaUnitManager.INSTANCE.format(SphericalUtil.computeArea(SQUARE), AreaUnitManager.AreaUnit.HECTARES, 2);
        String listed = ((TextView) rv.getChildAt(0).findViewById(np.NPFog.d(2139097544))).getText().toString();
        // The numeric part of the hectare string plus a space must appear; splitting on the space
        // drops the unit, so "0.42 ha" gives "0.42 ".
        assertTrue(listed, listed.contains(hectares.split(" ")[0] + " "));

        // Rename through the row's menu.
        rv.getChildAt(0).findViewById(R.id.i_2139095552).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is invoked directly with item 1 (rename) without showing the popup;
        // item 2 below deletes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.i_2139095261)).setText("Meadow");
        click(rename, R.id.i_2139095234);
        // Laying out again rebinds the changed row so the new name is read.
        rv.layout(0, 0, 1000, 2000);
        assertEquals("Meadow", ((TextView) rv.getChildAt(0).findViewById(R.id.i_2139097547)).getText().toString());

        // Delete through the menu and its confirm sheet.
        rv.getChildAt(0).findViewById(R.id.i_2139095552).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        // After the confirm sheet, the adapter holds no rows.
        click(ShadowDialog.getLatestDialog(), R.id.i_2139095264);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void savedAreaOpensFromTheListWithItsName() {
        AreaCalculator a = open();
        tapAll(a);
        a.findViewById(R.id.ac_save_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ac_save_name)).setText("Plot A");
        click(sheet, R.id.ac_save_confirm);

        // Built with no intent, the list still shows the save made from the other screen.
        AreaCalculatorSavedPlaces list = Robolectric.buildActivity(AreaCalculatorSavedPlaces.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.savedplaces_rcview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row's index travels as "positionvalue", 0 for the first row.
        assertEquals(0, open.getIntExtra("positionvalue", -1));
        // The calculator opened with that intent restores the saved name and redraws its one
        // polygon.
        AreaCalculator shown = Robolectric.buildActivity(AreaCalculator.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Plot A", text(shown, R.id.ac_history_name_tv));
        assertEquals(1, shown.getMMap().getPolygons().size());
    }

    @Test
    public void freeSavesRunOutIntoTheQuotaSheet() {
        AreaCalculator a = open();
        // Recording FREE_SAVES_PER_GRANT saves without drawing uses up the allowance, so the save
        // button opens the quota sheet instead of the name sheet.
        for (int i = 0; i < AreaSaveManager.FREE_SAVES_PER_GRANT; i++) AreaSaveManager.INSTANCE.recordSave(a);
        tapAll(a);
        a.findViewById(R.id.ac_save_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ac_quota_title), ((TextView) sheet.findViewById(R.id.i_2139095267)).getText().toString());
    }

    @Test
    public void walkModeTurnsLocationFixesIntoTheShape() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before open, so walk mode can request
        // updates once started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AreaCalculator a = open();
        a.findViewById(R.id.ac_seg_walk).performClick();
        a.findViewById(R.id.ac_fab_main).performClick();
        ShadowLooper.idleMainLooper();
        // Starting a walk asks for confirmation first; afterwards the main button reads stop.
        click(ShadowDialog.getLatestDialog(), R.id.i_2139095264);
        assertEquals(a.getString(R.string.ac_fab_stop), text(a, R.id.ac_fab_label));

        for (LatLng p : SQUARE) {
            // The walk asks for a fix at most every 500 ms.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(p.latitude);
            fix.setLongitude(p.longitude);
            // Each fix has a position, altitude, 4 m accuracy and current wall and elapsed times,
            // so no field is left at its default.
            fix.setAltitude(500.0);
            fix.setAccuracy(4f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        // Three walked fixes give the same polygon and count as three taps.
        assertEquals(1, a.getMMap().getPolygons().size());
        assertEquals("3", text(a, R.id.ac_stat_points));

        // A second press ends the walk and the label returns to start.
        a.findViewById(R.id.ac_fab_main).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.ac_fab_start), text(a, R.id.ac_fab_label));
    }

    @Test
    public void shareSendsTheAreaAsText() {
        AreaCalculator a = open();
        tapAll(a);
        a.findViewById(R.id.ac_share_btn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must include "46.5", the first point's latitude.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("46.5"));
    }

    @Test
    public void exportSheetWritesAKmlFileAndSharesIt() throws Exception {
        // Resets the FileProvider roots through the helper DistanceMeasureTest exposes, before
        // this test writes a file.
        new compass.flashlight.speedometer.tools.DistanceMeasureTest().forgetFileProviderRoots();
        AreaCalculator a = open();
        tapAll(a);
        a.findViewById(R.id.ac_share_tool).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet's rows carry their export as a tag; 1 is KML. (PDF needs the platform's
        // PdfDocument, which the test host does not render.)
        android.view.View kml = ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(1);
        kml.performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The KML export is sent as an attached stream rather than as text.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backGoesHome() {
        AreaCalculator a = open();
        // Back starts HomeActivity and finishes the calculator.
        a.getOnBackPressedDispatcher().onBackPressed();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
