/*
 * Posts a string to one of two HomeActivity label updaters when run; the order of the
 * constructor's arguments picks which one.
 */
package compass.flashlight.speedometer.presentation;

public final class HomeRunnable implements Runnable {
    public final int caseId;
    public final HomeActivity home;
    public final String      text;

    /**
     * Text first, then activity, selects case 0, updateDirectionLabel.
     */
    public HomeRunnable(String text, HomeActivity homeActivity) {
        this.caseId = 0;
        this.text = text;
        this.home = homeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                String dir = this.text;
                HomeActivity.updateDirectionLabel(this.home, dir);
                return;
            default:
                HomeActivity.updateStatusLabel(this.home, this.text);
                return;
        }
    }

    /**
     * Activity first, then text, selects case 1, updateStatusLabel.
     */
    public HomeRunnable(HomeActivity homeActivity, String text) {
        this.caseId = 1;
        this.home = homeActivity;
        this.text = text;
    }
}
