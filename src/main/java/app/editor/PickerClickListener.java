/*
 * Click handler for two buttons of the data fragment, chosen by mode. Mode 0 opens a single-choice
 * dialog listing the Contact entries by label, with the sheet's current report type checked. The
 * pick is handled by LocationDialogListener, built with the same list, 1 and the fragment. Any
 * other mode opens the pro benefits sheet with the string "stamp_custom_brand_text", but only when
 * the fragment's activity is an AppCompatActivity.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.billing.ProBenefitsSheet;
import app.stamp.template.Contact;
import app.actions.LocationDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import np.NPFog;

public final class PickerClickListener implements View.OnClickListener {
    public final int mode;
    public final EditDataFragment targetFragment;

    public PickerClickListener(EditDataFragment editDataFragment, int i) {
        this.mode = i;
        this.targetFragment = editDataFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                EditDataFragment editDataFragment = targetFragment;
                Context ctx = editDataFragment.requireContext();
                ctx.getClass();
                List<Contact> types = Contact.getEntries();
                // Labels are collected in Contact.getEntries order, so a dialog position is also
                // an index into the list given to LocationDialogListener.
                ArrayList arrayList = new ArrayList(types.size());
                Iterator<Contact> iterator = types.iterator();
                while (iterator.hasNext()) {
                    arrayList.add((iterator.next()).label);
                }
                String[] nameArray = (String[]) arrayList.toArray(new String[0]);
                EditTemplateSheet host = editDataFragment.findHost();
                // Stays null when there is no host sheet; then no entry matches, and the first
                // item is checked.
                Contact selectedType = null;

                if (host != null) {
                    selectedType = host.currentState().getReportType();
                }
                // position of the selected type, -1 when it is not listed
                int selectedIndex = 0;
                Iterator<Contact> candidates = types.iterator();
                while (true) {
                    if (!candidates.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    // Enum constants compare by identity. If the report type is the third entry,
                    // the loop breaks with selectedIndex 2.
                    if (candidates.next() == selectedType) {
                        break;
                    }
                    selectedIndex++;
                }

                // A negative button with a null listener only dismisses the dialog.
                new AlertDialog.Builder(ctx).setTitle(editDataFragment.getString(NPFog.d(2140734143)))
                        .setSingleChoiceItems(nameArray, (selectedIndex >= 0 ? selectedIndex : 0), new LocationDialogListener(types, 1, editDataFragment))
                        .setNegativeButton(editDataFragment.getString(NPFog.d(2140734229)), null).show();
                break;

            default:
                Set set = EditDataFragment.presetTypes;
                AppCompatActivity adResultHandler = null;
                FragmentActivity activity = targetFragment.getActivity();
                // The pro sheet needs an AppCompatActivity; with any other host the tap does
                // nothing.
                if (activity instanceof AppCompatActivity) {
                    adResultHandler = (AppCompatActivity) activity;
                }
                if (adResultHandler != null) {
                    ProBenefitsSheet.showProSheet(adResultHandler, "stamp_custom_brand_text");
                }
        }

    }
}
