/*
 * Home screen that lists four features in a three-column grid and opens the one tapped. The saved
 * language is applied before the layout is inflated, so the grid labels and the feature keys are
 * read in that language. A tap arrives from HomeAdapter through gpscamera, which runs a permission
 * check and only then calls navigation. navigation finds the target by matching the tapped feature
 * key against the same feature_name strings used to build the list.
 */
package compass.flashlight.speedometer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.compass.CompassMain;
import compass.flashlight.speedometer.selectlanguage.SelectLanguage;
import compass.flashlight.speedometer.speedometer.SpeedoMeterMain;
import compass.flashlight.speedometer.utils.CheckGpsInternet;
import compass.flashlight.speedometer.utils.PrefUtils;
import compass.flashlight.speedometer.utils.loading.CatLoadingView;
import compass.flashlight.speedometer.utils.permissions.HiPermission;
import compass.flashlight.speedometer.utils.permissions.PermissionCallback;
import compass.flashlight.speedometer.weather.WeatherMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements HomeAdapter.GpsCameraInitListener {

    RecyclerView rcHome;

    /**
     * Both fields refer to this activity.
     */
    Context mContext = this;

    Activity context = this;

    CatLoadingView mView;


    PrefUtils prefUtils;


    List<HomeIconModel> al_homeicon;

    GridLayoutManager gridLayoutManager;

    HomeAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new PrefUtils(mContext);
        // Falls back to English when no language has been saved.
        String lang = prefUtils.getStringFromPreference(PrefUtils.KEY_LANGUAGE,"en");
        Locale locale = new Locale(lang);
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        // Must run before setContentView and before the strings below are read; otherwise the
        // layout and labels would use the device language.
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
        setContentView(R.layout.activity_home);


        mView = new CatLoadingView();


        rcHome = findViewById(R.id.rc_home);

        al_homeicon = new ArrayList<>();

        // Each item carries an icon, a feature key for navigation and a display label; the four
        // items fill the three-column grid as one full row plus one item.
        al_homeicon.add(new HomeIconModel(R.drawable.mainbtn_compass,getResources().getString(R.string.feature_name_compass),getResources().getString(R.string.display_name_compass)));

        al_homeicon.add(new HomeIconModel(R.drawable.mainbtn_speedometer,getResources().getString(R.string.feature_name_speedometer),getResources().getString(R.string.display_name_speedometer)));

        al_homeicon.add(new HomeIconModel(R.drawable.mainbtn_weather,getResources().getString(R.string.feature_name_weather),getResources().getString(R.string.display_name_weather)));

        al_homeicon.add(new HomeIconModel(R.drawable.mainbtn_settings,getResources().getString(R.string.feature_name_settings),getResources().getString(R.string.display_name_settings)));

        gridLayoutManager = new GridLayoutManager(HomeActivity.this,3);
        rcHome.setLayoutManager(gridLayoutManager);


        rcHome.setHasFixedSize(true);

        homeAdapter = new HomeAdapter(al_homeicon,mContext);
        // The listener has to be registered before any tap, because the adapter calls it on every
        // item click.
        homeAdapter.initgpscamers(this);
        rcHome.setAdapter(homeAdapter);



    }


    @Override
    public void gpscamera(final String feature) {

        // Navigation happens only in onFinish; closing the prompt, or a per-permission deny or
        // grant callback, does nothing here.
        HiPermission.create(this).animStyle(R.style.PermissionAnimFade).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {
                navigation(feature);
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {


            }
        });

    }



    public void navigation(String feature){

        // Matching is case-insensitive against the current-locale feature names; a key that
        // matches none of the four opens nothing.
        if(feature.equalsIgnoreCase(mContext.getResources().getString(R.string.feature_name_compass))){
            mContext.startActivity(new Intent(mContext, CompassMain.class));
        }
        else if(feature.equalsIgnoreCase(mContext.getResources().getString(R.string.feature_name_weather))){
            // Weather opens only when a network is available; otherwise a short toast is shown and
            // the user stays here.
            if (CheckGpsInternet.isNetworkAvailable(mContext)){
                mContext.startActivity(new Intent(mContext, WeatherMain.class));
            }
            else {
                Toast.makeText(mContext, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        else if(feature.equalsIgnoreCase(mContext.getResources().getString(R.string.feature_name_speedometer))){
            mContext.startActivity(new Intent(mContext, SpeedoMeterMain.class));
        }
        else if(feature.equalsIgnoreCase(mContext.getResources().getString(R.string.feature_name_settings))){
            // The flag is saved before SelectLanguage starts, so that screen can tell it was
            // opened from settings.
            prefUtils.saveBoolen(PrefUtils.KEY_ISFROMSETTING,true);
            mContext.startActivity(new Intent(mContext, SelectLanguage.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; yes closes every activity in the task via finishAffinity,
        // and no just dismisses the dialog.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(getResources().getString(R.string.exit_message))
                .setPositiveButton(getResources().getString(R.string.exit_yes), (dialog, which) -> finishAffinity())
                .setNegativeButton(getResources().getString(R.string.exit_no), (dialog, which) -> { })
                .show();
    }
}
