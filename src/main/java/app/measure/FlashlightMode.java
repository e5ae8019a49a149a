/*
 * Five light modes; FlashlightControlClickListener's fallback case picks TORCH.
 */
package app.measure;

public enum FlashlightMode {
  TORCH(),
  SOS(),
  STROBE(),
  MORSE(),
  SCREEN()
}
