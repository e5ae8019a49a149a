package app.tasks

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import java.io.File

/**
 * Copies a picked floor plan into the app's files: an image as it is, a PDF as one PNG per page.
 * Returns the written files, or none when the source cannot be read.
 */
class PlanFileCopier(private val activity: Activity, private val uri: Uri, private val name: String) {
    /**
     * Any failure, a null stream included, yields an empty list. Files already written stay on
     * disk.
     */
    operator fun invoke(): List<File> = runCatching {
        val dir = File(activity.filesDir, "floor_plans").apply { mkdirs() }
        // One timestamp is shared by every page file of a single copy.
        val stamp = System.currentTimeMillis()
        val isPdf = activity.contentResolver.getType(uri) == "application/pdf" || name.endsWith(".pdf", true)
        if (!isPdf) {
            // A slash in the name would point into a subfolder, so each slash becomes an
            // underscore.
            val file = File(dir, "plan_${stamp}_${name.replace('/', '_')}")
            activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return@runCatching listOf(file)
        }
        activity.contentResolver.openFileDescriptor(uri, "r")!!.use { fd ->
            PdfRenderer(fd).use { renderer ->
                (0 until renderer.pageCount).map { index ->
                    renderer.openPage(index).use { page ->
                        // Pages are rendered at twice their size in points (144 dpi).
                        val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                        // Filled white first, because rendering draws only the page content onto
                        // the bitmap.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        // File names count pages from 1: page1, page2 and so on.
                        File(dir, "plan_${stamp}_page${index + 1}.png").also { file ->
                            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                            // Recycled after each page, so only one page bitmap is held at a time.
                            bitmap.recycle()
                        }
                    }
                }
            }
        }
    }.getOrDefault(emptyList())
}
