/*
 * Robolectric tests of the Google Play billing paths in SDKUtils, with TestPurchases setting which
 * purchases the billing client reports as owned. Results reach the game as engine calls recorded
 * in Engine. The lua helper picks out the nativeCallLua calls to one extension_sdktools callback
 * and parses the JSON argument of each, in call order. Recorded calls are cleared only at launch,
 * so answers pile up within a test and later assertions index past the earlier ones.
 */
package com.norlero.eu;

import com.android.billingclient.api.TestPurchases;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdkPayTest {

    @Before
    public void setUp() {
        // Cleared before launch so that purchases owned in an earlier test do not show up here.
        TestPurchases.clear();
        TestApp.launch();
        SDKUtils.InitSDK("");
    }

    private static List<JSONObject> lua(String func) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        for (String call : Engine.calls("nativeCallLua(extension_sdktools, " + func + ",")) {
            // Takes the text from the first brace up to the closing parenthesis that
            // Engine.receive appends. The JSON must therefore be the last argument, and no earlier
            // argument may contain a brace.
            answers.add(new JSONObject(call.substring(call.indexOf('{'), call.length() - 1)));
        }
        return answers;
    }

    @Test
    public void payOpensTheFlowAndEndsUnpaid() throws Exception {
        SDKUtils.Pay("{\"product_id\":\"gem_1\",\"extension_info\":\"order-1\",\"uid\":\"u1\"}");
        TestApp.idle();
        JSONObject pay = lua("OnPay").get(0);
        // The purchase flow opened here is expected to end as a cancel, with retCode -1.
        assertEquals(-1, pay.getInt("retCode"));
        assertEquals("pay cancel", pay.getString("msg"));

        // Unparsable JSON is answered at once, without idling, by an answer whose only field is
        // retCode -1.
        SDKUtils.Pay("{broken");
        assertEquals(-1, lua("OnPay").get(1).getInt("retCode"));
        assertEquals(1, lua("OnPay").get(1).length());

        // querySkuInfo goes through the same flow and also answers on OnPay, as the third answer.
        SDKUtils.querySkuInfo("gem_2");
        TestApp.idle();
        assertEquals("pay cancel", lua("OnPay").get(2).getString("msg"));
    }

    @Test
    public void queryOrderFindsTheTaggedPurchase() throws Exception {
        // With nothing owned the answer is "purchaselist is null". Once a purchase is owned, an
        // unknown order id gives "not find purchase", and the tagged order gives retCode 1 with
        // its token.
        SDKUtils.QueryOrder("order-1");
        assertEquals("purchaselist is null", lua("OnPayQuerySDKPurchase").get(0).getString("msg"));

        TestPurchases.own("gem_1", "token-1", "order-1");
        SDKUtils.QueryOrder("order-2");
        assertEquals("not find purchase", lua("OnPayQuerySDKPurchase").get(1).getString("msg"));

        SDKUtils.QueryOrder("order-1");
        JSONObject found = lua("OnPayQuerySDKPurchase").get(2);
        assertEquals(1, found.getInt("retCode"));
        assertEquals("token-1", found.getString("purchaseToken"));
    }

    @Test
    public void consumeOrderConsumesOwnedPurchases() throws Exception {
        SDKUtils.ConsumeOrder("{\"extension_info\":\"order-1\"}");
        assertEquals("purchaselist is null", lua("OnPayConsumeOrder").get(0).getString("consumeErrorMsg"));

        TestPurchases.own("gem_1", "token-1", "order-1");
        TestPurchases.own("gem_2", "token-2", "order-2");
        // Every owned purchase is expected to be consumed, not only the one named. Each purchase
        // gets its own answer after the earlier empty-list answer, which makes three answers in
        // all and leaves nothing owned.
        SDKUtils.ConsumeOrder("{\"extension_info\":\"order-1\"}");
        List<JSONObject> answers = lua("OnPayConsumeOrder");
        assertEquals(3, answers.size());
        assertEquals("token-1", answers.get(1).getString("purchaseToken"));
        assertEquals(1, answers.get(1).getInt("retCode"));
        assertEquals("token-2", answers.get(2).getString("purchaseToken"));
        assertEquals(0, TestPurchases.owned());

        TestPurchases.own("gem_3", "token-3", "order-3");
        // When the named order is not among the owned purchases, the last answer carries "purchase
        // not found" and echoes the requested extension_info.
        SDKUtils.ConsumeOrder("{\"extension_info\":\"order-9\"}");
        answers = lua("OnPayConsumeOrder");
        assertEquals("purchase not found", answers.get(answers.size() - 1).getString("consumeErrorMsg"));
        assertEquals("order-9", answers.get(answers.size() - 1).getString("extension_info"));
    }
}
