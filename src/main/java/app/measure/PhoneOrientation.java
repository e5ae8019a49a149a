/*
 * Two phone poses, FLAT and UPRIGHT, with no logic attached here.
 */
package app.measure;

public enum PhoneOrientation {
  FLAT(),
  UPRIGHT()
}
