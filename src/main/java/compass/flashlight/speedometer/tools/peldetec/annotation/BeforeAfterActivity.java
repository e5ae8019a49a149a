/*
 * Shows two photos in a before-and-after comparison screen built entirely in code. onCreate parses
 * the two uri extras set by open and finishes unless both are present. It then stacks a header, a
 * ComparisonView filling the remaining height, and a bar of three mode buttons, and launches a
 * lifecycle-scoped coroutine that receives both uris. openStream turns a uri into an input stream
 * by scheme.
 */
package compass.flashlight.speedometer.tools.peldetec.annotation;

import actions.ChipClickListener;
import actions.ExportAction;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.BaseLocaleActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import peldetec.annotation.markup.ComparisonModeAction;
import peldetec.annotation.markup.ComparisonView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class BeforeAfterActivity extends BaseLocaleActivity {

    public static final int defaultMode = 0;
    /**
     * Assigned only when both uris are present, so it stays null on the finish path.
     */
    public ComparisonView compareView;

    /**
     * Returns null rather than throwing when a file uri has no path or a plain path names no
     * existing file, so callers must check for null. A content uri may still throw
     * FileNotFoundException.
     */
    public static final InputStream openStream(BeforeAfterActivity activity, Uri uri) throws FileNotFoundException {
        String scheme = uri.getScheme();
        // Switching on a null String would throw, so uris without a scheme skip straight to the
        // file-path fallback.
        if (scheme != null) {
            switch (scheme) {
                case "content":
                    return activity.getContentResolver().openInputStream(uri);
                case "file": {
                    String path = uri.getPath();
                    return path != null ? new FileInputStream(path) : null;
                }
            }
        }
        // Any other scheme: treat the whole URI string as a file path
        File file = new File(uri.toString());
        // For example, Uri.parse("/sdcard/a.jpg") has no scheme, so it is opened as that file. An
        // http uri becomes a path that does not exist and yields null.
        if (!file.exists()) {
            file = null;
        }
        return file != null ? new FileInputStream(file) : null;
    }

    /** Opens the comparison of two photos, each given by its uri or file path. */
    public static void open(Context context, String beforeUri, String afterUri) {
        context.startActivity(new Intent(context, BeforeAfterActivity.class)
                .putExtra("before_uri", beforeUri)
                .putExtra("after_uri", afterUri));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets content draw under the system bars, and the insets listener below pads the root
        // back out of them. The value 0 makes both bars transparent.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        String stringExtra = getIntent().getStringExtra("before_uri");
        Uri uri = stringExtra != null ? Uri.parse(stringExtra) : null;
        String stringExtra2 = getIntent().getStringExtra("after_uri");
        Uri uri2 = stringExtra2 != null ? Uri.parse(stringExtra2) : null;
        // Both uris are required. If either extra is missing, the activity finishes without
        // showing anything.
        if (uri != null && uri2 != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(1);
            linearLayout.setBackgroundColor(Color.rgb(5, 13, 25));
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(dp(10), dp(10), dp(10), dp(10));
            linearLayout2.addView(createActionButton(R.drawable.ic_arrow_back_white, new ComparisonModeAction(this, 0), "Back"));
            TextView textView = new TextView(this);
            textView.setText("Before & after");
            textView.setTextSize(20.0f);
            textView.setTextColor(-1);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // Zero width with weight 1 lets the title take all the header width left after the
            // back button.
            linearLayout2.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout.addView(linearLayout2);
            ComparisonView comparisonView = new ComparisonView(this);
            this.compareView = comparisonView;
            // Full width and zero height with weight 1 make the comparison view fill the height
            // between the header and the bottom bar.
            linearLayout.addView(comparisonView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setGravity(17);
            linearLayout3.setPadding(dp(8), dp(10), dp(8), dp(16));
            linearLayout3.addView(createActionButton(R.drawable.ic_dm_drag, new ComparisonModeAction(this, 1), "Slider"));
            linearLayout3.addView(createActionButton(R.drawable.ic_image_small, new ComparisonModeAction(this, 2), "Side by side"));
            linearLayout3.addView(createActionButton(R.drawable.ic_eye, new ComparisonModeAction(this, 3), "Overlay"));
            linearLayout.addView(linearLayout3);
            setContentView(linearLayout);
            // Keeps the view's own left and right padding and replaces only top and bottom with the
            // system bars' insets.
            ViewCompat.setOnApplyWindowInsetsListener(linearLayout, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), bars.bottom);
                return insets;
            });
            // Asks for a fresh insets pass so the listener runs for the newly set content view.
            ViewCompat.requestApplyInsets(linearLayout);
            // The lifecycle scope cancels this coroutine when the activity is destroyed. It
            // receives both parsed uris.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportAction(this, uri, uri2, null, 25));
            return;
        }
        finish();
    }

    /**
     * Builds a compact button with a transparent background, white 12 sp text and an 18 dp icon
     * tinted white. Clicks go through a ChipClickListener with mode 5 that wraps the given action.
     */
    public final MaterialButton createActionButton(int iconRes, Function0<Unit> action, String text) {
        MaterialButton materialButton = new MaterialButton(this);
        materialButton.setText(text);
        materialButton.setTextSize(12.0f);
        materialButton.setAllCaps(false);
        materialButton.setTextColor(-1);
        materialButton.setGravity(17);
        materialButton.setBackgroundColor(0);
        // A zero minimum width and zero vertical padding keep the button only as large as its icon
        // and text need.
        materialButton.setMinWidth(0);
        materialButton.setPadding(dp(10), 0, dp(10), 0);
        materialButton.setIconResource(iconRes);
        materialButton.setIconSize(dp(18));
        materialButton.setIconPadding(dp(5));
        materialButton.setIconGravity(2);
        materialButton.setIconTint(ColorStateList.valueOf(-1));
        materialButton.setOnClickListener(new ChipClickListener(5, action));
        return materialButton;
    }

    /**
     * Converts dp to pixels by multiplying by screen density and truncating. For example, dp(10)
     * at density 2.75 gives 27.5, which is cast to 27.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
