/*
 * Defines ten named palettes, each holding three fixed int values: primary, secondary and accent.
 */
package app.stamp;

public enum ColorPalette {
   DARK_RED(-15921907, -1361350, -1),
   SILVER(-16119286, -11549705, -1),
   NAUTICAL(-16116184, -18611, -2039584),
   MILITARY(-15066609, -37312, -3610935),
   OCEAN(-16378853, -16718337, -1),
   EMBER(-15069430, -36797, -3104),
   EMERALD(-16115185, -16718218, -1509911),
   AMETHYST(-15463905, -2080517, -793099),
   ARCTIC(-15918294, -12532481, -1),
   ROYAL_GOLD(-15790840, -10929, -537),
   ;

   public final int primary;
   public final int secondary;
   public final int accent;

   /**
    * The values are stored exactly as given, and the order of the constants fixes their ordinal()
    * values.
    */
   ColorPalette(final int primary, final int secondary, final int accent) {
      this.primary = primary;
      this.secondary = secondary;
      this.accent = accent;
   }
}
