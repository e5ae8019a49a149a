/*
 * Keeps a stamp view clear of the system bars by adding the current bar insets to fixed offsets.
 * The stamp's top, left and right margins become offset plus inset. The second view gets the left
 * and right insets as padding, and the bottom offset plus bottom inset as bottom padding. The
 * offsets are fixed at construction, so each inset pass recomputes from the same base instead of
 * piling up.
 */
package app.callbacks.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

// Applies window insets to sync stamp and preview view positions
public final class InsetsPadder implements OnApplyWindowInsetsListener {
    public final View stampView;
    public final int topOffset;
    public final int leftOffset;
    public final int rightOffset;
    public final View paddedView;
    public final int bottomOffset;

    // Creates padder with views and initial offsets
    public InsetsPadder(View stampViewContainer, View paddedView, int bottomOffset, int topOffset, int leftOffset, int rightOffset) {
        this.stampView = stampViewContainer;
        this.paddedView = paddedView;
        this.bottomOffset = bottomOffset;
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    // Applies insets to stamp margins and preview padding
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Reads the insets for type mask 647, and its sides drive both views below.
        Insets systemBars = insets.getInsets(647);

        int right = systemBars.right;
        int left = systemBars.left;

        ViewGroup.LayoutParams params = this.stampView.getLayoutParams();
        // If the stamp's layout params carry no margins, the margin step is skipped but the
        // padding below is still applied.
        ViewGroup.MarginLayoutParams marginParams = params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;

        if (marginParams != null) {
            int top = this.topOffset + systemBars.top;
            int leftMargin = this.leftOffset + left;
            int rightMargin = this.rightOffset + right;

            // setLayoutParams runs only when a margin actually changed. For example, topOffset 16
            // with a 24 px top bar gives topMargin 40, and a repeat pass with the same insets
            // requests no new layout.
            if (marginParams.topMargin != top || marginParams.leftMargin != leftMargin || marginParams.rightMargin != rightMargin) {
                marginParams.topMargin = top;
                marginParams.leftMargin = leftMargin;
                marginParams.rightMargin = rightMargin;
                this.stampView.setLayoutParams(marginParams);
            }
        }

        int bottomPadding = this.bottomOffset + systemBars.bottom;
        View targetView = this.paddedView;
        // The view keeps its own top padding, and left and right padding are the raw insets with
        // no offset added.
        targetView.setPadding(left, targetView.getPaddingTop(), right, bottomPadding);
        // Returned unchanged, so the insets are not consumed here.
        return insets;
    }
}
