/*
 * Handles layout changes for several unrelated views from one listener class. It picks the branch
 * by kind and casts target to the type that branch expects, so a kind paired with the wrong target
 * throws ClassCastException. Kinds 0, 1 and the default branch act only when the view's width or
 * height changed; kinds 2 and 3 run on every layout pass and instead guard their own writes.
 * Deferred work is posted to the view so it runs after the current layout pass.
 */
package layout

import tasks.DelayedAction
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import app.callbacks.live.PeldeTecDelayedTask
import com.google.android.material.carousel.CarouselLayoutManager
import compass.flashlight.speedometer.tools.BubbleLevelActivity
import compass.flashlight.speedometer.tools.geophoto.GeoPhotoActivity
import widgets.ExpandableContainer
import camera.CameraHelper

class LayoutChangeListener(val kind: Int, val target: Any) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> { // Carousel
                val manager = target as CarouselLayoutManager
                val widthChanged = (right - left) != (oldRight - oldLeft)
                val heightChanged = (bottom - top) != (oldBottom - oldTop)
                if (widthChanged || heightChanged) {
                    // Posting defers DelayedAction kind 29 until this layout pass has finished,
                    // rather than running it in the middle of layout.
                    view.post(DelayedAction(29, manager))
                }
            }
            1 -> { // PreviewView (Camera)
                target as PreviewView
                val widthChanged = (right - left) != (oldRight - oldLeft)
                val heightChanged = (bottom - top) != (oldBottom - oldTop)
                if (widthChanged || heightChanged) {
                    // These three calls run in this order, and only on a size change;
                    // getViewPort's return value is discarded.
                    target.a()
                    CameraHelper.prepare()
                    target.getViewPort()
                }
            }
            2 -> { // BubbleLevelActivity: keep the camera window sized to the clinometer dial
                target as BubbleLevelActivity
                // The dial diameter is truncated to whole pixels. The params are reassigned only
                // when they differ, because reassigning requests another layout, which would call
                // this listener again.
                val diameter = target.clinometerView.getDialDiameter().toInt()
                val wrapLp = target.clinoCameraWindow.layoutParams
                if (wrapLp.width != diameter || wrapLp.height != diameter) {
                    wrapLp.width = diameter
                    wrapLp.height = diameter
                    target.clinoCameraWindow.layoutParams = wrapLp
                }
            }
            3 -> { // ExpandableContainer
                target as ExpandableContainer
                val content = target.contentView
                val header = target.headerView
                // The outline bounds follow the header's drawing rect only while the header is
                // visible and an outline exists.
                if (header.visibility == View.VISIBLE) {
                    val outline = target.outline
                    if (outline != null) {
                        val b = Rect()
                        header.getDrawingRect(b)
                        outline.setBounds(b)
                        outline.updateAnchor(header, null)
                    }
                }
                val containerLp = target.wrapperView.layoutParams as FrameLayout.LayoutParams
                // Adds the wrapper's margins to this view's size: a width of 300 with margins of
                // 16 and 16 gives 332.
                val containerWidth = right - left + containerLp.rightMargin + containerLp.leftMargin
                val containerHeight = bottom - top + containerLp.topMargin + containerLp.bottomMargin
                if (target.layoutMode == 1 && target.contentWidth == -2) {
                    val params2 = content.layoutParams as FrameLayout.LayoutParams
                    var needsSet = false
                    if (target.contentWidth == -2 && content.measuredWidth != containerWidth) {
                        // Takes the larger of the container width and min(maxWidth, target width
                        // minus both side paddings): container 332, maxWidth 400, target 380 and
                        // padding 20 give max(332, 340) = 340.
                        params2.width = containerWidth.coerceAtLeast(target.maxWidth.coerceAtMost(target.measuredWidth - target.sidePadding * 2))
                        needsSet = true
                    }
                    // Height only grows to match the container; taller content keeps its own
                    // height.
                    if (content.measuredHeight < containerHeight) {
                        params2.height = containerHeight
                        needsSet = true
                    }
                    // The params are set once, and only after a change, which avoids a needless
                    // relayout.
                    if (needsSet) {
                        content.layoutParams = params2
                    }
                }
            }
            else -> { // GeoPhotoActivity
                target as GeoPhotoActivity
                val widthChanged = (right - left) != (oldRight - oldLeft)
                val heightChanged = (bottom - top) != (oldBottom - oldTop)
                if (target.rotationAngle != 0 && (widthChanged || heightChanged)) {
                    view.post(PeldeTecDelayedTask(target, 1))
                }
            }
        }
    }
}
