/*
 * Stores measurements as one JSON array string in private shared preferences, and formats
 * distances, bearings and KML for them. saveMeasurements writes the whole list, and
 * loadMeasurements parses it back through parseMeasurement, drops rows that fail and sorts the
 * result. deleteMeasurement and renameMeasurement load, change and save that list, so each rewrite
 * keeps only the rows that parsed and stores them in sorted order. Distance text goes through
 * resolveUnit, which picks a unit itself when AUTO is passed. buildKml, buildExportFileName and
 * shareKml turn a point list into a .kml file in the cache and share it.
 */
package measurements;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.GeoValidation;
import compass.flashlight.speedometer.utils.MeasurementSystem;
import compass.flashlight.speedometer.utils.ShareUtils;

import app.peldetec.listeners.SortComparator;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.FilesKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Persistence, unit formatting and KML building for measurements.
 */
public abstract class MeasurementUtils {

    private static final String PREFS = "dm_measurements";
    private static final String KEY_ITEMS = "items";

    /**
     * Replaces the whole stored array with items, one object per measurement with its points as
     * lat/lng objects. Any failure, including a checked JSONException, is rethrown unchanged, and
     * preferences are not touched because the write comes after the loop.
     */
    public static void saveMeasurements(Context context, ArrayList items) {
        try {
            JSONArray arr = new JSONArray();
            for (Measurement m : (List<Measurement>) items) {
                JSONObject o = new JSONObject();
                o.put("id", m.id);
                o.put("name", m.name);
                o.put("unit", m.unit);
                o.put("mapType", m.mapType);
                o.put("createdAt", m.createdAt);
                o.put("favourite", m.favourite);
                JSONArray pts = new JSONArray();
                for (LatLng p : (List<LatLng>) m.points) {
                    JSONObject po = new JSONObject();
                    po.put("lat", p.latitude);
                    po.put("lng", p.longitude);
                    pts.put(po);
                }
                o.put("points", pts);
                arr.put(o);
            }
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putString(KEY_ITEMS, arr.toString()).apply();
        } catch (Throwable e) {
            // rethrow returns a RuntimeException in its signature only so this throw statement
            // compiles; the original throwable is what actually propagates.
            throw rethrow(e);
        }
    }

    public static String escapeXml(String s) {
        // The ampersand must be replaced first; otherwise the entities added for < and > would
        // have their own & escaped a second time.
        s = s.replace("&", "&amp;");
        s = s.replace("<", "&lt;");
        s = s.replace(">", "&gt;");
        return s;
    }

    /**
     * Returns null for a null object, a missing or non-numeric "id" (getLong throws and is
     * caught), or fewer than two valid points. Missing optional fields fall back to an empty name,
     * unit "AUTO", the normal map type, createdAt 0 and not favourite.
     */
    public static Measurement parseMeasurement(JSONObject o) {
        if (o == null) {
            return null;
        }
        try {
            JSONArray arr = o.optJSONArray("points");
            // A missing "points" array becomes empty, which leads to a null result below.
            if (arr == null) arr = new JSONArray();
            IntRange indices = RangesKt.until(0, arr.length());
            ArrayList destination = new ArrayList<>();
            IntIterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // measurement.
                JSONObject po = arr.optJSONObject(iterator.nextInt());
                LatLng value = po != null
                        ? new LatLng(po.optDouble("lat"), po.optDouble("lng"))
                        : null;
                if (value != null) destination.add(value);
            }
            ArrayList filtered = new ArrayList<>();
            Iterator elements = destination.iterator();
            while (elements.hasNext()) {
                Object element = elements.next();
                LatLng p = (LatLng) element;
                // Points go through a second pass, so a row needs at least two points that pass
                // GeoValidation, not merely two stored entries.
                if (GeoValidation.INSTANCE.isValidLatLng(p.latitude, p.longitude)) {
                    filtered.add(element);
                }
            }
            // Discard degenerate rows that cannot render as a line.
            return filtered.size() < 2 ? null : new Measurement(
                    o.getLong("id"),
                    Objects.requireNonNull(o.optString("name")),
                    filtered,
                    Objects.requireNonNull(o.optString("unit", "AUTO")),
                    o.optInt("mapType", GoogleMap.MAP_TYPE_NORMAL),
                    o.optLong("createdAt"),
                    o.optBoolean("favourite")
            );
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Rewrites the store even when no measurement has this id.
     */
    public static void deleteMeasurement(Context context, long measurementId) {
        ArrayList filtered = new ArrayList<>();
        Iterator iterator = (loadMeasurements(context)).iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Measurement it = (Measurement) element;
            if (it.id != measurementId) {
                filtered.add(element);
            }
        }

        saveMeasurements(context, filtered);
    }

