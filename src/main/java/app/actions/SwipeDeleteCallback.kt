/*
 * Lets the user swipe a saved-location row left to request deletion. onSwiped opens the delete
 * dialog for that row and then restores the row, while onChildDraw paints a red rounded background
 * with a Delete label behind the row during the swipe. Reordering by drag is turned off through
 * the zero drag flags and an onMove that always returns false.
 */
package app.actions

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations

class SwipeDeleteCallback(
    val locations: ManualLocations,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val index = viewHolder.adapterPosition
        // currentList is the list the adapter is showing, so the index maps straight to the swiped
        // item.
        val item = locations.adapter.currentList[index] as app.database.schema.LocationItem
        locations.showDeleteDialog(item)
        // Restore the row; deletion happens only if confirmed
        locations.adapter.notifyItemChanged(index)
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val row = viewHolder.itemView
            val background = Paint().apply { color = Color.parseColor("#EF4444") }
            // dX is negative when swiping left, so the rectangle covers the gap the row leaves;
            // with right 1080 and dX -300 it spans 780 to 1080.
            val area = RectF(row.right + dX, row.top.toFloat(), row.right.toFloat(), row.bottom.toFloat())
            canvas.drawRoundRect(area, 12f, 12f, background)
            val label = Paint().apply {
                color = Color.WHITE
                textSize = 36f
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }
            // The 12-pixel offset moves the baseline down so the 36-pixel text sits roughly
            // centered vertically instead of above the middle.
            canvas.drawText("Delete", area.centerX(), area.centerY() + 12f, label)
        }
        // The superclass moves the row by dX, so painting first leaves the red area behind the
        // sliding row.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
