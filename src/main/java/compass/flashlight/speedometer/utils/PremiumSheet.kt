/*
 * Builds bottom-sheet dialogs for picking from a list, picking a photo, confirming, hosting a
 * caller's view, and entering text. Every entry point starts from one shared step that creates the
 * dialog and inflates its layout, then fills the inflated views and shows the dialog. A choice or
 * confirm click first dismisses the sheet and then calls the caller's lambda, while cancel only
 * dismisses. The photo picker also decodes small, orientation-corrected thumbnails on a thread
 * pool and posts them back to the main thread; the pool is shut down when the sheet is dismissed.
 */
package compass.flashlight.speedometer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.exifinterface.media.ExifInterface

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText

import compass.flashlight.speedometer.R

import np.NPFog

/**
 * Holds no state between calls: each public function builds and shows its own dialog, and
 * everything it needs is captured in that call's listeners.
 */
object PremiumSheet {

    data class PhotoChoice(val uri: String, val label: String)

    /**
     * Shared setup for every sheet. It returns the dialog with its inflated root so callers can
     * look up and fill child views before calling show.
     */
    private fun newDialog(
        context: AppCompatActivity,
        layoutRes: Int
    ): Pair<BottomSheetDialog, View> {
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        /**
         * Inflated with a null root, so the layout's root view gets its layout params from
         * setContentView rather than from a parent.
         */
        val view = context.layoutInflater.inflate(layoutRes, null)
        dialog.setContentView(view)
        /**
         * If the window or that view is absent, nothing is changed.
         */
        dialog.window?.findViewById<View>(NPFog.d(2139095925))
            ?.setBackgroundResource(android.R.color.transparent)
        return dialog to view
    }

