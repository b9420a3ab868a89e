/*
 * Opens and closes the in-app web view from any thread by posting the work to the main activity's
 * UI thread. Opening starts AxonWebViewActivity with the URL and a button flag packed in a Bundle
 * under the extra "bundle". Closing sends a broadcast restricted to this package.
 */
package com.garneto.axonlib.jni;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.webview.AxonWebViewActivity;

public class AxonWebViewHelper {

	public static void showWebView(final String url) {

		AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {					
				Intent intent = new Intent(AxonBaseActivity.gContext, AxonWebViewActivity.class);
				
		        // A null or empty URL starts nothing.
		        if(!TextUtils.isEmpty(url)){
			        Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putBoolean("showBtns", true);
	
					intent.putExtra("bundle", bundle);
	
					AxonBaseActivity.gContext.startActivity(intent);
		           }
			}
		});
	}

	private static void _showWebView(Message msg) {
		Intent intent = new Intent(AxonBaseActivity.gContext, AxonWebViewActivity.class);
		Bundle datas = msg.getData();
		String url = datas.getString("url","");
		// showBtns is read as an int: a positive value means true, and a missing key gives -1 and
		// so false.
		boolean showBtns = datas.getInt("showBtns",-1) > 0;

        if(!TextUtils.isEmpty(url)){
        Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("showBtns", showBtns);

		intent.putExtra("bundle", bundle);

    	AxonBaseActivity.gContext.startActivity(intent);		
           }
	}

	public static void closeWebView() {			

		AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				Intent intent = new Intent();  
				intent.setAction("AXON_CLOSE_WEBVIEW");
				// Restricting the broadcast to this package keeps it within the app; the receiver
				// must listen for the AXON_CLOSE_WEBVIEW action.
				intent.setPackage(AxonBaseActivity.gContext.getPackageName());
				AxonBaseActivity.gContext.sendBroadcast(intent);

			}
		});
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public static void init() {

		
	}			
}
