/*
 * Sends a row click to its owner's handler, casting owner and item to whatever the kind implies.
 * Kinds 12 and 16 hand the item straight to the adapter's listener. Kinds 8 and 9 rebuild the
 * parent sheet's customization with one field replaced by the item. Any other kind goes to the
 * measurement adapter's onItemClick. If an owner's class does not match its kind, the click throws
 * ClassCastException.
 */
package actions;

import android.view.View;

import app.callbacks.lookup.ProjectListAdapter;
import app.editor.EditColorFragment;
import app.editor.EditTemplateSheet;
import app.stamp.template.Background;
import app.stamp.template.TemplateCustomization;
import measurements.MeasurementAdapter;

/**
 * Click listener of a list row, carrying the row's item; kind picks the owner's handler. Kinds 8
 * and 9 are the stamp editor's colour page (a background colour swatch, a background chip), 12 and
 * 16 a trail or a photo-cluster row of a ProjectListAdapter, any other kind (14) a
 * MeasurementAdapter row, each handed to its owner's callback.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Its runtime class must match kind: ProjectListAdapter for 12 and 16, EditColorFragment for 8
     * and 9, MeasurementAdapter otherwise.
     */
    public final Object owner;
    public final int kind;
    /**
     * Passed on unchanged for the adapter kinds. It is cast to String for kind 8 and to Background
     * for kind 9.
     */
    public final Object item;

    public ClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 12:
            case 16:
                ((ProjectListAdapter) owner).listener.invoke(item);
                return;
            case 8:
            case 9: {
                // getParentFragment is null when the colour fragment has no parent fragment.
                EditTemplateSheet sheet = (EditTemplateSheet) ((EditColorFragment) owner).getParentFragment();
                // With no sheet to update, the click does nothing.
                if (sheet == null) return;
                // updateState takes a function from the old form to the new one. Each branch
                // copies every field in constructor order and swaps in the item at a single
                // position.
                sheet.updateState(f -> {
                    TemplateCustomization form = (TemplateCustomization) f;
                    // Kind 8 puts the item in the bgColorHex slot (fifteenth argument). Kind 9
                    // puts it in the background slot (third argument).
                    return kind == 8
                            ? new TemplateCustomization(
                            form.getTemplateId(), form.getAccentColor(), form.getBackgroundStyle(),
                            form.getBackgroundOpacity(), form.getEnabledOptionalFields(),
                            form.getDefaultPosition(), form.getSizeScale(), form.getEdgePadding(),
                            form.getAvoidFaces(), form.getLockPosition(), form.getUserValues(),
                            form.getTimeFormat(), form.getFontStyle(), form.getReportType(), (String) item,
                            form.getMapType(), form.getMapPlacement(), form.getTags(),
                            form.getBrandLabel())
                            : new TemplateCustomization(
                            form.getTemplateId(), form.getAccentColor(), (Background) item,
                            form.getBackgroundOpacity(), form.getEnabledOptionalFields(),
                            form.getDefaultPosition(), form.getSizeScale(), form.getEdgePadding(),
                            form.getAvoidFaces(), form.getLockPosition(), form.getUserValues(),
                            form.getTimeFormat(), form.getFontStyle(), form.getReportType(),
                            form.getBgColorHex(), form.getMapType(), form.getMapPlacement(),
                            form.getTags(), form.getBrandLabel());
                });
                return;
            }
            // This branch covers kind 14 and every kind not handled above.
            default:
                ((MeasurementAdapter) owner).onItemClick.invoke(item);
        }
    }
}
