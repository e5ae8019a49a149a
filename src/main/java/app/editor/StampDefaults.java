package app.editor;

/**
 * Shared editor defaults.
 */
public abstract class StampDefaults {
  /**
   * Default frames per second.
   */
  public static final int DEFAULT_FPS;

  static  {
    // Rounds to 30. The float literal is slightly above 30, and Math.round turns it into an int.
    DEFAULT_FPS = java.lang.Math.round(30.000002F);
  }
}
