/*
 * Groups static helpers around an abstract window-styling contract, in which subclasses must
 * implement applyStyle and may override setWindow. The helpers look up cursor columns with
 * fallback matching, build LibraryVersion component definitions, read GL_MAX_TEXTURE_SIZE through
 * a throwaway EGL context, read EXIF latitude/longitude from a Uri, and wait on a latch for a
 * bounded time. The helpers share no state. getColumnIndexOrThrow is the one helper that builds on
 * another, findColumnIndex.
 */
package app.util3

import android.content.Context
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window

import actions.MultiCallback

import components.ComponentDefinition
import components.Dependency

import factories.ProviderFactory

import app.libraries.version.LibraryVersion

import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.presentation.InsetsAndServicesHandler

import style.GeoPhotoDatabase
import style.TemplateStyle

import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import app.support.TaskDispatcher

import graphics.Placeholder

import exif.ExifReader

import streams.MetadataReader
import streams.ReaderOptions

import sql.SqlStatement

import logging.ErrorLog

import state.ViewState

import views.ItemCache
import views.ViewRequests
import views.ViewTags

abstract class CursorColumns {

    abstract fun applyStyle(
        textPrimaryPeldeTecDatabase: GeoPhotoDatabase, textSecondaryPeldeTecDatabase: GeoPhotoDatabase,
        window: Window, rootView: View, isLight: Boolean, isSearchActive: Boolean
    )

    /**
     * The default does nothing, so subclasses that have no use for the window need not override
     * it.
     */
    open fun setWindow(window: Window) { }

    companion object {

        fun applyWindowInsets(
            activity: BaseLocaleActivity,
            targetView: View?
        ) {
            // The style is applied even when no target view is found and the method returns early.
            TemplateStyle.applyTo(activity)
            // Falls back to the first child of the activity's content frame. If there is neither a
            // target nor such a child, no listener is installed.
            val v = targetView
                ?: activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                ?: return
            val listener = InsetsAndServicesHandler(29)
            // The listener is attached before insets are requested, so the requested pass already
            // finds it in place.
            ViewTags.setInsetsListener(v, listener)
            ViewRequests.requestInsets(v)
        }

        fun resetState(collapsingToolbar: ViewState) {
            collapsingToolbar.update(null, false)
        }

        /**
         * Matching is tried in three passes: the exact name, then the name wrapped in backticks,
         * then, on API 25 and below only, a table-qualified suffix. Returns the first index that
         * matches, or -1.
         */
        fun findColumnIndex(cursor: SqlStatement, column: String): Int {
            val name = column

            for (i in 0 until cursor.getColumnCount()) {
                if (name == cursor.getColumnName(i)) {
                    return i
                }
            }

            // Try with backtick quotation
            val quoted = "`$column`"
            for (i in 0 until cursor.getColumnCount()) {
                if (quoted == cursor.getColumnName(i)) {
                    return i
                }
            }

            // On API 25 and below, match names ending in ".column" or ".column`".
            if (Build.VERSION.SDK_INT <= 25 && !column.isEmpty()) {
                val columnCount = cursor.getColumnCount()
                // For column "name", the suffixes are ".name" and ".name`", which match names such
                // as "t.name" and "`t.name`".
                val suffix = ".$column"
                val quotedSuffix = ".$column`"

                for (i in 0 until columnCount) {
                    val colName = cursor.getColumnName(i)
                    // Requiring column.length + 2 characters means at least one character must
                    // come before the dot. "t.name" has 6 characters and needs at least 4 + 2 = 6,
                    // so it passes, while ".name" alone fails.
                    if (colName.length >= column.length + 2 &&
                        (colName.endsWith(suffix) ||
                                (colName[0] == '`' &&
                                        colName.endsWith(quotedSuffix, ignoreCase = false)))
                    ) {
                        return i
                    }
                }
            }

            // Also reached for an empty column on old API levels, because the suffix pass is
            // skipped for an empty name.
            return -1
        }

        /**
         * Registers a fixed LibraryVersion built from id and value. createFactory instead declares
         * a required Context dependency and leaves construction to ProviderFactory.
         */
        fun createProvider(id: String, value: String): ComponentDefinition {
            val version = LibraryVersion(id, value)
            val builder = ComponentDefinition.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.factory = MultiCallback(5, version)
            return builder.build()
        }

        fun createFactory(id: String, errorLog: ErrorLog): ComponentDefinition {
            val builder = ComponentDefinition.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.add(Dependency.required(Context::class.java))
            builder.factory = ProviderFactory(id, 23, errorLog)
            return builder.build()
        }

        /**
         * Returns the index from findColumnIndex when it is found. Otherwise it hands the missing
         * column and the joined list of every column name to TaskDispatcher to build the error.
         */
        fun getColumnIndexOrThrow(cursor: SqlStatement, column: String): Int {
            val index = findColumnIndex(cursor, column)
            if (index >= 0) {
                return index
            }
            // The list of names is collected only on the failure path, so successful lookups do no
            // extra work.
            val columns = cursor.getColumnCount()
            val columnNames = ArrayList<String>(columns)
            for (i in 0 until columns) {
                columnNames.add(cursor.getColumnName(i))
            }
            TaskDispatcher.throwFormattedIllegalArgument(
                93,
                column,
                "' does not exist. Available columns: [",
                columnNames.joinToString(),
                "Column '"
            )
            return 0
        }

        // Creates a temporary pbuffer context just to read GL_MAX_TEXTURE_SIZE.
        fun queryMaxTextureSize(): Int {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            // The major EGL version is written to version[0] and the minor version to version[1].
            EGL14.eglInitialize(display, version, 0, version, 1)

            // Asks for an RGB config that supports ES 2.0 rendering on a pbuffer surface. A
            // pbuffer is used because no window exists here.
            val configAttribs = intArrayOf(
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)

            // Returns 0 when no config matches, so callers must treat 0 as "unknown".
            if (numConfigs[0] == 0) return 0
            val config = configs[0]

            // The 64x64 surface exists only so that a context can be made current, since
            // glGetIntegerv needs a current context.
            val surfaceAttribs = intArrayOf(EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE)
            val surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0)

            val contextAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
            val context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0)

