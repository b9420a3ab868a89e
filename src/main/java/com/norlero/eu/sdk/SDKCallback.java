/*
 * Contract a host implements to receive login results and each payment stage's outcome: purchase,
 * query of owned purchases, and consumption.
 */
package com.norlero.eu.sdk;

public interface SDKCallback {
    //登录相关回调
    public void onLoginSuccess(UserInfo userInfo);

    public void onLoginFail(String msg);

    public void onLogout();

    //支付相关回调
    public void onPaySuccess(String payResult);

    public void onPayFail(int code, String msg);

    public void onPayCancel();

    public void onPayQuerySuccess(String msg);

    public void onPayQueryFail(String msg);

    public void onPayConsumeSuccess(String msg);

    public void onPayConsumeFail(String msg);
}
