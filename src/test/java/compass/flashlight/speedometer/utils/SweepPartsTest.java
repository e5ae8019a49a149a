package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import compass.flashlight.speedometer.customview.HomeCompassDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share text promo line, area save allowance and the home compass dial. */
@RunWith(RobolectricTestRunner.class)
public class SweepPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void promoLineFollowsSharedText() {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        assertEquals(link, ShareUtils.INSTANCE.appendPromo(context, ""));
        assertEquals("Area 12 m²\n\n" + link, ShareUtils.INSTANCE.appendPromo(context, "Area 12 m²"));
    }

    @Test
    public void freeSavesRunOutUntilGranted() {
        AreaSaveManager saves = AreaSaveManager.INSTANCE;
        for (int i = 0; i < AreaSaveManager.FREE_SAVES_PER_GRANT; i++) {
            assertTrue(saves.canSave(context));
            saves.recordSave(context);
        }
        assertFalse(saves.canSave(context));
        assertEquals(0, saves.savesRemaining(context));
        saves.grantSaves(context);
        assertEquals(3, saves.savesRemaining(context));
    }

    @Test
    public void dialTakesHeadingAndDraws() {
        HomeCompassDialView dial = new HomeCompassDialView(context);
        dial.setSunUpHeading(80f);
        dial.setSunDownHeading(280f);
        dial.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 300, 300);
        dial.setHeading(-30f);
        assertEquals(330f, dial.getHeading(), 0.001f);
        dial.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
