/*
 * Page that shows the URL passed in the intent under KEY_URL, with KEY_TITLE in the top bar.
 * initView builds the WebView with JavaScript on, and initData then loads the URL. The back key
 * steps back through the page history before it closes the screen.
 */
package com.jy.satellite.weather.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.StatusBarUtil

class WebActivity : BaseActivity() {

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
    }

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title)?.text = intent.getStringExtra(KEY_TITLE)
        findViewById<View>(R.id.tv_back)?.setOnClickListener { finish() }
        webView = findViewById(R.id.web_view)!!
        webView.settings.javaScriptEnabled = true
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // Without a url extra, nothing is loaded and the page stays blank.
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
