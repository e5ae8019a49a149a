/*
 * Robolectric tests that drive the camera's template picker from the camera's own screen and then
 * check what the camera's overlay stamp shows. Each test opens the camera through GeoPhotoTest and
 * clicks the template button. It builds the picker activity from the started intent, works the
 * picker's cards and edit sheet, and then hands the picker's outcome back with receiveResult. The
 * template database and the stamp repository are held in static instances that outlive a test, so
 * reset closes and clears both after each test. Cards are found by adapter position, which works
 * only after layOut has measured and laid out the list.
 */
package compass.flashlight.speedometer.tools.peldetec;

import static compass.flashlight.speedometer.tools.peldetec.GeoPhotoTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditDataFragment;
import app.editor.EditPositionFragment;
import app.editor.LogoEditFragment;
import app.editor.EditTemplateSheet;
import app.stamp.CardRenderer;
import app.stamp.DraggableStampView;
import app.stamp.template.ProjectTemplate;
import app.stamp.template.TimeFormat;
import app.stamp2.StampRepository;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.projects.ProjectsHubTest;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase;
import compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker.TemplatePickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The GPS camera's stamp templates: the picker, opened from the camera's template button. */
@RunWith(RobolectricTestRunner.class)
public class StampTemplatesTest {

    @After
    public void reset() throws Exception {
        // Runs the projects hub test's reset first, so its cleanup also runs here, before the
        // template stores are cleared.
        new ProjectsHubTest().reset();
        // The open database is closed before its static instance is dropped, so no handle is left
        // open once the reference is gone.
        if (StampTemplateDatabase.INSTANCE != null) StampTemplateDatabase.INSTANCE.close();
        StampTemplateDatabase.INSTANCE = null;
        // The repository's INSTANCE is cleared through reflection with setAccessible, unlike the
        // database's field, which is assigned directly; the null receiver in set addresses the
        // static field.
        java.lang.reflect.Field repo = StampRepository.class.getDeclaredField("INSTANCE");
        repo.setAccessible(true);
        repo.set(null, null);
    }

    /** Opens the picker from the camera's template button and lays its cards out. */
    private static TemplatePickerActivity openPicker(GeoPhotoActivity camera, Intent[] opened) {
        // The click starts the picker for a result, and the started intent is popped from the
        // camera's shadow.
        camera.findViewById(R.id.geo_templates).performClick();
        Intent open = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(TemplatePickerActivity.class.getName(), open.getComponent().getClassName());
        // The intent goes into the caller's one-element array because the method returns the
        // picker; each test later passes this same intent to the camera's receiveResult so the
        // result matches the request.
        opened[0] = open;
        TemplatePickerActivity picker = Robolectric.buildActivity(TemplatePickerActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_templates);
        // Polled with await, because the five cards and the starting Standard template need not be
        // in place right after setup returns.
        await(() -> list.getAdapter().getItemCount() == 5 && picker.initialTemplate == ProjectTemplate.STANDARD);
        // findViewHolderForAdapterPosition finds only holders that are bound, so the list is laid
        // out before any card is looked up.
        layOut(list);
        return picker;
    }

