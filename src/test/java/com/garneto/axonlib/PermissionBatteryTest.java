/*
 * Robolectric tests that permission answers and battery readings reach Lua as nativeCallLua calls,
 * which the Engine test double records and returns through Engine.calls(name). A permission
 * request is a "code;permission" string, and the activity's onRequestPermissionsResult turns the
 * system answer into a Lua callback or no call at all, depending on the rationale flag. A battery
 * query handles exactly one ACTION_BATTERY_CHANGED broadcast, so every reading needs a fresh
 * getBattery call.
 */
package com.garneto.axonlib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import engine.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionBatteryTest {

    @Test
    public void permissionAnswersReachLua() {
        Axon3dNativeActivity activity = TestApp.launch();
        String camera = Manifest.permission.CAMERA;
        // The grant state is reported as the string "0" or "1".
        assertEquals("0", AxonUtils.hasPermissionGranted(camera));

        // "5;" sets the request code, which reaches the system request unchanged.
        PermissionUtils.requestPermissionByName("5;" + camera);
        TestApp.idle();
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{camera}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // While a rationale should still be shown, a denial produces no Lua call.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        activity.onRequestPermissionsResult(5, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Engine.calls("nativeCallLua").isEmpty());

        // Without a rationale, a denial reaches Lua as OnPermissionDenied and a grant as
        // onPermissionConfirmed, in that order and with those exact spellings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        activity.onRequestPermissionsResult(5, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(5, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("nativeCallLua(axon_extools, OnPermissionDenied, " + camera + ")",
                "nativeCallLua(axon_extools, onPermissionConfirmed, " + camera + ")"), Engine.calls("nativeCallLua"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        assertEquals("1", AxonUtils.hasPermissionGranted(camera));
        PermissionUtils.requestPermissionByName("6;" + camera);
        TestApp.idle();
        // When the permission is already held, the request answers Lua straight away, making a
        // third call.
        assertEquals(3, Engine.calls("nativeCallLua").size());

        AxonUtils.requestPermission(Manifest.permission.RECORD_AUDIO);
        // requestPermission always uses the fixed request code 77777.
        assertEquals(77777, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void batteryStatusReachesLuaOnce() {
        TestApp.launch();
        AxonUtils.getBattery("");
        TestApp.idle();
        // Status CHARGING with level 85 is reported to Lua as "1;85".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        TestApp.idle();
        RuntimeEnvironment.getApplication().sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        TestApp.idle();
        // Only the first broadcast reached Lua, so the receiver stops after one reading.
        assertEquals(Arrays.asList("nativeCallLua(platformUtils, OnBatteryStatus, 1;85)"), Engine.calls("nativeCallLua"));

        AxonUtils.getBattery("");
        TestApp.idle();
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        TestApp.idle();
        // The re-query sends the FULL intent and gets "0;85", so only charging maps to 1.
        assertEquals("nativeCallLua(platformUtils, OnBatteryStatus, 0;85)", Engine.calls("nativeCallLua").get(1));
    }
}
