/*
 * Lookup table from ARCore install-status ordinals to small case numbers. INSTALLED gives 1,
 * INSTALL_REQUESTED gives 2, and every other status stays 0.
 */
package app.measure;

import com.google.ar.core.ArCoreApk;

public abstract class ArInstallStatusMap {
  public static final int[] $SwitchMap$com$google$ar$core$ArCoreApk$InstallStatus;

  static {
    int[] ordinals = new int[ArCoreApk.InstallStatus.values().length];
    // A constant missing from the library at run time leaves its slot at 0 rather than failing
    // class setup.
    try {
      ordinals[ArCoreApk.InstallStatus.INSTALLED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[ArCoreApk.InstallStatus.INSTALL_REQUESTED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$google$ar$core$ArCoreApk$InstallStatus = ordinals;
  }
}
