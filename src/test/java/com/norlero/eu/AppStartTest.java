/*
 * Checks game activity start-up. With network access and loadable libraries, the engine is
 * initialised once, the device-info, device-id and deep-link files are written, the window is kept
 * on and fullscreen, and extra views nest under the root container. Without network access a
 * dialog appears instead of engine start. A listed library that fails to load shows the load-error
 * dialog and is recorded in loadlibraries.ini. In both failure cases nativeInit is never called.
 */
package com.norlero.eu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.phone.PhoneInfoManager;
import com.garneto.axonlib.sdk.AxonSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startBringsUpTheEngineAndTheSdkCallback() throws Exception {
        // Only the query part of the deep link is expected in launchparams.txt, written verbatim
        // without the scheme or host.
        Axon3dNativeActivity activity = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), Axon3dNativeActivity.class)
                .setData(Uri.parse("norlero://open?server=3&deep_link_value=gift")));

        assertTrue(activity.getApplication() instanceof Axon3dApplication);
        // Exactly one recorded call must match nativeInit(320, 470); a second engine start would
        // make the count 2.
        assertEquals(1, Engine.calls("nativeInit(320, 470)").size());
        String phoneInfo = new String(Files.readAllBytes(new File(activity.getFilesDir(), "phoneinfo.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(phoneInfo, phoneInfo.contains("PACKAGE_NAME = \"com.norlero.eu\""));
        assertTrue(new File(activity.getFilesDir(), PhoneInfoManager.DEVICEID_FILE).length() > 0);
        assertEquals("server=3&deep_link_value=gift",
                new String(Files.readAllBytes(new File(activity.getFilesDir(), "launchparams.txt").toPath()), StandardCharsets.UTF_8));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View extra = new View(activity);
        activity.addView2ExtraContainer(extra);
        // The added view sits one level below mRootContainer, inside an intermediate container, so
        // its grandparent is the root.
        assertEquals(activity.mRootContainer, extra.getParent().getParent());

        AxonSdkHelper.getInstance().sendSdkEmptyMessage(AxonHelperConstant.SDK.SDK_EXIT_REQUEST);
        TestApp.idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exitmenu_message), shadowOf(exit).getTitle().toString());
    }

    @Test
    public void noNetworkShowsTheNetworkDialogInsteadOfStarting() {
        TestApp.prepare();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // All networks are cleared before the activity is built, so the start-up connectivity
        // check sees none.
        shadowOf(cm).clearAllNetworks();

        Robolectric.buildActivity(Axon3dNativeActivity.class).setup();
        TestApp.idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Engine.calls("nativeInit").isEmpty());
    }

    @Test
    public void aListedLibraryThatFailsToLoadShowsTheCloseDialog() throws Exception {
        TestApp.prepare();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The library list "libgame , " must resolve to the single name libgame, which is the name
        // that ends the dialog message.
        Files.write(new File(files, "config.so").toPath(), "libgame , \n".getBytes(StandardCharsets.UTF_8));
        // The library path is libs/<CPU architecture>/lib + name + .so. Text content makes loading
        // fail, which drives the close-dialog path.
        File lib = new File(files, "libs/" + AxonUtils.getCPUArchitecture() + "/liblibgame.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), "not a library".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(Axon3dNativeActivity.class).setup();
        TestApp.idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loadengine_error) + "libgame",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(files, "loadlibraries.ini").exists());
        assertTrue(Engine.calls("nativeInit").isEmpty());
    }
}
