/*
 * Tests the SDK bridge. A parameter file is written under the files directory, an empty message
 * with a request code is posted, and AxonSdkHelper reads the file and answers through the game's
 * Axon3dSdkCallback or its log. The tests cover pay and extend-data parsing, the
 * init/login/logout/exit requests and the exit dialog, the file and list splitters, and forwarding
 * of Play Asset Delivery calls to native.
 */
package com.garneto.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.os.Process;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.SDKUtils;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    /** The game's callback, recording the responses that reach it. */
    static class RecordingCallback extends Axon3dSdkCallback {
        /**
         * Entries read "pay N" or "extend N", with N taken from msg.arg1. This lets a test assert
         * both the order and the result codes of the responses that reach the game.
         */
        final List<String> responses = new ArrayList<>();

        @Override
        public void onPay(Activity activity, Message msg) {
            responses.add("pay " + msg.arg1);
        }

        @Override
        public void onSubmitExtendData(Activity activity, Message msg) {
            responses.add("extend " + msg.arg1);
        }
    }

    private static void write(Activity activity, String name, String content) throws Exception {
        // The whole file is overwritten each time, so every request reads only the content written
        // just before it.
        Files.write(new File(activity.getFilesDir(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void payAndExtendDataReadTheEngineFiles() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        RecordingCallback callback = new RecordingCallback();
        AxonSdkHelper.getInstance().init(activity, callback);

        // The first pay file has 11 tab-separated fields. The loop below adds a 12th field, c, and
        // a 13th field with no '='.
        write(activity, "payinfo.txt", "1\tS1\t10\tr1\tRen\t0\tu1\tgem_1\t1\tgems\t1.99\n");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_PAY_REQUEST);
        TestApp.idle();
        for (String extra : new String[]{"sign", "sign;item"}) {
            write(activity, "payinfo.txt", "1\tS1\t10\tr1\tRen\t0\tu1\tgem_1\t1\tgems\t1.99\tc\t" + extra + "\n");
            AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_PAY_REQUEST);
            TestApp.idle();
        }
        write(activity, "payinfo.txt", "1\tS1\t10\tr1\tRen\t0\tu1\tgem_1\t1\tgems\t1.99\tc\tsign;item=gem_1\n");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_PAY_REQUEST);
        TestApp.idle();
        // Of the four pay requests, only one response reaches the callback, with code -1. The last
        // file, whose 13th field holds item=gem_1, must log the item id.
        assertEquals(Arrays.asList("pay -1"), callback.responses);
        assertTrue(TestApp.logged("itemId===gem_1"));

        write(activity, "extendData.txt", "1\tRen\t12\tRen\t0\t\t1\t3\t3\tS3\t3\t0");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_SUBMITEXTEND_REQUEST);
        TestApp.idle();
        // The 12-field extend file must log a line that carries the level field, 12.
        assertTrue(TestApp.logged("SDK_CALLBACK 角色升级  12"));
        write(activity, "extendData.txt", "1\tRen\t12");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_SUBMITEXTEND_REQUEST);
        TestApp.idle();
        // Of the two extend submits, exactly one adds a response, with code -1.
        assertEquals(Arrays.asList("pay -1", "extend -1"), callback.responses);
    }

    @Test
    public void exitAsksAndKillsInitLoginLogoutLog() {
        Axon3dNativeActivity activity = TestApp.launch();
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_INIT_REQUEST);
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_LOGIN_REQUEST);
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_LOGOUT_REQUEST);
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_EXIT_REQUEST);
        TestApp.idle();
        assertTrue(TestApp.logged("开始初始化") && TestApp.logged("开始登录") && TestApp.logged("开始登出"));
        // Each request logs its start line. The init request must not log a cancellation.
        assertFalse(TestApp.logged("初始化取消"));

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exitmenu_message), shadowOf(exit).getTitle().toString());
        assertEquals(activity.getString(R.string.exitmenu_cancel), exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button must kill the app's own process, which ShadowProcess records by pid.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void paramFilesKeepEmptyFieldsAndLibraryListsDropBlanks() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        write(activity, "fields.txt", "a\t\tc\t\r\n");
        // The trailing CR LF is stripped and empty fields are kept, including the one after the
        // last tab: "a\t\tc\t" gives a, "", c, "".
        assertArrayEquals(new String[]{"a", "", "c", ""}, AxonSdkHelper.getParamsFromFile("fields.txt", "\t"));
        // A missing file gives an empty array rather than an exception.
        assertEquals(0, AxonSdkHelper.getParamsFromFile("missing.txt", "\t").length);
        // Unlike the file reader, this splitter drops empty tokens: "game,,net," gives game and
        // net.
        assertArrayEquals(new String[]{"game", "net"}, AxonSdkHelper.splitParamsFromString("game,,net,", ","));
    }

    @Test
    public void playAssetDeliveryIsForwarded() {
        TestApp.launch();
        // Calls recorded during launch are cleared, so only the three PAD calls remain, in order:
        // init, pause, resume.
        Engine.received.clear();
        SDKUtils.GooglePADInit("");
        TestApp.controller.pause().resume();
        assertEquals(Arrays.asList("native_googlePADInit()", "native_googlePADOnPause()", "native_googlePADOnResume()"),
                Engine.calls("native_googlePAD"));
    }
}
