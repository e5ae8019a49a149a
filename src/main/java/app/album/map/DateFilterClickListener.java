/*
 * Turns a click on one of the album map's date filter options into a call to
 * AlbumMapActivity.applyDateRange, which receives a start and an end in epoch milliseconds
 * together with the label to update. The action code picks the option: 0 clears the filter, 1 is
 * today, 2 is the last seven days, 3 is the last thirty days, and any other value opens a Material
 * date-range picker. The picker's confirmed selection comes back through DateRangeCallback.
 */
package app.album.map;

import android.view.View;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Calendar;

public final class DateFilterClickListener implements View.OnClickListener {
	public final int action;
	public final AlbumMapActivity activity;
	public final TextView label;

	public DateFilterClickListener(AlbumMapActivity activity, TextView textView, int action) {
		this.action = action;
		this.activity = activity;
		this.label = textView;
	}

	@Override
	public final void onClick(View view) {
		Long l;
		switch (this.action) {
			case 0:
				// Passing null for both bounds removes the date filter.
				this.activity.applyDateRange(null, null, this.label);
				break;
			case 1:
				Calendar calendar = Calendar.getInstance();
				// Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so
				// these four calls rewind to local midnight of the current day in the default time
				// zone.
				calendar.set(11, 0);
				calendar.set(12, 0);
				calendar.set(13, 0);
				calendar.set(14, 0);
				l = calendar.getTimeInMillis();
				this.activity.applyDateRange(l, System.currentTimeMillis(), this.label);
				break;
			case 2:
				// 604,800,000 ms is 7 × 86,400,000, a rolling seven-day window that ends now
				// rather than at a calendar-day boundary.
				this.activity.applyDateRange(System.currentTimeMillis() - 604_800_000L, System.currentTimeMillis(), this.label);
				break;
			case 3:
				// 2,592,000,000 ms is 30 days of 86,400,000 ms each.
				this.activity.applyDateRange(System.currentTimeMillis() - 2_592_000_000L, System.currentTimeMillis(), this.label);
				break;
			default:
				final MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
				builder.setTitleText(R.string.album_map_filter_date_range_title);
				final MaterialDatePicker<Pair<Long, Long>> build = builder.build();
				final AlbumMapActivity activity = this.activity;
				final TextView label = this.label;
				build.addOnPositiveButtonClickListener(new DateRangeCallback(range -> {
					// A range with no start day applies nothing; it ends at the last millisecond
					// of its final day.
					if (range.first != null) {
						activity.applyDateRange(range.first, (range.second != null ? range.second : range.first) + 86399999L, label);
					}
					return kotlin.Unit.INSTANCE;
				}));
				// The tag names the dialog fragment in the activity's fragment manager. The result
				// arrives later through the listener added above, not from show.
				build.show(activity.getSupportFragmentManager(), "album_map_date_range");
				break;
		}
	}
}
