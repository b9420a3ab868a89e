/* Stand-in for Facebook login (not the real SDK): no token at first; the login screen result Intent gives the token, a cancel or an error. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
