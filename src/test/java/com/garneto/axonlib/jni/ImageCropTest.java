/*
 * Robolectric tests of AxonImageHelper.cropImage, which runs through AxonImageCropper's
 * activity-result chain. The chain goes from an album pick or camera capture, to the system crop
 * intent, to saving axon_cropped_image.png in the files directory. The outcome reaches the engine
 * as nativeCropImageCallback with a status code: 1 for success, and -1, -2 or -3 for the failures
 * traced below. Native graphics mode makes the PNG fixtures real, decodable files.
 */
package com.garneto.axonlib.jni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garneto.axonlib.image.AxonImageCropper;
import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    /**
     * Writes a blank ARGB PNG of the given size, to stand for a picked photo or a crop result.
     */
    private static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void albumPickIsCroppedSavedAndReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Axon3dNativeActivity activity = TestApp.launch();
        // Source 1 starts an album pick under ALBUM_REQUEST_CODE.
        AxonImageHelper.cropImage(1, 128);
        TestApp.idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(AxonImageCropper.ALBUM_REQUEST_CODE, pick.requestCode);

        File picked = png(new File(activity.getCacheDir(), "picked.png"), 400, 300);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop intent is started as soon as the pick result arrives, with no idle in between.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(AxonImageCropper.CROP_REQUEST_CODE, crop.requestCode);
        // The size argument 128 is used both as the crop aspect and as the output size.
        assertEquals(128, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(128, crop.intent.getIntExtra("outputY", 0));

        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the crop output itself at the EXTRA_OUTPUT path, as a crop app would.
        png(new File(output.getPath()), 128, 128);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The test waits with await until the callback is recorded, since it may arrive after
        // receiveResult returns.
        TestApp.await(() -> !Engine.calls("nativeCropImageCallback").isEmpty());
        assertEquals("nativeCropImageCallback(1, axon_cropped_image.png)", Engine.calls("nativeCropImageCallback").get(0));
        assertTrue(new File(activity.getFilesDir(), "axon_cropped_image.png").length() > 0);
    }

    @Test
    public void cropFailuresReachTheEngine() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        // The first call, made while storage is not mounted, fails with -1 before any intent is
        // started.
        AxonImageHelper.cropImage(2, 128);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Source 2 starts a camera capture once storage is mounted.
        AxonImageHelper.cropImage(2, 128);
        TestApp.idle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the crop starts from the capture URI kept in
        // imageUri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AxonImageCropper.CROP_REQUEST_CODE, crop.requestCode);
        assertEquals(AxonImageCropper.imageUri, crop.intent.getData());
        // The crop succeeds but no output file is written, which is reported as -2.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        AxonImageHelper.cropImage(1, 128);
        TestApp.idle();
        // A cancelled album pick is reported as -3.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(java.util.Arrays.asList("nativeCropImageCallback(-1, axon_cropped_image.png)",
                "nativeCropImageCallback(-2, axon_cropped_image.png)", "nativeCropImageCallback(-3, axon_cropped_image.png)"),
                Engine.calls("nativeCropImageCallback"));

        // takeScreenshot stores the requested width and height in the static fields read below.
        AxonImageHelper.takeScreenshot(320, 200);
        TestApp.idle();
        assertEquals(320, AxonImageHelper.sScreenshotWidth);
        assertEquals(200, AxonImageHelper.sScreenshotHeight);
    }
}
