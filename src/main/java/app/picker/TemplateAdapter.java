/*
 * Shows stamp templates as cards in a RecyclerView, one StampTemplate per list item, and tracks
 * which ProjectTemplate is selected. updateSelection moves the highlight by re-binding only the
 * old and new cards. onBindViewHolder fills a TemplateViewHolder with a preview, badges, four text
 * blocks, a select button and a row of field chips, all chosen by the template's enum ordinal.
 * Clicks go through TemplateClickListener to the four PickerStateHandler fields. thumbnails and
 * state are read at bind time, so changes to them show only when a row is next bound.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.LocationDiffCallback;

import app.stamp.template.BrandLogo;
import app.stamp.template.FieldType;
import app.stamp.template.ProjectTemplate;
import app.stamp.template.StampTemplate;
import app.stamp.template.TemplateCustomization;
import app.stamp.template.TemplateCustomizationKt;

import compass.flashlight.speedometer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import np.NPFog;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Items are typed Object, but every read casts them to StampTemplate, so the submitted list must
 * hold only StampTemplate values.
 */
public final class TemplateAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    public static final LocationDiffCallback DIFF_CALLBACK;
    /**
     * Asked only when the BRANDED card body is tapped. A false answer sends the tap to onLocked
     * instead of selecting the card.
     */
    public final Function0<Boolean> owner;
    /**
     * Called when the already selected card is tapped again.
     */
    public final PickerStateHandler onActiveTap;

    /**
     * Called when BRANDED is tapped while owner returns false.
     */
    public final PickerStateHandler onLocked;

    /**
     * Called from each card's select button.
     */
    public final PickerStateHandler onPreview;

    /**
     * Called after updateSelection when a different card is tapped.
     */
    public final PickerStateHandler onSelect;
    /**
     * Passed unchanged to every preview bind; it is null until a caller sets it.
     */
    public BrandLogo state;

    /**
     * Both the constructor and updateSelection null-check their argument before storing it here.
     */
    public ProjectTemplate selected;
    /**
     * Maps a ProjectTemplate to its saved TemplateCustomization. A template with no entry is
     * previewed with its default form state.
     */
    public Map thumbnails;

    static {
        DIFF_CALLBACK = new LocationDiffCallback(1);
    }

    public TemplateAdapter(
            ProjectTemplate templateStyle, Function0<Boolean> owner,
            PickerStateHandler pickerStateHandler,
            PickerStateHandler pickerStateHandler2,
            PickerStateHandler pickerStateHandler3,
            PickerStateHandler pickerStateHandler4) {
        super(DIFF_CALLBACK);
        this.state = null;
        // Rejects a null initial selection with NullPointerException before the handlers are
        // stored.
        templateStyle.getClass();
        this.owner = owner;
        this.onLocked = pickerStateHandler;
        this.onSelect = pickerStateHandler2;
        this.onActiveTap = pickerStateHandler3;
        this.onPreview = pickerStateHandler4;
        this.selected = templateStyle;
        // Starts empty, so every card first previews its default form state.
        this.thumbnails = Collections.emptyMap();
    }

    /**
     * Moves the highlight to templateStyle by finding the old and new cards in the current list
     * and re-binding just those two. Example: with list [A, B, C] and A selected,
     * updateSelection(C) finds old index 0 and new index 2, stores C, then notifies positions 0
     * and 2. Passing the current selection does nothing.
     */
    public final void updateSelection(ProjectTemplate templateStyle) {
        templateStyle.getClass();
        if (templateStyle != this.selected) {
            Iterable currentItems = getCurrentList();
            currentItems.getClass();
            Iterator currentIterator = currentItems.iterator();
            // Counts from 0. Running off the end turns it into -1, meaning the old selection has
            // no card in the list.
            int oldIndex = 0;
            while (true) {
                if (!currentIterator.hasNext()) {
                    oldIndex = -1;
                    break;
                }

                // Compares by identity, which matches because ProjectTemplate values are enum
                // constants.
                if (((StampTemplate) currentIterator.next()).templateId == this.selected) {
                    break;
                }

                oldIndex++;
            }

            // Scanned separately from the first loop, and stays -1 when templateStyle has no card.
            int index = 0;
            int newIndex = -1;
            Iterable items = getCurrentList();
            items.getClass();
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                if (((StampTemplate) itemIterator.next()).templateId == templateStyle) {
                    newIndex = index;
                    break;
                }

                index++;
            }

            // Stored before notifying so that the re-binds read the new selection. A card that
            // neither scan found is simply not refreshed.
            this.selected = templateStyle;
            if (oldIndex >= 0) {
                this.notifyItemChanged(oldIndex);
            }

            if (newIndex >= 0) {
                this.notifyItemChanged(newIndex);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TemplateViewHolder holder = (TemplateViewHolder) viewHolder;
        holder.getClass();
        ViewGroup fieldsContainer = holder.fieldsContainer;
        View selectButton = holder.selectButton;
        TextView title = holder.title;
        View checkedMark = holder.checkedMark;
        View otherMark = holder.otherMark;
        StampTemplate template = (StampTemplate) getCurrentList().get(position);
        ProjectTemplate style = template.templateId;
        // 1 when this card shows the current selection, otherwise 0. It switches the selected
        // view, select button, title colour, tag and elevation together.
        int selectedFlag = style == this.selected ? 1 : 0;
        Context context = holder.itemView.getContext();
        // 0 and 8 are View.VISIBLE and View.GONE; GONE also frees the space.
        holder.selected.setVisibility(selectedFlag != 0 ? 0 : 8);
        // Converts the elevation from dp to pixels: at a density of 2.0, the selected card gets 16
        // px and the others get 4 px.
        holder.itemView.setElevation((selectedFlag != 0 ? 8.0F : 2.0F) * context.getResources().getDisplayMetrics().density);
        TemplateCustomization cached = (TemplateCustomization) this.thumbnails.get(style);
        TemplateCustomization formState = cached;
        // A missing thumbnail entry, including when thumbnails is still the initial empty map,
        // falls back to the template's default form state.
        if (cached == null) {
            formState = TemplateCustomizationKt.toDefaultFormState(template);
        }

        // The preview renders the template with its saved or default form state and the adapter's
        // current state value.
        holder.preview.bind(template, formState, this.state);
        // isDefault wins over isNew: a template with both flags shows only checkedMark, and one
        // with neither hides both marks.
        if (template.isDefault) {
            checkedMark.setVisibility(0);
            otherMark.setVisibility(8);
        } else if (template.isNew) {
            checkedMark.setVisibility(8);
            otherMark.setVisibility(0);
        } else {
            checkedMark.setVisibility(8);
            otherMark.setVisibility(8);
        }

        int nameRes;
        // These switches map on enum ordinals, so reordering ProjectTemplate silently swaps text;
        // each must keep one case per constant, or binding aborts in the default branch.
        switch (style.ordinal()) {
            case 0:
                nameRes = NPFog.d(2140735808);
                break;
            case 1:
                nameRes = R.string.tpl_travel_name;
                break;
            case 2:
                nameRes = R.string.tpl_site_engineer_name;
                break;
            case 3:
                nameRes = R.string.tpl_delivery_proof_name;
                break;
            case 4:
                nameRes = R.string.tpl_property_inspection_name;
                break;
            case 5:
                nameRes = R.string.tpl_land_agriculture_name;
                break;
            case 6:
                nameRes = R.string.tpl_officer_inspector_name;
                break;
            case 7:
                nameRes = R.string.tpl_minimal_name;
                break;
            case 8:
                nameRes = R.string.tpl_reporting_name;
                break;
            case 9:
                nameRes = R.string.tpl_branded_name;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        title.setText(context.getString(nameRes));
        // Selected cards draw the title in the tpl_fab_bg colour; other cards use a colour id from
        // NPFog.d.
        title.setTextColor(context.getColor(selectedFlag != 0 ? R.color.tpl_fab_bg : NPFog.d(2139882714)));
        // selectedTag mirrors the selected view and is shown only on the selected card.
        holder.selectedTag.setVisibility(selectedFlag != 0 ? 0 : 8);
        TextView tagline = holder.tagline;
        int taglineRes;
        // Uses the same ordinal order as the title switch. The four text switches and the field
        // switch must stay in step when constants change.
        switch (style.ordinal()) {
            case 0:
                taglineRes = NPFog.d(2140735811);
                break;
            case 1:
                taglineRes = R.string.tpl_travel_tagline;
                break;
            case 2:
                taglineRes = R.string.tpl_site_engineer_tagline;
                break;
            case 3:
                taglineRes = R.string.tpl_delivery_proof_tagline;
                break;
            case 4:
                taglineRes = R.string.tpl_property_inspection_tagline;
                break;
            case 5:
                taglineRes = R.string.tpl_land_agriculture_tagline;
                break;
            case 6:
                taglineRes = R.string.tpl_officer_inspector_tagline;
                break;
            case 7:
                taglineRes = R.string.tpl_minimal_tagline;
                break;
            case 8:
                taglineRes = R.string.tpl_reporting_tagline;
                break;
            case 9:
                taglineRes = R.string.tpl_branded_tagline;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        tagline.setText(context.getString(taglineRes));
        TextView description = holder.description;
        int descriptionRes;
        switch (style.ordinal()) {
            case 0:
                descriptionRes = NPFog.d(2140735809);
                break;
            case 1:
                descriptionRes = R.string.tpl_travel_desc;
                break;
            case 2:
                descriptionRes = R.string.tpl_site_engineer_desc;
                break;
            case 3:
                descriptionRes = R.string.tpl_delivery_proof_desc;
                break;
            case 4:
                descriptionRes = R.string.tpl_property_inspection_desc;
                break;
            case 5:
                descriptionRes = R.string.tpl_land_agriculture_desc;
                break;
            case 6:
                descriptionRes = R.string.tpl_officer_inspector_desc;
                break;
            case 7:
                descriptionRes = R.string.tpl_minimal_desc;
                break;
            case 8:
                descriptionRes = R.string.tpl_reporting_desc;
                break;
            case 9:
                descriptionRes = R.string.tpl_branded_desc;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        description.setText(context.getString(descriptionRes));
        TextView bestFor = holder.bestFor;
        int bestForRes;
        switch (style.ordinal()) {
            case 0:
                bestForRes = NPFog.d(2140735814);
                break;
            case 1:
                bestForRes = R.string.tpl_travel_bestfor;
                break;
            case 2:
                bestForRes = R.string.tpl_site_engineer_bestfor;
                break;
            case 3:
                bestForRes = R.string.tpl_delivery_proof_bestfor;
                break;
            case 4:
                bestForRes = R.string.tpl_property_inspection_bestfor;
                break;
            case 5:
                bestForRes = R.string.tpl_land_agriculture_bestfor;
                break;
            case 6:
                bestForRes = R.string.tpl_officer_inspector_bestfor;
                break;
            case 7:
                bestForRes = R.string.tpl_minimal_bestfor;
                break;
            case 8:
                bestForRes = R.string.tpl_reporting_bestfor;
                break;
            case 9:
                bestForRes = R.string.tpl_branded_bestfor;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        bestFor.setText(context.getString(bestForRes));
        // Only the selected card exposes its select button, and that button reports to onPreview.
        selectButton.setVisibility(selectedFlag != 0 ? 0 : 8);
        // The (adapter, template) argument order builds the kind 0 listener, which calls
        // onPreview.
        selectButton.setOnClickListener(new TemplateClickListener(this, template));
        // Recycled holders still carry the previous card's chips, so they are cleared first.
        // Without this, chips would pile up across binds.
        fieldsContainer.removeAllViews();
        List fieldList;
        // Chooses the field chips shown for each template: three or four FieldTypes, or none for
        // ordinal 7.
        switch (style.ordinal()) {
            case 0:
                fieldList = Arrays.asList(new FieldType[]{FieldType.PLACE_NAME, FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE});
                break;
            case 1:
                fieldList = Arrays.asList(new FieldType[]{FieldType.PLACE_NAME, FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS});
                break;
            case 2:
                fieldList = Arrays.asList(new FieldType[]{FieldType.PROJECT_ID, FieldType.RFI_REF, FieldType.ALTITUDE, FieldType.WEATHER});
                break;
            case 3:
                fieldList = Arrays.asList(new FieldType[]{FieldType.ORDER_ID, FieldType.RECIPIENT, FieldType.SIGNED_STATUS});
                break;
            case 4:
                fieldList = Arrays.asList(new FieldType[]{FieldType.PROPERTY_ID, FieldType.ROOM_TAG, FieldType.INSPECTOR});
                break;
            case 5:
                fieldList = Arrays.asList(new FieldType[]{FieldType.SURVEY_NO, FieldType.AREA, FieldType.PLOT_TAG, FieldType.ALTITUDE});
                break;
            case 6:
                fieldList = Arrays.asList(new FieldType[]{FieldType.OFFICER_ID, FieldType.BADGE, FieldType.CASE_REF, FieldType.EMBLEM});
                break;
            case 7:
                fieldList = Collections.emptyList();
                break;
            case 8:
                fieldList = Arrays.asList(new FieldType[]{FieldType.WEATHER, FieldType.ALTITUDE, FieldType.LOGO});
                break;
            case 9:
                fieldList = Arrays.asList(new FieldType[]{FieldType.LOGO, FieldType.WEATHER, FieldType.ALTITUDE});
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Iterable fieldTypes = fieldList;
        // Each chip is a pair of a string resource id and Boolean.TRUE.
        ArrayList chips = new ArrayList<>(fieldList.size());
        Iterator<FieldType> fieldIterator = fieldTypes.iterator();

        while (fieldIterator.hasNext()) {
            FieldType fieldType = fieldIterator.next();
            fieldType.getClass();
            int labelRes;
            // The label switch covers FieldType ordinals 0 to 29. A new constant without a case
            // aborts binding with NoWhenBranchMatchedException.
            switch (fieldType.ordinal()) {
                case 0:
                    labelRes = R.string.field_map;
                    break;
                case 1:
                    labelRes = R.string.field_full_address;
                    break;
                case 2:
                    labelRes = R.string.field_short_address;
                    break;
                case 3:
                    labelRes = R.string.field_lat_lng;
                    break;
                case 4:
                    labelRes = R.string.field_accuracy;
                    break;
                case 5:
                    labelRes = R.string.field_date_time;
                    break;
                case 6:
                    labelRes = R.string.field_place;
                    break;
                case 7:
                    labelRes = R.string.field_country_flag;
                    break;
                case 8:
                    labelRes = R.string.field_weather;
                    break;
                case 9:
                    labelRes = R.string.field_compass;
                    break;
                case 10:
                    labelRes = R.string.field_altitude;
                    break;
                case 11:
                    labelRes = R.string.field_project_id;
                    break;
                case 12:
                    labelRes = R.string.field_rfi_ref;
                    break;
                case 13:
                    labelRes = R.string.field_note;
                    break;
                case 14:
                    labelRes = R.string.field_order_id;
                    break;
                case 15:
                    labelRes = R.string.field_recipient;
                    break;
                case 16:
                    labelRes = R.string.field_signed_status;
                    break;
                case 17:
                    labelRes = R.string.field_property_id;
                    break;
                case 18:
                    labelRes = R.string.field_room_tag;
                    break;
                case 19:
                    labelRes = R.string.field_inspector;
                    break;
                case 20:
                    labelRes = R.string.field_survey_no;
                    break;
                case 21:
                    labelRes = R.string.field_area;
                    break;
                case 22:
                    labelRes = R.string.field_plot_tag;
                    break;
                case 23:
                    labelRes = R.string.field_emblem;
                    break;
                case 24:
                    labelRes = R.string.field_officer_id;
                    break;
                case 25:
                    labelRes = R.string.field_badge;
                    break;
                case 26:
                    labelRes = R.string.field_case_ref;
                    break;
                case 27:
                    labelRes = R.string.field_person_name;
                    break;
                case 28:
                    labelRes = R.string.field_contact_number;
                    break;
                case 29:
                    labelRes = R.string.field_logo;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            Integer labelId = labelRes;
            // Boolean.TRUE is stored for every field, whichever template is bound.
            chips.add(new Pair(labelId, Boolean.TRUE));
        }

        int chipCount = chips.size();

        int index = 0;
        // Each chip is a plain TextView with a rounded, stroked background. All sizes are dp
        // values multiplied by density and truncated to int.
        while (index < chipCount) {
            Pair chip = (Pair) chips.get(index);
            ++index;
            // The pair's first element is the string resource id chosen by the label switch.
            String label = context.getString(((Number) chip.getFirst()).intValue());
            label.getClass();
            // Density is re-read for each chip and scales every size below.
            float density = context.getResources().getDisplayMetrics().density;

            TextView chipView = new TextView(context);
            chipView.setText(label);
            chipView.setTextSize(11.0F);
            chipView.setIncludeFontPadding(false);
            // Example: at density 3.0, the chip gets 33 px side padding and 15 px top and bottom
            // padding.
            int horizontalPadding = (int) (density * 11);
            int verticalPadding = (int) (density * 5);
            chipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            GradientDrawable background = new GradientDrawable();
            // Shape 0 is GradientDrawable.RECTANGLE, rounded by the 9 dp corner radius below.
            background.setShape(0);
            background.setCornerRadius((int) (density * 9));
            background.setColor(context.getColor(NPFog.d(2139882716)));
            // Gives a 1 dp stroke; at density 1.5 the cast truncates 1.5 px to 1 px.
            int strokeWidth = (int) (1 * density);
            background.setStroke(strokeWidth, context.getColor(NPFog.d(2139882719)));
            chipView.setBackground(background);
            chipView.setTextColor(context.getColor(NPFog.d(2139882718)));
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so each chip
            // sizes to its label.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            int margin = (int) (7 * density);
            // Sets only right and bottom margins, giving a 7 dp gap between neighbouring chips and
            // between wrapped rows.
            params.setMargins(0, 0, margin, margin);
            chipView.setLayoutParams(params);
            fieldsContainer.addView(chipView);
        }

        // The (template, adapter) argument order builds the kind 1 listener, so a tap on the card
        // body runs the lock, select or re-tap logic.
        holder.itemView.setOnClickListener(new TemplateClickListener(template, this));
    }

    /**
     * Every card uses the same layout, so viewType is ignored.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.getClass();
        // attachToRoot is false because RecyclerView attaches the view itself; parent is still
        // passed so the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2139554116), parent, false);
        return new TemplateViewHolder(Objects.requireNonNull(view));
    }
}
