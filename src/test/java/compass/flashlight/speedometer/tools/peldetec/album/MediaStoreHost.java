/*
 * A ContentProvider registered under the MediaStore authority that keeps image rows and pending
 * delete URIs in static fields, so the test's static helpers and the provider instance work on the
 * same data. install clears that state, makes a fresh temp folder and registers the provider.
 * addPhoto writes an EXIF-tagged JPEG, then inserts a row and writes the bytes through the content
 * resolver, which reach insert and openFile here. query lists rows newest first whose relative
 * path starts with the given folder. call records a delete request, and agreeToDelete removes
 * those rows.
 */
package compass.flashlight.speedometer.tools.peldetec.album;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's MediaStore for the album tests (Robolectric runs no media provider): image rows with
 * their files, queried by relative path, and the system's delete request, which deletes the asked
 * photos once the test, as the user, agrees.
 */
public final class MediaStoreHost extends ContentProvider {
    /**
     * Rows keyed by id; query sorts them by date taken, so the map's insertion order does not
     * affect results.
     */
    private static final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * URIs from the latest delete request; they stay until agreeToDelete removes their rows.
     */
    private static final List<Uri> asked = new ArrayList<>();
    /**
     * Holds one file per row, named by row id; install replaces it with a new temp folder each
     * time.
     */
    private static File dir;

    /** Registers the provider under the media authority. */
    public static void install() throws Exception {
        // Static state outlives a test, so it is cleared before the provider is registered again.
        rows.clear();
        asked.clear();
        dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    /** Saves a JPEG into the app's folder as the camera would, taken at [taken], with its EXIF location. */
    public static Uri addPhoto(String name, long taken, double lat, double lng) throws Exception {
        // This temp JPEG is only a source; its bytes are copied into the row's own file, which the
        // provider serves to the app.
        File jpeg = File.createTempFile("photo", ".jpg", dir);
        // ImageIO writes a real 8 by 8 JPEG, giving ExifInterface a file it can rewrite with the
        // GPS location.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setLatLong(lat, lng);
        exif.saveAttributes();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The app folder's relative path, which query matches by prefix.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Compass 360 Pro/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // insert returns the URI with the new id appended; opening it for output goes through
        // openFile, which maps the id to that row's file.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(jpeg.toPath()));
        }
        return uri;
    }

    /** The user agrees to the last delete request: the asked photos are deleted. */
    public static void agreeToDelete() {
        // Only the rows are removed; their files stay, but query lists rows only, so the photos
        // disappear from results.
        for (Uri uri : asked) rows.remove(ContentUris.parseId(uri));
        asked.clear();
    }

    private static File fileOf(long id) {
        return new File(dir, id + ".jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // New ids start at the row count plus one and step past taken ids: with rows 1 and 3 left,
        // the count of 2 gives 3, which is taken, so the new id is 4.
        long id = rows.size() + 1L;
        while (rows.containsKey(id)) id++;
        // ContentValues' copy constructor keeps later changes to the caller's values out of the
        // stored row.
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the first argument is used, with its % wildcards removed, as a path prefix; the
        // selection text is ignored. For example, "Pictures/A/%" becomes "Pictures/A/", and with
        // no arguments every row matches.
        String folder = args != null && args.length > 0 ? args[0].replace("%", "") : "";
        List<Map.Entry<Long, ContentValues>> found = new ArrayList<>(rows.entrySet());
        // Rows are ordered by date taken, newest first, whatever sort order the caller asks for.
        found.sort(Comparator.comparingLong((Map.Entry<Long, ContentValues> e) -> e.getValue().getAsLong(MediaStore.Images.Media.DATE_TAKEN)).reversed());
        for (Map.Entry<Long, ContentValues> row : found) {
            if (!row.getValue().getAsString(MediaStore.Images.Media.RELATIVE_PATH).startsWith(folder)) continue;
            Object[] line = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID: line[i] = row.getKey(); break;
                    // SIZE and DATA come from the row's file rather than from stored values.
                    case MediaStore.Images.Media.SIZE: line[i] = fileOf(row.getKey()).length(); break;
                    case MediaStore.Images.Media.DATA: line[i] = fileOf(row.getKey()).getAbsolutePath(); break;
                    // DATE_ADDED is given in seconds, taken from DATE_TAKEN in milliseconds: 1 700
                    // 000 000 500 ms becomes 1 700 000 000.
                    case MediaStore.Images.Media.DATE_ADDED: line[i] = row.getValue().getAsLong(MediaStore.Images.Media.DATE_TAKEN) / 1000L; break;
                    // Any other column comes from the stored values, and is null if it was never
                    // set.
                    default: line[i] = row.getValue().get(projection[i]);
                }
            }
            cursor.addRow(line);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        // An unknown or deleted id fails as a missing file would.
        if (!rows.containsKey(id)) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(fileOf(id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports one row deleted, or zero if the id was not present.
        return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** The system's delete request: remembers the photos and hands back the prompt to launch. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the delete request call is handled; any other method returns null.
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) return null;
        ClipData clip = extras.getParcelable("clip_data");
        // Each request replaces the previous one, so agreeToDelete acts on the latest request
        // only.
        asked.clear();
        for (int i = 0; i < clip.getItemCount(); i++) asked.add(clip.getItemAt(i).getUri());
        Bundle result = new Bundle();
        // The prompt is an immutable PendingIntent for a plain action, which the app starts as an
        // intent sender and Robolectric records as an intent sender request.
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, new Intent("media.DELETE_REQUEST"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
