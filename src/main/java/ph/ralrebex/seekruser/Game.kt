/*
 * Shows a web page full screen in a WebView, with its address and orientation taken from the
 * launching intent. The game_url, game_o and game_wgl extras are all required.
 */
package ph.ralrebex.seekruser

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

class Game : AppCompatActivity() {
    var game_url = ""
    var o = ""
    var wgl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // The !! throws if any extra is missing, so callers must put all three.
        game_url = intent.getStringExtra("game_url")!!
        o = intent.getStringExtra("game_o")!!
        wgl = intent.getStringExtra("game_wgl")!!

        // Only the value "1" forces landscape; any other value leaves the default orientation.
        if (o=="1"){
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // The WebView built in code replaces the layout set above as the content view.
        val myWebView = WebView(this)
        val webSetting = myWebView.settings
        // JavaScript is enabled because the page runs in the browser engine as an interactive
        // game.
        webSetting.javaScriptEnabled = true
        myWebView.webChromeClient = WebChromeClient()
        // A plain WebViewClient keeps links loading inside this WebView rather than in an external
        // browser.
        myWebView.webViewClient = WebViewClient()
        myWebView.loadUrl(game_url)
        setContentView(myWebView)
    }
}
