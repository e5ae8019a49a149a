/*
 * Click handler for a segment row that keeps the bound SegmentRow. In mode 0 it passes the row and
 * the clicked view to the adapter's menu callback; in any other mode it passes only the row to
 * onSegmentSelected.
 */
package measurements;

import android.view.View;

public final class SegmentRowClickListener implements View.OnClickListener {

  // 0 = menu button, anything else = the row itself.
  public final int mode;

  public final SegmentListAdapter owner;

  public final SegmentRow row;

  public SegmentRowClickListener(
      SegmentListAdapter owner,
      SegmentRow row,
      int mode) {
    this.mode = mode;
    this.owner = owner;
    this.row = row;
  }

  @Override
  public void onClick(View view) {
    switch (mode) {
      case 0:
        owner.onSegmentMenu.invoke(row, view);
        return;
      default:
        owner.onSegmentSelected.invoke(row);
        return;
    }
  }

}