    // WGS84 single coordinate, dot decimal regardless of locale.
    public static String formatCoordinate(double value) {
        // Six decimals, for example 12.3456789 becomes "12.345679".
        return String.format(Locale.US, "%.6f", Arrays.copyOf(new Object[]{value}, 1));
    }

    /**
     * Only the matching measurement is copied with the new name; all other fields and every other
     * row are kept. An unknown id still rewrites the list unchanged.
     */
    public static void renameMeasurement(Context context, long measurementId, String name) {
        Iterable measurements = loadMeasurements(context);
        ArrayList items = new ArrayList();
        for (Measurement m : (Iterable<Measurement>) measurements) {
            if (m.id == measurementId) {
                m = m.copy(m.id, name, m.points, m.unit, m.mapType, m.createdAt, m.favourite);
            }
            items.add(m);
        }
        saveMeasurements(context, items);
    }

    /**
     * Initial great-circle bearing from the standard atan2 formula. atan2 yields (-180, 180], so
     * adding 360 and taking the remainder maps it to [0, 360); from (0,0) to (0,1), y is positive
     * and x is 0, giving 90, due east.
     */
    public static double bearingDegrees(LatLng from, LatLng to) {
        double φ1 = Math.toRadians(from.latitude);
        double φ2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double y = Math.cos(φ2) * Math.sin(dLon);
        double x = Math.sin(φ2) * Math.cos(φ1) - Math.cos(dLon) * (Math.cos(φ2) * Math.sin(φ1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0D) % 360.0D;
    }

    public static String formatDistance(Context context, double metres, DistanceUnit unit) {
        Pair parts = formatDistanceParts(context, metres, unit);
        // Joins the formatted number and the unit label with one space.
        return (String) parts.getFirst() + " " + (String) parts.getSecond();
    }

    public static String formatBearing(Context context, double degrees) {
        // Folds any input, including negatives, into [0, 360): -90 becomes 270.
        double normalized = (degrees % 360.0D + 360.0D) % 360.0D;
        // Rounding can reach 360, so the extra % 360 prints 359.6 as 0°.
        StringBuilder builder = (new StringBuilder()).append(String.format(Locale.getDefault(), "%d°", Arrays.copyOf(new Object[]{(int) Math.round(normalized) % 360}, 1))).append(' ');
        // Shifts by half a 45° sector and divides, so each label covers ±22.5° around its point:
        // 350 gives 372.5 / 45 = 8, which wraps to 0 (north), and 100 gives 2 (east).
        // CARDINAL_LABELS must stay in clockwise order from north for this index.
        int index = (int) (((normalized % 360.0D + 360.0D) % 360.0D + 22.5D) / 45.0D) % 8;
        String string = context.getString(CARDINAL_LABELS[index]);
        return builder.append(string).toString();
    }

    public static List<Measurement> loadMeasurements(Context context) {
        // Same preferences file and key as saveMeasurements; if nothing has been saved yet, the
        // result is an empty list.
        String raw = context.getSharedPreferences("dm_measurements", Context.MODE_PRIVATE).getString("items", null);
        if (raw == null) {
            return CollectionsKt.emptyList();
        }
        Iterable measurements;
        try {
            JSONArray arr = new JSONArray(raw);
            IntRange indices = RangesKt.until(0, arr.length());
            ArrayList items = new ArrayList<>();
            measurements = items;
            IntIterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                Measurement m = parseMeasurement(arr.optJSONObject(iterator.nextInt()));
                if (m != null) {
                    items.add(m);
                }
            }
        } catch (Throwable e) {
            // An unparseable stored string yields an empty list instead of an exception; single
            // bad rows are already skipped by parseMeasurement returning null.
            measurements = CollectionsKt.emptyList();
        }
        // Starred measurements first, then the newest.
        return CollectionsKt.sortedWith(measurements, new SortComparator(2,
                Comparator.<Measurement, Boolean>comparing(m -> m.favourite).reversed()));
    }

    /**
     * Returns the number and the unit label separately, the number divided by the resolved unit's
     * factor and shown with that unit's decimals. It uses the default locale, so the decimal
     * separator may be a comma, unlike formatCoordinate.
     */
    public static Pair formatDistanceParts(Context context, double metres, DistanceUnit unit) {
        DistanceUnit resolved = resolveUnit(context, metres, unit);
        double value = metres / resolved.factor;
        String number = String.format(Locale.getDefault(), "%." + resolved.decimals + 'f', Arrays.copyOf(new Object[]{value}, 1));
        String label = context.getString(resolved.labelRes);
        return new Pair(number, label);
    }

