/*
 * Robolectric tests for the photo album's screens, backed by the MediaStoreHost provider, which
 * setUp installs empty before each test. Each test first adds photos with dates and EXIF
 * locations, then builds an album, viewer or map activity. It then uses settle to poll the main
 * looper until the expected rows, count text, started activity or markers appear. The tests cover
 * day headers and the photo count, a selection delete that goes through the system's delete
 * request and the result registry, paging and sharing in the fullscreen viewer, and marker
 * clustering and date filtering on the map.
 */
package compass.flashlight.speedometer.tools.peldetec.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.album.map.HeaderItem;
import app.album.map.PhotoItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import compass.flashlight.speedometer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The photo album: the grid by day, deleting a selection, the fullscreen viewer and the photos on a map. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * One day in milliseconds, used to date photos days back from now.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Read once per test instance, so all photo times are offsets from the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        MediaStoreHost.install();
    }

    /** Runs the main looper until [done] holds, letting the album's IO work and the map's render threads finish. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms each, about five seconds; a condition still false after that
        // does not fail here, and the caller's assertions report it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted during the final sleep or after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the rows of one kind in the adapter's list, where header and photo rows are mixed.
     */
    private static int count(List<?> rows, Class<?> type) {
        int n = 0;
        for (Object row : rows) if (type.isInstance(row)) n++;
        return n;
    }

    private AlbumActivity openAlbum(int photos) throws InterruptedException {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TextView countView = album.findViewById(R.id.album_photo_count);
        // Both conditions are awaited, since the photo rows and the count text can be set at
        // different times.
        settle(() -> count(album.getPhotosFragment().adapter.getCurrentList(), PhotoItem.class) == photos && countView.length() > 0);
        return album;
    }

    private static View cell(AlbumActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.album_grid);
        // Exact specs of 960 by 1600 give the grid a size, so its cells are bound and can be found
        // by position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 1600);
        // Positions count header rows too, so position 0 is a day header and position 1 is the
        // first photo.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridShowsOneHeaderPerDayAndTheCount() throws Exception {
        MediaStoreHost.addPhoto("a.jpg", now, 41.0, 29.0);
        MediaStoreHost.addPhoto("b.jpg", now - 60_000L, 41.0, 29.0);
        // Two photos from today and one from three days back give two day headers.
        MediaStoreHost.addPhoto("c.jpg", now - 3 * DAY, 41.0, 29.0);

        AlbumActivity album = openAlbum(3);

        List<?> rows = album.getPhotosFragment().adapter.getCurrentList();
        assertEquals(2, count(rows, HeaderItem.class));
        // The provider returns newest first, so the rows are header, a.jpg, b.jpg, then the older
        // day's header at index 3.
        assertEquals(2, ((HeaderItem) rows.get(0)).count);
        assertTrue(rows.get(3) instanceof HeaderItem);
        assertEquals("3 photos", ((TextView) album.findViewById(R.id.album_photo_count)).getText().toString());
    }

    @Test
    public void deletingASelectedPhotoLowersTheCount() throws Exception {
        MediaStoreHost.addPhoto("a.jpg", now, 41.0, 29.0);
        MediaStoreHost.addPhoto("b.jpg", now - 60_000L, 41.0, 29.0);
        AlbumActivity album = openAlbum(2);

        // A long click on the first photo below the header starts selection and shows the
        // selection bar.
        cell(album, 1).performLongClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_selection_bar).getVisibility());
        album.findViewById(R.id.album_selection_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is raised as an intent sender request from the provider's delete call, so its
        // appearance shows the prompt was launched.
        settle(() -> shadowOf(album).getLastIntentSenderRequest() != null);

        // The system asks the user; once agreed, the photo is gone and the album reloads.
        ShadowActivity.IntentSenderRequest request = shadowOf(album).getLastIntentSenderRequest();
        assertNotNull(request);
        // Agreeing removes the asked rows before the result arrives, so the reload that follows
        // finds one photo.
        MediaStoreHost.agreeToDelete();
        // The result is dispatched through the activity result registry under the request's code,
        // as the system would after the prompt.
        album.getActivityResultRegistry().dispatchResult(request.requestCode, Activity.RESULT_OK, new Intent());
        TextView countView = album.findViewById(R.id.album_photo_count);
        // One photo gives the singular label "1 photo".
        settle(() -> countView.getText().toString().equals("1 photo"));
        assertEquals("1 photo", countView.getText().toString());
        assertEquals(1, count(album.getPhotosFragment().adapter.getCurrentList(), PhotoItem.class));
    }

    @Test
    public void fullscreenViewerPagesToTheSecondPhotoAndSharesIt() throws Exception {
        MediaStoreHost.addPhoto("a.jpg", now, 41.0, 29.0);
        // The older photo's URI and coordinates are kept to check what the viewer pages to and
        // shares.
        Uri second = MediaStoreHost.addPhoto("b.jpg", now - 60_000L, 40.5, 28.25);
        AlbumActivity album = openAlbum(2);

        // Tapping the first photo cell opens the viewer; since photos are newest first, page 1 is
        // b.jpg.
        cell(album, 1).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoFullscreenActivity.class.getName(), open.getComponent().getClassName());
        PhotoFullscreenActivity viewer = Robolectric.buildActivity(PhotoFullscreenActivity.class, open).setup().get();

        ((ViewPager2) viewer.findViewById(R.id.fs_pager)).setCurrentItem(1, false);
        // setCurrentItem with no animation changes the page at once, so getCurrentUri can be read
        // right away.
        assertEquals(second, viewer.getCurrentUri());
        viewer.findViewById(R.id.fs_share).performClick();
        // Sharing may start its activity later, so the test waits until one is queued.
        settle(() -> shadowOf(viewer).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The coordinates appear with six decimals, so 40.5 and 28.25 show as 40.500000 and
        // 28.250000.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("40.500000, 28.250000"));
    }

    private static List<Marker> markers(GoogleMap map, int expected) throws InterruptedException {
        // Markers are added as rendering finishes, so their count is polled before the list is
        // read.
        settle(() -> map.getMarkers().size() == expected);
        return map.getMarkers();
    }

    /** The photos the marker's sheet shows when the marker is tapped. */
    private static int photosUnder(GoogleMap map, Marker marker) {
        // The looper is idled so the marker's sheet is showing before it is taken as the latest
        // dialog.
        map.performMarkerClick(marker);
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        int n = ((RecyclerView) sheet.findViewById(R.id.album_cluster_list)).getAdapter().getItemCount();
        // The sheet is dismissed so the next marker's sheet is not confused with this one.
        sheet.dismiss();
        return n;
    }

    @Test
    public void mapClustersNearPhotosAndFiltersByDate() throws Exception {
        MediaStoreHost.addPhoto("a.jpg", now, 41.0, 29.0);
        MediaStoreHost.addPhoto("b.jpg", now - 60_000L, 41.0005, 29.0005);
        // a and b lie 0.0005 degrees apart, close enough to cluster; c is far off and 40 days old,
        // outside the last 30 days.
        MediaStoreHost.addPhoto("c.jpg", now - 40 * DAY, 41.9, 29.9);

        AlbumMapActivity activity = Robolectric.buildActivity(AlbumMapActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.album_map)).getMapAsync(m -> map[0] = m);
        // Idling runs the getMapAsync callback, which stores the map in the array.
        shadowOf(Looper.getMainLooper()).idle();

        // One cluster of the two near photos and one marker for the far one.
        List<Integer> sizes = new ArrayList<>();
        for (Marker marker : markers(map[0], 2)) sizes.add(photosUnder(map[0], marker));
        // Markers come in no fixed order, so the sizes are sorted before comparing.
        sizes.sort(null);
        assertEquals(List.of(1, 2), sizes);

        // The last 30 days leave only the two recent photos.
        activity.findViewById(R.id.album_filter_month).performClick();
        // After the 30-day filter only the cluster of a and b should remain.
        List<Marker> left = markers(map[0], 1);
        assertEquals(1, left.size());
        assertEquals(2, photosUnder(map[0], left.get(0)));
    }
}
