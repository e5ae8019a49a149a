/*
 * Builds CSV text for a project and its timeline, media, checklist and floor-plan pin records,
 * writes strings as UTF-8 zip entries, and answers package and caller queries through the context
 * given at construction. Each CSV method starts with a header row, then appends one csvRow per
 * record in the list's iteration order, with timestamps passed through formatDate. A result can be
 * handed to writeZipEntry as an entry's content. The CSV methods are static and share no state;
 * only the package methods use the context field.
 */
package export;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

/**
 * CSV rows of a project's records, and the package checks of the context it is built with. (Its
 * Glide resource-loader half, merged into this class by R8, is not kept: no app code reaches it.)
 */
public final class ProjectCsvExporter {
    public final int kind;
    /**
     * Every package lookup and the caller check go through this context's PackageManager.
     */
    public final Context context;

    public ProjectCsvExporter(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Flags pass straight through; a package that is not installed surfaces as
     * NameNotFoundException to the caller.
     */
    public ApplicationInfo getAppInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerAllowed() {
        Context context = this.context;
        // A call from this same process passes only if the app itself runs as an instant app;
        // other callers need a resolvable package name that passes the instant-app check.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp(context);
        }
        // Below Android O the package-manager instant-app query is skipped, so every other-process
        // caller gets false there; a uid with no package name also falls through to false.
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    /**
     * The caller owns the stream, must have it open, and must finish or close it after the last
     * entry; a repeated entry name makes putNextEntry throw ZipException.
     */
    public static void writeZipEntry(ZipOutputStream zipOutputStream, String entryName, String content) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        // Content is encoded as UTF-8 rather than the platform default, so the
        // output bytes do not vary by device.
        Charset charset = Charsets.UTF_8;
        byte[] bytes = content.getBytes(charset);
        bytes.getClass();
        zipOutputStream.write(bytes);
        // Closing the entry here lets the next call start a new entry on the same stream.
        zipOutputStream.closeEntry();
    }

    /**
     * Yields exactly two lines, the header and one data row, with both timestamps formatted the
     * same way.
     */
    public static String projectCsv(ProjectEntity projectEntity) {
        String formatDate = formatDate(projectEntity.getCreatedAt());
        String formatDate2 = formatDate(projectEntity.getUpdatedAt());
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("id", "name", "type", "status", "category", "client_reference", "created", "updated", "photos"));
        sb.append(csvRow(projectEntity.getId(), projectEntity.getName(), projectEntity.getType(), projectEntity.getStatus(), projectEntity.getCategory(), projectEntity.getClientRef(), formatDate, formatDate2, projectEntity.getPhotoCount()));
        return sb.toString();
    }

    /**
     * An empty list yields only the header line; each element must be a ProjectTimelineEntity or
     * the cast throws ClassCastException.
     */
    public static String timelineCsv(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("time", "type", "title", "detail", "media_id"));
		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			ProjectTimelineEntity projectTimelineEntity = (ProjectTimelineEntity) iterator.next();
			String time = formatDate(projectTimelineEntity.getOccurredAt());
			String type = projectTimelineEntity.getType();
			String title = projectTimelineEntity.getTitle();
			String detail = projectTimelineEntity.getDetail();
			// A null media id becomes an empty quoted field through csvRow.
			Long mediaId = projectTimelineEntity.getMediaId();
			sb.append(csvRow(time, type, title, detail, mediaId));
		}
        return sb.toString();
    }

    /**
     * The thirteen values per row follow the header's column order, so adding a column means
     * changing both lists in step.
     */
    public static String mediaCsv(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("id", "number", "caption", "room", "floor", "tags", "group", "quality", "duplicate_of", "cover", "latitude", "longitude", "captured"));
		java.util.Iterator it = arrayList.iterator();
		while (it.hasNext()) {
			ProjectMediaEntity projectMediaEntity = (ProjectMediaEntity) it.next();
			String formatDate = formatDate(projectMediaEntity.getCapturedAt());
			// Latitude and longitude are nullable and become "" when absent.
			Double latitude = projectMediaEntity.getLatitude();
            Double longitude = projectMediaEntity.getLongitude();
            sb.append(csvRow(projectMediaEntity.getId(), projectMediaEntity.getSequenceNumber(), projectMediaEntity.getCaption(), projectMediaEntity.getRoom(), projectMediaEntity.getFloorLabel(), projectMediaEntity.getTagsCsv(), projectMediaEntity.getCaptureGroup(), projectMediaEntity.getQualityScore(), projectMediaEntity.getDuplicateOfMediaId(), projectMediaEntity.isCover(), latitude, longitude, formatDate));
        }
        return sb.toString();
    }

    public static String checklistCsv(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("section", "item", "status", "note", "media_id", "updated"));
		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			ChecklistItemEntity checklistItemEntity = (ChecklistItemEntity) iterator.next();
			String section = checklistItemEntity.getSection();
			String title = checklistItemEntity.getTitle();
			String status = checklistItemEntity.getStatus();
			String note = checklistItemEntity.getNote();
			Long mediaId = checklistItemEntity.getAttachedMediaId();
			// Timestamp goes last, matching the header's "updated" column.
			String formatDate = formatDate(checklistItemEntity.getUpdatedAt());
			sb.append(csvRow(section, title, status, note, mediaId, formatDate));
		}
        return sb.toString();
    }

    public static String floorPlanPinsCsv(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(csvRow("plan_id", "number", "title", "status", "note", "media_id", "x", "y"));

		java.util.Iterator iterator = ((Iterable) list).iterator();
		while (iterator.hasNext()) {
			FloorPlanPinEntity floorPlanPinEntity = (FloorPlanPinEntity) iterator.next();
			long planId = floorPlanPinEntity.getFloorPlanId();
			int number = floorPlanPinEntity.getNumber();
			String title = floorPlanPinEntity.getTitle();
			String status = floorPlanPinEntity.getStatus();
			String note = floorPlanPinEntity.getNote();
			Long mediaId = floorPlanPinEntity.getMediaId();
			// A null coordinate is written as an empty quoted field.
			Float x = floorPlanPinEntity.getXNormalized();
            Float y = floorPlanPinEntity.getYNormalized();
            sb.append(csvRow(planId, number, title, status, note, mediaId, x, y));
        }
        return sb.toString();
    }

    /**
     * Example: csvRow(1, null, "a\"b") gives "1","","a""b" followed by a newline; a limit of -1
     * means no values are cut, so the "..." marker never appears.
     */
    public static String csvRow(Object... values) {
        // Each value is wrapped in double quotes with embedded quotes doubled, as in CSV; null
        // becomes "".
        return ArraysKt.joinToString(values, ",", "", "", -1, "...", value -> "\"" + (value != null ? value.toString() : "").replace("\"", "\"\"") + "\"").concat("\n");
    }

    /**
     * A new formatter on each call leaves no formatter state shared between threads; it uses the
     * device's default time zone, so date 0 prints as 1970-01-01 00:00:00 only where that zone is
     * UTC.
     */
    public static String formatDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(new Date(date));
    }
}
