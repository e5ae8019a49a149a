/*
 * Shows a two-column grid of selectable languages and reflects the current choice in the continue
 * button's text. On creation it applies the saved language code to the resources before inflating
 * the layout, then builds a fixed list of LanguageModel entries and hands it to
 * SelectLanguageAdapter with this activity as listener. The adapter persists each tap and calls
 * languageselected, which rewrites the button text; the continue handler clears the first-launch
 * flag and opens SplashActivity. Outside the settings flow, any launch after the first one opens
 * SplashActivity immediately.
 */
package compass.flashlight.speedometer.selectlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.home.HomeActivity;
import compass.flashlight.speedometer.splash.SplashActivity;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectLanguage extends Activity implements SelectLanguageAdapter.languageselectedlistener {
    Button btn_select_language;
    List<LanguageModel> list_languages;
    SelectLanguageAdapter selectLanguageAdapter;
    /**
     * Defaults to true when no value is stored; navigatetolanguagedisplay is what saves false.
     */
    boolean isFirstLaunch;
    PrefUtils prefUtils;
    /**
     * Overwritten from preferences in onCreate; when true, the immediate jump to SplashActivity
     * there is skipped.
     */
    boolean isFromSetting = false;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rc_languages;
    /**
     * Refers to this activity; used for its resources and as the adapter's context, which the
     * adapter uses for inflation and for its own PrefUtils.
     */
    private final Context mContext = this;
    private String is_from_activity = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefUtils = new PrefUtils(getApplicationContext());

        // The saved code, "en" when none is stored, is applied to the resource configuration
        // before setContentView, so the inflated layout and the getString calls below resolve in
        // that language.
        String language = prefUtils.getStringFromPreference(PrefUtils.KEY_LANGUAGE, "en");

        Locale locale = new Locale(language);
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.locale = locale;
        mContext.getResources().updateConfiguration(configuration,
                mContext.getResources().getDisplayMetrics());

        isFromSetting = prefUtils.getBooleanFromPreference(PrefUtils.KEY_ISFROMSETTING, false);

        setContentView(R.layout.activity_select_language);

        btn_select_language = findViewById(R.id.btn_select_language);
        btn_select_language.setSelected(true);
        isFirstLaunch = prefUtils.getBooleanFromPreference(PrefUtils.KEY_IS_FIRST_LAUNCH, true);
        // SplashActivity opens at once only outside settings and after the first launch is done;
        // the setup below still runs, since this activity is not finished.
        if (!isFromSetting) {
            if (!isFirstLaunch) {
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            }
        }
        is_from_activity = prefUtils.getStringFromPreference(PrefUtils.KEY_ACTIVITY, "default");

        // Order matters: the adapter stores the tapped row's index under KEY_LANGUAGE_POSITION, so
        // each index must keep meaning the same code, e.g. index 0 is "en" and index 3 is "hi";
        // inserting or reordering entries would make a saved index pick a different language.
        list_languages = new ArrayList<>();

        // English passes the same string as display and English name, so its row shows the name
        // twice, once in brackets.
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_english), "en", getResources().getString(R.string.lang_english)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_bengali), "bn", getResources().getString(R.string.eng_lang_bengali)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_gujarathi), "gu", getResources().getString(R.string.eng_lang_gujarathi)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_hindi), "hi", getResources().getString(R.string.eng_lang_hindi)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_kannada), "kn", getResources().getString(R.string.eng_lang_kannada)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_malayalam), "ml", getResources().getString(R.string.eng_lang_malayalam)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_marathi), "mr", getResources().getString(R.string.eng_lang_marathi)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_punjabi), "pa", getResources().getString(R.string.eng_lang_punjabi)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_tamil), "ta", getResources().getString(R.string.eng_lang_tamil)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_telugu), "te", getResources().getString(R.string.eng_lang_telugu)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_urdu), "ur", getResources().getString(R.string.eng_lang_urdu)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_arabic), "ar", getResources().getString(R.string.eng_lang_arabic)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_bulgarian), "bg", getResources().getString(R.string.eng_lang_bulgarian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_chinese_simplified), "zh", getResources().getString(R.string.eng_lang_chinese_simplified)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_czech), "cs", getResources().getString(R.string.eng_lang_czech)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_dutch), "nl", getResources().getString(R.string.eng_lang_dutch)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_finnish), "fi", getResources().getString(R.string.eng_lang_finnish)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_french), "fr", getResources().getString(R.string.eng_lang_french)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_german), "de", getResources().getString(R.string.eng_lang_german)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_greek), "el", getResources().getString(R.string.eng_lang_greek)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_indonesian), "id", getResources().getString(R.string.eng_lang_indonesian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_italian), "it", getResources().getString(R.string.eng_lang_italian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_japanese), "ja", getResources().getString(R.string.eng_lang_japanese)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_korean), "ko", getResources().getString(R.string.eng_lang_korean)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_nepali), "ne", getResources().getString(R.string.eng_lang_nepali)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_norwegian), "no", getResources().getString(R.string.eng_lang_norwegian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_persian), "fa", getResources().getString(R.string.eng_lang_persian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_russian), "ru", getResources().getString(R.string.eng_lang_russian)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_spanish), "es", getResources().getString(R.string.eng_lang_spanish)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_swedish), "sv", getResources().getString(R.string.eng_lang_swedish)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_thai), "th", getResources().getString(R.string.eng_lang_thai)));
        list_languages.add(new LanguageModel(getResources().getString(R.string.lang_vietnamese), "vi", getResources().getString(R.string.eng_lang_vietnamese)));

        gridLayoutManager = new GridLayoutManager(this, 2);
        selectLanguageAdapter = new SelectLanguageAdapter(mContext, list_languages);
        // Registered before setAdapter because binding the saved row calls languageselected
        // straight away.
        selectLanguageAdapter.initlanguagelistner(SelectLanguage.this);
        rc_languages = findViewById(R.id.rc_languages);
        rc_languages.setLayoutManager(gridLayoutManager);
        rc_languages.setAdapter(selectLanguageAdapter);
    }


    /**
     * Marks the first launch as done, so later opens of this screen outside settings jump straight
     * to SplashActivity, then opens SplashActivity; this activity is not finished.
     */
    public void navigatetolanguagedisplay(View view) {

        prefUtils.saveBoolen(PrefUtils.KEY_IS_FIRST_LAUNCH, false);
        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
    }

    /**
     * Called by the adapter both when the saved row binds and when a row is tapped; language is
     * the English name, so the button reads the continue_with text, a space, then that name.
     */
    @Override
    public void languageselected(String languageCode, String language, int position) {
        btn_select_language.setText(getResources().getString(R.string.continue_with) + " " + language);
    }

    /**
     * Does not call super; back opens HomeActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
