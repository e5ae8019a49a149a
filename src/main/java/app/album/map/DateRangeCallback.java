package app.album.map;

import actions.DispatchLambda;

import datepicker.DateRangeListener;
import selection.SelectedRange;

/**
 * Passes a range chosen in the date picker on to the given callback.
 */
public final class DateRangeCallback implements DateRangeListener {
	public final DispatchLambda callback;

	public DateRangeCallback(DispatchLambda callback) {
		this.callback = callback;
	}

	@Override
	public final void onRangeSelected(SelectedRange selectedRange) {
		this.callback.invoke(selectedRange);
	}
}
