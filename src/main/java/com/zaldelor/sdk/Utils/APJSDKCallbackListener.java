/*
 * Receives an SDK event's result as a string: response body or error JSON.
 */
package com.zaldelor.sdk.Utils;

public interface APJSDKCallbackListener {
    void onResult(String result);
}
