package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import app.stamp2.PreferenceContinuation;

import coroutines.impl.c_2;

/**
 * Preferences are looked up by a string key; both a single-key lookup and a full read are offered.
 */
public interface UserPreferencesDao {
    Object findByKey(String key, PreferenceContinuation preferenceContinuation);

    Object getPreferences(c_2 continuation);

    Object insertPreferences(UserPreferencesEntity userPreferencesEntity, PreferenceContinuation preferenceContinuation);
}
