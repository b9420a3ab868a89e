/*
 * Robolectric tests that drive the AxonUtils device helpers after TestApp.launch() has started an
 * Axon3dNativeActivity. The first test covers network, memory, storage, ABI, emulator and package
 * queries against shadowed system services. The second covers clipboard, vibration, screen-on,
 * toast, store and album actions. The third covers file read, write and delete helpers. Native
 * graphics mode makes Bitmap compress and decode produce real image files, which the album and
 * scaling checks need, and TestApp.idle() is called before asserting on actions that run later on
 * the main looper.
 */
package com.garneto.axonlib;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.garneto.axonlib.jni.AxonImageHelper;
import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTest {

    /**
     * Builds a connected NetworkInfo of the given type. newInstance takes no type name, so the
     * private name field is set by reflection; the WIFI case below expects that same name back.
     */
    private static NetworkInfo network(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    @Test
    public void deviceQueries() {
        Axon3dNativeActivity activity = TestApp.launch();
        // Before any active network is set on the shadow, the query reports "UNKNOWN".
        assertEquals("UNKNOWN", AxonUtils.getNetworkType(""));
        // Phone-state permission is granted before the mobile case, which goes on to read the
        // telephony network type.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        assertEquals("WIFI", AxonUtils.getNetworkType(""));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        // With a mobile connection, an LTE telephony type is reported as "4G".
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", AxonUtils.getNetworkType(""));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4294967296 bytes divided by 1024 × 1024 gives 4096, the megabyte figure the helper is
        // expected to return.
        memory.totalMem = 4294967296L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("4096", AxonUtils.getRAMTotalSize());
        // Registers 1000000 total, 500000 free and 250000 available blocks for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 250000);
        // "Free" is computed from the available blocks, not the free ones: 250000 × 4096-byte
        // blocks / 1e6 gives 1024.00. String.format uses the same default locale as the helper, so
        // the decimal separator matches.
        assertEquals(String.format("%.2f", 250000L * ShadowStatFs.BLOCK_SIZE / 1e6f), AxonUtils.getFreeStorageSize(""));
        // Total size uses the block count: 1000000 × 4096 / 1e6 gives 4096.00.
        assertEquals(String.format("%.2f", 1000000L * ShadowStatFs.BLOCK_SIZE / 1e6f), AxonUtils.getTotalStorageSize(""));

        // An ABI the helper does not recognise, such as mips, falls back to armeabi-v7a, while
        // arm64-v8a is returned as it is.
        ShadowBuild.setSupportedAbis(new String[]{"mips"});
        assertEquals("armeabi-v7a", AxonUtils.getCPUArchitecture());
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        assertEquals("arm64-v8a", AxonUtils.getCPUArchitecture());

        // A fingerprint starting with "generic" is reported as an emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu64a:15");
        assertEquals("true", AxonUtils.isEmulator(""));
        // A handset fingerprint plus baseband, non-debuggable, ABI-list and default-network
        // properties together make the check answer "false".
        ShadowBuild.setFingerprint("samsung/beyond1lte/beyond1:12");
        ShadowSystemProperties.override("gsm.version.baseband", "G973FXXU9");
        ShadowSystemProperties.override("ro.debuggable", "0");
        ShadowSystemProperties.override("ro.vendor.product.cpu.abilist", "arm64-v8a,armeabi-v7a");
        ShadowSystemProperties.override("ro.telephony.default_network", "9");
        assertEquals("false", AxonUtils.isEmulator(""));
        // The overridden property is returned in place of the "none" default.
        assertEquals("arm64-v8a,armeabi-v7a", AxonUtils.getSystemProperty("ro.vendor.product.cpu.abilist", "none"));

        // Answers are the strings "true" and "false"; the app's own package counts as installed.
        assertEquals("true", AxonUtils.isAppInstalled("com.norlero.eu"));
        assertEquals("false", AxonUtils.isAppInstalled("com.example.other"));
        assertEquals(1, AxonUtils.getApkVersion(activity));
        assertEquals(activity.getFilesDir().getAbsolutePath(), AxonUtils.getAxonWritablePath());
        // The OBB directory is returned with a trailing slash appended.
        assertEquals(activity.getObbDir() + "/", AxonUtils.getObbDir(""));
        // Expected value is the standard MD5 test vector for "abc", in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", AxonUtils.MD5("abc"));
        // Launch has already written phoneinfo.txt into the files directory with a PHONE_MODEL
        // line.
        String phoneInfo = AxonUtils.readStringFromPath(activity.getFilesDir() + "/phoneinfo.txt");
        assertTrue(phoneInfo.contains("PHONE_MODEL = "));
    }

    @Test
    public void deviceActions() throws Exception {
        // The external storage state is set before launch, so the SD-card path used by the album
        // copy below is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Axon3dNativeActivity activity = TestApp.launch();

        AxonUtils.copyDataToClipboard("gift-code-123");
        AxonUtils.startVibrating("200");
        AxonUtils.powerSaveMode("");
        // A single idle runs the clipboard, vibration and power-save work together before any of
        // their effects are checked.
        TestApp.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The string argument "200" becomes a 200 ms vibration.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // Power-save mode clears FLAG_KEEP_SCREEN_ON; normal mode sets it again further down.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AxonUtils.stopVibrating("");
        AxonUtils.powerNormalMode("");
        AxonUtils.showToast(activity, "saved");
        TestApp.idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        AxonUtils.OpenAppStore("com.norlero.other");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.norlero.other", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        File shot = new File(activity.getFilesDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            // Writes a real 1000×500 PNG so the album copy and the scaling below have an actual
            // file to work on.
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AxonUtils.addImageToSystemAlbum(shot.getPath());
        // The .jpeg path was never written, so this call adds nothing and the album ends up with
        // exactly one file.
        AxonUtils.addImageToSystemAlbum(new File(activity.getFilesDir(), "shot.jpeg").getPath());
        File[] album = new File(AxonUtils.getAxonSDCardPath(), "axonimage").listFiles();
        assertEquals(1, album.length);
        // Equal lengths show that the PNG was copied byte for byte, not re-encoded.
        assertEquals(shot.length(), album[0].length());
        // The album copy is followed by a media-scanner broadcast for the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // With the flag set, the 1000×500 bitmap is saved at one fifth of its size, 200×100.
        AxonUtils.saveBitmap(activity, BitmapFactory.decodeFile(shot.getPath()), "scaled.jpg", true);
        Bitmap scaled = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "scaled.jpg").getPath());
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        // Saving a bitmap leaves the screenshot width static at 0; only takeScreenshot sets it.
        assertEquals(0, AxonImageHelper.sScreenshotWidth);
    }

    @Test
    public void fileHelpers() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        // With no local copy, the bundled page, which posts to /do_upload, is read.
        assertTrue(AxonUtils.readStringFromFile(activity, "axon_upload.html").contains("/do_upload"));
        // A file of the same name in the files directory then takes precedence over the bundled
        // one.
        Files.write(new File(activity.getFilesDir(), "axon_upload.html").toPath(), "local page".getBytes(StandardCharsets.UTF_8));
        assertEquals("local page", AxonUtils.readStringFromFile(activity, "axon_upload.html"));
        // Counts open descriptors through /proc/self/fd; 50 more reads must not add 10 or more, so
        // each read has to close its stream.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            AxonUtils.readStringFromFile(activity, "axon_upload.html");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);

        String path = activity.getFilesDir() + "/save/note.txt";
        // The test creates the save folder itself before writing into it.
        new File(path).getParentFile().mkdirs();
        AxonUtils.saveStringByPath(path, "hello engine");
        assertEquals("hello engine", AxonUtils.readStringFromPath(path));
        // new char[3000] is filled with '\0', and the replace turns it into 3000 'x' characters,
        // which must round-trip whole.
        String longText = new String(new char[3000]).replace('\0', 'x');
        AxonUtils.saveStringByPath(path, longText);
        assertEquals(longText, AxonUtils.readStringFromPath(path));
        assertTrue(AxonUtils.deleteFile(path));
        assertFalse(new File(path).exists());
        // Reading a missing file gives an empty string rather than an error.
        assertEquals("", AxonUtils.readStringFromPath(path));

        AxonUtils.saveStringByPath(path, "again");
        // Clearing user files removes the files but keeps their directories, as the next two
        // assertions show.
        AxonUtils.clearUserFiles(activity);
        assertFalse(new File(path).exists());
        assertTrue(new File(path).getParentFile().isDirectory());
    }
}
