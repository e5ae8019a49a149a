/*
 * Data binding for the my-location screen, built on BaseCompassBinding. A static table gives each
 * view id a slot number, 1 to 27. The constructor asks mapBindings for a 28-slot array, where slot
 * 0 is the root. It passes the slots for the shared views to the base class, reads the remaining
 * slots into locals only, tags the root with this binding, and runs one binding pass. The binding
 * declares no variables and observes no fields, so its dirty flags only move between nonzero and
 * zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.AccuracyView;

public final class MyLocationBinding extends BaseCompassBinding {

    /**
     * Maps a view id to its index in the array mapBindings returns. Each index must be unique and
     * below the array size passed in the constructor, and index 0 is left for the root view.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseInt = new SparseIntArray();
        sViewsWithIds = sparseInt;
        int topAdContainerId = R.id.topAdContainer;
        sparseInt.put(topAdContainerId, 1);
        int adViewId = R.id.myLocationAdView;
        sparseInt.put(adViewId, 2);
        int mapCardId = R.id.mapCard;
        sparseInt.put(mapCardId, 3);
        int mapId = R.id.my_location_map;
        sparseInt.put(mapId, 4);
        int mapTypeButtonId = R.id.btn_map_type;
        sparseInt.put(mapTypeButtonId, 5);
        int myLocationButtonId = R.id.btn_my_location;
        sparseInt.put(myLocationButtonId, 6);
        int shareButtonId = R.id.btnShareLocation;
        sparseInt.put(shareButtonId, 7);
        int locationRowId = R.id.rl_location;
        sparseInt.put(locationRowId, 8);
        int lottieViewId = R.id.lottieView;
        sparseInt.put(lottieViewId, 9);
        int labelId = R.id.label_cl;
        sparseInt.put(labelId, 10);
        int myLocationTextId = R.id.tv_my_location;
        sparseInt.put(myLocationTextId, 11);
        int latLngId = R.id.tvLatLng;
        sparseInt.put(latLngId, 12);
        int dataStatsId = R.id.rlDataStats;
        sparseInt.put(dataStatsId, 13);
        int elevationCardId = R.id.cardElevStat;
        sparseInt.put(elevationCardId, 14);
        sparseInt.put(R.id.tvAltitude, 15);
        sparseInt.put(R.id.tvAltitudeFeet, 16);
        sparseInt.put(R.id.cardAccStat, 17);
        sparseInt.put(R.id.accuracyView, 18);
        sparseInt.put(R.id.tvAccuracyStat, 19);
        sparseInt.put(R.id.llSettingsOptions, 20);
        sparseInt.put(R.id.layoutSaved, 21);
        sparseInt.put(R.id.tvCount, 22);
        sparseInt.put(R.id.layoutFormat, 23);
        sparseInt.put(R.id.tvDecimal, 24);
        sparseInt.put(R.id.llBottomOptions, 25);
        sparseInt.put(R.id.btnSavePoint, 26);
        sparseInt.put(R.id.btnCopyLocation, 27);
    }

    public long mDirtyFlags;

    public MyLocationBinding(View v) {
        // The size 28 is the highest slot in sViewsWithIds, 27 for btnCopyLocation, plus one.
        // Adding an id with slot 28 or higher needs this number raised as well.
        this(v, mapBindings(null, v, 28, null, sViewsWithIds));
    }

    // Views are looked up once and handed to the base class.
    private MyLocationBinding(View v, Object[] os) {
        // Slot numbers here must match sViewsWithIds. For example, R.id.btn_map_type was given 5
        // and arrives as btnMapType, while R.id.btnCopyLocation was given 27 and arrives as
        // btnCopyLocation. A wrong index between same-typed views still compiles.
        super(v, (AccuracyView) os[18], (ImageView) os[27], (ImageView) os[5], (ImageView) os[6], (LinearLayout) os[26], (ImageView) os[7], (FrameLayout) os[17], (FrameLayout) os[14], (LinearLayout) os[23], (LinearLayout) os[21], (LinearLayout) os[25], (AdView) os[2], (LinearLayout) os[8], (FrameLayout) os[1], (TextView) os[19], (TextView) os[15], (TextView) os[16], (TextView) os[22], (TextView) os[24], (TextView) os[12]);
        // Bound views that are not kept as fields.
        TextView labelTextView = (TextView) os[10];
        LinearLayout settingsOptionsLayout = (LinearLayout) os[20];
        LottieAnimationView lottieView = (LottieAnimationView) os[9];
        MaterialCardView mapCard = (MaterialCardView) os[3];
        FragmentContainerView myLocationMap = (FragmentContainerView) os[4];
        LinearLayout dataStatsLayout = (LinearLayout) os[13];
        TextView myLocationText = (TextView) os[11];
        // -1L sets every flag bit. The value is overwritten with 1L inside the lock before the
        // binding pass.
        this.mDirtyFlags = -1L;
        ((RelativeLayout) os[0]).setTag(null);
        // Stores this binding under the dataBinding tag, so the binding can later be fetched back
        // from the view.
        v.setTag(R.id.dataBinding, this);
        synchronized (this){
            this.mDirtyFlags = 1L;
        }
        // Runs executeBindings once, which clears mDirtyFlags to 0 so hasPendingBindings then
        // reports false.
        this.executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
