package export;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.room.d1_2;

import com.bumptech.glide.d_2;

import compass.flashlight.speedometer.presentation.RenameBottomSheet;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;

import platform.SdkChecks;

import camera.CameraHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import loader.LoaderFactory;
import loader.ModelLoader;
import loader.MultiModelLoaderFactory;
import loader.ResourceHandler;
import loader.ResourceModelLoader;

import app.text.iter.TextCharsets;

import collections.ArrayExtensions;

public final class ProjectCsvExporter implements LoaderFactory, ResourceHandler {
    public final int kind;
    public final Context context;

    public ProjectCsvExporter(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public ModelLoader createLoader(MultiModelLoaderFactory multiModelLoaderFactory) {
        // Kind 2 loads drawables through this object's loadDrawable; every other kind delegates to
        // a loader built for Integer to AssetFileDescriptor.
        switch (this.kind) {
            case 2:
                return new ResourceModelLoader(this.context, this);
            default:
                return new ResourceModelLoader(this.context, multiModelLoaderFactory.build(Integer.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public Class getResourceClass() {
        return Drawable.class;
    }

    @Override
    public Object loadDrawable(int resourceId, Resources.Theme theme, Resources resources) {
        Context context = this.context;
        return d_2.g(context, context, resourceId, theme);
    }

    @Override
    public void recycleResource(Object obj) {
        Drawable drawable = (Drawable) obj;
    }

    public ApplicationInfo getAppInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerAllowed() {
        Context context = this.context;
        // A call from this same process passes only if CameraHelper.isOwnApp accepts the context;
        // other callers need a resolvable package name that passes the instant-app check.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return CameraHelper.isOwnApp(context);
        }
        if (SdkChecks.isPackageNameLookupSupported()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return RenameBottomSheet.isInstantAppWithPackage(context.getPackageManager(), nameForUid);
            }
        }
        // Unknown UIDs, or platforms where the name lookup is unsupported, are always refused.
        return false;
    }

    /**
     * Each call writes one complete entry and closes it, so entry names must be unique within the
     * stream or the zip write fails.
     */
    public static void writeZipEntry(ZipOutputStream zipOutputStream, String entryName, String content) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        // Content is encoded with TextCharsets.charset rather than the platform default, so the
        // output bytes do not vary by device.
        Charset charset = TextCharsets.charset;
        byte[] bytes = content.getBytes(charset);
        bytes.getClass();
        zipOutputStream.write(bytes);
        zipOutputStream.closeEntry();
    }

    /**
     * Produces a header row plus exactly one data row; both dates go through formatDate, so epoch
     * milliseconds become local-time text.
     */
    public static String projectCsv(ProjectEntity projectEntity) {
        String formatDate = formatDate(projectEntity.createdAt);
        String formatDate2 = formatDate(projectEntity.updatedAt);
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("id", "name", "type", "status", "category", "client_reference", "created", "updated", "photos"));
        sb.append(csvRow(projectEntity.id, projectEntity.name, projectEntity.type, projectEntity.status, projectEntity.category, projectEntity.clientRef, formatDate, formatDate2, projectEntity.photoCount));
        return sb.toString();
    }

    /**
     * An empty list still yields the header line alone, so the file is never empty; rows keep the
     * list's order.
     */
    public static String timelineCsv(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("time", "type", "title", "detail", "media_id"));
		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			ProjectTimelineEntity projectTimelineEntity = (ProjectTimelineEntity) iterator.next();
			String time = formatDate(projectTimelineEntity.occurredAt);
			String type = projectTimelineEntity.type;
			String title = projectTimelineEntity.title;
			String detail = projectTimelineEntity.detail;
			String mediaId = projectTimelineEntity.mediaId;
			sb.append(csvRow(time, type, title, detail, mediaId));
		}
        return sb.toString();
    }

    public static String mediaCsv(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        // The column order here must match the value order in the csvRow call below; null latitude
        // or longitude reach csvRow as null values.
        sb.append(csvRow("id", "number", "caption", "room", "floor", "tags", "group", "quality", "duplicate_of", "cover", "latitude", "longitude", "captured"));
		java.util.Iterator it = arrayList.iterator();
		while (it.hasNext()) {
			ProjectMediaEntity projectMediaEntity = (ProjectMediaEntity) it.next();
			String formatDate = formatDate(projectMediaEntity.capturedAt);
			Double latitude = projectMediaEntity.latitude;
            Double longitude = projectMediaEntity.longitude;
            sb.append(csvRow(projectMediaEntity.mediaId, projectMediaEntity.sequenceNumber, projectMediaEntity.caption, projectMediaEntity.room, projectMediaEntity.floorLabel, projectMediaEntity.tagsCsv, projectMediaEntity.captureGroup, projectMediaEntity.qualityScore, projectMediaEntity.duplicateOfMediaId, projectMediaEntity.isCover, latitude, longitude, formatDate));
        }
        return sb.toString();
    }

    public static String checklistCsv(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("section", "item", "status", "note", "media_id", "updated"));
		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			ChecklistItemEntity checklistItemEntity = (ChecklistItemEntity) iterator.next();
			String section = checklistItemEntity.section;
			String title = checklistItemEntity.title;
			String status = checklistItemEntity.status;
			String note = checklistItemEntity.note;
			String mediaId = checklistItemEntity.attachedMediaId;
			String formatDate = formatDate(checklistItemEntity.updatedAt);
			sb.append(csvRow(section, title, status, note, mediaId, formatDate));
		}
        return sb.toString();
    }

    public static String floorPlanPinsCsv(List list) {
        StringBuilder sb = new StringBuilder();
        // x and y are the pin's normalized coordinates, written as stored without scaling.
        sb.append(csvRow("plan_id", "number", "title", "status", "note", "media_id", "x", "y"));

		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			FloorPlanPinEntity floorPlanPinEntity = (FloorPlanPinEntity) iterator.next();
			String planId = floorPlanPinEntity.floorPlanId;
			int number = floorPlanPinEntity.number;
			String title = floorPlanPinEntity.title;
			String status = floorPlanPinEntity.status;
			String note = floorPlanPinEntity.note;
			String mediaId = floorPlanPinEntity.mediaId;
			Float x = floorPlanPinEntity.xNormalized;
            Float y = floorPlanPinEntity.yNormalized;
            sb.append(csvRow(planId, number, title, status, note, mediaId, x, y));
        }
        return sb.toString();
    }

    /**
     * Values are joined in argument order and each row ends with a single "\n". No quoting or
     * escaping is shown here, so commas or newlines inside a value depend entirely on the joiner.
     */
    public static String csvRow(Object... values) {
        return ArrayExtensions.joinToString(values, new d1_2(9), 30).concat("\n");
    }

    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe. The US
     * locale keeps digits ASCII, but the device time zone applies; for example, 0 in UTC gives
     * "1970-01-01 00:00:00".
     */
    public static String formatDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(new Date(date));
    }
}
