package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Preferences are looked up by a string key; both a single-key lookup and a full read are offered.
 */
public interface UserPreferencesDao {
    Object findByKey(String key, Continuation<? super Unit> continuation);

    Object getPreferences(Continuation<? super UserPreferencesEntity> continuation);

    Object insertPreferences(UserPreferencesEntity userPreferencesEntity, Continuation<? super Unit> continuation);
}
