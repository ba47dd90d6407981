/*
 * Shows a web page inside the app and, once the user backs out and confirms, returns the two ids
 * it was started with to the calling activity. onCreate reads the page address and ids from the
 * launching intent and loads the page. onBackPressed sets the result before finishing.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class secure3d : AppCompatActivity() {
    /**
     * Copied from the "id" extra but sent back under the key "idw", so callers must read "idw".
     */
    var idw: String = ""
    var client_key: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secure3d)
        val myvalue = intent.getStringExtra("urlw")
        // The "id" and "client_key" extras must be present, or the non-null assertion throws
        // before the page loads.
        idw = intent.getStringExtra("id")!!
        client_key= intent.getStringExtra("client_key")!!

        val context: Context = this
        Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT).show()

        var webView=WebView(context)

         val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webView.webChromeClient = WebChromeClient()
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(myvalue!!)

        // The web view replaces the inflated layout
        setContentView(webView)

    }

    /**
     * The default back handling is never called, so back only opens the dialog, which can't be
     * cancelled. The activity ends only on "yes", and "NO" leaves the page open.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Proceed to check out...")
            .setCancelable(false)
            .setPositiveButton(
                "yes",
                DialogInterface.OnClickListener { dialog, which ->
                    val returnIntent = Intent()
                    returnIntent.putExtra("idw",idw)
                    returnIntent.putExtra("client_key",client_key)
                    Log.i("seekr", "sending back....")
                    // The result must be set before finish so it reaches the activity that started
                    // this one.
                    setResult(RESULT_OK, returnIntent)

                    finish()

                })
            .setNegativeButton(
                "NO",
                DialogInterface.OnClickListener { dialog, which ->
                })

        //Creating dialog box
        val alert = builder.create()
        //Setting the title manually
        alert.setTitle("Seekr")
        alert.show()
    }
}
