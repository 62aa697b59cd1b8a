package com.selvebex.fetalmovementcounter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.selvebex.fetalmovementcounter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks pictures from the camera or the gallery and keeps copies of them in the app's own storage.
 */
public class ImageUtil {
	public static final int REQUEST_CAMERA = 5001;
	public static final int REQUEST_LOCAL = 5002;

	/**
	 * Where the camera last opened by openCameraImage writes its picture.
	 */
	public static Uri imageUriFromCamera;

	/**
	 * Decodes file, subsampled by powers of two while both sides stay at least maxW by maxH.
	 */
	public static Bitmap createBitmapFromFile(File file, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	public static void openCameraImage(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		imageUriFromCamera = Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void openLocalImageBySystem(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_LOCAL);
	}

	/**
	 * Asks for the camera or the gallery; the picture comes back as request 5001 or 5002.
	 */
	public static void chooseImage(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(
				new String[] { activity.getString(R.string.photo_camera), activity.getString(R.string.photo_local) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openCameraImage(activity);
						} else {
							openLocalImageBySystem(activity);
						}
					}
				}).show();
	}

	/**
	 * The path of the picture that a 5001 or 5002 result brings, or null.
	 */
	public static String getImagePathFromResult(Context context, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			return getImagePathFromUri(context, imageUriFromCamera);
		}
		if (requestCode == REQUEST_LOCAL && data != null) {
			return getImagePathFromUri(context, data.getData());
		}
		return null;
	}

	/**
	 * The file path of a file:// Uri, or the DATA column of a content:// one; null if it has none.
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static Uri saveBitmap2fileWithUri(Context context, String path) {
		return saveBitmap2fileWithUri(context, path, 0);
	}

	/**
	 * Copies the picture at path into the app's files, turned clockwise by degree, and returns the
	 * file:// Uri of the copy, or null when the picture cannot be read or written.
	 */
	public static Uri saveBitmap2fileWithUri(Context context, String path, int degree) {
		Bitmap bitmap = createBitmapFromFile(new File(path), 1280, 1280);
		if (bitmap == null) {
			return null;
		}
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = rotated;
		}
		File dir = new File(context.getFilesDir(), "pics");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
		}
		return Uri.fromFile(file);
	}
}
