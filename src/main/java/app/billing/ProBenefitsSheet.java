package app.billing;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.feature.FeatureAnalytics;
import compass.flashlight.speedometer.R;

import kotlin.Unit;

/**
 * Bottom sheet listing what Pro unlocks, with an upgrade button that starts the purchase flow and
 * a link that opens a feedback email. Screens open it where a Pro limit is met; the source names
 * that place and is logged as the entry point.
 */
public final class ProBenefitsSheet {

    /** The benefits, in the order shown; each has a selling text and an owned text. */
    static final List<BenefitRow> BENEFITS = Arrays.asList(
            new BenefitRow(0, R.drawable.ic_check, R.string.pro_benefit_no_ads, R.string.pro_benefit_no_ads_owned),
            new BenefitRow(1, R.drawable.ic_check, R.string.pro_benefit_unlimited_saves, R.string.pro_benefit_unlimited_saves_owned),
            new BenefitRow(2, R.drawable.ic_check, R.string.pro_benefit_brand_text, R.string.pro_benefit_brand_text_owned),
            new BenefitRow(3, R.drawable.ic_check, R.string.pro_benefit_mileage, R.string.pro_benefit_mileage_owned)
    );

    /**
     * No instances are made; only the static entry points are used.
     */
    private ProBenefitsSheet() {
    }

    /** Kotlin callers' name for {@link #showProSheet}. */
    public static void show(AppCompatActivity activity, String source) {
        showProSheet(activity, source);
    }

    public static void showProSheet(AppCompatActivity activity, String source) {
        // A finishing or destroyed activity cannot host the sheet.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The open is logged only when the sheet is really shown, after the lifecycle check.
        FeatureAnalytics.logFeatureOpen("pro_benefits_sheet", source);

        BottomSheetDialog sheet = new BottomSheetDialog(activity, R.style.SheetDialog);
        // The view is inflated without a parent because the dialog supplies the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.sheet_pro_benefits, null);
        sheet.setContentView(view);

        LinearLayout list = view.findViewById(R.id.proBenefitsList);
        List<TextView> texts = new ArrayList<>();
        for (BenefitRow row : BENEFITS) {
            // The text views are kept in BENEFITS order so that index i matches the same benefit
            // below.
            texts.add(addRow(activity, list, row));
        }
        View upgrade = view.findViewById(R.id.proUpgradeButton);
        // Kind 0 drives the upgrade button and kind 1 the feedback link; both get the sheet and
        // the activity.
        upgrade.setOnClickListener(new FeedbackClickListener(0, sheet, activity));
        view.findViewById(R.id.proFeedbackButton).setOnClickListener(new FeedbackClickListener(1, sheet, activity));
        view.findViewById(R.id.proCloseButton).setOnClickListener(v -> sheet.dismiss());

        // Once the owned purchases are known, an owner sees the owned texts and no upgrade button.
        BillingManager.queryOwnedPurchases(owned -> {
            // Owned texts replace the selling texts row for row. Without an owned purchase, the
            // selling texts and the upgrade button stay.
            if (owned) {
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setText(BENEFITS.get(i).ownedTextRes);
                }
                upgrade.setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        });
        // The sheet is shown before the purchase query answers, so an owner may first see the
        // selling texts.
        sheet.show();
    }

    /** Adds one row, a tinted icon and its selling text, and returns the text view. */
    private static TextView addRow(AppCompatActivity activity, LinearLayout list, BenefitRow row) {
        // Sizes are dp turned into pixels: 8 dp padding, a 36 dp icon and a 12 dp gap. At density
        // 2 these are 16, 72 and 24 px.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * density);
        line.setPadding(0, pad, 0, pad);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(row.iconRes);
        icon.setImageTintList(ColorStateList.valueOf(activity.getColor(R.color.ui_accent)));
        icon.setBackgroundResource(R.drawable.bg_pro_benefit_icon);
        icon.setPadding(pad, pad, pad, pad);
        int size = (int) (36 * density);
        line.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(activity);
        text.setText(row.sellTextRes);
        // With one argument, setTextSize takes the size in sp.
        text.setTextSize(15f);
        text.setTextColor(activity.getColor(R.color.text_primary));
        text.setPadding((int) (12 * density), 0, 0, 0);
        // A width of 0 with weight 1 lets the text fill the space to the right of the icon.
        line.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        list.addView(line);
        return text;
    }
}
