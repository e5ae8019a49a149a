/*
 * Implements six callback interfaces in one class and picks behaviour inside each by the action
 * code given to the constructor. The b method forwards HomeActivity result callbacks, e maps a
 * component container to Firebase transport or executor objects, r builds a preview Surface, and w
 * applies window insets to a view, either directly or through screen-specific static helpers. The
 * static helpers at the top build a message from their arguments and throw. The same action number
 * selects unrelated branches in different methods.
 */
package compass.flashlight.speedometer.presentation;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import compass.flashlight.speedometer.presentation.compass.CompassHostActivity;
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity;
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectTimelineActivity;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

public final class InsetsAndServicesHandler
implements f.b_2,
w1.r_2,
x8.m_2,
ca.e_2,
g9.a0_2,
b0.n0_2 {
    public final int action;

    public InsetsAndServicesHandler(int action) {
        this.action = action;
    }

    /**
     * Appends value, then " at path ", then path to message: message "Bad value ", value 1.5 and
     * path "$.a" give "Bad value 1.5 at path $.a"; this helper always throws.
     */
    public static void throwAtPath(Object value, Object path, String message) {
        String text = new StringBuilder(message).append(value).append((Object)" at path ").append(path).toString();
        throw new d5.a_2(text);
    }

    public static void throwIOException(Object value, String message) throws IOException {
        throw new IOException(new StringBuilder(message).append(value).toString());
    }

    public static void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    /**
     * Joins message, first and second with no separators, so "x=", 1 and 2 give "x=12"; always
     * throws IllegalStateException.
     */
    public static void throwIllegalState(Object first, Object second, String message) {
        String text = new StringBuilder(message).append(first).append(second).toString();
        throw new IllegalStateException(text.toString());
    }

    @Override
    public void b(Object result) {
        // Action 0 expects a Boolean permission result; any other action casts the result to
        // f.a_2, so a mismatched type throws ClassCastException.
        int kind = this.action;
        if (kind == 0) {
            HomeActivity.onNotificationPermResult((Boolean)result);
        } else {
            HomeActivity.onUpdateResult((f.a_2)result);
        }
    }

    @Override
    public Object e(u.g1_2 container) {
        // Actions 16, 17 and 18 return the executors from ExecutorsRegistrar's a, c and b fields,
        // 19 returns da.k_2.INSTANCE, 20 and 21 call TransportRegistrar's c and b, and every other
        // value calls TransportRegistrar.a.
        switch (this.action) {
            default: {
                return TransportRegistrar.a(container);
            }
            case 21: {
                return TransportRegistrar.b(container);
            }
            case 20: {
                return TransportRegistrar.c(container);
            }
            case 19: {
                ca.m_2 lazyExecutor = ExecutorsRegistrar.a;
                return da.k_2.INSTANCE;
            }
            case 18: {
                return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
            }
            case 17: {
                return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
            }
            case 16: 
        }
        return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
    }

    @Override
    public void r(b0.a1_2 previewCallback) {
        // Creates a texture on GL name 0, sizes its buffer to the width and height of
        // previewCallback.b, and detaches it from the GL context before wrapping it in a Surface;
        // surface and texture are then both handed to h0.d_2 along with the value of
        // androidx.room.k0_2.f().
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(previewCallback.b.getWidth(), previewCallback.b.getHeight());
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        previewCallback.a(surface, androidx.room.k0_2.f(), new h0.d_2(surface, 0, surfaceTexture));
    }

    @Override
    public w1.v1_2 w(View view, w1.v1_2 insets) {
        int kind = this.action;
        switch (kind) {
            default: {
                // getClass() throws NullPointerException for a null view before any padding is
                // set.
                view.getClass();
                n1.d_2 systemInsets = v9.b_2.k(insets, 519);
                n1.d_2 imeInsets = v9.b_2.k(insets, 8);
                // Bottom padding takes the larger of the two bottoms: a system bottom of 48 with
                // an imeInsets bottom of 300 gives 300, while an imeInsets bottom of 0 gives 48;
                // the insets are returned as received.
                view.setPadding(systemInsets.a, systemInsets.b, systemInsets.c, Math.max(systemInsets.d, imeInsets.d));
                return insets;
            }
            case 12: {
                return CompassHostActivity.applyTopPaddingInset(view, insets);
            }
            case 11: {
                return SpeedoMeterActivity.applyBottomBarInsets(view, insets);
            }
            case 10: {
                return SpeedoMeterActivity.applyContentInsets(view, insets);
            }
            case 9: {
                return SpeedoMeterActivity.applyTopBarInsets(view, insets);
            }
            case 8: {
                return SettingsActivity.applyWindowInsets(view, insets);
            }
            case 7: {
                return SavedLocationsActivity.applyFooterInsets(view, insets);
            }
            case 6: {
                return SavedLocationsActivity.applyListInsets(view, insets);
            }
            case 5: {
                return SavedLocationsActivity.applyHeaderInsets(view, insets);
            }
            case 4: {
                return MyLocation.applySafeInsets(view, insets);
            }
            case 3: {
                return MyLocation.applyBottomInsets(view, insets);
            }
            case 2: {
                return MyLocation.applyTopInsets(view, insets);
            }
            // Cases 28 and 27 behave the same: the view keeps its left and right padding and takes
            // top and bottom from the mask 519 insets, so top 63 and bottom 42 change only those
            // two sides.
            case 28: {
                kind = ProjectTimelineActivity.DEFAULT_INDEX;
                view.getClass();
                n1.d_2 timelineInsets = insets.a.f(519);
                timelineInsets.getClass();
                int top = timelineInsets.b;
                int bottom = timelineInsets.d;
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
                return insets;
            }
            // Case 27 has no body and falls out of the switch into the checklist code below, the
            // only path that reaches it.
            case 27: 
        }
        kind = ProjectChecklistActivity.DEFAULT_INDEX;
        view.getClass();
        n1.d_2 checklistInsets = insets.a.f(519);
        checklistInsets.getClass();
        int top = checklistInsets.b;
        int bottom = checklistInsets.d;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        return insets;
    }
}
