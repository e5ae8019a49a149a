/*
 * Seek-bar listener shared by three screens, chosen by mode, with the target object cast to match:
 * 0 for EditColorFragment, 1 for EditPositionFragment, any other value for GoldenHourActivity. A
 * target of another type throws ClassCastException on the first event. Modes 0 and 1 react only to
 * user drags, so the progress that EditColorFragment.render sets does not come back as an edit. In
 * those modes the progress is turned into a float and written into the editor sheet's state
 * through SliderValueUpdater. The other mode passes the progress to the activity's applyProgress.
 */
package app.editor;

import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.GoldenHourActivity;

import np.NPFog;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    /**
     * Typed as Object so one class can serve fragments and an activity; each branch casts it to
     * its own type.
     */
    public final Object targetFragment;

    public SeekBarListener(int i, Object obj) {
        mode = i;
        targetFragment = obj;
    }


    private void refreshBar(SeekBar bar) {

    }

    private void syncBar(SeekBar bar) {

    }

    private void resetBar(SeekBar bar) {

    }

    private void releaseBar(SeekBar bar) {

    }

    @Override
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                if (fromUser) {
                    // Inverse of the mapping in EditColorFragment.render: progress 0 gives 0.5, 30
                    // gives 0.8 and 50 gives 1.0.
                    float f = 0.5f + (progress / 50.0f) * 0.5f;
                    EditColorFragment fragment = (EditColorFragment) (targetFragment);
                    Fragment fragment2 = fragment.getParentFragment();
                    // Without an EditTemplateSheet parent, the drag changes only the bar.
                    EditTemplateSheet editTemplateSheet = (fragment2 instanceof EditTemplateSheet ? (EditTemplateSheet) fragment2 : null);
                    if (editTemplateSheet != null) {
                        // SliderValueUpdater with 0 replaces the background opacity in the state.
                        editTemplateSheet.updateState(new SliderValueUpdater(f, 0));
                    }
                }
                break;
            case 1:
                if (fromUser) {
                    // Maps 0..PositionSlider.maxProgress onto 0.7..1.0 with float division; half
                    // of the maximum gives 0.85.
                    float f2 = 0.7f + ((float) progress / PositionSlider.maxProgress) * 0.3f;
                    EditTemplateSheet d2 = ((EditPositionFragment) (targetFragment)).getEditorHost();
                    if (d2 != null) {
                        // SliderValueUpdater with 2 falls into its default branch, which replaces
                        // the size scale.
                        d2.updateState(new SliderValueUpdater(f2, 2));
                    }
                }
                break;
            default:
                // 1 == 0 never holds, so the progress is always applied
                if (fromUser && 1 == 0 && !((GoldenHourActivity) targetFragment).scrubberUnlocked) {
                    sb.setProgress(GoldenHourActivity.currentProgress());
                } else {
                    ((GoldenHourActivity) (targetFragment)).applyProgress(progress);
                }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                if (1 == 0 && !((GoldenHourActivity) targetFragment).scrubberUnlocked) {
                    sb.setProgress(GoldenHourActivity.currentProgress());
                    // ads.RewardedUnlockSheet (and its merged unlock callback) is missing; this
                    // branch never runs.
                    /* RewardedUnlockSheet.INSTANCE.show((GoldenHourActivity) (targetFragment), ((GoldenHourActivity) (targetFragment)).getString(NPFog.d(2140735099)), ((GoldenHourActivity) (targetFragment)).getString(NPFog.d(2140735096)), ((GoldenHourActivity) (targetFragment)).getString(NPFog.d(2140735088)), R.drawable.ic_tool_golden_hour, "golden_hour_scrubber", new x0_2(28, ((GoldenHourActivity) (targetFragment)))); */
                }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar sb) {
        // Ending a drag does nothing in any mode; the values were already written while the bar
        // moved.
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                break;
        }
    }
}
