/*
 * Static helpers that get an image from the gallery or camera, crop it with the system crop
 * activity, and decode the result. All of them share one temp file under the writable path, which
 * imageUri points to. fromAlbum and fromCamera delete the old temp file and start their activity.
 * requestCrop takes a source uri and writes a PNG crop of the target size into the temp file.
 * readImage decodes that file. The request codes let the calling activity tell the results apart.
 */
package com.garneto.axonlib.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.jni.AxonImageHelper;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AxonImageCropper
{
	/**
	 * Shared static; each of the three entry points resets it to the same temp file uri.
	 */
	public static Uri imageUri = null;
	public static final int ALBUM_REQUEST_CODE = 1;
	public static final int CAMERA_REQUEST_CODE = 2;
	public static final int CROP_REQUEST_CODE = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static void fromAlbum(Activity activity)
	{
		clearImgCache(activity);
		imageUri = Uri.parse("file:///" + AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH);

		// The picked image comes back as the result data; it is not written to imageUri.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType(IMAGE_UNSPECIFIED);
		activity.startActivityForResult(intent, ALBUM_REQUEST_CODE);
	}

	public static void fromCamera(Activity activity)
	{
		clearImgCache(activity);
		imageUri = Uri.parse("file:///" + AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo straight into the temp file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	public static void requestCrop(Activity activity, Uri uri, int targetWidth, int targetHeight)
	{
		imageUri = Uri.parse("file:///" + AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		Bitmap bitmap = null;

		try
		{
			// Loading the whole bitmap decides between the failure callback and starting the crop;
			// its pixels are not used further.
			bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if (bitmap == null)
		{
			// Tells native code the source bitmap could not be loaded; no crop activity starts.
			AxonImageHelper.nativeCropCallbackBridge(AxonHelperConstant.ImageConst.FAILED_FILE_READ);
			return;
		} else
		{
			// The crop keeps the target's aspect ratio and is scaled to the target size.
			intent.putExtra("aspectX", targetWidth);
			intent.putExtra("aspectY", targetHeight);
			intent.putExtra("outputX", targetWidth);
			intent.putExtra("outputY", targetHeight);
			intent.putExtra("scale", true);
		}

		// With return-data off, the cropped image goes to the EXTRA_OUTPUT file instead of the
		// result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public static Bitmap readImage(Activity context, int targetWidth, int targetHeight)
	{
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH, option);
		option.inSampleSize = calculateInSampleSize(option, targetWidth, targetHeight);
		option.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH);
	}

	/**
	 * Returns a power of two, and 1 when the image already fits, e.g. 200x100 for 300x300 gives 1.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > requestHeight || width > requestWidth)
		{
			// Doubles while both sides of the next step stay at or above the request, e.g. 1000x800
			// for 300x300 gives 2, as 500x400 is the smallest that still covers it.
			while (width / (inSampleSize * 2) >= requestWidth && height / (inSampleSize * 2) >= requestHeight)
				inSampleSize *= 2;
		}

		return inSampleSize;
	}

	/**
	 * Removes the shared temp file so an old crop is not read back as a new result.
	 */
	static void clearImgCache(Activity activity)
	{
		String fileTempImgPrePath = AxonUtils.getAxonWritablePath() + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH;
		AxonUtils.deleteFile(fileTempImgPrePath);
	}
}
