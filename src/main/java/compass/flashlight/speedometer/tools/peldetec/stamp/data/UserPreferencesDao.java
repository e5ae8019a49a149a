package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The single preferences row: a full read, an insert, and an update of its active template id.
 */
public interface UserPreferencesDao {
    Object updateActiveTemplateId(String templateId, Continuation<? super Unit> continuation);

    Object getPreferences(Continuation<? super UserPreferencesEntity> continuation);

    Object insertPreferences(UserPreferencesEntity userPreferencesEntity, Continuation<? super Unit> continuation);
}
