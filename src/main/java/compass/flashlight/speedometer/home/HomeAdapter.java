/*
 * Binds a list of home items to icon-and-label grid cells and forwards each tap to a registered
 * listener. A tap sends the item's feature key, not its display label, so the listener can match
 * it against feature names. initgpscamers must be called before the first tap, since the click
 * handler calls the listener without a null check.
 */
package compass.flashlight.speedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    List<HomeIconModel> al_home;

    GpsCameraInitListener gpsCameraInitListener;

    private final Context mContext;

    /**
     * Holds the key of the most recently tapped item, overwritten on each click.
     */
    private String feature;

    PrefUtils prefUtils;


    public HomeAdapter(List<HomeIconModel> al_home, Context mContext) {
        this.al_home = al_home;
        this.mContext = mContext;
        prefUtils = new PrefUtils(mContext);
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root of the row layout does not get layout params
        // from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_home_icons,null);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        // The click handler captures the model for this position; a holder rebound to a new
        // position gets a new listener, so a tap reports the item currently shown.
        final HomeIconModel homeIconModel = al_home.get(position);
        holder.iv_home_icon.setImageResource(homeIconModel.getHome_icon());
        holder.tv_feature_name.setText(homeIconModel.getHome_display_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                feature = homeIconModel.getHome_feature_name();
                gpsCameraInitListener.gpscamera(feature);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per item; the list is held by reference, not copied.
        return al_home.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_home_icon;
        private final TextView tv_feature_name;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_home_icon = itemView.findViewById(R.id.iv_home_icon);
            tv_feature_name = itemView.findViewById(R.id.tv_home_feature_name);
            // Selecting the label lets it scroll when the layout sets a marquee ellipsis.
            tv_feature_name.setSelected(true);


        }
    }



    public void initgpscamers(GpsCameraInitListener gpsCameraInitListener) {
        this.gpsCameraInitListener = gpsCameraInitListener;
    }

    /**
     * Receives the feature key of a tapped item; HomeActivity implements it to check permissions
     * and navigate.
     */
    public interface GpsCameraInitListener{
         void gpscamera(String feature);
    }
}
