/*
 * Plain value holder for the eight colour ints a template paints with. Equality, hashing and text
 * form all cover every field, so two palettes with the same eight values are interchangeable as
 * map keys or in comparisons.
 */
package app.stamp;

/**
 * Resolved colours a stamp template paints with: card background, info
 * background, text, tag background, and the fill and ink of plain and
 * accent chips.
 */
public final class TemplatePalette {

   public final int background;
   public final int infoBackground;
   public final int text;
   public final int tagBackground;
   public final int chipBackground;
   public final int chipForeground;
   public final int chipAccentBackground;
   public final int chipAccentForeground;

   public TemplatePalette(int background,
                          int infoBackground,
                          int text,
                          int tagBackground,
                          int chipBackground,
                          int chipForeground,
                          int chipAccentBackground,
                          int chipAccentForeground) {
      this.background = background;
      this.infoBackground = infoBackground;
      this.text = text;
      this.tagBackground = tagBackground;
      this.chipBackground = chipBackground;
      this.chipForeground = chipForeground;
      this.chipAccentBackground = chipAccentBackground;
      this.chipAccentForeground = chipAccentForeground;
   }

   @Override
   public boolean equals(Object o) {
      // A palette always equals itself; null and any other type are unequal through the instanceof
      // check.
      if (this == o) return true;
      if (!(o instanceof TemplatePalette)) return false;
      TemplatePalette that = (TemplatePalette) o;
     // All eight fields must match; a difference in any single one makes the palettes unequal.
     return background == that.background
     && infoBackground == that.infoBackground
     && text == that.text
     && tagBackground == that.tagBackground
     && chipBackground == that.chipBackground
     && chipForeground == that.chipForeground
     && chipAccentBackground == that.chipAccentBackground
     && chipAccentForeground == that.chipAccentForeground;
   }

   @Override
   public int hashCode() {
      // Integer.hashCode returns the int unchanged, so this is the usual 31-based fold over the
      // fields in declaration order.
      int result = Integer.hashCode(background);
      result = 31 * result + Integer.hashCode(infoBackground);
      result = 31 * result + Integer.hashCode(text);
      result = 31 * result + Integer.hashCode(tagBackground);
      result = 31 * result + Integer.hashCode(chipBackground);
      result = 31 * result + Integer.hashCode(chipForeground);
      result = 31 * result + Integer.hashCode(chipAccentBackground);
      // It can overflow without error: with all eight fields equal to 1 the steps run 1, 32, 993,
      // 30784, 954305, 29583456, 917087137, and the last multiply wraps to -1635069824.
      result = 31 * result + Integer.hashCode(chipAccentForeground);
     return result;
   }

   @Override
   public String toString() {
      // Prints the raw int values under short names, for example TemplatePalette(bg=1, infoBg=2,
      // text=3, tagBg=4, chipBg=5, chipFg=6, chipAccentBg=7, chipAccentFg=8).
      return "TemplatePalette(bg="
        + background
        + ", infoBg="
        + infoBackground
        + ", text="
        + text
        + ", tagBg="
        + tagBackground
        + ", chipBg="
        + chipBackground
        + ", chipFg="
        + chipForeground
        + ", chipAccentBg="
        + chipAccentBackground
        + ", chipAccentFg="
        + chipAccentForeground
        + ')';
   }
}
