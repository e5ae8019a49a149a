/*
 * Holds a media cell's binding and its adapter, and provides a static loader that turns a stored
 * media path into a display-sized bitmap. loadThumbnail opens the source twice through
 * openThumbnailStream, first to read only the dimensions and then to decode at a power-of-two
 * sample size. When the stream decode yields nothing, file paths are retried with decodeFile. The
 * orientation is then read separately and applied through a matrix.
 */
package app.peldetec.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.tools.peldetec.projects.ui.SquareFrameLayout;

import androidx.exifinterface.media.ExifInterface;

import app.databinding.MediaCellBinding;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public final MediaAdapter callbacks;
    public final MediaCellBinding binding;

    public ThumbnailViewHolder(MediaAdapter callbacks, MediaCellBinding binding) {
        super((SquareFrameLayout) binding.root);
        this.callbacks = callbacks;
        this.binding = binding;
    }

    /**
     * Decodes a downsampled RGB_565 bitmap from a content://, file:// or plain path and applies its
     * EXIF orientation. Errors while decoding are rethrown unchecked; errors while reading the
     * orientation are ignored.
     */
    public static Bitmap loadThumbnail(Context ctx, String path) {
        try {
            String pathStr = path;
            var options = new BitmapFactory.Options();
            // This is a bounds-only pass. If the stream is missing or undecodable, the width and
            // height stay non-positive and the sample size stays 1.
            options.inJustDecodeBounds = true;
            var input1 = openThumbnailStream(ctx, path);
            if (input1 != null) {
                try {
                    BitmapFactory.decodeStream(input1, null, options);
                } catch (Throwable e) {
                    // closeFinally closes the stream and keeps the original throwable, adding any
                    // close failure to it as suppressed.
                    CloseableKt.closeFinally(input1, e);
                    throw e;
                }
                input1.close();
            }
            int w = options.outWidth;
            int h = options.outHeight;
            int sampleSize = 1;
            if (w > 0 && h > 0) {
                // The sample size doubles until the longer side fits within 640 px. For example, a
                // 4000x3000 image gives 4000, 2000, 1000 and then 500, so the sample size is 8.
                int sideMax = Math.max(w, h);
                while ((sideMax / sampleSize) > 640) sampleSize *= 2;
                if (sampleSize < 1) sampleSize = 1;
            }
            var decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            // RGB_565 stores 2 bytes per pixel and drops alpha, which halves memory compared with
            // ARGB_8888.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // A fresh stream is needed because the bounds pass consumed and closed the first one.
            var input2 = openThumbnailStream(ctx, path);
            Bitmap bitmap = null;
            if (input2 != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(input2, null, decodeOptions);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(input2, e);
                    throw e;
                }
                input2.close();
            }
            if (bitmap == null) {
                if (StringsKt.startsWith(path, "content://", false)) {
                    // no file path
                } else {
                    String filePath;
                    if (StringsKt.startsWith(path, "file://", false)) {
                        // getPath drops the scheme; if it returns null, the raw string, scheme
                        // included, is used.
                        filePath = Uri.parse(path).getPath();
                        if (filePath == null) filePath = pathStr;
                    } else {
                        filePath = pathStr;
                    }
                    bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                }
            }
            if (bitmap == null) return null;
            // The value 1 is the EXIF value for normal orientation. It stays in effect when the
            // tag is absent.
            int orientation = 1;
            // Any failure while reading the orientation leaves it at 1, so the bitmap is returned
            // unrotated instead of the load failing.
            try {
                if (StringsKt.startsWith(path, "content://", false)) {
                    var exifStream = ctx.getContentResolver().openInputStream(Uri.parse(path));
                    if (exifStream != null) {
                        int exifOrientation;
                        try {
                            var exif = new ExifInterface(exifStream);
                            exifOrientation = exif.getAttributeInt("Orientation", 1);
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(exifStream, e);
                            throw e;
                        }
                        exifStream.close();
                        orientation = exifOrientation;
                    }
                } else {
                    String exifPath;
                    if (StringsKt.startsWith(path, "file://", false)) {
                        var parsed = Uri.parse(path).getPath();
                        exifPath = parsed != null ? parsed : pathStr;
                    } else {
                        exifPath = pathStr;
                    }
                    orientation = new ExifInterface(exifPath).getAttributeInt("Orientation", 1);
                }
            } catch (Throwable ignored) {
            }
            var matrix = new Matrix();
            // Only values 2, 3, 4, 6 and 8 are transformed. Any other value, including 5 and 7,
            // returns the bitmap as decoded.
            switch (orientation) {
                case 2: matrix.postScale(-1f, 1f); break;
                case 3: matrix.postRotate(180f); break;
                case 4: matrix.postScale(1f, -1f); break;
                case 6: matrix.postRotate(90f); break;
                case 8: matrix.postRotate(270f); break;
                default: return bitmap;
            }
            try {
                // Passing true enables filtering. For 90 and 270 degree rotations, the width and
                // height are swapped in the result.
                var scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return scaled;
            } catch (OutOfMemoryError ignored) {
                return bitmap;
            }
        } catch (Throwable e) {
            // rethrow lets checked exceptions, such as FileNotFoundException from
            // openThumbnailStream, escape without a throws clause. Its result is never actually
            // returned, because rethrow always throws.
            throw rethrow(e);
        }
    }

    public static java.io.InputStream openThumbnailStream(Context ctx, String path) throws java.io.FileNotFoundException {
        if (StringsKt.startsWith(path, "content://", false)) {
            return ctx.getContentResolver().openInputStream(Uri.parse(path));
        }
        if (StringsKt.startsWith(path, "file://", false)) {
            var file = new File(Objects.requireNonNull(Uri.parse(path).getPath()));
            return new FileInputStream(file);
        }
        var file = new File(path);
        return file.exists() ? new FileInputStream(file) : null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged whatever its
        // type.
        throw (T) thrown;
    }
}
