/*
 * One click handler for each tap target in a route row. It carries the route it was bound with and
 * a mode that picks which of RouteListAdapter's three callbacks receives the tap.
 */
package measurements;

import android.view.View;

public final class SegmentClickListener implements View.OnClickListener {

  // 0 = star button, 1 = menu button, anything else = the row itself.
  public final int mode;

  public final RouteListAdapter owner;

  public final Measurement item;

  public SegmentClickListener(
      RouteListAdapter owner,
      Measurement item,
      int mode) {
    this.mode = mode;
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View it) {
    switch (mode) {
      case 0:
        owner.onStarClick.invoke(item);
        return;
      case 1:
        // Only the menu callback also receives the clicked view.
        owner.onMenuClick.invoke(item, it);
        return;
      default:
        owner.onItemClick.invoke(item);
        return;
    }
  }

}
