/*
 * Keeps a running count of area saves in app-private shared preferences and allows saving only
 * while fewer than three of a granted allowance are used.
 */
package compass.flashlight.speedometer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AreaSaveManager {
    public static final int FREE_SAVES_PER_GRANT = 3;
    private static final String KEY_SAVES_USED = "saves_used";
    public static final AreaSaveManager INSTANCE = new AreaSaveManager();
    private static final String PREF_NAME = "area_save_prefs";

    private AreaSaveManager() {
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app reads the counter.
     */
    private final SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0);
    }

    private final int savesUsed(Context context) {
        return prefs(context).getInt(KEY_SAVES_USED, 0);
    }

    /**
     * The literal 3 matches FREE_SAVES_PER_GRANT, so both must change together.
     */
    public final boolean canSave(Context context) {
        return savesUsed(context) < 3;
    }

    /**
     * Resets the count to zero, restoring the full allowance; apply writes asynchronously.
     */
    public final void grantSaves(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt(KEY_SAVES_USED, 0);
        editor.apply();
    }

    /**
     * Reads the count and writes used+1 with no cap, so the count can pass three; e.g. 2 becomes
     * 3, which makes canSave false.
     */
    public final void recordSave(Context context) {
        int used = savesUsed(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt(KEY_SAVES_USED, used + 1);
        editor.apply();
    }

    /**
     * Clamped at zero, so a count above three still reports 0 remaining.
     */
    public final int savesRemaining(Context context) {
        return Math.max(0, 3 - savesUsed(context));
    }
}
