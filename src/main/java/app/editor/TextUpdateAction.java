/*
 * Invoking it forwards the stored text as a Command to the EditTemplateSheet from
 * host.getEditorHost, then returns Unit; with no editor host, nothing is sent.
 */
package app.editor;

import compass.flashlight.speedometer.utils.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends the entered text to the editor host as a command; {@code kind} picks the command code.
 */
public final class TextUpdateAction implements Function0 {
  public final String text;

  public final EditPositionFragment host;

  public final int kind;

  @Override
  public final Object invoke() {
    // kind 0 sends command code 13 and every other kind sends 12; the text itself is passed
    // unchanged.
    switch (kind) {
      case 0: {
        EditTemplateSheet fragment = host.getEditorHost();
        if (fragment != null) fragment.updateState(new Command(text, 13));
        break;
      }
      default: {
        EditTemplateSheet fragment = host.getEditorHost();
        if (fragment != null) fragment.updateState(new Command(text, 12));
        break;
      }
    }
    return Unit.INSTANCE;
  }

  public TextUpdateAction(
    final EditPositionFragment host,
    final String text,
    final int kind) {
    this.kind = kind;
    this.host = host;
    this.text = text;
  }
}
