/*
 * Binds the views of the activity_project_detail layout by hand, without data binding. inflate
 * creates the view tree with no parent. It then looks up each required child through find and
 * passes the views to the constructor, which only stores them. Two child views, left_item and
 * right_item, are handed to ItemLayoutBinding.bind and kept as nested bindings. A missing id makes
 * find throw before any binding object exists, so a constructed instance never holds a null view
 * that came through inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import compass.flashlight.speedometer.R;

import item.ItemLayoutBinding;

public final class MainContentBinding {

    public final ConstraintLayout rootLayout;
    public final AdView adView;
    public final ItemLayoutBinding leftItem;
    public final View dividerView;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout bottomLayout;
    public final ItemLayoutBinding rightItem;
    public final LinearLayout sideLayout;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final MaterialCardView firstCard;
    public final MaterialCardView secondCard;
    public final MaterialCardView thirdCard;
    public final RecyclerView listView;
    public final Space spacer;
    public final TextView titleText;
    public final TextView labelText;
    public final TextView subtitleText;
    public final TextView footerText;
    public final TextView bottomText;
    public final TextView sideText;
    public final TextView captionText;
    public final Toolbar toolbar;

    /**
     * The constructor's parameter order differs from the field order. inflate passes arguments
     * purely by position, and many share a type (seven TextViews, three cards, two buttons).
     * Putting two same-typed ids in each other's places would compile and silently bind the wrong
     * view. Callers that use this constructor directly get no null checks.
     */
    public MainContentBinding(ConstraintLayout rootLayout, View dividerView, Space spacer, MaterialButton primaryButton, TextView titleText,
                              MaterialCardView firstCard, AdView adView, LinearLayout contentLayout, TextView labelText, MaterialButton secondaryButton,
                              MaterialCardView secondCard, RecyclerView listView, LinearLayout footerLayout, TextView subtitleText, LinearLayout bottomLayout,
                              TextView footerText, ItemLayoutBinding leftItem, ItemLayoutBinding rightItem, LinearLayout sideLayout, TextView bottomText,
                              MaterialCardView thirdCard, TextView sideText, Toolbar toolbar, TextView captionText) {
        this.rootLayout = rootLayout;
        this.adView = adView;
        this.leftItem = leftItem;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.rightItem = rightItem;
        this.sideLayout = sideLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.listView = listView;
        this.spacer = spacer;
        this.titleText = titleText;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.bottomText = bottomText;
        this.sideText = sideText;
        this.captionText = captionText;
        this.toolbar = toolbar;
    }

    /** Inflates activity_project_detail; throws when a view the screen uses is missing. */
    public static MainContentBinding inflate(LayoutInflater inflater) {
        // Passing a null parent with attachToRoot false returns the inflated root unattached. Any
        // layout params that would come from a parent are not applied, so the caller must add the
        // root to a container or set it as content.
        View root = inflater.inflate(R.layout.activity_project_detail, null, false);
        // The root is cast to ConstraintLayout, so a layout whose root element has another type
        // fails here with ClassCastException. Argument evaluation runs left to right, so the first
        // missing id in this list is the one reported.
        return new MainContentBinding((ConstraintLayout) root, find(root, R.id.divider_view), find(root, R.id.spacer),
                find(root, R.id.primary_button), find(root, R.id.title_text), find(root, R.id.first_card), find(root, R.id.ad_view),
                find(root, R.id.content_layout), find(root, R.id.label_text), find(root, R.id.secondary_button),
                find(root, R.id.second_card), find(root, R.id.list_view), find(root, R.id.footer_layout), find(root, R.id.subtitle_text),
                find(root, R.id.bottom_layout), find(root, R.id.footer_text), ItemLayoutBinding.bind(find(root, R.id.left_item)),
                ItemLayoutBinding.bind(find(root, R.id.right_item)), find(root, R.id.side_layout), find(root, R.id.bottom_text),
                find(root, R.id.third_card), find(root, R.id.side_text), find(root, R.id.toolbar), find(root, R.id.caption_text));
    }

    /**
     * T is inferred from the constructor parameter each call feeds. The cast to that type happens
     * at the call site, so an id that points to a view of the wrong class fails there with
     * ClassCastException rather than inside this method.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName gives the full package:type/entry name, so the message names the
            // exact id that the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
