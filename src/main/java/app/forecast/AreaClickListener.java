/*
 * Handles a tap on a saved-area row. The type chosen at construction decides what happens: the tap
 * either opens the area calculator screen for that entry or shows the entry's popup menu anchored
 * at the tapped view.
 */
package app.forecast;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import compass.flashlight.speedometer.presentation.AreaCalculator;

public final class AreaClickListener implements View.OnClickListener {
    public final int type;
    public final SavedAreasAdapter host;
    public final SavedArea entry;

    public AreaClickListener(SavedAreasAdapter host, SavedArea entry, int type) {
        this.type = type;
        this.host = host;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        // Only type 0 navigates; every other value, not just 1, falls through to the popup menu.
        switch (type) {
            case 0:
                Context context = host.activity;
                context.startActivity(new Intent(context, AreaCalculator.class).putExtra("positionvalue", entry.getIndex()));
                break;
            default:
                SavedAreasAdapter host = this.host;
                SavedArea entry = this.entry;
                host.showPopupMenu(v, entry);
                break;
        }

    }
}
