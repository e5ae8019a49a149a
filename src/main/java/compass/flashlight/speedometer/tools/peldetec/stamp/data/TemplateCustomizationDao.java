/*
 * Coroutine-style access to template customizations keyed by a string template id: insert an
 * entity, look one up by id, or delete one by id. Each call delivers its result through the
 * Continuation.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TemplateCustomizationDao {
    Object insertTemplate(TemplateCustomizationEntity templateCustomizationEntity, Continuation<? super Unit> continuation);

    Object findById(String templateId, Continuation<? super TemplateCustomizationEntity> continuation);

    Object deleteById(String templateId, Continuation<? super Unit> continuation);
}
