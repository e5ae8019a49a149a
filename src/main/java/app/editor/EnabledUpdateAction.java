/*
 * Copies a TemplateCustomization into a new instance, passing each getter value unchanged except
 * the argument after getAvoidFaces, which becomes the stored enabled flag; as a Function1 it takes
 * the current form and returns the updated one.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import app.stamp.template.TemplateCustomization;

/**
 * Returns a copy of the form with the stamp's position lock set.
 */
public final class EnabledUpdateAction implements Function1 {
  public final boolean enabled;

  @Override
  public final Object invoke(final Object obj) {
    TemplateCustomization form = (TemplateCustomization) obj;
    // Arguments are positional, so this order must match the constructor's; enabled sits tenth.
    return new TemplateCustomization(
        form.getTemplateId(), form.getAccentColor(), form.getBackgroundStyle(),
        form.getBackgroundOpacity(), form.getEnabledOptionalFields(),
        form.getDefaultPosition(), form.getSizeScale(), form.getEdgePadding(),
        form.getAvoidFaces(), enabled, form.getUserValues(), form.getTimeFormat(),
        form.getFontStyle(), form.getReportType(), form.getBgColorHex(),
        form.getMapType(), form.getMapPlacement(), form.getTags(),
        form.getBrandLabel());
  }

  public EnabledUpdateAction(final boolean enabled) {
    this.enabled = enabled;
  }
}
