package app.editor;

import kotlin.jvm.functions.Function1;

import app.stamp.template.FormState;

/**
 * Returns a copy of the form with the enabled flag set.
 */
public final class EnabledUpdateAction implements Function1 {
  public final boolean enabled;

  @Override
  public final Object invoke(final Object obj) {
    FormState form = (FormState) obj;
    return FormState.copy$default(
      form, null, 0.0F, null, 0.0F, enabled, null, null, null,
      null, null, null, null, null, null, 523775
    );
  }

  public EnabledUpdateAction(final boolean enabled) {
    this.enabled = enabled;
  }
}
