/* Stand-in for Facebook login (not the real SDK): no token at first; the login screen result Intent gives the token, a cancel or an error. */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {
    private FacebookCallback<com.facebook.login.LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<com.facebook.login.LoginResult> callback) {
        loginCallback = callback;
    }

    /** Hands the login screen's result to the registered callback; other request codes are not ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        LoginManager.getInstance().handleResult(resultCode, data, loginCallback);
        return true;
    }
}
