/*
 * Suspending task for the photo annotation screen. caseIndex 0 loads the source bitmap on the IO
 * dispatcher and shows it on the canvas. Any other value saves the annotated image on IO and hands
 * its URI back as the activity result. View updates run after withContext returns, back in the
 * caller's context.
 */
package peldetec.annotation.markup

import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.NPFog

class LoadImageCoroutine(
    private val activity: PhotoAnnotationActivity,
    private val caseIndex: Int
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> {
                activity.progress.visibility = android.view.View.VISIBLE
                val bitmap = withContext(Dispatchers.IO) { activity.loadSourceBitmap() }
                activity.progress.visibility = android.view.View.GONE
                // A null bitmap leaves nothing to annotate, so a message is shown and the activity
                // closes.
                if (bitmap == null) {
                    android.widget.Toast.makeText(activity, activity.getString(NPFog.d(2140733710)), android.widget.Toast.LENGTH_SHORT).show()
                    activity.finish()
                } else {
                    activity.canvas.setBitmap(bitmap)
                }
            }
            else -> {
                val uri = withContext(Dispatchers.IO) { activity.saveAnnotatedImage() }
                // Progress is only hidden on this path; it is not made visible here.
                activity.progress.visibility = android.view.View.GONE
                if (uri == null) {
                    // After a failed save the activity stays open once the message is shown.
                    android.widget.Toast.makeText(activity, activity.getString(NPFog.d(2140733704)), android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    // The saved URI goes back as a string extra under this key, together with
                    // RESULT_OK.
                    val result = android.content.Intent().putExtra("annotation_result_uri", uri.toString())
                    activity.setResult(android.app.Activity.RESULT_OK, result)
                    activity.finish()
                }
            }
        }
    }
}