    /**
     * Returns false on any failure, including a write error or no app to receive the intent, and
     * true once the chooser is started.
     */
    public static boolean shareKml(Context context, String kml, String fileName, String mimeType) {
        try {
            File dir = new File(context.getCacheDir(), "exports");
            // The mkdirs result is ignored; if the folder cannot be created, the write below
            // throws and the method returns false.
            dir.mkdirs();

            File target = new File(dir, fileName);
            // A file with the same name in exports is overwritten.
            FilesKt.writeText(target, kml, Charsets.UTF_8);
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", target);

            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.STREAM", uri);

            String text = ShareUtils.INSTANCE.appendPromo(context, "");
            intent.putExtra("android.intent.extra.TEXT", text);
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the content
            // URI.
            intent.addFlags(1);
            context.startActivity(Intent.createChooser(intent, context.getString(NPFog.d(2140734316))));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * An explicit unit is returned as is. For AUTO the switch point is 1000 metres in both
     * systems: metric 999 m gives METRES and 1000 m gives KILOMETRES, while imperial 500 m gives
     * FEET and 1500 m gives MILES.
     */
    public static DistanceUnit resolveUnit(Context context, double metres, DistanceUnit unit) {
        if (unit != DistanceUnit.AUTO) return unit;
        MeasurementSystem system = MeasurementSystem.INSTANCE;
        return system.isImperial(context) ? (metres >= 1000.0D ? DistanceUnit.MILES : DistanceUnit.FEET) : (metres >= 1000.0D ? DistanceUnit.KILOMETRES : DistanceUnit.METRES);
    }

    public static String formatDistanceShort(Context context, double metres, DistanceUnit unit) {
        DistanceUnit resolved = resolveUnit(context, metres, unit);
        double value = metres / resolved.factor;
        // Same conversion as formatDistanceParts, but always rounded to a whole number.
        return String.format(Locale.getDefault(), "%.0f", Arrays.copyOf(new Object[]{value}, 1)) + ' ' + context.getString(resolved.labelRes);
    }

    public static double distanceMeters(LatLng a, LatLng b) {
        float[] out = new float[1];
        // The distance in metres is written into out[0] as a float and then widened to double.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return (double) out[0];
    }

    // String resources for the eight compass points, clockwise from north.
    public static final int[] CARDINAL_LABELS = {R.string.cardinal_short_n, R.string.cardinal_short_ne,
            R.string.cardinal_short_e, R.string.cardinal_short_se, R.string.cardinal_short_s,
            R.string.cardinal_short_sw, R.string.cardinal_short_w, R.string.cardinal_short_nw};

    /**
     * Coordinates are written longitude first, as KML requires. Fewer than two points become
     * separate Point placemarks, and an empty list gives a document with only its name. Two or
     * more become one LineString that uses the "line" style and has tessellate on.
     */
    public static String buildKml(String name, List points) {
        StringBuilder kml = (new StringBuilder()).append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n").append("  <Document>\n").append("    <name>").append(escapeXml(name)).append("</name>\n");
        if (points.size() < 2) {
            Iterator iterator = points.iterator();

            while (iterator.hasNext()) {
                LatLng pt = (LatLng) iterator.next();
                kml.append("    <Placemark><name>").append(escapeXml(name)).append("</name><Point><coordinates>").append(formatCoordinate(pt.longitude)).append(',').append(formatCoordinate(pt.latitude)).append(",0</coordinates></Point></Placemark>\n");
            }
        } else {
            kml.append("    <Style id=\"line\"><LineStyle><color>ff3a3aeb</color><width>4</width></LineStyle></Style>\n").append("    <Placemark><styleUrl>#line</styleUrl><LineString><tessellate>1</tessellate><coordinates>\n");

            for (LatLng pt : (Iterable<LatLng>) points) {
                kml.append("      ").append(formatCoordinate(pt.longitude)).append(',').append(formatCoordinate(pt.latitude)).append(",0\n");
            }

            kml.append("    </coordinates></LineString></Placemark>\n");
        }

        kml.append("  </Document>\n").append("</kml>\n");
        return kml.toString();
    }

    public static String buildExportFileName(String name) {
        // Blank names fall back to "measurement". Each character outside letters, digits, dot,
        // underscore and hyphen becomes "_", so "Park loop/2" becomes "Park_loop_2".
        String safe = StringsKt.isBlank(name) ? "measurement" : name;
        Pattern pattern = Pattern.compile("[^A-Za-z0-9._-]");
        String base = pattern.matcher(safe).replaceAll("_");
        // Truncation to 40 characters happens after replacement, then a local-time stamp is
        // appended, so names from the same second collide.
        base = base.substring(0, Math.min(40, base.length()));
        String stamp = (new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)).format(new Date());
        return base + '-' + stamp + ".kml";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown without wrapping.
        throw (T) thrown;
    }
}
