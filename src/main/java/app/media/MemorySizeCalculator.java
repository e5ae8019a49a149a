/*
 * Gathers what is needed to size memory caches: the activity manager, the display metrics and how
 * many screens' worth of bitmaps to pool.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemorySizeCalculator {

    /**
     * The target is 4 screens below API 26 and 1 from API 26 on.
     */
    public static final int BITMAP_POOL_TARGET_SCREENS = (Build.VERSION.SDK_INT < 26 ? 4 : 1);

    public float bitmapPoolScreens = ((float) BITMAP_POOL_TARGET_SCREENS);

    public final Context context;

    public final ActivityManager activityManager;

    public final TaggedHelper screenDimensions;

    public MemorySizeCalculator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.screenDimensions = new TaggedHelper(0, context.getResources().getDisplayMetrics());
        // Low-RAM devices on API 26 or later pool no bitmaps at all.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.bitmapPoolScreens = 0.0f;
        }
    }
}
