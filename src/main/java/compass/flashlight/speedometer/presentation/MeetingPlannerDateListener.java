/*
 * Relays a DatePickerDialog selection to MeetingPlannerActivity.onDateSet with the bound activity
 * and the picker's values unchanged, so month stays zero-based as the platform delivers it, with
 * January as 0.
 */
package compass.flashlight.speedometer.presentation;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** Forwards the picked date to MeetingPlannerActivity. */
public final class MeetingPlannerDateListener implements DatePickerDialog.OnDateSetListener {
    public final MeetingPlannerActivity meetingPlannerActivity;

    public MeetingPlannerDateListener(MeetingPlannerActivity meetingPlannerActivity) {
        this.meetingPlannerActivity = meetingPlannerActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        MeetingPlannerActivity.onDateSet(meetingPlannerActivity, view, year, month, day);
    }
}
