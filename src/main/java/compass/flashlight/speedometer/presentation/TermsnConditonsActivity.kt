package compass.flashlight.speedometer.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Shows the privacy policy or the terms of use, shipped with the app as HTML pages. */
class TermsnConditonsActivity : BaseLocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        ViewCompat.setOnApplyWindowInsetsListener(webView, ViewInsetsCallback(8, webView))
        webView.loadUrl(PAGES_URL + (intent.getStringExtra(EXTRA_PAGE) ?: PAGE_TERMS))
    }

    companion object {
        const val EXTRA_PAGE = "extra_page"
        const val PAGE_PRIVACY = "privacy_policy.html"
        const val PAGE_TERMS = "terms.html"
        private const val PAGES_URL = "file:///android_asset/"

        fun open(context: Context, page: String) {
            context.startActivity(Intent(context, TermsnConditonsActivity::class.java).putExtra(EXTRA_PAGE, page))
        }

        @JvmStatic
        fun applyWebViewInsets(webView: WebView, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding the WebView by the system bars keeps the page clear of them. The insets pass
            // on unconsumed.
            webView.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }
    }
}
