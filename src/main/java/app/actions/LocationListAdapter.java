/*
 * Binds manual locations to RecyclerView cards. Each card gets a range badge, a use button, a
 * tinted thumbnail and a map circle. Clicks on the card, the selected overlay and the button reach
 * ItemClickListener with codes 0, 1 and 2. Two ids are kept as state, with -1 meaning none.
 * selectedId is changed through setSelectedId, which rebinds only the affected rows. activeId is
 * read during binding to mark the active location. Each bind requests the row's map
 * asynchronously, and recycling resets the holder's id and clears its map.
 */
package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.database.schema.LocationItem;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import np.NPFog;

public final class LocationListAdapter extends ListAdapter {

    /**
     * The callback is passed to ListAdapter, which diffs each submitted list against the current
     * one off the main thread.
     */
    public static final LocationDiffCallback DIFF_CALLBACK = new LocationDiffCallback(0);

    public final ManualLocationsHandler onEdit;
    public final ManualLocationsHandler onDelete;
    public final ManualLocationsHandler onUse;
    public long selectedId = -1L;
    /**
     * activeId is read only while binding. Nothing here refreshes rows when it changes, so a
     * change shows only on rows bound afterwards.
     */
    public long activeId = -1L;

    public LocationListAdapter(
            ManualLocationsHandler onEdit,
            ManualLocationsHandler onDelete,
            ManualLocationsHandler onUse) {
        super(DIFF_CALLBACK);
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onUse = onUse;
    }

