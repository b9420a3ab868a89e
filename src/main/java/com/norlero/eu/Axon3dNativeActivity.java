/*
 * The game's main activity. On creation it registers an SDK callback with AxonSdkHelper, starts
 * GameSDK with a configuration built from string resources and stores any deep-link value from the
 * launch intent. Later lifecycle events go on to GameSDK, SDKManager and GooglePAD. Activity
 * results go by request code to image picking, cropping and image-sharing handlers, and SDKManager
 * then sees every result.
 */
package com.norlero.eu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garneto.GooglePAD;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.image.AxonImageCropper;
import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.sdk.Axon3dSdkCallback;
import com.norlero.eu.sdk.SDKManager;
import com.zaldelor.sdk.GameSDK;
import com.zaldelor.sdk.GameSDKConfig;
import com.zaldelor.sdk.Utils.APJLocalStorage;

public class Axon3dNativeActivity extends AxonBaseActivity {

    private Axon3dSdkCallback mSdkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSdkCallback = new Axon3dSdkCallback();
        mSdkCallback.initThirdSdkCallback(this);
        // Registering here matters because AxonSdkHelper logs and drops any SDK message it
        // dispatches before init.
        AxonSdkHelper.getInstance().init(this, mSdkCallback);

        // This activity plus eight string resources, passed by position; all are Strings, so two
        // swapped resources would still compile.
        GameSDKConfig config = new GameSDKConfig(this,
                getString(R.string.apj_app_key),
                getString(R.string.apj_channel_id),
                getString(R.string.apj_channel_key),
                getString(R.string.apj_channel_secret),
                getString(R.string.apj_server_region),
                getString(R.string.apj_platform),
                getString(R.string.apj_cs_url),
                getString(R.string.apj_environment));
        // Set on the config before GameSDK.onCreate receives it.
        config.tenjinApiKey = getString(R.string.tenjin_api_key);
        GameSDK.getInstance().onCreate(config);

        // Covers a link that started the activity; links delivered to the running activity come
        // through onNewIntent.
        saveDeepLinkValue(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        saveDeepLinkValue(intent);
    }

    /**
     * A launch by link keeps its deep_link_value query parameter for APJGetDeeplinkValue.
     */
    private void saveDeepLinkValue(Intent intent) {
        // Null intents, intents without data and opaque URIs such as mailto: return early, since
        // getQueryParameter throws on a non-hierarchical URI.
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String value = uri.getQueryParameter("deep_link_value");
        // An empty or missing value leaves the earlier stored value; a link ending in
        // ?deep_link_value=promo stores promo.
        if (!TextUtils.isEmpty(value)) {
            APJLocalStorage.setApjDeepLinkVal(this, value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.getInstance().onResume();
        SDKManager.getInstance().onResume();
        GooglePAD.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The SDKs pause before super.onPause, the reverse of onResume, where super runs first.
        GameSDK.getInstance().onPause();
        GooglePAD.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SDKManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can come back without a data Intent, so the picked URI may be null; the image
        // helpers get the raw data, which may also be null.
        Uri picked = data == null ? null : data.getData();
        switch (requestCode) {
            case AxonImageCropper.ALBUM_REQUEST_CODE:
                AxonImageHelper.onAlbumChooseResult(data);
                break;
            case AxonImageCropper.CAMERA_REQUEST_CODE:
                AxonImageHelper.onCameraResult(data);
                break;
            case AxonImageCropper.CROP_REQUEST_CODE:
                AxonImageHelper.cropImageFromFile(data);
                break;
            case SDKUtils.REQUEST_CODE_TWITTER_SHARE_IMAGE:
                SDKUtils.ShareImage_Twitter(picked);
                break;
            case SDKUtils.REQUEST_CODE_KAKAOSTORY_SHARE_IMAGE:
                SDKUtils.ShareImage_Kakao(picked);
                break;
            case SDKUtils.REQUEST_CODE_FACEBOOK_SHARE_IMAGE:
                SDKUtils.ShareImage_Facebook(picked);
                break;
        }
        // Runs for every request code, including those handled above.
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
