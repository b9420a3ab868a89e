/*
 * Passes native requests for image cropping and screenshots to the Android side, and reports each
 * result back through one of two native callbacks. The public entry points first check that
 * external storage is mounted. If it is not, they report FAILED_SDCARD at once; otherwise they
 * post a message to mImageHandler, which runs the album or camera cropper or clears the old
 * screenshot file. mCropSize keeps the requested size between the request and the later activity
 * results. onAlbumChooseResult and onCameraResult ask the cropper for a square of that size.
 * cropImageFromFile then reads the cropped bitmap, saves it on a worker thread and reports SUCCESS
 * or a failure code.
 */
package com.garneto.axonlib.jni;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant.ImageConst;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.image.AxonImageCropper;

import java.io.IOException;

public class AxonImageHelper {
    /**
     * Edge length used as both crop width and crop height. init sets it to 100 and each cropImage
     * call overwrites it. The activity-result methods read it later, so a second request made
     * before the first result arrives changes the size of the first.
     */
    static int              mCropSize;
    public static int       sCropWidth;
    public static int       sCropHeight;
    /**
     * Public static copies of the size given to the last _takeScreenshot call.
     */
    public static int       sScreenshotWidth;
    public static int       sScreenshotHeight;

    static final int        IMAGE_CODE_SCREENSHOT = 1;
    static final int        IMAGE_CODE_CROP = 2;

    /**
     * Built with no explicit Looper, so messages run on the looper of the thread that first loads
     * this class. For crops, arg1 carries the mode; for screenshots, arg1 and arg2 carry width and
     * height.
     */
    static Handler          mImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_CODE_SCREENSHOT:
                    _takeScreenshot(msg.arg1, msg.arg2);
                    break;
                case IMAGE_CODE_CROP:
                    _cropImage(msg.arg1);
            }
        }
    };

    public static void init() {
        mCropSize = 100;
    }

    /**
     * Mode 1 opens the album and mode 2 the camera. A failed storage check reports FAILED_SDCARD
     * through the crop callback without posting anything.
     */
    public static void cropImage(int mode, int size) {
        if (!checkMountedState()) {
            nativeCropCallbackBridge(ImageConst.FAILED_SDCARD);
            return;
        }

        // Stored before the message is posted, because the crop results that arrive later read
        // mCropSize, not the message.
        mCropSize = size;
        Message msg = mImageHandler.obtainMessage(IMAGE_CODE_CROP, mode, size);
        mImageHandler.sendMessage(msg);
    }

    /**
     * Any mode other than 1 or 2 launches nothing and sends no callback.
     */
    public static void _cropImage(int mode) {
        if (mode == 1) {
            AxonImageCropper.fromAlbum(AxonBaseActivity.gActivity);
        } else if (mode == 2) {
            AxonImageCropper.fromCamera(AxonBaseActivity.gActivity);
        }
    }

    /**
     * For example, takeScreenshot(640, 480) posts what=1 with arg1=640 and arg2=480, and the
     * handler passes these on to _takeScreenshot.
     */
    public static void takeScreenshot(int width, int height) {
        if (!checkMountedState()) {
            nativeScreenShotCallbackBridge(ImageConst.FAILED_SDCARD);
            return;
        }

        Message msg = new Message();
        msg.what = IMAGE_CODE_SCREENSHOT;
        msg.arg1 = width;
        msg.arg2 = height;
        mImageHandler.sendMessage(msg);
    }

    /**
     * Builds the screenshot path from the activity and the fixed file name, deletes any file
     * already at that path, and records the requested size. No callback is sent from here.
     */
    public static void _takeScreenshot(int width, int height) {
        String path = AxonUtils.concatFilePath(AxonBaseActivity.gActivity, ImageConst.SCREENSHOT_FILENAME);
        // delete old screenshot file
        AxonUtils.deleteFile(path);
        AxonUtils.DEBUG("takeScreenShot        " + path + "  width  " + width + "   height  " + height);

        sScreenshotWidth = width;
        sScreenshotHeight = height;

    }

    /**
     * A null intent reports FAILED_SYSTEM through the crop callback. Otherwise the picked uri is
     * cropped to an mCropSize by mCropSize square.
     */
    public static void onAlbumChooseResult(Intent data) {
        if (data == null) {
            LogUtils.d("no data");
            nativeCropCallbackBridge(ImageConst.FAILED_SYSTEM);
            return;
        }

        LogUtils.d("相册，开始裁剪");

        Uri uri = data.getData();
        AxonImageCropper.requestCrop(AxonBaseActivity.gActivity, uri, mCropSize, mCropSize);
    }

    /**
     * The intent is not read here; the crop uses the uri held in AxonImageCropper.imageUri.
     */
    public static void onCameraResult(Intent data) {
        LogUtils.d("相机, 开始裁剪  " + AxonUtils.getAxonWritablePath() + ImageConst.TEMP_CROP_FILEPATH);
        AxonImageCropper.requestCrop(AxonBaseActivity.gActivity, AxonImageCropper.imageUri, mCropSize, mCropSize);
    }

    /**
     * Reads the cropped image at mCropSize. A null bitmap reports FAILED_FILE_READ and returns
     * null. Otherwise the bitmap is returned at once while the save runs on a new thread.
     */
    public static Bitmap cropImageFromFile(Intent data) {
        LogUtils.d("相册裁剪成功  size " + mCropSize);
        LogUtils.d("裁剪以后 [ " + data + " ]");

        final Bitmap bmp = AxonImageCropper.readImage(AxonBaseActivity.gActivity, mCropSize, mCropSize);
        if (bmp == null) {
            LogUtils.d("相册裁剪失败！！！！！！！！");
            nativeCropCallbackBridge(ImageConst.FAILED_FILE_READ);
            return null;
        }

        // SUCCESS is sent only after saveBitmap returns, so the native side is told about
        // CROP_FILENAME once the file is written. Both callbacks from here run on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AxonUtils.saveBitmap(AxonBaseActivity.gActivity, bmp, ImageConst.CROP_FILENAME, true);
                    nativeCropCallbackBridge(ImageConst.SUCCESS);
                } catch (IOException e) {
                    nativeCropCallbackBridge(ImageConst.FAILED_SYSTEM);
                }
            }
        }).start();

        return bmp;
    }

    /**
     * True only for MEDIA_MOUNTED. Read-only mounted storage reports a different state string, so
     * it counts as not mounted.
     */
    public static boolean checkMountedState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Always passes CROP_FILENAME, whatever the result code.
     */
    public static void nativeCropCallbackBridge(int resultCode) {
        AxonImageHelper.nativeCropImageCallback(resultCode, ImageConst.CROP_FILENAME);
    }

    public static void nativeScreenShotCallbackBridge(int resultCode) {
        AxonImageHelper.nativeScreenshotCallback(resultCode, ImageConst.SCREENSHOT_FILENAME);
    }

    public static native void nativeCropImageCallback(int resultCode, String filename);
    public static native void nativeScreenshotCallback(int resultCode, String filename);
}
