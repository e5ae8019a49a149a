/*
 * Attaches one banner to an AppCompatActivity: it initialises AdFreeManager with the activity,
 * applies the current ad-free and consent state to the banner, and ties the banner's resume, pause
 * and destroy calls to the activity lifecycle.
 */
package compass.flashlight.speedometer.ads;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

public final class BannerAttachKt 
{
public static final void attachBanner(final AppCompatActivity $this$attachBanner, final AdView adView) 
{
	$this$attachBanner.getClass();
    adView.getClass();
    AdFreeManager.INSTANCE.init($this$attachBanner);
    // Applies the state once at attach time; later ad-free changes reach the banner only through
    // the restore timer or other applyAdFree calls.
    AdFreeHelperKt.applyAdFree(new AdView[]{adView});
    $this$attachBanner.getLifecycle().addObserver(new DefaultLifecycleObserver() 
    {
        @Override public void onCreate(LifecycleOwner owner) { owner.getClass(); }
        
        // Resumes the banner even while ad-free has hidden it; visibility is left as applyAdFree
        // set it.
        @Override public void onResume(LifecycleOwner owner) { owner.getClass(); adView.resume(); }
        
        @Override public void onPause(LifecycleOwner owner) { owner.getClass(); adView.pause(); }
        
        // The banner is destroyed together with the activity.
        @Override public void onDestroy(LifecycleOwner owner) { owner.getClass(); adView.destroy(); }
        
        @Override public void onStart(LifecycleOwner owner) { owner.getClass(); }
        
        @Override public void onStop(LifecycleOwner owner) { owner.getClass(); }
    });
}
}
