/*
 * Defines an abstract typeface factory: subclasses must supply the two abstract creators, while
 * the open hooks either throw until overridden or, for resource files, copy the resource to a
 * temporary file and load a Typeface from it. createClient forwards unchanged to buildClient, so
 * buildClient is the method a subclass overrides. The companion holds independent static helpers
 * for reflection, view and index checks, font matching, thread pools, saved-state lookup and
 * lenient formatting; it has no fields, so the helpers share no state.
 */
package app.compat2

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import app.compat.SystemApiCompat
import app.fonts.FontFamilyEntry
import app.fonts.FontInfo
import app.net.ClientSettings
import app.util.WindowInsetsHandler
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.TextFormatter
import app.connect.ConnectionCallbacks
import app.connect.ConnectionClient
import app.connect.ConnectionFailedListener
import app.support.TaskDispatcher
import app.support.ErrorLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.abs
import kotlin.reflect.KClass

abstract class TypefaceProvider {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    abstract fun createFromFontInfo(
        context: Context,
        fonts: Array<FontInfo>,
        style: Int
    ): Typeface?

    abstract fun createFromResourcesFile(
        context: Context,
        entry: FontFamilyEntry,
        resources: Resources,
        id: Int
    ): Typeface?

    open fun createFromFontInfoFallback(
        context: Context,
        fonts: List<*>,
        i: Int
    ): Typeface? {
        // Subclasses that support this path must override it; the base version always throws
        // IllegalStateException.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        options: Any?,
        callbacks: ConnectionCallbacks,
        failedListener: ConnectionFailedListener
    ): ConnectionClient {

        // Every argument is passed through unchanged; without a buildClient override this call
        // ends in UnsupportedOperationException.
        return buildClient(
            context,
            looper,
            settings,
            options,
            callbacks,
            failedListener
        )
    }

