/*
 * Serves two callback roles for HomeActivity. A loaded native ad goes to onExitAdPreloaded
 * whatever the kind. An activity result is routed by kind: kind 1 passes it on as a Map to
 * onLocationPermissionResult, and any other kind unboxes it for onCameraPermissionResult.
 */
package compass.flashlight.speedometer.presentation;

// Native ad listener and activity result callback for HomeActivity;
// kind 1 takes a permission map, any other kind a single boolean.
public final class HomeAdListener implements com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener,
        androidx.activity.result.ActivityResultCallback<Object> {
    public final int kind;

    public final HomeActivity activity;

    public HomeAdListener(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
        HomeActivity.onExitAdPreloaded(activity, ad);
    }

    @Override
    public void onActivityResult(Object a) {
        switch (kind) {
            case 1:
                HomeActivity.onLocationPermissionResult(activity, ((java.util.Map) a));
                break;
            default:
                {
                    // Unboxing throws NullPointerException if the result is null, and
                    // ClassCastException if it is not a Boolean.
                    boolean granted = (Boolean) a;
                    HomeActivity.onCameraPermissionResult(activity,granted );
                    break;
                }
        }
    }
}
