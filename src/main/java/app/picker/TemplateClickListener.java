/*
 * Routes a tap on a template card or its select button to one of the adapter's four callbacks.
 * Which constructor built the listener fixes kind.
 */
package app.picker;

import android.view.View;

import app.stamp.template.StampTemplate;
import app.stamp.template.ProjectTemplate;

public final class TemplateClickListener implements View.OnClickListener {

    // 0: preview button, 1: the whole card
    public final int kind;
    public final StampTemplate item;
    public final TemplateAdapter adapter;

    /**
     * This is the card-body listener. The two constructors differ only in argument order, which
     * selects kind 1 here and kind 0 below.
     */
    public TemplateClickListener(StampTemplate template, TemplateAdapter templateAdapter) {
        this.kind = 1;
        this.item = template;
        this.adapter = templateAdapter;
    }

    public TemplateClickListener(TemplateAdapter templateAdapter, StampTemplate template) {
        this.kind = 0;
        this.adapter = templateAdapter;
        this.item = template;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.onPreview.invoke(this.item.templateId);
                return;
            default:
                ProjectTemplate templateStyle = this.item.templateId;
                ProjectTemplate templateStyle2 = ProjectTemplate.BRANDED;
                TemplateAdapter templateAdapter = this.adapter;
                // BRANDED needs owner to return true. Otherwise the tap goes to onLocked and the
                // selection stays as it was.
                if (templateStyle == templateStyle2 && !templateAdapter.owner.invoke()) {
                    templateAdapter.onLocked.invoke(templateStyle);
                    return;
                }
                if (templateStyle != templateAdapter.selected) {
                    // The adapter moves its highlight before onSelect runs, so the callback sees
                    // the new selected value.
                    templateAdapter.updateSelection(templateStyle);
                    templateAdapter.onSelect.invoke(templateStyle);
                    return;
                }
                templateAdapter.onActiveTap.invoke(templateStyle);
                return;
        }
    }
}
