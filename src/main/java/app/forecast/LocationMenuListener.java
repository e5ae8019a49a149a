package app.forecast;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.ads.DismissClickListener;

import np.NPFog;
import kotlin.Pair;

public final class LocationMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final SavedAreasAdapter host;
    public final SavedArea entry;

    public LocationMenuListener(SavedAreasAdapter host, SavedArea entry) {
        this.host = host;
        this.entry = entry;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Read when the menu item is clicked, so the rename field shows the name as it was at that
        // moment.
        String currentName = entry.getName();
        int id = item.getItemId();
        if (id != 1) {
            if (id != 2) {
                return false;
            }
            host.showDeleteDialog(entry);
        } else {
            SavedAreasAdapter host = this.host;
            Pair<BottomSheetDialog, View> pair = host.createBottomSheet(R.layout.bottomsheet_rename_area);
            BottomSheetDialog renameBottomSheet = pair.getFirst();
            View view = pair.getSecond();

            EditText editText = (EditText) view.findViewById(NPFog.d(2139095261));
            editText.setText(currentName);
            // Places the cursor after the last character, so typing appends to the existing name.
            editText.setSelection(currentName.length());

            view.findViewById(NPFog.d(2139095235))
                    .setOnClickListener(new DismissClickListener(renameBottomSheet, 12));

            view.findViewById(NPFog.d(2139095234))
                    .setOnClickListener(v -> host.renameArea(editText, entry, renameBottomSheet));

            renameBottomSheet.show();
        }
        return true;
    }
}
