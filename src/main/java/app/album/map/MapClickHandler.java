/*
 * Handles three map events for AlbumMapActivity. Clicking a cluster or a single photo marker zooms
 * the map to it and shows the photos there. A map snapshot is saved as a PNG in the cache and
 * offered through the system share sheet, and a toast appears if the bitmap is null or any step
 * throws.
 */
package app.album.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;
import compass.flashlight.speedometer.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.io.CloseableKt;
import np.NPFog;

public final class MapClickHandler implements GoogleMap.SnapshotReadyCallback, ClusterManager.OnClusterItemClickListener<PhotoClusterItem>, ClusterManager.OnClusterClickListener<PhotoClusterItem> {
	public final AlbumMapActivity activity;

	public MapClickHandler(final AlbumMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onClusterClick(Cluster<PhotoClusterItem> cluster) {
		this.activity.zoomTo(cluster.getPosition());
		// The cluster's items are copied into a new list before being handed over. Returning true
		// consumes the click, so the cluster manager's default marker handling does not run.
		this.activity.showClusterPhotos(new ArrayList<>(cluster.getItems()), cluster.getPosition());
		return true;
	}

	@Override
	public boolean onClusterItemClick(PhotoClusterItem photoClusterItem) {
		this.activity.zoomTo(photoClusterItem.position);
		// A lone marker is passed as a one-element list, so showClusterPhotos gets the same kind
		// of input as for a cluster.
		this.activity.showClusterPhotos(Collections.singletonList(photoClusterItem), photoClusterItem.position);
		return true;
	}

	@Override
	public void onSnapshotReady(Bitmap bitmap) {
		final AlbumMapActivity activity = this.activity;
		if (bitmap != null) {
			boolean shared;
			try {
				final File shareDir = new File(activity.getCacheDir(), "album_map_shares");
				shareDir.mkdirs();
				// The millisecond timestamp in the name gives each share its own file.
				final File imageFile = new File(shareDir, "photos-on-map-" + System.currentTimeMillis() + ".png");
				final FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
				try {
					// PNG is lossless, so the quality value 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				} catch (Throwable th) {
					// On failure the stream is closed while keeping the first exception, which is
					// then rethrown to the outer catch.
					CloseableKt.closeFinally(fileOutputStream, th);
					throw th;
				}
				fileOutputStream.close();
				// The authority is the package name plus .fileprovider and must match a declared
				// FileProvider. Otherwise getUriForFile throws and the toast is shown instead.
				final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
				final Intent intent = new Intent("android.intent.action.SEND");
				intent.setType("image/png");
				intent.putExtra("android.intent.extra.STREAM", uri);
				intent.putExtra("android.intent.extra.TEXT", ShareUtils.INSTANCE.appendPromo(activity, ""));
				// Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
				// content URI.
				intent.addFlags(1);
				activity.startActivity(Intent.createChooser(intent, activity.getString(NPFog.d(2140733763))));
				shared = true;
			} catch (Throwable th) {
				shared = false;
			}
			if (shared) {
				return;
			}
		}
		// Reached for a null bitmap or any thrown error; 0 is Toast.LENGTH_SHORT.
		Toast.makeText(activity, R.string.album_map_share_view_failed, 0).show();
	}
}
