package compass.flashlight.speedometer.presentation;

// Popup menu listener that keeps three menu items and the owning
// activity so the click can be matched against them.
public final class TimezonalMenuItemListener implements android.widget.PopupMenu.OnMenuItemClickListener {
    public final android.view.MenuItem firstItem;

    public final TimezonalActivity activity;

    public final android.view.MenuItem secondItem;

    public final android.view.MenuItem thirdItem;

    public TimezonalMenuItemListener(android.view.MenuItem firstItem,
            TimezonalActivity activity, android.view.MenuItem secondItem,
            android.view.MenuItem thirdItem) {
        this.firstItem = firstItem;
        this.activity = activity;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
    }

    @Override
    public final boolean onMenuItemClick(android.view.MenuItem item) {
        // The three captured items are passed along so the handler can compare the clicked item
        // against them; the boolean result tells the popup whether the click was consumed.
        return TimezonalActivity.onMoreMenuItemClicked(
                firstItem, activity, secondItem, thirdItem, item);
    }
}