            EGL14.eglMakeCurrent(display, surface, surface, context)

            val maxTextureSize = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)

            // The context is unbound before the surface and context are destroyed, and the display
            // is terminated last.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)

            return maxTextureSize[0]
        }

        /**
         * Both conditions must hold: a non-null cause and a message containing the text. A null
         * message gives false.
         */
        fun isSockNameFailure(e: AssertionError): Boolean {
            val isGetSocknameAssertion = e.cause != null &&
                    e.message?.contains("getsockname failed") == true
            return isGetSocknameAssertion
        }

        // Tries the file path first, then a file descriptor, then an input stream.
        fun readDoubleArrayFromUri(context: Context, uri: Uri): DoubleArray? {
            // For file Uris the path is used directly. For other schemes a path is looked up
            // through the "_data" column.
            if (uri.scheme == "file") {
                val path = uri.path
                if (path != null) {
                    try {
                        val ll = ExifReader(path).readLatLong()
                        if (ll != null) return ll
                    } catch (_: Exception) { }
                }
            } else {
                try {
                    // use closes the cursor even when the early return inside it fires.
                    context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
                        val idx = cursor.getColumnIndex("_data")
                        if (idx >= 0 && cursor.moveToFirst()) {
                            val path = cursor.getString(idx)
                            if (path != null) {
                                try {
                                    val ll = ExifReader(path).readLatLong()
                                    if (ll != null) return ll
                                } catch (_: Exception) { }
                            }
                        }
                    }
                } catch (_: Exception) { }
            }

            // This step is reached when the path steps give null or throw. Every step swallows its
            // own exceptions, so the next source is still tried.
            try {
                context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                    val ll = ExifReader(pfd.fileDescriptor).readLatLong()
                    if (ll != null) return ll
                }
            } catch (_: Exception) { }

            try {
                // The stream result is returned as-is, even when it is null.
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    return ExifReader(stream).readLatLong()
                }
            } catch (_: Exception) { }

            // Reached only when every source failed or could not be opened.
            return null
        }

        /**
         * Any Throwable from the store, errors included, yields Placeholder.empty rather than
         * propagating.
         */
        fun getOrEmpty(editable: ItemCache, show: Int): Placeholder {
            return try {
                editable.store.get(show)
            } catch (t: Throwable) {
                Placeholder.empty
            }
        }

        fun createReader(inputStream: InputStream): MetadataReader {
            return MetadataReader(inputStream, ReaderOptions())
        }

        // Maps a zero-based index to its one-based value; any other index gives 1.
        fun toOrientation(position: Int): Int {
            // For example, position 2 gives 3, while -1 or 6 fall through and give 1.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)

            for (value in values) {
                if (value - 1 == position) return value
            }
            return 1
        }

        /**
         * Waits at most 30 seconds in total. Returns true if the latch reached zero and false on
         * timeout.
         */
        fun awaitUninterruptibly(latch: CountDownLatch): Boolean {
            var interrupted = false
            try {
                val nanos = TimeUnit.SECONDS.toNanos(30)
                val start = System.nanoTime()
                var remaining = nanos

                while (true) {
                    try {
                        return latch.await(remaining, TimeUnit.NANOSECONDS)
                    } catch (e: InterruptedException) {
                        interrupted = true
                        val now = System.nanoTime()
                        val elapsed = now - start
                        // The remaining time is recomputed from the original start, so interrupts
                        // never extend the total budget. An interrupt at 10 s leaves 20 s, and a
                        // non-positive remainder makes await return at once.
                        remaining = nanos - elapsed
                    }
                }
            } finally {
                // The interrupt is swallowed during the wait but re-asserted on exit, so callers
                // still see the thread's interrupted status.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    }
}
