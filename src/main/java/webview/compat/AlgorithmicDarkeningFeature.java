/*
 * Decides whether WebView algorithmic darkening can be used. isSupported checks only the platform
 * level. isEnabled adds the base feature check and, below API 29, requires a minimum major version
 * of the installed WebView package.
 */
package webview.compat;

import android.content.pm.PackageInfo;
import android.os.Build;

import compass.flashlight.speedometer.presentation.AndroidApiCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webview.WebViewPackageLoader;

public final class AlgorithmicDarkeningFeature extends Feature {
    /**
     * Matches digits only at the very start of the name, so "105.0.1" yields 105 while "dev-105"
     * matches nothing.
     */
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override
    public final boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        // From API 29 on, passing the base check is enough and the WebView version is never read.
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }

        // Reading the field makes sure its class is initialised.
        int loaded = WebViewPackageLoader.LOADED;

        PackageInfo webviewPackage = null;
        // The platform lookup is used from API 26; older levels use the legacy loader, and its
        // reflection failures leave the package null.
        if (Build.VERSION.SDK_INT >= 26) {
            webviewPackage = AndroidApiCompat.getCurrentWebViewPackage();
        } else {
            try {
                webviewPackage = WebViewPackageLoader.getLegacyWebViewPackage();
            } catch (ClassNotFoundException | IllegalAccessException |
                     InvocationTargetException | NoSuchMethodException e) {
            }
        }

        if (webviewPackage == null) {
            return false;
        }

        String versionName = webviewPackage.versionName;
        Matcher matcher = versionPattern.matcher(versionName);

        // Needs leading digits of at least 105, so "104.2" gives false and a name with no leading
        // digits also gives false.
        return matcher.find() && Integer.parseInt(versionName.substring(
                matcher.start(), matcher.end())) >= 105;
    }
}
