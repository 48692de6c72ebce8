/*
 * Displays a web page whose URL and optional title come from intent extras, with a loading dialog
 * shown while pages load. onCreate configures the WebView and attaches a client that shows the
 * dialog when a page starts and dismisses it on finish or error. It then either restores saved
 * WebView state or loads the URL. onSaveInstanceState stores the WebView state that a later
 * onCreate restores.
 */
package com.example.sol

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var loading: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        loading = LoadingDialog(this)
        // Keeps the default activity title when no title extra is given.
        intent.getStringExtra("title")?.let { title = it }

        webView = findViewById(R.id.webView)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Lets page media start playing without a user tap.
            mediaPlaybackRequiresUserGesture = false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Runs for each new page load in the view, including links followed inside it, so
                // the dialog reappears per page.
                loading.show()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loading.dismiss()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // The dialog is dismissed for any failing request, subresources included. The
                // toast below is limited to main-frame failures, so a broken image does not raise
                // one.
                loading.dismiss()
                if (request.isForMainFrame) {
                    Toast.makeText(
                        this@WebViewActivity,
                        "Error loading page: ${error.description}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Restore WebView state if activity was recreated
        if (savedInstanceState != null) {
            // When the activity is recreated, the saved back-forward history is restored and the
            // url extra is not read again.
            webView.restoreState(savedInstanceState)
        } else {
            val url = intent.getStringExtra("url")
            // A missing or empty url shows the toast and closes the screen at once, since there is
            // nothing to load.
            if (!url.isNullOrEmpty()) {
                webView.loadUrl(url)
            } else {
                Toast.makeText(this, "Invalid URL", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super so the WebView's state goes into the same bundle that onCreate later
        // receives as savedInstanceState.
        webView.saveState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only delegates to super. Android calls this only for configuration changes the activity
        // declares it handles itself; other changes recreate the activity and go through the
        // restore path.
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog in case the activity is destroyed while a page is still loading.
        loading.dismiss()
    }
}
