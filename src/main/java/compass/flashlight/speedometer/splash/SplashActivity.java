/*
 * Shows the splash screen in the language saved in preferences, then runs a particle animation.
 * What happens next depends on whether the terms have been accepted before. If they have, the
 * terms panel is hidden, and when the animation ends a two-second countdown runs and then opens
 * HomeActivity. If not, the panel stays visible, and agreeing stores the acceptance and opens
 * SelectLanguage. The timer field is shared between createTimer and onDestroy, so leaving the
 * screen early cancels any pending launch.
 */
package compass.flashlight.speedometer.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.home.HomeActivity;
import compass.flashlight.speedometer.selectlanguage.SelectLanguage;
import compass.flashlight.speedometer.utils.PrefUtils;
import compass.flashlight.speedometer.utils.SplashAnim.ParticleView;

import java.util.Locale;

public class SplashActivity extends Activity {
    private static final long COUNTER_TIME = 3;
    private static final String TAG = SplashActivity.class.getSimpleName();
    Context mContext = SplashActivity.this;
    TextView tvTermsConditionLink;
    ParticleView pvSplash;
    Button btnTermsContinue;
    LinearLayout llTermsandconditon;
    PrefUtils prefUtils;
    private long secondsRemaining;
    private boolean isTermsAccepted;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new PrefUtils(mContext);
        // Falls back to "en" when no language has been saved.
        String language = prefUtils.getStringFromPreference(PrefUtils.KEY_LANGUAGE, "en");
        Locale locale = new Locale(language);
        Log.d("MYTAG", "onCreate: " + language);
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        // The locale must be applied before setContentView, so that the layout is inflated with
        // strings in the chosen language.
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
        isTermsAccepted = prefUtils.getBooleanFromPreference(PrefUtils.KEY_CONDTIONS_ACCEPTED, false);
        setContentView(R.layout.activity_splash);
        llTermsandconditon = findViewById(R.id.ll_termsandconditon);

        pvSplash = findViewById(R.id.pv_splash);
        pvSplash.startAnim();

        pvSplash.setOnParticleAnimListener(new ParticleView.ParticleAnimListener() {
            @Override
            public void onAnimationEnd() {
                // With terms not yet accepted, nothing happens here, and the user has to go on
                // through agreeandcontinue.
                if (isTermsAccepted) {
                    createTimer(2);
                } else {
                    Log.d(TAG, "onAnimationEnd: Not Accepted");
                }
            }
        });

        // The terms panel is hidden only for users who accepted earlier; first-time users keep
        // seeing it.
        if (isTermsAccepted) {
            llTermsandconditon.setVisibility(View.GONE);
        }
    }

    public void startHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from starting HomeActivity after this activity has
        // been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void createTimer(long counter) {

        final TextView counterTextView = findViewById(R.id.timer);
        // The counter is in seconds, so createTimer(2) runs for 2000 ms with one tick per second.
        countDownTimer = new CountDownTimer(counter * 1000, 1000) {

            // This is called after every countDown interval
            // Milliseconds remaining is passed as an argument
            public void onTick(long millisUntilFinished) {
                // Adding one rounds the whole seconds up for display: 1500 ms left gives 1 + 1 =
                // 2.
                secondsRemaining = ((millisUntilFinished / 1000)) + 1;
                counterTextView.setText("App is done loading in: " + secondsRemaining);
            }

            // This is called after the countdown is finished
            public void onFinish() {
                secondsRemaining = 0;
                counterTextView.setText("Done.");
                startHomeActivity();
            }
        }.start();
    }

    /**
     * The View parameter matches the signature Android uses for layout click handlers. Calling
     * finish removes the splash from the back stack.
     */
    public void agreeandcontinue(View v) {

        prefUtils.saveBoolen(PrefUtils.KEY_CONDTIONS_ACCEPTED, true);
        startActivity(new Intent(this, SelectLanguage.class));
        finish();
    }
}
