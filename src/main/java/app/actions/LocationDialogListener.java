/*
 * Handles a dialog button click with one of three actions chosen by type, casting the two stored
 * payloads to what that action expects. Type 0 launches a DraftSaveTask for a ManualLocations
 * screen and a LocationItem on the IO dispatcher. Type 1 reads the clicked index as a position in
 * a contact list and writes that contact into the host sheet's template form. Any other type
 * launches a PhotoFullscreenTask for a Uri. Both launches use the activity's lifecycleScope, so
 * the work is cancelled when that lifecycle is destroyed.
 */
package app.actions;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import app.album.map.PhotoFullscreenTask;
import app.database.schema.LocationItem;
import app.editor.EditDataFragment;
import app.editor.EditTemplateSheet;
import app.stamp.template.Contact;
import app.stamp.template.TemplateCustomization;

import java.util.List;
import app.tasks.DraftSaveTask;
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity;
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Handles dialog button clicks for several screens, selected by type.
 */
public final class LocationDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object second;
    public final Object first;

    /**
     * The constructor takes second before first. The casts in onClick depend on that pairing:
     * second is the screen, list or activity, and first is the item, fragment or Uri.
     */
    public LocationDialogListener(Object second, int type, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int type = this.type;
        Object obj2 = this.first;
        Object obj = this.second;
        switch (type) {
            case 0:
                ManualLocations locations = (ManualLocations) obj;
                LocationItem item = (LocationItem) obj2;
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(locations);
                // Running on Dispatchers.IO keeps the task's work off the main thread.
                BuildersKt.launch(lifecycleScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new DraftSaveTask(locations, item, null, 5));
                return;
            case 1:
                List list = (List) obj;
                EditDataFragment editDataFragment = (EditDataFragment) obj2;
                // which must be a list position for this to work. Dialog button constants such as
                // BUTTON_POSITIVE are negative, and list.get would throw IndexOutOfBoundsException
                // on them.
                Contact contact = (Contact) list.get(which);
                EditTemplateSheet host = editDataFragment.findHost();
                // If the fragment has no host, the contact is dropped, but the dialog is still
                // dismissed. (UiUpdateDispatcher kind 16's copy, done here: that merged class is
                // not built.)
                if (host != null)
                    host.updateState(f -> {
                        // Every field of the current form is copied unchanged except the contact,
                        // which is replaced by the one picked. For example, a form with accent
                        // color X keeps X and gets only the new contact.
                        TemplateCustomization form = (TemplateCustomization) f;
                        return new TemplateCustomization(
                        form.getTemplateId(), form.getAccentColor(), form.getBackgroundStyle(),
                        form.getBackgroundOpacity(), form.getEnabledOptionalFields(),
                        form.getDefaultPosition(), form.getSizeScale(), form.getEdgePadding(),
                        form.getAvoidFaces(), form.getLockPosition(), form.getUserValues(),
                        form.getTimeFormat(), form.getFontStyle(), contact, form.getBgColorHex(),
                        form.getMapType(), form.getMapPlacement(), form.getTags(),
                        form.getBrandLabel());
                    });
                dialog.dismiss();
                return;
            default:
                final PhotoFullscreenActivity activity = (PhotoFullscreenActivity) obj;
                final Uri uri = (Uri) obj2;
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                // EmptyCoroutineContext adds nothing to the scope's context, so the task runs on
                // lifecycleScope's own dispatcher, the main thread.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PhotoFullscreenTask(activity, uri, 1));
                return;
        }
    }
}
