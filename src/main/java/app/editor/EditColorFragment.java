/*
 * Page of the template editor for the stamp's background. onViewCreated builds one chip per
 * Background entry, sets up the opacity bar and, when the parent is an EditTemplateSheet,
 * subscribes render to its state. render redraws the colour swatches and restyles the chips and
 * opacity controls for each state. Taps on swatches and chips go to ClickListener, and bar drags
 * go to SeekBarListener; both feed changes back into the sheet's state, which calls render again.
 * The view fields exist only between onViewCreated and onDestroyView, so each use checks them for
 * null.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.stamp.template.Background;
import app.stamp.template.TemplateCustomization;
import actions.ClickListener;

import com.google.android.flexbox.FlexboxLayout;

import compass.flashlight.speedometer.R;

import java.util.Arrays;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import np.NPFog;

public final class EditColorFragment extends Fragment {
    /**
     * Twelve light and twenty-seven dark hex colours. render shows the light list only for the
     * LIGHT background and the dark list for every other background. Arrays.asList gives
     * fixed-size lists.
     */
    public static final List<String> LIGHT_COLORS;
    public static final List<String> DARK_COLORS;

    /**
     * View references found in onViewCreated and set to null in onDestroyView.
     */
    public TextView titleText;
    public SeekBar opacitySeekBar;
    public TextView valueText;
    public FlexboxLayout topSwatches;
    public FlexboxLayout backgroundSwatches;

    static {
        LIGHT_COLORS = Arrays.asList(new String[]{"#FFFFFF", "#FAF6EF", "#F2EEE6", "#EBE6DA", "#E7E3DA",
                "#ECEDEF", "#E6EBE8", "#DCE7E4", "#E5EAF1", "#EAE7F1", "#F1E7E4", "#F3EADF"});
        DARK_COLORS = Arrays.asList(new String[]{"#0B0E14", "#1B1F27", "#2B303B", "#3A4150", "#0C1E3A",
                "#14284A", "#1D3A66", "#23487F", "#06282B", "#0E3B3E", "#14504F", "#0C2A1A", "#123E22",
                "#1C5230", "#2E4A1A", "#241033", "#3A1E52", "#4B2A6B", "#2E0E28", "#4A1740", "#5E1A4A",
                "#3E1220", "#5A1A22", "#6E2028", "#3A2410", "#5A3212", "#6B3A16"});
    }

    public EditColorFragment() {
        // Passing the layout id to the Fragment constructor lets the default onCreateView inflate
        // it.
        super(R.layout.fragment_edit_color);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the references stops the fragment, which outlives its view, from keeping a
        // destroyed view hierarchy alive.
        topSwatches = null;
        backgroundSwatches = null;
        opacitySeekBar = null;
        titleText = null;
        valueText = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Dereferences view, so a null view fails at once with a NullPointerException.
        view.getClass();
        super.onViewCreated(view, bundle);
        topSwatches = view.findViewById(NPFog.d(2139095946));
        backgroundSwatches = view.findViewById(NPFog.d(2139095951));
        opacitySeekBar = view.findViewById(NPFog.d(2139095944));
        titleText = view.findViewById(NPFog.d(2139095947));
        valueText = view.findViewById(NPFog.d(2139095945));
        FlexboxLayout flexboxLayout = this.backgroundSwatches;
        if (flexboxLayout != null) {
            Context context = flexboxLayout.getContext();
            // Screen density converts the dp sizes below to pixels.
            float f = context.getResources().getDisplayMetrics().density;
            // Removing children first means the container never holds two sets of chips.
            flexboxLayout.removeAllViews();
            for (Background background : Background.getEntries()) {
                TextView textView = new TextView(context);
                // The tag is the enum name; render compares it with the current background to mark
                // the selected chip.
                textView.setTag(background.name());
                int labelRes;

                // Labels are chosen by ordinal, so only the first three entries have one. Any
                // further Background entry throws NoWhenBranchMatchedException when the view is
                // built.
                switch (background.ordinal()) {
                    case 0:
                        labelRes = (NPFog.d(2140734266));
                        break;
                    case 1:
                        labelRes = (R.string.ed_bg_dark);
                        break;
                    case 2:
                        labelRes = (R.string.ed_bg_translucent);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                textView.setText(getString(labelRes));

                textView.setTextSize(12.0f);
                // 14 dp horizontal and 8 dp vertical padding; at density 2.0 that is 28 and 16 px.
                // The 8 dp value is reused as the right and bottom margin.
                int i = (int) (14 * f);
                int i2 = (int) (8 * f);
                textView.setPadding(i, i2, i, i2);
                // A tap sends this fragment and the chip's Background to ClickListener with 9.
                textView.setOnClickListener(new ClickListener(this, 9, background));
                // -2 is WRAP_CONTENT for both width and height.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-2, -2);
                lp.setMargins(0, 0, i2, i2);
                flexboxLayout.addView(textView, lp);
            }
        }
        SeekBar seekBar = this.opacitySeekBar;
        if (seekBar != null) {
            // Progress 0..50 stands for opacity 0.5..1.0. SeekBarListener mode 0 turns a drag back
            // into an opacity with that mapping, and render sets the bar with the inverse.
            seekBar.setMax(50);
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(0, this));
        }
        Fragment parent = getParentFragment();
        EditTemplateSheet host = (parent instanceof EditTemplateSheet ? (EditTemplateSheet) parent : null);


        // State is observed only when the parent is the editor sheet; standalone use shows the
        // static controls. (The page's update is UiUpdateDispatcher kind 13's work, done by
        // render: that merged class is not built.)
        if (host != null) {
            // Each state handed to this callback redraws the page through render.
            host.observeState(form -> {
                render((TemplateCustomization) form);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The swatches of the background's palette (light for the light background, dark for the
     * others) with the picked colour ringed, the background chips, and the opacity, which only
     * the translucent background takes: for the others its controls are dimmed and disabled.
     */
    public final void render(TemplateCustomization form) {
        Background background = form.getBackgroundStyle();
        float opacity = form.getBackgroundOpacity();
        String picked = form.getBgColorHex();
        FlexboxLayout swatches = topSwatches;
        if (swatches != null) {
            Context context = swatches.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            // Swatches are rebuilt from scratch on every render, so the palette follows a
            // background change and the ring moves to the new pick.
            swatches.removeAllViews();
            List<String> colors = background == Background.LIGHT ? LIGHT_COLORS : DARK_COLORS;
            for (String hex : colors) {
                View view = new View(context);
                view.setTag(hex);
                // Hex strings compare without regard to case.
                boolean selected = hex.equalsIgnoreCase(picked);
                int color;
                try {
                    color = Color.parseColor(hex);
                } catch (IllegalArgumentException e) {
                    // A hex string that Color.parseColor rejects draws as grey.
                    color = -7829368;
                }
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(color);
                if (selected) {
                    // The picked colour gets a 3 dp ring in an accent colour, and the others a 1
                    // dp outline. At density 3.0 these are 9 and 3 px.
                    drawable.setStroke((int) (3 * density), requireContext().getColor(NPFog.d(2139881789)));
                } else {
                    drawable.setStroke((int) (1 * density), requireContext().getColor(R.color.ed_swatch_stroke));
                }
                view.setBackground(drawable);
                // A tap sends this fragment and the swatch's hex string to ClickListener with 8.
                view.setOnClickListener(new ClickListener(this, 8, hex));
                // Each swatch is a 40 dp circle with a 10 dp gap to the right and below; at
                // density 2.0 that is 80 px and 20 px.
                int size = (int) (40 * density);
                ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(size, size);
                int margin = (int) (10 * density);
                params.setMargins(0, 0, margin, margin);
                swatches.addView(view, params);
            }
        }
        FlexboxLayout chips = backgroundSwatches;
        // With no chip container the count is 0, so the loop never reaches chips.getChildAt.
        int count = chips != null ? chips.getChildCount() : 0;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            View child = chips.getChildAt(i);
            // Only TextView children are chips; any other child is left unstyled.
            if (!(child instanceof TextView)) continue;
            // Each chip's tag holds a Background name.
            boolean selected = background.name().equals(child.getTag());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(24.0F * density);
            // The selected chip is filled and outlined in the same accent colour, with white text.
            // Other chips use separate fill, outline and text colours.
            drawable.setColor(requireContext().getColor(selected ? NPFog.d(2139881789) : NPFog.d(2139881782)));
            drawable.setStroke((int) density, requireContext().getColor(selected ? NPFog.d(2139881789) : NPFog.d(2139881788)));
            child.setBackground(drawable);
            ((TextView) child).setTextColor(selected ? Color.WHITE : requireContext().getColor(NPFog.d(2139881785)));
        }
        boolean translucent = background == Background.TRANSLUCENT;
        if (opacitySeekBar != null) {
            // Maps opacity 0.5..1.0 onto progress 0..50; values outside clamp to the ends.
            opacitySeekBar.setProgress((int) (Math.max(0f, Math.min(1f, (opacity - 0.5F) / 0.5F)) * 50.0F));
            // The bar is dimmed to 40% and disabled unless the background is TRANSLUCENT, so
            // opacity cannot be dragged when it has no effect.
            opacitySeekBar.setAlpha(translucent ? 1.0F : 0.4F);
            opacitySeekBar.setEnabled(translucent);
        }
        if (titleText != null) {
            // The opacity as a truncated percentage: 0.755 shows "75%".
            titleText.setText((int) (opacity * 100) + "%");
            titleText.setAlpha(translucent ? 1.0F : 0.6F);
        }
        if (valueText != null) {
            // valueText is only dimmed here; its text is not set by render.
            valueText.setAlpha(translucent ? 1.0F : 0.6F);
        }
    }
}
