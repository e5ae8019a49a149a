/*
 * Spends the area calculator's free saves one by one until canSave turns false, then checks that a
 * grant restores the allowance.
 */
package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area calculator's free-save allowance: a premium gate. */
@RunWith(RobolectricTestRunner.class)
public class AreaSaveManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freeSavesRunOutUntilGranted() {
        AreaSaveManager saves = AreaSaveManager.INSTANCE;
        // canSave must hold before every save within the allowance, not only the first.
        for (int i = 0; i < AreaSaveManager.FREE_SAVES_PER_GRANT; i++) {
            assertTrue(saves.canSave(context));
            saves.recordSave(context);
        }
        assertFalse(saves.canSave(context));
        // After FREE_SAVES_PER_GRANT saves, none remain.
        assertEquals(0, saves.savesRemaining(context));
        saves.grantSaves(context);
        // The literal 3 ties this test to FREE_SAVES_PER_GRANT being 3; a grant restores the full
        // allowance rather than adding one save.
        assertEquals(3, saves.savesRemaining(context));
    }
}
