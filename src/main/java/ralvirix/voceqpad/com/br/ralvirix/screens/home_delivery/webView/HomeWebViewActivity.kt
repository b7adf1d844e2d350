/*
 * Sets up a WebView screen. The layout's web_view gets JavaScript turned on and a plain
 * WebViewClient, and then it loads the page named by the "url" extra.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * In-app browser for the "url" extra; links followed inside it stay in it.
 */
class HomeWebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_web_view)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // If the extra is missing, nothing is loaded and the view stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
