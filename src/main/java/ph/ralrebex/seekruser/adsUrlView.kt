/*
 * Shows the page named by the "url" intent extra in a full-screen WebView with JavaScript enabled;
 * a missing extra becomes an empty string.
 */
package ph.ralrebex.seekruser

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

class adsUrlView : AppCompatActivity() {
    var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_url_view)
        url = intent.getStringExtra("url") ?: ""

        val myWebView = WebView(this)
        val settings: WebSettings = myWebView.getSettings()
        settings.javaScriptEnabled = true

        myWebView.setWebChromeClient(WebChromeClient())
        // A plain WebViewClient keeps link clicks inside this WebView instead of opening another
        // app.
        myWebView.webViewClient = WebViewClient()

        myWebView.loadUrl(url)
        // Replaces the layout set earlier, so the WebView fills the screen.
        setContentView(myWebView)
    }
}
