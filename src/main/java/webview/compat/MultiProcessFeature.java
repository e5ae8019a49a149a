/*
 * Enables multi-process WebView only when the base condition and the MULTI_PROCESS support check
 * pass, then asks the WebView statics for the actual mode.
 */
package webview.compat;

import app.util2.AppHelpers;
import webview.WebViewPackageLoader;

public final class MultiProcessFeature extends ConditionalFeature {
    public MultiProcessFeature(int type, String str, String str2) {
        super(type, str, str2);
    }

    @Override
    public final boolean isEnabled() {
        if (!super.isEnabled()) return false;
        if (!AppHelpers.isFeatureSupported("MULTI_PROCESS")) return false;

        // Reading the field makes sure its class is initialised.
        int loaded = WebViewPackageLoader.LOADED;
        // The statics feature is required, so its absence throws instead of returning false.
        if (!Features.STATICS.isEnabled()) throw Features.unsupportedOperation();

        return Effect.provider.getStatics().isMultiProcessEnabled();
    }
}
