/*
 * Shows a URL in a full-screen WebView with an optional back, close, forward and refresh panel,
 * and closes itself when a close broadcast arrives. onCreate reads the URL and panel flag from the
 * launching intent, then builds the buttons, the WebView and the receiver in that order before
 * loading the page. mWebView and mBroadcastReceiver are shared across callbacks and set to null on
 * teardown, so the handlers that check them do nothing afterwards.
 */
package com.garneto.axonlib.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garneto.axonlib.R;

public class AxonWebViewActivity extends Activity {

	private String mUrl;
	private boolean isShowBtns;
	private RelativeLayout mBtnContainer;
	private RelativeLayout mWebViewContainer;
	private WebView mWebView;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.axon_webview_root);

		try {
			Intent intent = getIntent();
			// Expects the extras under the key "bundle", holding "url" and "showBtns" (default
			// false); isShowBtns has to be set here before init, because initButtons reads it to
			// choose the panel's visibility.
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				mUrl = bundle.getString("url");
				isShowBtns = bundle.getBoolean("showBtns", false);
			} else {
				removeReceiver();
				finish();
			}
			init();
			mWebView.loadUrl(mUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		// Buttons are wired before the WebView exists; each listener checks mWebView for null, so
		// a click before initWebView or after onDestroy does nothing.
		initButtons();
		initWebView();
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AXON_CLOSE_WEBVIEW");
		// Any broadcast with the action AXON_CLOSE_WEBVIEW finishes the activity, and
		// removeReceiver nulls the field so the later call in onDestroy is a no-op.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				removeReceiver();
				finish();
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initButtons() {
		View btnBackward = findViewById(R.id.btnBackward);
		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			}
		});
		View btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					finish();
				}
			}
		});
		View btnForward = findViewById(R.id.btnForward);
		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					if (mWebView.canGoForward()) {
						mWebView.goForward();
					}
				}
			}
		});
		View btnRefresh = findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					mWebView.reload();
				}
			}
		});
		mBtnContainer = findViewById(R.id.btnPanel);
		if (isShowBtns) {
			mBtnContainer.setVisibility(RelativeLayout.VISIBLE);
		} else {
			mBtnContainer.setVisibility(RelativeLayout.GONE);
		}
	}

	private void initWebView() {
		mWebViewContainer = findViewById(R.id.webViewContainer);
		// The view is created in code and sized MATCH_PARENT so it fills webViewContainer.
		mWebView = new AxonWebView(getApplicationContext());
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mWebViewContainer.addView(mWebView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first resume right after onCreate's loadUrl.
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Blanks the page and history, detaches the view from its container before destroy(),
			// then nulls the field so listeners and onResume skip it.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		removeReceiver();
		super.onDestroy();
	}

	/**
	 * Relies on initButtons having run, since mBtnContainer is only assigned there.
	 */
	public void hideButtons() {
		mBtnContainer.setVisibility(RelativeLayout.GONE);
	}

	public void showButtons() {
		mBtnContainer.setVisibility(RelativeLayout.VISIBLE);
	}

	private void removeReceiver() {
		// Nulling the field after unregistering lets this run more than once; unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
}
