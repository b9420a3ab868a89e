/*
 * Turns on JavaScript and DOM storage in the constructor, and the plain WebViewClient set last
 * keeps page navigation inside this view.
 */
package com.garneto.axonlib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of AxonWebViewActivity: JavaScript on, and links open inside it.
 */
public class AxonWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public AxonWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