    /**
     * Shows one text row per option. onSelect receives the tapped index into options, so the
     * caller maps it back to its own data.
     */
    fun chooseOption(
        context: AppCompatActivity,
        title: String,
        options: List<String>,
        subtitle: String? = null,
        selectedIndex: Int = -1,
        cancelText: String = context.getString(NPFog.d(2140733805)),
        onSelect: (Int) -> Unit
    ) {
        val (dialog, view) = newDialog(context, R.layout.bottomsheet_list)
        view.findViewById<TextView>(NPFog.d(2139095242)).text = title
        val subtitleView = view.findViewById<TextView>(NPFog.d(2139095241))
        // When subtitle is null the view keeps whatever visibility the layout gives it.
        if (subtitle != null) {
            subtitleView.text = subtitle
            subtitleView.visibility = View.VISIBLE
        }
        val container = view.findViewById<LinearLayout>(NPFog.d(2139095243))
        val density = context.resources.displayMetrics.density
        val regular = ResourcesCompat.getFont(context, R.font.montserrat_medium)
        val semi = ResourcesCompat.getFont(context, R.font.montserrat_semibold)

        val tv = android.util.TypedValue()
        // Resolves the theme's selectable background to a resource id once, then reuses it as the
        // pressed feedback of every row.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
        val ripple = tv.resourceId

        options.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            val row = TextView(context).apply {
                text = label
                textSize = 15f
                setTextColor(
                    context.getColor(if (selected) R.color.ui_accent else NPFog.d(2139881927))
                )
                typeface = if (selected) semi else regular
                // Padding is converted from dp by hand, for example density 2.0 gives 36 px
                // horizontal and 28 px vertical.
                val padH = (18 * density).toInt()
                val padV = (14 * density).toInt()
                setPadding(padH, padV, padH, padV)
                setBackgroundResource(ripple)
                isClickable = true
                isFocusable = true
                // The sheet is dismissed before the callback runs, so the callback may open
                // another sheet without the two overlapping.
                setOnClickListener {
                    dialog.dismiss()
                    onSelect(index)
                }
            }
            container.addView(row)

            // Dividers go only between rows, so n options give n-1 dividers and an empty list
            // gives none.
            if (index != options.lastIndex) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (1 * density).toInt()
                    )
                    setBackgroundColor(context.getColor(NPFog.d(2139882645)))
                }
                container.addView(divider)
            }
        }

        view.findViewById<TextView>(NPFog.d(2139095240)).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }

        dialog.show()
    }

    /**
     * Like chooseOption, but each row has a thumbnail loaded in the background, a two-line label
     * and, on the selected row only, a check mark. The subtitle is always hidden.
     */
    fun choosePhoto(
        context: AppCompatActivity,
        title: String,
        choices: List<PhotoChoice>,
        selectedIndex: Int = -1,
        cancelText: String = context.getString(NPFog.d(2140733805)),
        onSelect: (Int) -> Unit
    ) {
        val (dialog, view) = newDialog(context, R.layout.bottomsheet_list)
        view.findViewById<TextView>(NPFog.d(2139095242)).text = title
        view.findViewById<TextView>(NPFog.d(2139095241)).visibility = View.GONE
        val container = view.findViewById<LinearLayout>(NPFog.d(2139095243))
        val density = context.resources.displayMetrics.density
        val regular = ResourcesCompat.getFont(context, R.font.montserrat_medium)
        val semi = ResourcesCompat.getFont(context, R.font.montserrat_semibold)

        val tv = android.util.TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
        val ripple = tv.resourceId

        // Thumbnails are decoded off the main thread; the pool is shut down when the sheet closes
        val pool = java.util.concurrent.Executors.newCachedThreadPool()
        // Decoding runs on pool threads, but views may only be touched on the main thread, so
        // results are posted back through this handler.
        val handler = android.os.Handler(android.os.Looper.getMainLooper())

        choices.forEachIndexed { index, choice ->
            val selected = index == selectedIndex

            val thumb = ImageView(context).apply {
                // The thumbnail is 48 dp square, while decoding targets 96 px, which keeps it
                // sharp on screens up to about density 2.
                layoutParams = LinearLayout.LayoutParams(dp(density, 48), dp(density, 48))
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = dp(density, 8).toFloat()
                    setColor(context.getColor(NPFog.d(2139881924)))
                }
                clipToOutline = true
                // The tag records which uri this ImageView was built for; the posted result
                // compares against it before setting the bitmap.
                tag = choice.uri
            }

            val label = TextView(context).apply {
                text = choice.label
                textSize = 14f
                setTextColor(context.getColor(if (selected) R.color.ui_accent else NPFog.d(2139881927)))
                typeface = if (selected) semi else regular
                maxLines = 2
                ellipsize = android.text.TextUtils.TruncateAt.END
            }

            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(density, 14), dp(density, 10), dp(density, 14), dp(density, 10))
                isClickable = true
                isFocusable = true
                setBackgroundResource(ripple)
                setOnClickListener {
                    dialog.dismiss()
                    onSelect(index)
                }
                addView(thumb)
                addView(
                    label,
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        weight = 1f
                        marginStart = dp(density, 12)
                    }
                )
                // Only the selected row gets a third child, so unselected rows give the label all
                // remaining width.
                if (selected) {
                    addView(
                        ImageView(context).apply {
                            setImageResource(R.drawable.ic_check)
                            imageTintList =
                                android.content.res.ColorStateList.valueOf(context.getColor(NPFog.d(2139882637)))
                        },
                        LinearLayout.LayoutParams(dp(density, 20), dp(density, 20)).apply {
                            marginStart = dp(density, 8)
                        }
                    )
                }
            }
            container.addView(row)

            if (index != choices.lastIndex) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(density, 1)
                    )
                    setBackgroundColor(context.getColor(NPFog.d(2139882645)))
                }
                container.addView(divider)
            }

            if (!pool.isShutdown) {
                pool.execute {
                    // Any exception from opening or decoding becomes null, which leaves the
                    // rounded placeholder background showing.
                    val bmp = runCatching {
                        decodeSmallThumb(context, choice.uri, 96)
                    }.getOrNull()
                    // Runs on the main thread after decoding finishes, which may be after the
                    // sheet is gone.
                    handler.post {
                        // Skip if the view was rebound to another uri meanwhile
                        if (thumb.tag == choice.uri && bmp != null) {
                            thumb.setImageBitmap(bmp)
                        }
                    }
                }
            }
        }

        view.findViewById<TextView>(NPFog.d(2139095240)).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }

        // shutdownNow interrupts running decodes and drops queued ones, so closing the sheet early
        // stops pending thumbnail work.
        dialog.setOnDismissListener { pool.shutdownNow() }

        dialog.show()
    }

    /**
     * Shows an icon, title and message with confirm and cancel buttons. onConfirm runs only on the
     * confirm button, after dismissal.
     */
    fun confirm(
        context: AppCompatActivity,
        iconRes: Int,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String = context.getString(NPFog.d(2140733805)),
        onConfirm: () -> Unit
    ) {
        val (dialog, view) = newDialog(context, R.layout.bottomsheet_confirm)
        view.findViewById<ImageView>(NPFog.d(2139095265)).setImageResource(iconRes)
        view.findViewById<TextView>(NPFog.d(2139095267)).text = title
        view.findViewById<TextView>(NPFog.d(2139095271)).text = message
        view.findViewById<TextView>(NPFog.d(2139095264)).apply {
            text = confirmText
            setOnClickListener {
                dialog.dismiss()
                onConfirm()
            }
        }
        view.findViewById<TextView>(NPFog.d(2139095270)).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }

    /**
     * Places the caller's content view inside the sheet's frame and runs onConfirm when the
     * confirm button is tapped.
     */
    fun custom(
        context: AppCompatActivity,
        title: String,
        subtitle: String? = null,
        content: View,
        confirmText: String,
        cancelText: String = context.getString(NPFog.d(2140733805)),
        onConfirm: () -> Unit
    ) {
        val (dialog, view) = newDialog(context, R.layout.bottomsheet_custom)
        view.findViewById<TextView>(NPFog.d(2139095294)).text = title
        val subtitleView = view.findViewById<TextView>(NPFog.d(2139095266))
        if (subtitle != null) {
            subtitleView.text = subtitle
            subtitleView.visibility = View.VISIBLE
        }
        // content must not already have a parent, since Android's addView throws
        // IllegalStateException for a view that is attached elsewhere.
        view.findViewById<FrameLayout>(NPFog.d(2139095292)).addView(content)
        view.findViewById<TextView>(NPFog.d(2139095295)).apply {
            text = confirmText
            setOnClickListener {
                dialog.dismiss()
                onConfirm()
            }
        }
        view.findViewById<TextView>(NPFog.d(2139095293)).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }

    /**
     * Asks for a single string. onInput receives the edit text's contents on confirm, and cancel
     * delivers nothing.
     */
    fun textInput(
        context: AppCompatActivity,
        title: String,
        hint: String = "",
        initialText: String = "",
        multiline: Boolean = false,
        confirmText: String = context.getString(NPFog.d(2140735359)),
        cancelText: String = context.getString(NPFog.d(2140733805)),
        onInput: (String) -> Unit
    ) {
        val (dialog, view) = newDialog(context, R.layout.bottomsheet_input)
        view.findViewById<TextView>(NPFog.d(2139095246)).text = title
        val input = view.findViewById<TextInputEditText>(NPFog.d(2139095244)).apply {
            this.hint = hint
            setText(initialText)
            // Only the multiline case changes inputType. Otherwise the layout's own input type and
            // line count stay in effect.
            if (multiline) {
                minLines = 3
                inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            // Placed after setText so the cursor sits at the end of the initial text, for example
            // at 5 for "hello".
            setSelection(text?.length ?: 0)
        }
        view.findViewById<TextView>(NPFog.d(2139095247)).apply {
            text = confirmText
            setOnClickListener {
                dialog.dismiss()
                // A null Editable becomes an empty string, so onInput never receives null.
                onInput(input.text?.toString().orEmpty())
            }
        }
        view.findViewById<TextView>(NPFog.d(2139095245)).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
        // Focus is requested after show so it lands in the live dialog window.
        input.requestFocus()
    }

    /** The confirm button of [confirm]: dismisses the sheet, then runs the callback. */
    @JvmStatic
    fun onConfirmClicked(dialog: BottomSheetDialog, onConfirm: () -> Unit, view: View) {
        dialog.dismiss()
        onConfirm()
    }

    /** The confirm button of [custom]: dismisses the sheet, then runs the callback. */
    @JvmStatic
    fun onCustomConfirmClicked(dialog: BottomSheetDialog, onConfirm: () -> Unit, view: View) {
        dialog.dismiss()
        onConfirm()
    }

    /** The confirm button of [textInput]: dismisses the sheet and hands on the text, never null. */
    @JvmStatic
    fun onInputConfirmed(dialog: BottomSheetDialog, onInput: (String) -> Unit, input: TextInputEditText, view: View) {
        dialog.dismiss()
        onInput(input.text?.toString().orEmpty())
    }

    /**
     * Truncates toward zero, for example dp(2.5f, 14) is 35 and dp(1.5f, 1) is 1.
     */
    private fun dp(density: Float, value: Int) = (value * density).toInt()

    /**
     * Decodes a downsampled bitmap and rotates it to match its EXIF orientation. The file is read
     * up to three times: bounds, pixels, then metadata. It returns null when no stream can be
     * opened or the pixel decode fails.
     */
    private fun decodeSmallThumb(context: Context, uri: String, targetPx: Int): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Bounds-only decode reads the header and returns no bitmap. It consumes the stream, which
        // is why the pixel decode opens a new one.
        openStream(uri, context)?.use { BitmapFactory.decodeStream(it, null, opts) }
        val size = maxOf(opts.outWidth, opts.outHeight)
        // Power-of-two sample size that keeps the image at least twice the target size
        var sample = 1
        // If the bounds pass failed, the outputs stay non-positive and the sample size stays 1.
        if (size > 0) {
            // Doubles until the longer side falls to twice the target or less. With target 96 and
            // a 4000 px side, the halvings stop at 32 because 4000/32 = 125, which is at most 192.
            while (size / sample > targetPx * 2) sample *= 2
        }
        val decode = BitmapFactory.Options().apply {
            inSampleSize = sample
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        val bmp = openStream(uri, context)?.use { BitmapFactory.decodeStream(it, null, decode) }
        if (bmp == null) return null

        // EXIF orientation; any failure counts as normal orientation
        val orientation = runCatching {
            if (uri.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(uri))?.use {
                    ExifInterface(it).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                } ?: ExifInterface.ORIENTATION_NORMAL
            } else {
                ExifInterface(uri.removePrefix("file://")).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            }
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)

        val matrix = android.graphics.Matrix()
        // Only the three pure rotations are applied. Every other value, including flips and the
        // normal default, returns the decoded bitmap as it is.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            else -> return bmp
        }
        return try {
            android.graphics.Bitmap.createBitmap(
                bmp,
                0,
                0,
                bmp.width,
                bmp.height,
                matrix,
                true
            )
        } catch (e: OutOfMemoryError) {
            // If the rotated copy cannot be allocated, the upright-but-unrotated bitmap is
            // returned rather than nothing.
            bmp
        }
    }

    /**
     * Opens a stream by uri form. It returns null for a plain path that does not exist; content
     * and file uris that fail to open throw instead, which the caller's runCatching absorbs.
     */
    private fun openStream(uri: String, context: Context): java.io.InputStream? {
        val path = Uri.parse(uri).path
        return when {
            uri.startsWith("content://") -> context.contentResolver.openInputStream(Uri.parse(uri))
            uri.startsWith("file://") -> path?.let { java.io.FileInputStream(java.io.File(it)) }
            else -> {
                val file = java.io.File(uri)
                // Any string without a recognised scheme is treated as a filesystem path.
                if (file.exists()) java.io.FileInputStream(file) else null
            }
        }
    }
}
