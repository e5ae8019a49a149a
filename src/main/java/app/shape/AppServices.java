/*
 * Groups unrelated helpers behind one class. It filters and length-prefix encodes protocol lists,
 * opens HTTP GET connections, and turns a CapturePacket into an ImagePacket. It also lazily builds
 * three singleton databases and stands in as a capture-result payload whose getters report unknown
 * or default values. toImageProxy reads EXIF from JPEG bytes, then either keeps the request
 * geometry or rotates size, crop and transform by the request rotation minus the EXIF rotation.
 * Each database getter caches its instance in that database class's static INSTANCE field.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.util.Size;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.datastore.core.CorruptionException;
import androidx.room.b0_2;
import androidx.room.j0_2;

import billing.BillingFeature;

import buffers.DataBuffer;

import camera.AutoExposureState;
import camera.AutoFocusMode;
import camera.CaptureOptions;
import camera.ConfigOption;
import camera.EventPayload;
import camera.FlashMode;
import camera.WhiteBalanceState;

import checks.Checks;

import com.google.android.gms.internal.ads.mb_2;

import compass.flashlight.speedometer.TimeZoneAppDataBase;
import compass.flashlight.speedometer.presentation.BaseLocaleActivity;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase;

import core.CapturedImage;

import exif.ExifReader;

import http.HttpProtocol;

import imaging.ExifData;
import imaging.ImageFormats;
import imaging.Transforms;

import metadata.ResultImageInfo;

import network.ConnectionResult;

import packets.ImagePacket;

import pipeline.CaptureJob;
import pipeline.CapturePacket;

import quirks.QuirkRegistry;

import text.CustomSequence;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AppServices
        implements EventPayload,
        recovery.RecoveryHandler,
        limits.CaptureLimits,
        progress.ProgressCallback,
        transform.Operation,
        factory.ListFactory {
    /**
     * Keeps every protocol except HTTP_1_0, in input order, and returns their protocolId strings
     * rather than the enum values; an empty list gives an empty result.
     */
    public static ArrayList filterProtocols(List list) {
        Iterable<HttpProtocol> protocols = list;
        ArrayList arrayList = new ArrayList();
        for (HttpProtocol protocol : protocols) {
            if (protocol != HttpProtocol.HTTP_1_0) {
                arrayList.add(protocol);
            }
        }
        // The second pass maps each kept enum to its id, so the result has exactly as many entries
        // as the filtered list.
        ArrayList arrayList2 = new ArrayList(uc.m_2.x(arrayList));
        for (Object next : arrayList) {
            arrayList2.add(((HttpProtocol) next).protocolId);
        }
        return arrayList2;
    }

    /**
     * Builds a length-prefixed byte sequence in which each id is written as one length byte
     * followed by its UTF-8 bytes, so an id "ab" becomes 2, 'a', 'b'.
     */
    public static byte[] encodeProtocols(List list) throws EOFException {
        DataBuffer buffer = new DataBuffer();
        for (Object item : filterProtocols(list)) {
            String str = (String) item;
            buffer.writeByte(str.length());
            buffer.writeUtf8(str);
        }
        // Reading buffer.size bytes drains everything written, returning the whole encoding as one
        // array.
        return buffer.readByteArray(buffer.size);
    }

    /**
     * The getters below report unknown or default states, an exposure time of -1, a capture limit
     * of 1 and a null CaptureResult, so an instance can serve as the payload when an image carries
     * no real capture result.
     */
    @Override
    public AutoFocusMode getAfMode() {
        return AutoFocusMode.UNKNOWN;
    }

    @Override
    public WhiteBalanceState getAwbState() {
        return WhiteBalanceState.UNKNOWN;
    }

    @Override
    public int getMaxCaptures() {
        return 1;
    }

    /**
     * The cast requires an http or https URL, since another scheme's connection is not an
     * HttpURLConnection and the cast throws ClassCastException; connect() runs before returning,
     * so network failures surface here as IOException.
     */
    public static ConnectionResult openGetConnection(String str) throws IOException {
        URL url = new URL(str);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.connect();
        return new ConnectionResult(httpURLConnection);
    }

    @Override
    public FlashMode getDefaultFlashMode() {
        return FlashMode.DEFAULT;
    }

    @Override
    public long getExposureTime() {
        return -1L;
    }

    /**
     * sneakyThrow rethrows the CorruptionException itself without wrapping, so this throw never
     * completes and only lets the method compile without a return value.
     */
    @Override
    public Object handleCorruption(CorruptionException ex) {
        throw sneakyThrow(ex);
    }

    /**
     * Start and progress notifications are accepted and ignored.
     */
    @Override
    public void onCaptureStarted() {

    }

    @Override
    public void onCaptureProgress(int progress, Object result) {

    }

    @Override
    public AutoExposureState getAeState() {
        return AutoExposureState.UNKNOWN;
    }

    @Override
    public CaptureResult getCaptureResult() {
        return null;
    }

    /**
     * Expects a CapturePacket and returns an ImagePacket carrying the image, its EXIF (null for
     * non-JPEG), format, size, crop, rotation, transform and a capture-result payload.
     */
    public Object toImageProxy(Object object) throws ImageCaptureException {
        CapturePacket packet = (CapturePacket) object;
        CapturedImage image = packet.image;
        CaptureJob request = packet.request;
        ExifData exif;
        if (ImageFormats.isJpeg(image.getFormat())) {
            try {
                mb_2 formatters = ExifData.FORMATTERS;
                // The first plane's bytes are copied into an array so EXIF can be parsed from a
                // stream.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                // Rewinding first makes the copy start at position 0 even if the buffer was
                // already read.
                buffer.rewind();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                exif = new ExifData(new ExifReader(stream));
                // Rewound again so later readers of the image see the data from the start.
                image.getPlanes()[0].getBuffer().rewind();
            } catch (IOException e) {
                // Any parse failure is reported as an ImageCaptureException with the IOException
                // as its cause.
                throw new ImageCaptureException("Failed to extract EXIF data.", e);
            }
        } else {
            exif = null;
        }
        // When the rotation-option quirk is registered, this block does nothing and control falls
        // to the unchanged-geometry path below, even for JPEG.
        if (QuirkRegistry.quirks.get(ImageCaptureRotationOptionQuirk.class) != null) {
            // Devices with this quirk keep the request's crop and rotation unchanged.
            ConfigOption rotationOption = CaptureOptions.ROTATION;
        } else if (ImageFormats.isJpeg(image.getFormat())) {
            Checks.requireNonNull(exif, "JPEG image must have exif.");
            Size size = new Size(image.getWidth(), image.getHeight());
            // Only the rotation not already recorded in EXIF is applied: a request of 90 with EXIF
            // 0 gives 90, while 90 with EXIF 90 gives 0 and leaves the size as is.
            int rotation = request.rotationDegrees - exif.getRotation();
            Size rotatedSize;
            // On a quarter turn width and height swap, so a 4000x3000 image is reported as
            // 3000x4000.
            if (Transforms.isQuarterTurn(Transforms.normalizeDegrees(rotation))) {
                rotatedSize = new Size(size.getHeight(), size.getWidth());
            } else {
                rotatedSize = size;
            }
            // The matrix maps the original bounds onto the rotated bounds, carrying the crop and
            // transform into the rotated frame.
            Matrix matrix = Transforms.rectToRect(new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight()),
                    new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), rotation, false);
            Rect cropRect = request.cropRect;
            RectF mappedCrop = new RectF(cropRect);
            matrix.mapRect(mappedCrop);
            // Rotation can leave left greater than right or top greater than bottom, so the rect
            // is sorted before being rounded to whole pixels.
            mappedCrop.sort();
            Rect rect = new Rect();
            mappedCrop.round(rect);
            // The packet's rotation becomes the EXIF rotation, since the remaining rotation has
            // been folded into size, crop and transform.
            int exifRotation = exif.getRotation();
            Matrix sensorToBuffer = request.sensorToBufferTransform;
            // Copying leaves the request's matrix unmodified; postConcat applies the rotation
            // after the sensor-to-buffer mapping.
            Matrix transform = new Matrix(sensorToBuffer);
            transform.postConcat(matrix);
            // Uses the image's real capture result when its info provides one, otherwise a fresh
            // placeholder instance of this class.
            EventPayload captureResult = image.getImageInfo() instanceof ResultImageInfo
                    ? ((ResultImageInfo) image.getImageInfo()).captureResult
                    : new AppServices();
            image.getFormat();
            return new ImagePacket(image, exif, image.getFormat(), rotatedSize, rect, exifRotation, transform, captureResult);
        }
        // Non-JPEG images, and JPEGs under the quirk, pass the request's crop, rotation and
        // transform through with the image's own size.
        Rect cropRect = request.cropRect;
        int rotationDegrees = request.rotationDegrees;
        Matrix sensorToBuffer = request.sensorToBufferTransform;
        EventPayload captureResult = image.getImageInfo() instanceof ResultImageInfo
                ? ((ResultImageInfo) image.getImageInfo()).captureResult
                : new AppServices();
        Size size = new Size(image.getWidth(), image.getHeight());
        // For a JPEG, exif is set here because parsing either succeeded or threw above.
        if (ImageFormats.isJpeg(image.getFormat())) {
            Checks.requireNonNull(exif, "JPEG image must have Exif.");
        }
        return new ImagePacket(image, exif, image.getFormat(), size, cropRect, rotationDegrees, sensorToBuffer, captureResult);
    }

    /**
     * Returns a new empty mutable list on every call.
     */
    @Override
    public Object createResultList() {
        return new ArrayList<>();
    }

    /**
     * True only when the java.vm.name property is exactly "Dalvik"; a missing property gives
     * false.
     */
    public static boolean isDalvik() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    public boolean isCustomSequence(CharSequence charSequence) {
        return charSequence instanceof CustomSequence;
    }


    /**
     * Lazy creation with a double check: the static INSTANCE is read without a lock, then re-read
     * inside the lock, which is this AppServices instance, before building.
     */
    public TimeZoneAppDataBase getTimeZoneDatabase(BaseLocaleActivity context) {
        TimeZoneAppDataBase instance = TimeZoneAppDataBase.INSTANCE;
        if (instance == null) {
            synchronized (this) {
                instance = TimeZoneAppDataBase.INSTANCE;
                if (instance == null) {
                    // The application context is used so the database does not keep a reference to
                    // the passed activity.
                    Context appContext = context.getApplicationContext();
                    b0_2 builder = BillingFeature.databaseBuilder(appContext, TimeZoneAppDataBase.class, "db-timezones");
                    // Registers three migration objects with the builder before build.
                    builder.a(TimeZoneAppDataBase.MIGRATION_1_2, TimeZoneAppDataBase.MIGRATION_3_4, TimeZoneAppDataBase.MIGRATION_2_3);
                    builder.p = false;
                    builder.q = true;
                    j0_2 build = builder.b();
                    // Stored in the static field so later calls find it at the first null check
                    // and skip building.
                    TimeZoneAppDataBase.INSTANCE = (TimeZoneAppDataBase) build;
                    instance = (TimeZoneAppDataBase) build;
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy pattern as the time-zone database, but the builder registers no migrations.
     */
    public ManualLocationDatabase getManualLocationDatabase(Context context) {
        ManualLocationDatabase instance = ManualLocationDatabase.INSTANCE;
        if (instance == null) {
            synchronized (this) {
                instance = ManualLocationDatabase.INSTANCE;
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    j0_2 build = BillingFeature.databaseBuilder(appContext, ManualLocationDatabase.class, "manual_locations_db").b();
                    ManualLocationDatabase.INSTANCE = (ManualLocationDatabase) build;
                    instance = (ManualLocationDatabase) build;
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy pattern, with eight migration objects registered before build.
     */
    public ProjectDatabase getProjectDatabase(Context context) {
        ProjectDatabase instance = ProjectDatabase.INSTANCE;
        if (instance == null) {
            synchronized (this) {
                instance = ProjectDatabase.INSTANCE;
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    b0_2 builder = BillingFeature.databaseBuilder(appContext, ProjectDatabase.class, "compass360_projects.db");
                    builder.a(
                            ProjectDatabase.MIGRATION_1_2,
                            ProjectDatabase.MIGRATION_2_3,
                            ProjectDatabase.MIGRATION_3_4,
                            ProjectDatabase.MIGRATION_4_5,
                            ProjectDatabase.MIGRATION_5_6,
                            ProjectDatabase.MIGRATION_6_7,
                            ProjectDatabase.MIGRATION_7_8,
                            ProjectDatabase.MIGRATION_8_9
                    );
                    j0_2 build = builder.b();
                    ProjectDatabase.INSTANCE = (ProjectDatabase) build;
                    instance = (ProjectDatabase) build;
                }
            }
        }
        return instance;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged
        // without a checked-exception declaration; the RuntimeException return type lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
