package com.norlero.eu.sdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GooglePurchaseManager implements PurchasesUpdatedListener {
    public static final int STAGE_QUERY = 1;
    public static final int STAGE_PAY = 2;
    public static final int STAGE_CONSUME = 3;
    public static final int STAGE_IDLE = 4;

    /**
     * Single shared instance, created lazily by getInstance; the public constructor still allows
     * separate instances.
     */
    static GooglePurchaseManager sInstance;
    /**
     * Built by initBillingClient and stays null until init or startPay runs.
     */
    BillingClient mBillingClient;
    Activity mActivity;
    SDKCallback mSDKCallback;
    String mExtInfo;
    /**
     * Set when the billing service disconnects, so that the next init or startPay builds a new
     * client instead of reusing the old one.
     */
    boolean mForceInit;
    public static GooglePurchaseManager getInstance(){
        if(sInstance ==null){
            sInstance = new GooglePurchaseManager();
        }
        return sInstance;
    }

    public GooglePurchaseManager(){
        mBillingClient  = null;
        mForceInit = false;
    }

    /**
     * Stores the activity and callback that every later path uses. The client is built only on the
     * first call or after a disconnect, so repeated calls keep the existing client object.
     */
    public void init(Activity activity, SDKCallback callback){
        this.mActivity = activity;
        this.mSDKCallback = callback;
        if(mBillingClient==null || mForceInit) {
            this.initBillingClient();
        }
    }

    public void queryOrder(String queryJson) {
        final String extensionInfo = queryJson;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int code = result.getResponseCode();
                if(code != BillingClient.BillingResponseCode.OK) {
                    if (GooglePurchaseManager.this.mSDKCallback != null) {
                        // A setup failure reports the numeric response code embedded as a bare
                        // JSON number under the key onBillingSetupFinishedError.
                        GooglePurchaseManager.this.mSDKCallback.onPayQueryFail("{\"onBillingSetupFinishedError\":" + code + "}");
                    }
                    return;
                }

                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        int code = result.getResponseCode();
                        if (code!= BillingClient.BillingResponseCode.OK){
                            if (GooglePurchaseManager.this.mSDKCallback != null) {
                                GooglePurchaseManager.this.mSDKCallback.onPayQueryFail("{\"onQueryPurchasesResponseError\":" +code +"}");
                            }
                            return;
                        }else{
                            // A null or empty listing ends the query with a fixed message and no
                            // purchase.
                            if(list == null || list.size() == 0){
                                if (GooglePurchaseManager.this.mSDKCallback != null) {
                                    GooglePurchaseManager.this.mSDKCallback.onPayQueryFail("{\"msg\":\"purchaselist is null\"}");
                                }
                                return;
                            }

                            // Stops at the first purchase whose tag matches. A purchase without
                            // the key yields a null tag and never matches.
                            for(Purchase purchase : list){
                                String exinfo = getPurchaseExtInfo(purchase);
                                if(exinfo == null || !exinfo.equals(extensionInfo)){
                                    if (GooglePurchaseManager.this.mSDKCallback != null) {
                                        GooglePurchaseManager.this.mSDKCallback.onPayQueryFail("{\"msg\":\"not find purchase\"}");
                                    }
                                    continue;
                                }
                                if (GooglePurchaseManager.this.mSDKCallback != null) {
                                    GooglePurchaseManager.this.mSDKCallback.onPayQuerySuccess(purchase.getOriginalJson());
                                }
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
    /**
     * Expects a JSON string whose extension_info field names the purchase to confirm; a missing
     * field becomes the empty string. Failures are reported as that same JSON object with
     * consumeErrorCode or consumeErrorMsg added, so the caller gets its own fields back.
     */
    public void consumeOrder(String consumeOn){
        JSONObject payObj = AxonUtils.readJsonObject(consumeOn);
        final String extensionInfo = payObj.optString("extension_info","");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int code = result.getResponseCode();
                if(code != BillingClient.BillingResponseCode.OK){
                    if(GooglePurchaseManager.this.mSDKCallback != null){
                        try {
                            payObj.put("consumeErrorCode",code);
                            GooglePurchaseManager.this.mSDKCallback.onPayConsumeFail(payObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return;
                }

                // Runs only after a successful setup on the connection opened by this call.
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        if(list == null || list.size() == 0){
                            if(GooglePurchaseManager.this.mSDKCallback != null){
                                try {
                                    payObj.put("consumeErrorMsg","purchaselist is null");
                                    GooglePurchaseManager.this.mSDKCallback.onPayConsumeFail(payObj.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }

                        // The flag only records whether any purchase carried the requested tag,
                        // while consumePurchase is invoked for each purchase returned. Consume
                        // outcomes arrive later through consumePurchase's own callbacks,
                        // independent of the not-found report below.
                        boolean isFindPurchase = false;
                        for(Purchase purchase : list){
                            String exInfo = getPurchaseExtInfo(purchase);
                            isFindPurchase = isFindPurchase || (exInfo!= null && exInfo.equals(extensionInfo));
                            consumePurchase(purchase);
                        }

                        if(!isFindPurchase){
                            if(GooglePurchaseManager.this.mSDKCallback != null){
                                try {
                                    payObj.put("consumeErrorMsg","purchase not found");
                                    GooglePurchaseManager.this.mSDKCallback.onPayConsumeFail(payObj.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    /**
     * Entry point for a payment. The extension string must be stored before the flow launches,
     * because buySku reads it from the field. The client is also built here if it never was, or
     * rebuilt if a disconnect flagged it.
     */
    public void startPay(String sku, String extract) {
        DEBUG("startPay...");

        this.mExtInfo = extract;
        if(mBillingClient==null || mForceInit) {
            initBillingClient();
        }
        connectGooglePay(sku);
    }

    /**
     * Closes the connection only when the client reports ready; a null or unconnected client is
     * left alone.
     */
    public void onDestroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    public void onResume() {
        DEBUG("onResume...");
    }


    /**
     * Registers this object as the purchases listener, so onPurchasesUpdated receives the results
     * of every billing flow this client launches. enablePendingPurchases enables support for
     * purchases that complete later.
     */
    private void initBillingClient() {
        DEBUG("buildBillingClient...");
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Connects and, on success, continues with the SKU lookup. Any setup failure ends the payment
     * with onPayFail carrying the response code and debug message.
     */
    private void connectGooglePay(String sku ) {
        DEBUG("connectGooglePay...");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                DEBUG("onBillingSetupFinished..."+billingResult.getResponseCode());
                int code = billingResult.getResponseCode();
                if (code!= BillingClient.BillingResponseCode.OK) {
                    String msg = billingResult.getDebugMessage();
                    LogUtils.e("连接到GooglePay失败    code = " + code + "    msg = " + msg);
                    if(mSDKCallback != null){
                        mSDKCallback.onPayFail(code,msg);
                    }
                    return;
                }
                DEBUG("onBillingSetupFinished 连接到GooglePay成功");

                querySkuInfo(sku);
            }
            @Override
            public void onBillingServiceDisconnected() {
                ERROR("连接到GooglePay失败，请重试");
                // Nothing is retried here; the flag makes the next init or startPay build a fresh
                // client.
                mForceInit = true;
            }
        });
    }
    /**
     * Looks up details for the single given in-app SKU and launches a purchase for each detail
     * returned.
     */
    public void querySkuInfo(String sku){
        //查询商品
        DEBUG("querySkuInfo..."+sku);
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                switch (code) {
                    // An OK code with a null or empty list still ends in onPayFail, which then
                    // receives the OK code together with the debug message.
                    case BillingClient.BillingResponseCode.OK:
                        if (list != null && !list.isEmpty()) {
                            DEBUG("查询商品成功");
                            for (SkuDetails skuDetails : list) {
                                buySku(skuDetails);
                            }
                        } else {
                            ERROR("查询商品失败    code = " + code + "    msg = " + msg);
                            if(mSDKCallback != null){
                                mSDKCallback.onPayFail(code,msg);
                            }
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        if(mSDKCallback != null){
                            mSDKCallback.onPayCancel();
                        }
                        break;
                    default:
                        ERROR("onSkuDetailsResponse: " + code + " " + msg);
                        if(mSDKCallback != null){
                            mSDKCallback.onPayFail(code,msg);
                        }
                        break;
                }
            }
        });
    }
    /**
     * Called by the billing client after a launched flow ends. Success is reported once per
     * purchase with its original JSON. Nothing is consumed here, so consumption is left to a later
     * consumeOrder call. An OK code with a null list reports nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        DEBUG("onPurchasesUpdated: " + code + " " + msg);
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                if (list!=null) {
                    DEBUG("获取purchase成功");
                    for (Purchase purchase : list) {
                        LogUtils.e("onPurchasesUpdated handlePurchase："+purchase.toString());
                        if(mSDKCallback != null){
                            mSDKCallback.onPaySuccess(purchase.getOriginalJson());
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ERROR("支付取消");
                if(mSDKCallback != null){
                    mSDKCallback.onPayCancel();
                }
                break;
            default:
                ERROR("支付失败：code = " + code + "    msg = " + msg);
                if(mSDKCallback != null){
                    mSDKCallback.onPayFail(code,msg);
                }
                break;
        }
    }

    private void buySku(SkuDetails skuDetails) {
        ERROR("buySku " + skuDetails.toString());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(mExtInfo)
                .setIsOfferPersonalized(true)
                .build();
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
        int code = result.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            String msg = result.getDebugMessage();
            ERROR("购买商品失败    code = " + code + "    msg = " + msg);
            if(mSDKCallback != null){
                mSDKCallback.onPayFail(code,msg);
            }
            }
    }
    /**
     * Returns before the asynchronous consume finishes: true means a consume request was sent, and
     * false means the purchase was skipped.
     */
    private boolean consumePurchase(Purchase purchase) {
        final String purchaseJson = purchase.getOriginalJson();
        DEBUG("consumePurchase "+purchaseJson);
        // 已确认且不处于购买完成状态的订单不消耗
        if (purchase.isAcknowledged() && purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // For example, an acknowledged purchase in PENDING state returns false here, while an
            // unacknowledged purchase in any state goes on to be consumed.
            return false;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                DEBUG("ConsumeResponse！");
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                DEBUG( "onConsumeResponse code = " +code );
                DEBUG( "onConsumeResponse msg = " +msg );
                DEBUG( "onConsumeResponse purchaseToken  = " +purchaseToken );
                if (code == BillingClient.BillingResponseCode.OK) {
                    DEBUG("onConsumeResponse success");
                    if(mSDKCallback != null){
                        mSDKCallback.onPayConsumeSuccess(purchaseJson);
                    }
                }else{
                    ERROR("onConsumeResponse fail");
                    if(mSDKCallback != null){
                        try {
                            // The failure payload is the purchase's own JSON with the consume code
                            // and message added, so the caller can tell which purchase failed.
                            JSONObject obj = AxonUtils.readJsonObject(purchaseJson);
                            obj.put("consumeErrorCode",code);
                            obj.put("consumeErrorMsg",msg);
                            mSDKCallback.onPayConsumeFail(obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        return true;
    }
    private String getPurchaseExtInfo(Purchase purchase){
        JSONObject obj;
        obj = AxonUtils.readJsonObject(purchase.getOriginalJson());
        String extInfo = null;
        try {
            extInfo = obj.getString("obfuscatedAccountId");
        } catch (Exception e) { }
        return extInfo;
    }
    /**
     * Log helpers that prefix each message with the class tag.
     */
    static void DEBUG(String msg) {
        LogUtils.d("[GooglePurchaseManager] " + msg);
    }
    static void ERROR(String msg) { LogUtils.e("[GooglePurchaseManager] " + msg); }
}