    private static void layOut(RecyclerView list) {
        // Exact specs of 1080 by 8000 pixels give the list a tall viewport, leaving room for the
        // lower cards up to position 4 to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    @Test
    public void aSecondTemplateChosenInThePickerChangesTheStamp() {
        GeoPhotoActivity camera = new GeoPhotoTest().openCamera();
        DraggableStampView stamp = camera.overlayView;
        // The camera starts on Standard, so a Minimal result is a visible change in templateId.
        assertEquals(ProjectTemplate.STANDARD, stamp.templateState.templateId);

        Intent[] opened = new Intent[1];
        TemplatePickerActivity picker = openPicker(camera, opened);
        RecyclerView list = picker.findViewById(R.id.rv_templates);
        // The picker lists Standard, Travel, Minimal, Reporting and Branded; a tap selects the
        // Minimal card, a second tap applies it.
        View minimal = list.findViewHolderForAdapterPosition(2).itemView;
        minimal.performClick();
        assertEquals(ProjectTemplate.MINIMAL, picker.selectedTemplate);
        minimal.performClick();
        // The second tap finishes the picker, and isFinishing is polled before the result code is
        // read.
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not send the picker's result back by itself, so it is delivered by hand
        // with the intent captured in openPicker; the data is null, so the camera finds the chosen
        // template without reading it from this intent.
        shadowOf(camera).receiveResult(opened[0], Activity.RESULT_OK, null);
        assertEquals(ProjectTemplate.MINIMAL, stamp.templateState.templateId);
        // Minimal has no map, so the stamp drops its map panel.
        assertNull(stamp.mapContainer);
    }

    @Test
    public void anEditedTemplateFieldIsStoredAndShown() {
        GeoPhotoActivity camera = new GeoPhotoTest().openCamera();
        DraggableStampView stamp = camera.overlayView;
        Intent[] opened = new Intent[1];
        TemplatePickerActivity picker = openPicker(camera, opened);
        RecyclerView list = picker.findViewById(R.id.rv_templates);

        // The Reporting card, once selected, opens the editor from its button.
        View reporting = list.findViewHolderForAdapterPosition(3).itemView;
        reporting.performClick();
        // Selecting Reporting rebinds its card, so the list is laid out again and the holder is
        // fetched anew instead of reusing the old reference.
        layOut(list);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.i_2139095175).performClick();
        // Idling the main looper runs the sheet's pending fragment transaction, so the sheet can
        // then be found by its tag.
        ShadowLooper.idleMainLooper();
        EditTemplateSheet sheet = (EditTemplateSheet) picker.getSupportFragmentManager().findFragmentByTag("EditTemplateBottomSheet");
        // The sheet's pages are child fragments tagged page_0, page_3 and page_4 in these tests;
        // page_0 keeps its EditTexts in itemsById, keyed by item id.
        EditDataFragment data = (EditDataFragment) sheet.getChildFragmentManager().findFragmentByTag("page_0");
        await(() -> sheet.templateLoaded && data.itemsById.containsKey("note"));

        // The note typed on the data page is saved with the template.
        EditText note = data.itemsById.get("note");
        note.setText("Crack in beam B2");
        // Typing alone updates the sheet's current state; the template is not saved yet.
        assertEquals("Crack in beam B2", sheet.currentState().getUserValues().get("note"));
        // So is the time format picked on the style page.
        EditPositionFragment style = (EditPositionFragment) sheet.getChildFragmentManager().findFragmentByTag("page_3");
        style.getView().findViewById(R.id.edit_pos_time).performClick();
        // The dialog's rows are clicked by TimeFormat ordinal, so this relies on the rows
        // following the enum's declaration order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(TimeFormat.ISO.ordinal());
        assertEquals(TimeFormat.ISO, sheet.currentState().getTimeFormat());
        sheet.getView().findViewById(R.id.edit_template_save).performClick();
        // The sheet goes away on save, and waiting for its tag to vanish keeps the picker from
        // being used before that.
        await(() -> picker.getSupportFragmentManager().findFragmentByTag("EditTemplateBottomSheet") == null);

        // Applied in the picker, the template's stamp shows the stored note.
        layOut(list);
        // Reporting is still the selected card, so this single tap applies it instead of selecting
        // it.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        await(picker::isFinishing);
        shadowOf(camera).receiveResult(opened[0], Activity.RESULT_OK, null);
        assertEquals(ProjectTemplate.REPORTING, stamp.templateState.templateId);
        await(() -> "Crack in beam B2".equals(stamp.renderSettings.getUserValues().get("note")));
        // CardRenderer.lines gives the text lines for the stamp's state, model and settings, so
        // the note and the time can be checked as text.
        java.util.List<String> lines = CardRenderer.lines(stamp.templateState, stamp.renderModel, stamp.renderSettings);
        assertTrue(lines.toString(), lines.contains("Crack in beam B2"));
        // The expected time text is built from the model's own timestamp, so the check does not
        // depend on the clock; a line that starts with it shows the ISO format was applied.
        String iso = TimeFormat.sampleOf(TimeFormat.ISO, stamp.renderModel.getTimestamp());
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith(iso)));
    }

    @Test
    public void aLogoPickedAndCroppedInTheEditorUnlocksTheBrandedTemplate() throws Exception {
        GeoPhotoActivity camera = new GeoPhotoTest().openCamera();
        Intent[] opened = new Intent[1];
        TemplatePickerActivity picker = openPicker(camera, opened);
        RecyclerView list = picker.findViewById(R.id.rv_templates);

        // Without a stored logo the Branded card is locked: its tap opens the editor and leaves
        // the choice pending.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The pending flag records that the locked Branded choice is waiting on the editor.
        assertTrue(picker.pendingEdit);
        EditTemplateSheet sheet = (EditTemplateSheet) picker.getSupportFragmentManager().findFragmentByTag("EditTemplateBottomSheet");
        await(() -> sheet.templateLoaded);

        // The logo page's button opens the image picker; the image goes on to the cropper.
        LogoEditFragment logoPage = (LogoEditFragment) sheet.getChildFragmentManager().findFragmentByTag("page_4");
        logoPage.getView().findViewById(R.id.edit_logo_pick).performClick();
        // The image chooser is started from the picker activity, so its intent comes from the
        // picker's shadow, not the camera's.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "brand.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 300 by 200 image is wider than tall, so a square crop can be recognised by both
            // sides being 200.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's URI as the chosen content makes the sheet start the cropper next,
        // which the following assertion checks.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper is only built and set up, with no user action; its shadow's result code and
        // intent are passed back to the picker as its outcome.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> sheet.logo != null);
        // The stored logo is the square crop.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and decodes no
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sheet.logo.getFilePath(), size);
        // 200 by 200 is the shorter side of the 300 by 200 source on both axes, so the stored logo
        // is the square crop.
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);

        // Saved, the logo unlocks Branded and the pending choice applies.
        sheet.getView().findViewById(R.id.edit_template_save).performClick();
        // With a choice pending, saving finishes the picker; in the note test, saving only closed
        // the sheet.
        await(picker::isFinishing);
        shadowOf(camera).receiveResult(opened[0], Activity.RESULT_OK, null);
        assertEquals(ProjectTemplate.BRANDED, camera.overlayView.templateState.templateId);
        // The stamp shows the logo in the map's place.
        await(() -> camera.overlayView.logoIcon != null);
        // A width of 200 matches the cropped logo's side, so the icon comes from the stored logo.
        assertEquals(200, camera.overlayView.logoIcon.getWidth());
    }
}