    open fun buildClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        options: Any?,
        callbacks: ConnectionCallbacks,
        failedListener: ConnectionFailedListener
    ): ConnectionClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        id: Int,
        s: String,
        style: Int
    ): Typeface? {

        // Without a temporary file null is returned before any copy is tried, and there is nothing
        // to delete.
        val file = Effect.getTempFile(context) ?: return null

        try {
            val copied = Effect.copyResourceToFile(file, resources, id)

            // A false result from the copy yields null without calling Typeface.createFromFile.
            if (copied) {
                return Typeface.createFromFile(file.path)
            }

            return null

        } catch (e: RuntimeException) {
            // Only RuntimeException becomes null; other throwables still propagate, after the
            // finally block runs.
            return null
        } finally {
            // The file is deleted on every exit once obtained, including after a successful load,
            // so no temporary copy is left behind.
            file.delete()
        }
    }
    companion object {

        @JvmStatic
        fun createExecutor(daemon: Boolean): ExecutorService {

            val factory = androidx.work.b_2(daemon)

            // Pool size is one less than the core count, capped at 4 and never below 2: 8 cores →
            // min(7, 4) = 4 threads; 2 cores → min(1, 4) = 1, raised to 2.
            val threads = Math.max(
                2,
                minOf(
                    Runtime.getRuntime().availableProcessors() - 1,
                    4
                )
            )

            return Executors.newFixedThreadPool(
                threads,
                factory
            )
        }

        @JvmStatic
        fun requireViews(root: View) {

            val requiredIds = intArrayOf(
                R.id.g0,
                R.id.g1,
                R.id.g2,
                R.id.g3,
                R.id.g4,
                R.id.tick0,
                R.id.tick1,
                R.id.tick2,
                R.id.tick3,
                R.id.tick4
            )

            // Zero marks that nothing is missing, which works because Android resource ids are
            // never 0.
            var missingId = 0

            // The ids are checked in order and the loop stops at the first one for which
            // com.bumptech.glide.d_2.c gives null.
            for (id in requiredIds) {

                if (com.bumptech.glide.d_2.c(root, id) == null) {

                    missingId = id

                    break
                }
            }

            // Only the first missing id is reported, by its resource name, through
            // ErrorLog.throwNullPointer; the ConstraintLayout cast is then skipped.
            if (missingId != 0) {

                ErrorLog.throwNullPointer(
                    "Missing required view with ID: " +
                            root.resources.getResourceName(missingId)
                )

                return
            }

            // The cast result is not kept, so this acts only as a type check that throws
            // ClassCastException when root is not a ConstraintLayout.
            root as ConstraintLayout
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {

            // The bound is exclusive, so toIndex equal to size passes, e.g. toIndex 5 with size 5;
            // only 6 or more throws.
            if (toIndex > size) {

                throw IndexOutOfBoundsException(
                    "toIndex ($toIndex) is greater than size ($size)."
                )
            }
        }

        @JvmStatic
        fun createProviderFactory(): InvocationHandler? {

            // On API 28 and above the WebView class loader comes from SystemApiCompat; older
            // releases take it from the object returned by WebView's static getFactory, reached by
            // reflection and made accessible.
            val classLoader: ClassLoader =
                if (Build.VERSION.SDK_INT >= 28) {

                    SystemApiCompat.getWebViewClassLoader()

                } else {

                    try {

                        val getFactory = WebView::class.java
                            .getDeclaredMethod("getFactory")

                        getFactory.isAccessible = true

                        val invoke = getFactory.invoke(null)

                        invoke.javaClass.classLoader

                    } catch (e: NoSuchMethodException) {

                        // Each reflection failure is handed to WindowInsetsHandler.throwRuntime,
                        // and null is returned if that call comes back.
                        WindowInsetsHandler.throwRuntime(e)
                        return null

                    } catch (e: IllegalAccessException) {

                        WindowInsetsHandler.throwRuntime(e)
                        return null

                    } catch (e: InvocationTargetException) {

                        WindowInsetsHandler.throwRuntime(e)
                        return null
                    }
                }

            // The glue class is loaded through that class loader without running its static
            // initializer; failures from here on are not caught and reach the caller.
            val glueClass = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                false,
                classLoader
            )

            val method = glueClass.getDeclaredMethod(
                "createWebViewProviderFactory"
            )

            // The factory method is static, hence the null receiver; its result must implement
            // InvocationHandler or the cast throws.
            return method.invoke(null) as InvocationHandler
        }

        @JvmStatic
        fun findBestFont(
            fonts: Array<FontInfo>,
            bits: Int
        ): FontInfo? {

            // Bit 0 selects weight 700 over 400 and bit 1 requests italic, so bits 3 asks for 700
            // italic.
            val desiredWeight =
                if ((bits and 1) == 0) 400 else 700

            val desiredItalic =
                (bits and 2) != 0

            var bestFont: FontInfo? = null
            var bestScore = Int.MAX_VALUE

            for (font in fonts) {

                // Weight distance dominates; an italic mismatch only breaks ties.
                val score =
                    (if (font.italic == desiredItalic) 0 else 1) +
                            abs(font.weight - desiredWeight) * 2

                // Strictly greater keeps the earlier font on ties. For bits 3, a 700 upright font
                // scores 1 + 0 = 1 and a 600 italic one 0 + 200 = 200, so the upright one wins; an
                // empty array returns null.
                if (bestFont == null || bestScore > score) {

                    bestFont = font
                    bestScore = score
                }
            }

            return bestFont
        }

        @JvmStatic
        fun loadEmojiConsistencySet(): Set<*> {

            // The class and its static method are looked up reflectively, so any failure, such as
            // the class being absent on the running platform, yields an empty set through the
            // Throwable catch.
            return try {

                val emojiClass = Class.forName(
                    "android.text.EmojiConsistency"
                )

                val getMethod = emojiClass
                    .getMethod("getEmojiConsistencySet")

                val invoke = getMethod.invoke(null)

                if (invoke == null) {

                    emptySet<Any>()

                } else {

                    val set = invoke as Set<*>

                    // The set is returned only if every element is an IntArray; a single other
                    // element, null included, makes the whole result empty.
                    for (element in set) {

                        if (element !is IntArray) {
                            return emptySet<Any>()
                        }
                    }

                    set
                }

            } catch (e: Throwable) {

                emptySet<Any>()
            }
        }

        @JvmStatic
        fun newInstanceOf(clazz: Class<*>): ViewModel? {

            val constructor = try {

                // Only a no-argument constructor is accepted; its absence goes to
                // WindowInsetsHandler.throwRuntimeWithCause and null is returned if that call
                // comes back.
                clazz.getDeclaredConstructor()

            } catch (e: NoSuchMethodException) {

                WindowInsetsHandler.throwRuntimeWithCause(
                    "Cannot create an instance of ",
                    clazz,
                    e
                )

                return null
            }

            // A non-public constructor is rejected with RuntimeException instead of being made
            // accessible.
            if (!Modifier.isPublic(constructor.modifiers)) {

                throw RuntimeException(
                    "Cannot create an instance of $clazz"
                )
            }

            return try {

                // The cast throws ClassCastException when clazz is not a ViewModel, and exceptions
                // from the constructor itself arrive as InvocationTargetException, which is not
                // caught here.
                constructor.newInstance() as ViewModel

            } catch (e: InstantiationException) {

                WindowInsetsHandler.throwRuntimeWithCause(
                    "Cannot create an instance of ",
                    clazz,
                    e
                )

                null

            } catch (e: IllegalAccessException) {

                WindowInsetsHandler.throwRuntimeWithCause(
                    "Cannot create an instance of ",
                    clazz,
                    e
                )

                null
            }
        }

        @JvmStatic
        fun getJavaClass(kClass: KClass<*>): Class<*> =
            kClass.java

        @JvmStatic
        fun getBoxedJavaClass(kClass: KClass<*>): Class<*> {

            val java = kClass.java

            // Primitive classes are matched by their Java name and mapped to wrappers, e.g.
            // Int::class → java.lang.Integer and void → java.lang.Void; non-primitive classes come
            // back unchanged.
            if (java.isPrimitive) {

                when (java.name) {

                    "boolean" -> return Boolean::class.javaObjectType
                    "char" -> return Char::class.javaObjectType
                    "byte" -> return Byte::class.javaObjectType
                    "short" -> return Short::class.javaObjectType
                    "int" -> return Int::class.javaObjectType
                    "float" -> return Float::class.javaObjectType
                    "long" -> return Long::class.javaObjectType
                    "double" -> return Double::class.javaObjectType
                    "void" -> return Void::class.java
                }
            }

            return java
        }

        @JvmStatic
        fun getRequiredBundle(
            bundle: Bundle,
            key: String
        ): Bundle? {

            // Bundle.getBundle returns null both when the key is absent and when it holds a
            // non-Bundle value, so both cases reach the error path.
            val result = bundle.getBundle(key)

            if (result != null)
                return result

            // The message goes to TaskDispatcher.throwIllegalArgumentMessage; null is returned
            // only if that call comes back.
            TaskDispatcher.throwIllegalArgumentMessage(
                TextFormatter.concat(
                    "No valid saved state was found for the key '",
                    key,
                    "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
                )
            )

            return null
        }

        @JvmStatic
        fun formatTemplate(template: String, vararg args: Any?): String {

            // Each argument is turned into a string up front; a throwing toString is replaced by a
            // marker of the form <ClassName@hash threw ExceptionClass> and logged at WARNING
            // instead of failing the whole format.
            fun describe(value: Any?): String {

                return try {

                    value.toString()

                } catch (e: Exception) {

                    // value cannot be null here, because toString on a null Any? returns "null"
                    // without throwing.
                    val simpleName = value!!.javaClass.name
                    val identity = Integer.toHexString(System.identityHashCode(value))
                    val details = "$simpleName@$identity"

                    Logger.getLogger(
                        "com.google.common.base.Strings"
                    ).log(
                        Level.WARNING,
                        "Exception during lenientFormat for $details",
                        e
                    )

                    val exClass = e.javaClass.name

                    "<$details threw $exClass>"
                }
            }

            val converted = Array(args.size) {
                describe(args[it])
            }

            // The capacity is only an estimate of about 16 characters per argument; the builder
            // still grows as needed.
            val builder = StringBuilder(
                template.length + converted.size * 16
            )

            var templateStart = 0
            var i = 0

            // Placeholders are filled left to right, one per argument, until either runs out;
            // surplus %s stay literal, e.g. ("a %s b %s", 1) → "a 1 b %s".
            while (i < converted.size) {

                val placeholderIndex =
                    template.indexOf("%s", templateStart)

                if (placeholderIndex == -1) {
                    break
                }

                builder.append(
                    template,
                    templateStart,
                    placeholderIndex
                )

                builder.append(converted[i])

                // Moving past the two-character %s makes the next search and the next copied
                // segment start after it.
                templateStart = placeholderIndex + 2
                i++
            }

            builder.append(
                template,
                templateStart,
                template.length
            )

            // Arguments left without a placeholder are appended in brackets, e.g. ("x=%s", 1, 2,
            // 3) → "x=1 [2, 3]".
            if (i < converted.size) {

                builder.append(" [")
                builder.append(converted[i])

                var j = i + 1

                while (j < converted.size) {

                    builder.append(", ")
                    builder.append(converted[j])

                    j++
                }

                builder.append(']')
            }

            return builder.toString()
        }
    }
}
