/*
 * Maps one View click to one of seven MeetingPlannerActivity handlers using the action code given
 * at construction, passing the activity and the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

/** Click listener for the meeting planner's buttons. */
public final class MeetingPlannerClickListener implements View.OnClickListener {
    public final MeetingPlannerActivity meetingPlannerActivity;
    /**
     * Values 0 to 5 each have their own handler; every value outside that range, negative
     * included, runs the nudge-back handler, so a new handler needs its own case before default.
     */
    public final int action;

    public MeetingPlannerClickListener(MeetingPlannerActivity meetingPlannerActivity, int action) {
        this.meetingPlannerActivity = meetingPlannerActivity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: MeetingPlannerActivity.onRemoveAdsClicked(meetingPlannerActivity, v); break;
            case 1: MeetingPlannerActivity.onNudgeForwardClicked(meetingPlannerActivity, v); break;
            case 2: MeetingPlannerActivity.onCloseClicked(meetingPlannerActivity, v); break;
            case 3: MeetingPlannerActivity.onPickDateClicked(meetingPlannerActivity, v); break;
            case 4: MeetingPlannerActivity.onScheduleClicked(meetingPlannerActivity, v); break;
            case 5: MeetingPlannerActivity.onJumpToBestClicked(meetingPlannerActivity, v); break;
            default: MeetingPlannerActivity.onNudgeBackClicked(meetingPlannerActivity, v); break;
        }
    }
}
