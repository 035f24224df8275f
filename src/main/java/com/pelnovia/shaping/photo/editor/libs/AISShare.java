/*
 * Writes bitmaps as maximum-quality JPEGs into a folder named after the app's label at the root of
 * external storage, and checks by package name whether a sharing target app is installed.
 * saveToSdCard gives each image a timestamped name, registers it with the media scanner and shows
 * a toast with its path. getImageUri always writes the same file and returns its file Uri.
 * isAppInstalled looks up appPackageName by one of the static constants and records a failure in
 * the shared static message.
 */
package com.pelnovia.shaping.photo.editor.libs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class AISShare {

	/**
	 * Each value is the index of its package in appPackageName: FACEBOOK 0, TWITTER 1, GMAIL 2,
	 * INSTAGRAM 3 and MMS 4.
	 */
	public static int TWITTER = 1, GMAIL = 2, FACEBOOK = 0, INSTAGRAM = 3, MMS = 4, SDCARD = 5;

	Context context = null;

	public static String message = null;

	// app Packages
	String[] appPackageName = { "com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.instagram.android", "com.android.mms" };

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public AISShare(Context context) {
		this.context = context;

	}

	/**
	 * Returns false if the file can't be opened or flushing and closing fails, and true only after
	 * the scan and toast.
	 */
	private boolean saveToSdCard(Bitmap bitmap) {
		AISGlobal g = new AISGlobal(context);
		// AISGlobal falls back to "(unknown)" when the app's info can't be found, so that becomes
		// the folder name.
		String appName = g.getAppName();
		FileOutputStream fileOutputStream = null;

		// Folder named after the app on external storage
		File appDirectory = new File(Environment.getExternalStorageDirectory(), appName);

		// The result is not checked; if the folder is missing, opening the stream below throws
		// FileNotFoundException and the method returns false.
		appDirectory.mkdirs();

		// Millisecond timestamp, so each save gets a new file name.
		String imageName = appName + "_" + Calendar.getInstance().getTimeInMillis();

		File file = new File(appDirectory, imageName + ".jpg");

		try {
			fileOutputStream = new FileOutputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

		try {
			bos.flush();
			bos.close();
			fileOutputStream.flush();
			fileOutputStream.close();
			// Adds the file to the media store so gallery apps can list it.
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
			Toast.makeText(context, "Saved at: " + file.toString(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {

			e.printStackTrace();

			return false;
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	private Uri getImageUri(Bitmap image) {

		FileOutputStream fileOutputStream = null;

		AISGlobal g = new AISGlobal(context);

		String appName = g.getAppName();

		File appDirectory = new File(Environment.getExternalStorageDirectory(), appName);

		appDirectory.mkdirs();

		// Fixed name, so each call overwrites the previous image.
		File file = new File(appDirectory, "Photo" + ".jpg");

		try {
			fileOutputStream = new FileOutputStream(file);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return null;
		}

		BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

		image.compress(Bitmap.CompressFormat.JPEG, 100, bos);

		try {
			bos.flush();
			bos.close();
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Uri path = Uri.fromFile(file);

		return path;
	}

	private boolean isAppInstalled(int option) {
		try {
			// getApplicationInfo throws NameNotFoundException when no package has that name, and
			// that exception is the "not installed" result.
			context.getPackageManager().getApplicationInfo(appPackageName[option], 0);
			return true;

		} catch (PackageManager.NameNotFoundException e) {

			message = "Application is not installed on this device.";
			Log.e("AISShare Error:", "Application is not installed on this device.");
			return false;
		}
	}
}
