/*
 * Connects the host activity to Facebook and Google sign-in, Google purchases, Zendesk support and
 * ThinkingData analytics, and reports login and logout results through one SDKCallback. init must
 * run once with the activity and callback before login, logout or pay is called, since those read
 * mActivity and the callback it stores. Sign-in screens finish in the host activity, so it has to
 * pass onActivityResult through here, where the Facebook callback manager and the Google result
 * handler each see every result. ThinkingData is separate: it is set up from the Application,
 * either directly or lazily on the first tracked event.
 */
package com.norlero.eu.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.norlero.eu.Axon3dApplication;
import com.norlero.eu.R;
import com.garneto.axonlib.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

public class SDKManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static SDKManager sInstance;
    public static ThinkingAnalyticsSDK sThinkingDataInstance;
    Activity mActivity;
    CallbackManager mFacebookCallbackMgr;
    SDKCallback mSDKCallback;
    /**
     * Static, so once init has run, later calls are ignored even when they pass another activity
     * or callback.
     */
    static boolean hasInit = false;

    public static SDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    public void init(Activity act, SDKCallback callback) {

        // On a second call the first activity and callback stay in use.
        if(hasInit){
            return;
        }
        hasInit = true;

        mActivity = act;
        mSDKCallback = callback;
        // mActivity and mSDKCallback are assigned first because initGooglePay hands both of them
        // to GooglePurchaseManager.
        initFacebookLogin();
        initGoogleLogin();
        initGooglePay();
        initZendesk();
    }

    public void initThinkingData(Application app){
        // The app id and server URL come from string resources, so switching environment only
        // means changing resources.
        sThinkingDataInstance = ThinkingAnalyticsSDK.sharedInstance(app, app.getString(R.string.think_data_appid), app.getString(R.string.think_data_server_url));

        try {
             JSONObject properties = new JSONObject();
             // As super properties, these values are attached to every event this instance tracks
             // afterwards.
             properties.put("Channel", "B1");
             sThinkingDataInstance.setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Lifecycle, screen-view, click and crash events are then recorded without any explicit
        // track call.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        sThinkingDataInstance.enableAutoTrack(eventTypeList);

    }

    /**
     * Platform ids are those of Const and of UserInfo.platform_type_id. Any other value does
     * nothing and fires no callback.
     */
    public void login(final int platformId) {

        // mActivity is set only by init, so this call requires init to have run first.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (platformId == Const.PLATFORM_TYPE_ID_FACEBOOK) {
                    facebookLogin();
                } else if (platformId == Const.PLATFORM_TYPE_ID_GOOGLE) {
                    googleLogin();
                }
            }
        });
    }

    public void logout(final int platformId) {
        // Logged at error level for visibility; platform ids other than Facebook and Google are
        // ignored, as in login.
        LogUtils.e("logout ======= platformId   " + platformId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (platformId == Const.PLATFORM_TYPE_ID_FACEBOOK) {
                    facebookLogout();
                } else if (platformId == Const.PLATFORM_TYPE_ID_GOOGLE) {
                    googleLogout();
                }
            }
        });
    }

    /**
     * The purchase flow belongs to GooglePurchaseManager, which got the activity and callback
     * during init.
     */
    public void pay(String productId, String extensionInfo) {
        GooglePurchaseManager.getInstance().startPay(productId, extensionInfo);
    }


    public void googleLogin() {
        // Requests an ID token for the server client id plus the email. googleLogout builds the
        // same options so that both use a matching client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        LogUtils.e("getlast account" + account);
        // A cached account that has not expired is reported right away with no UI. Otherwise the
        // sign-in activity starts, and its result comes back through onActivityResult under
        // RC_SIGN_IN.
        if (account != null && !account.isExpired()) {
            if (mSDKCallback != null) {
                mSDKCallback.onLoginSuccess(parseGoogleLoginResult(account));
            }
        } else {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    public void googleLogout() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        // Sign-out is asynchronous; onLogout fires when the task completes, and the task's success
        // is not checked.
        googleSignInClient.signOut()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtils.e("[google logout]   logoutsuccess!!!");
                        if (mSDKCallback != null) {
                            mSDKCallback.onLogout();
                        }
                    }
                });
    }

    public void facebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached valid token is reported at once. Otherwise the Facebook login UI opens, and its
        // result reaches the callback registered in initFacebookLogin by way of onActivityResult.
        if (accessToken != null && !accessToken.isExpired()) {
            if (mSDKCallback != null) {
                mSDKCallback.onLoginSuccess(parseFacebookLoginResult(accessToken));
            }
        } else {
            // With "rerequest", the dialog asks again for a permission the user declined before.
            LoginManager.getInstance().setAuthType("rerequest");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("gaming_profile"));
        }
    }

    public void facebookLogout() {
        // Only the local session is cleared, so onLogout is reported in the same call.
        LoginManager.getInstance().logOut();
        if (mSDKCallback != null) {
            mSDKCallback.onLogout();
        }
    }

    public void thinkingDataTrackEvent(String trackEventId, JSONObject properties){
        // Covers tracking before initThinkingData has run by initializing from the application
        // singleton.
        if(sThinkingDataInstance == null){
            initThinkingData(Axon3dApplication.getInstance());
        }
        sThinkingDataInstance.track(trackEventId, properties);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This stays null until init. Google's handler also receives every result and acts only on
        // RC_SIGN_IN.
        if (mFacebookCallbackMgr != null) {
            mFacebookCallbackMgr.onActivityResult(requestCode, resultCode, data);

        }
        handleGoogleSignInResult(requestCode, resultCode, data);
    }

    public void onResume() {
        GooglePurchaseManager.getInstance().onResume();
    }

    public void onDestroy() {
        GooglePurchaseManager.getInstance().onDestroy();
    }

    private void initFacebookLogin() {
        // This manager is the same one onActivityResult feeds, which is how login results reach
        // the callback below.
        mFacebookCallbackMgr = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackMgr, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.e("[facebook login]   loginsuccess!!!");
                // With a null token nothing is reported, neither success nor failure.
                if (loginResult.getAccessToken() != null) {
                    if (mSDKCallback != null) {
                        mSDKCallback.onLoginSuccess(parseFacebookLoginResult(loginResult.getAccessToken()));
                    } else {
                        if (mSDKCallback != null) {
                            mSDKCallback.onLoginFail("token not found");
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                LogUtils.e("[facebook login]   onCancel!!!");
                if (mSDKCallback != null) {
                    mSDKCallback.onLoginFail("user cancel");
                }
            }

            @Override
            public void onError(FacebookException e) {
                LogUtils.e("[facebook login]   onError!!!");
                // On an authorization error the cached token is cleared, so the next facebookLogin
                // opens the dialog again instead of reusing that token.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                if (mSDKCallback != null) {
                    mSDKCallback.onLoginFail(e.getMessage());
                }
            }
        });
    }

    private void initGoogleLogin() {
    }

    private void initGooglePay() {
        // Both arguments have to be assigned before this runs; init takes care of that order.
        GooglePurchaseManager.getInstance().init(mActivity, mSDKCallback);
    }

    private void initZendesk() {
        // The URL, app id and client id come from string resources. An anonymous identity is set
        // before Support is initialized on top of Zendesk.
        Zendesk.INSTANCE.init(mActivity, mActivity.getString(R.string.ZENDESK_URL), mActivity.getString(R.string.ZENDESK_APP_ID), mActivity.getString(R.string.ZENDESK_CLIENT_ID));
        AnonymousIdentity identity = new AnonymousIdentity();
        Zendesk.INSTANCE.setIdentity(identity);
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    /**
     * Only access_token is filled; id_token keeps its empty default.
     */
    private UserInfo parseFacebookLoginResult(AccessToken accessToken) {
        UserInfo ui = new UserInfo();
        ui.uid = accessToken.getUserId();
        ui.access_token = accessToken.getToken();
        // The id tells the receiver which token field is filled: access_token for Facebook.
        ui.platform_type_id = Const.PLATFORM_TYPE_ID_FACEBOOK;
        return ui;
    }

    private UserInfo parseGoogleLoginResult(GoogleSignInAccount account) {
        UserInfo ui = new UserInfo();
        ui.uid = account.getId();
        // Only id_token is filled; access_token keeps its empty default.
        ui.id_token = account.getIdToken();
        ui.platform_type_id = Const.PLATFORM_TYPE_ID_GOOGLE;
        return ui;
    }


    /**
     * Must differ from any other request code the host activity passes through onActivityResult.
     */
    final static int RC_SIGN_IN = 9999;

    private void handleGoogleSignInResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SIGN_IN:
                // The task carries the sign-in outcome from the intent, and getResult throws
                // ApiException if sign-in failed.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInAccount account = null;
                try {
                    account = task.getResult(ApiException.class);
                } catch (ApiException e) {
                    e.printStackTrace();
                    if (mSDKCallback != null) {
                        mSDKCallback.onLoginFail(e.getStatusCode() + "  " + e.getMessage());
                    }
                }
                if (account != null) {
                    LogUtils.e("[google login]   loginsuccess!!!" + account);
                    if (mSDKCallback != null) {
                        mSDKCallback.onLoginSuccess(parseGoogleLoginResult(account));
                    }
                } else {
                    if (mSDKCallback != null) {
                        mSDKCallback.onLoginFail("no account info");
                    }
                }
                break;
        }
    }

}
