/*
 * Toolbar handler keyed by caseIndex: 0 closes the activity, 1 undoes by moving the newest undo
 * entry to the redo stack, and any other value redoes by moving it back. The canvas redraws after
 * each move.
 */
package peldetec.annotation.markup

import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity

class UndoRedoAction(
    private val activity: PhotoAnnotationActivity,
    private val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> activity.finish()
            1 -> {
                // undo
                val canvas = activity.canvas
                // On an empty stack nothing moves, but the canvas is still invalidated.
                val last = canvas.undoStack.removeLastOrNull()
                last?.let { canvas.redoStack.add(it) }
                canvas.invalidate()
            }
            else -> {
                // redo
                val canvas = activity.canvas
                val next = canvas.redoStack.removeLastOrNull()
                next?.let { canvas.undoStack.add(it) }
                canvas.invalidate()
            }
        }
    }
}
