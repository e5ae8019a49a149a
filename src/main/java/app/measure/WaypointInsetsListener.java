/*
 * Moves three views of the waypoint screen out from under system bars using the safe insets. The
 * header's and footer's top margins become the safe top plus their own margin. The content's
 * bottom padding becomes the safe bottom plus basePadding. Values are rebuilt from the stored
 * bases on each call, and the insets are returned as given.
 */
package app.measure;

import compass.flashlight.speedometer.tools.ArWaypointNavActivity;
import compass.flashlight.speedometer.utils.WindowInsetsExtKt;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WaypointInsetsListener implements OnApplyWindowInsetsListener {
    public final android.widget.TextView headerView;
    public final android.view.View footerView;
    public final android.view.View contentView;
    public final int basePadding;
    public final int headerMargin;
    public final int footerMargin;

    public WaypointInsetsListener(
            android.widget.TextView headerView,
            android.view.View footerView,
            android.view.View contentView,
            int basePadding,
            int headerMargin,
            int footerMargin
    ) {
        this.headerView = headerView;
        this.footerView = footerView;
        this.contentView = contentView;
        this.basePadding = basePadding;
        this.headerMargin = headerMargin;
        this.footerMargin = footerMargin;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(android.view.View view, WindowInsetsCompat insets) {
        int startIndex = ArWaypointNavActivity.START_INDEX;
        Insets si = WindowInsetsExtKt.safeInsets(
                insets,
                519
        );
        android.view.View header = this.headerView;
        // Both the header and the footer need parents that give them MarginLayoutParams, or these
        // casts throw.
        android.view.ViewGroup.MarginLayoutParams hlp = (android.view.ViewGroup.MarginLayoutParams) header.getLayoutParams();
        // The margin is reassigned only when it differs, because setLayoutParams requests a new
        // layout. Example: a safe top of 30 and a headerMargin of 8 give 38.
        if (hlp.topMargin != si.top + this.headerMargin) {
            hlp.topMargin = si.top + this.headerMargin;
            header.setLayoutParams(hlp);
        }
        android.view.View footer = this.footerView;
        android.view.ViewGroup.MarginLayoutParams flp = (android.view.ViewGroup.MarginLayoutParams) footer.getLayoutParams();
        // The footer's top margin is likewise the safe top plus footerMargin.
        if (flp.topMargin != si.top + this.footerMargin) {
            flp.topMargin = si.top + this.footerMargin;
            footer.setLayoutParams(flp);
        }

        android.view.View content = this.contentView;
        int paddingLeft = content.getPaddingLeft();
        int paddingTop = content.getPaddingTop();
        int paddingRight = content.getPaddingRight();
        int safeBottom = si.bottom;
        // Only the bottom padding changes, and it never grows across passes; the other three sides
        // keep their current values.
        content.setPadding(paddingLeft, paddingTop, paddingRight, safeBottom + this.basePadding);
        return insets;
    }
}
