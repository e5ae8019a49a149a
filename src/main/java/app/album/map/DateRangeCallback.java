/*
 * Adapts a Kotlin function to the Material date picker's positive-button listener, handing the
 * confirmed start and end millisecond pair to the callback unchanged.
 */
package app.album.map;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DateRangeCallback implements MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
	public final Function1<Pair<Long, Long>, Unit> callback;

	public DateRangeCallback(Function1<Pair<Long, Long>, Unit> callback) {
		this.callback = callback;
	}

	@Override
	public final void onPositiveButtonClick(Pair<Long, Long> selectedRange) {
		// No null check happens here; the callback built in DateFilterClickListener checks both
		// halves itself.
		this.callback.invoke(selectedRange);
	}
}
