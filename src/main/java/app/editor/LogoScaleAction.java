/*
 * Invoking it calls host.updateDraft with a SliderValueUpdater built from the stored scale and
 * kind 1, then returns Unit as Function0 requires.
 */
package app.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Pushes the given scale into the editor's draft.
 */
public final class LogoScaleAction implements Function0 {
  public final float scale;

  public final LogoEditFragment host;

  @Override
  public final Object invoke() {
    host.updateDraft(new SliderValueUpdater(scale, 1));
    return Unit.INSTANCE;
  }

  public LogoScaleAction(final LogoEditFragment host, final float scale) {
    this.host = host;
    this.scale = scale;
  }
}