    /**
     * Does nothing when the id is unchanged. Otherwise it rebinds just the rows holding the old or
     * new id. For example, moving from 3 to 7 in ids [3, 5, 7] notifies positions 0 and 2, and
     * moving from -1 to 5 notifies only position 1.
     */
    public void setSelectedId(long id) {
        long oldId = selectedId;
        if (oldId != id) {
            selectedId = id;
            int i = 0;
            for (Object o : getCurrentList()) {
                int index = i;
                // Guards the position counter: if it wrapped past Integer.MAX_VALUE, this throws
                // instead of notifying a negative position.
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                long entryId = ((LocationItem) o).location.getId();
                if (entryId == oldId || entryId == id) {
                    notifyItemChanged(index);
                }
                i = i + 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(NPFog.d(2139554164), parent, false);
        return new LocationViewHolder(this, Objects.requireNonNull(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LocationViewHolder holder = (LocationViewHolder) viewHolder;
        Object itemAt = getCurrentList().get(i);
        LocationItem item = (LocationItem) itemAt;
        ManualLocationEntity loc = item.location;
        holder.nameView.setText(loc.getName());
        TextView textView = holder.addressView;
        CharSequence address = loc.getAddress();
        // An empty address falls back to "city, state", e.g. "Austin, Texas".
        if (address.length() == 0) {
            address = loc.getCity() + ", " + loc.getState();
        }
        textView.setText(address);

        // Despite their names, latitudeView shows the radius and longitudeView shows the distance
        // label, each through a format string.
        TextView textView2 = holder.latitudeView;
        Context context = textView2.getContext();
        Object[] objArr = {loc.getRadiusMeters()};
        textView2.setText(context.getString(NPFog.d(2140734672), objArr));
        TextView textView3 = holder.longitudeView;
        Context context2 = textView3.getContext();
        Object[] objArr2 = {item.distanceLabel()};
        textView3.setText(context2.getString(NPFog.d(2140734685), objArr2));

        long currentActiveId = holder.adapter.activeId;
        // fixed flag: out-of-range entries still get the "use" button
        boolean inRange = true;
        // Requiring activeId to differ from -1 keeps rows unmarked while no location is active.
        boolean isActive = currentActiveId != -1 && currentActiveId == item.location.getId();
        boolean isCurrent = item.isWithinRadius();

        // In both range states the active badge wins: white text on bg_badge_active. Otherwise a
        // row within its radius gets a green in-range badge, and a row outside gets the red
        // distance label.
        if (isCurrent) {
            if (isActive) {
                holder.radiusView.setText(holder.radiusView.getContext().getString(R.string.loc_status_active));
                holder.radiusView.setTextColor(Color.WHITE);
                holder.radiusView.setBackgroundResource(R.drawable.bg_badge_active);
            } else {
                holder.radiusView.setText(holder.radiusView.getContext().getString(NPFog.d(2140734639)));
                holder.radiusView.setTextColor(holder.itemView.getContext().getColor(R.color.manloc_status_green));
                holder.radiusView.setBackgroundResource(R.drawable.bg_badge_in_range);
            }
            holder.clickOverlay.setBackgroundResource(R.drawable.bg_card_in_range);

            // noteView is checked for null before use in both branches.
            if (holder.noteView != null)
                holder.noteView.setVisibility(View.GONE);
        } else {
            if (isActive) {
                holder.radiusView.setText(holder.radiusView.getContext().getString(R.string.loc_status_active));
                holder.radiusView.setTextColor(Color.WHITE);
                holder.radiusView.setBackgroundResource(R.drawable.bg_badge_active);
            } else {
                holder.radiusView.setText(item.distanceLabel());
                holder.radiusView.setTextColor(holder.itemView.getContext().getColor(R.color.manloc_status_red));
                holder.radiusView.setBackgroundResource(R.drawable.bg_badge_out_range);
            }
            holder.clickOverlay.setBackgroundResource(R.drawable.bg_card_out_range);

            if (holder.noteView != null)
                holder.noteView.setVisibility((!isActive && !inRange) ? View.VISIBLE : View.GONE);
        }

        // The active row's button gets a different label in red. Other rows take the branch at
        // 299, which inRange makes true, and show loc_btn_use in green.
        if (isActive) {
            holder.countView.setText(holder.countView.getContext().getString(NPFog.d(2140734660)));
            holder.countView.setTextColor(holder.itemView.getContext().getColor(R.color.manloc_status_red));
            holder.countView.setBackgroundResource(R.drawable.bg_button_use_location_red);
        } else if (item.isWithinRadius() || inRange) {
            holder.countView.setText(holder.countView.getContext().getString(R.string.loc_btn_use));
            holder.countView.setTextColor(holder.itemView.getContext().getColor(R.color.manloc_status_green));
            holder.countView.setBackgroundResource(R.drawable.bg_button_use_location);
        } else {
            holder.countView.setText(holder.countView.getContext().getString(R.string.loc_btn_use));
            holder.countView.setTextColor(holder.itemView.getContext().getColor(R.color.manloc_status_red));
            holder.countView.setBackgroundResource(R.drawable.bg_button_use_location_red);
        }
        // The thumbnail tint follows only the radius check, not the active state.
        int i_color = item.isWithinRadius() ? R.color.manloc_status_green : R.color.manloc_status_red;
        holder.thumbnail.setImageTintList(ContextCompat.getColorStateList(holder.thumbnail.getContext(), i_color));

        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());

        // The id is recorded per bind and reset to -1 in onViewRecycled, so it always matches the
        // row the holder currently shows.
        holder.locationId = loc.getId();

        // The circle uses safe colors within the radius and warn colors outside it, resolved to
        // ints now for the map callback.
        int circleFill = item.isWithinRadius() ? R.color.manloc_circle_fill_safe : R.color.manloc_circle_fill_warn;
        int circleStroke = item.isWithinRadius() ? R.color.manloc_circle_stroke_safe : R.color.manloc_circle_stroke_warn;
        int fillColor = holder.mapView.getContext().getColor(circleFill);
        int strokeColor = holder.mapView.getContext().getColor(circleStroke);

        double radius = loc.getRadiusMeters();

        // The map arrives later. The holder, location, position, radius and colors are captured
        // now, so the callback draws what this bind computed.
        holder.mapView.getMapAsync(new MapReadyCallback(holder, loc, latLng, radius, strokeColor, fillColor));

        // Listeners are replaced on every bind so a reused holder never keeps listeners capturing
        // a previous item.
        holder.itemView.setOnClickListener(new ItemClickListener(holder.adapter, item, 0));
        holder.selectedOverlay.setOnClickListener(new ItemClickListener(holder.adapter, item, 1));
        holder.countView.setOnClickListener(new ItemClickListener(holder.adapter, item, 2));
        // Since inRange is true, the use button is VISIBLE for every row.
        holder.countView.setVisibility((item.isWithinRadius() || isActive || inRange) ? View.VISIBLE : View.GONE);

        // The selected card gets full alpha, elevation 8 and 1% extra scale. Others get alpha
        // 0.95, no elevation and scale 1. Both branches set values, so a recycled holder never
        // keeps the previous row's look.
        boolean isSelected = item.location.getId() == holder.adapter.selectedId;
        holder.clickOverlay.setAlpha(isSelected ? 1.0f : 0.95f);
        holder.clickOverlay.setElevation(isSelected ? 8f : 0f);
        holder.clickOverlay.setScaleX(isSelected ? 1.01f : 1.0f);
        holder.clickOverlay.setScaleY(isSelected ? 1.01f : 1.0f);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        LocationViewHolder holder = (LocationViewHolder) viewHolder;
        super.onViewRecycled(holder);

        // Marks the holder as showing no location until it is bound again.
        holder.locationId = -1;

        // The map is null until getMapAsync has delivered it. Clearing removes the circle and
        // other shapes drawn for the previous row.
        GoogleMap googleMap = holder.map;
        if (googleMap != null) {
            googleMap.clear();
        }
    }
}
