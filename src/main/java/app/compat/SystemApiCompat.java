/*
 * Collects one-line static wrappers over newer platform APIs: WebView class loader and looper,
 * package signing and version data, process identity, job scheduling options, async handlers,
 * ImageDecoder settings, audio volume, display cutout layout, the text magnifier and precomputed
 * text. The ImageDecoder helpers each change one setting on a decoder handed to them. The two
 * allocator helpers write the same setting, so the last one called on a decoder is the one that
 * applies.
 */
package app.compat;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.util.Size;
import android.view.DisplayCutout;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Magnifier;

import java.util.List;

import image.PartialImageListener;

public abstract class SystemApiCompat {

    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static Signature[] getSigningCertificateHistory(SigningInfo info) {
        return info.getSigningCertificateHistory();
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * Combines versionCode in the low 32 bits with versionCodeMajor in the high 32 bits.
     */
    public static long getLongVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }

    /**
     * Null unless the PackageInfo was fetched with the GET_SIGNING_CERTIFICATES flag.
     */
    public static SigningInfo getSigningInfo(PackageInfo info) {
        return info.signingInfo;
    }

    public static boolean isIsolatedProcess() {
        return android.os.Process.isIsolated();
    }

    public static boolean hasMultipleSignerKeys(SigningInfo info) {
        return info.hasMultipleSigners();
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest network) {
        builder.setRequiredNetwork(network);
    }

    /**
     * Messages posted through this handler are asynchronous, so synchronization barriers on the
     * looper do not hold them back.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * The looper of the thread the WebView was created on; WebView methods are meant to run on
     * that thread.
     */
    public static Looper getWebViewLooper(WebView webView) {
        return webView.getWebViewLooper();
    }

    public static void setHardwareAllocator(ImageDecoder imageDecoder) {
        // Hardware bitmaps are immutable and cannot be read from software.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    /**
     * The default policy keeps full decode quality, unlike MEMORY_POLICY_LOW_RAM, which may trade
     * quality for memory.
     */
    public static void setDefaultMemoryPolicy(ImageDecoder imageDecoder) {
        imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
    }

    /**
     * The decoded image is scaled to this width and height rather than kept at its encoded size.
     */
    public static void setTargetSize(ImageDecoder imageDecoder, int targetWidth, int targetHeight) {
        imageDecoder.setTargetSize(targetWidth, targetHeight);
    }

    public static void setTargetColorSpace(ImageDecoder imageDecoder, ColorSpace colorSpace) {
        imageDecoder.setTargetColorSpace(colorSpace);
    }

    public static void setOnPartialImageListener(ImageDecoder imageDecoder, PartialImageListener partialImageListener) {
        imageDecoder.setOnPartialImageListener(partialImageListener);
    }

    /**
     * Software bitmaps keep their pixels in app memory, so they can be read and changed after
     * decoding.
     */
    public static void setSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    public static Size getImageSize(ImageDecoder.ImageInfo imageInfo) {
        return imageInfo.getSize();
    }

    public static ColorSpace getColorSpace(ImageDecoder.ImageInfo imageInfo) {
        return imageInfo.getColorSpace();
    }

    public static ImageDecoder.Source castToImageSource(Object source) {
        return (ImageDecoder.Source) source;
    }

    // Only the cast is performed; the result is discarded
    public static void verifyImageSource(Object source) {
        // A non-null object of any other type throws ClassCastException here; null passes.
        ImageDecoder.Source castToSource = (ImageDecoder.Source) source;
    }

    /**
     * Minimum index for the music stream, which may be above zero on some devices.
     */
    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static List getBoundingRects(DisplayCutout cutout) {
        return cutout.getBoundingRects();
    }

    public static void readSafeInsetBottom(DisplayCutout cutout) {
        cutout.getSafeInsetBottom();
    }

    /**
     * Expects one of the LayoutParams LAYOUT_IN_DISPLAY_CUTOUT_MODE_ values; it takes effect once
     * the params are applied to the window.
     */
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int cutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }

    public static void setCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    public static void setCutoutModeNever(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }

    public static int getCutoutMode(WindowManager.LayoutParams layoutParams) {
        return layoutParams.layoutInDisplayCutoutMode;
    }

    public static void dismissMagnifier(Magnifier magnifier) {
        magnifier.dismiss();
    }

    /**
     * A null argument yields false.
     */
    public static boolean isPrecomputedText(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
