package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import actions.ExportAction;

import androidx.work.e_2;

import app.stamp2.DeleteContinuation;

/**
 * Lookups and deletes are keyed by the template id string.
 */
public interface TemplateCustomizationDao {
    Object insertTemplate(TemplateCustomizationEntity templateCustomizationEntity, ExportAction exportAction);

    Object findById(String templateId, e_2 continuation);

    Object deleteById(String templateId, DeleteContinuation deleteContinuation);
}
