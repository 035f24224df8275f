package com.pelnovia.shaping.photo.editor.libs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image sources and geometric transforms. Failures return null and set the static message field.
 */
public class AISImage {

	public static final int ROTATE_CLOCKWISE = 1, ROTATE_COUNTERCLOCKWISE = 2;

	public static final int FLIP_VERTICAL = 3, FLIP_HORIZONTAL = 4;

	Activity context = null;
	/**
	 * Shared by all instances and never cleared on success.
	 */
	public static String message;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public AISImage(Activity context) {
		this.context = context;
	}

	/**
	 * Pick an image from gallery of device; the result arrives at
	 * onActivityResult
	 * 
	 * @param callbackId
	 *            Id to end user can get right results at OnActivityResult
	 */
	public void getImageFromGallery(int callbackId) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The result reaches the activity's onActivityResult, with callbackId as the request code.
		context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), callbackId);
	}

	/**
	 * Capture an image with camera of device; the result arrives at
	 * onActivityResult
	 * 
	 * @param callbackId
	 *            Id to end user can get right results at OnActivityResult
	 * @param imageUri
	 *            Uri where the captured image is written
	 */
	public void getImageFromCamera(int callbackId, Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Because EXTRA_OUTPUT is set, the photo is written to imageUri. The result intent may
		// carry no bitmap.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		context.startActivityForResult(intent, callbackId);

	}

	/**
	 * Get image bitmap from sdcard of device
	 * 
	 * @param inputFilePath
	 *            Image file path
	 * @return Image bitmap
	 */
	public Bitmap getImageFromSDCard(String inputFilePath) {
		// decodeFile returns null both for a missing file and for an undecodable one. Both cases
		// set the same "not found" text.
		Bitmap bitmap = BitmapFactory.decodeFile(inputFilePath);
		if (bitmap == null)
			message = "Image not found at " + inputFilePath;
		return bitmap;
	}

	/**
	 * Get image bitmap from assets of project
	 * 
	 * @param fileName
	 *            Image file name with extension(for example: aaa.jpg)
	 * @return Image bitmap
	 */
	public Bitmap getImageFromAssets(String fileName) {

		Bitmap bitmap = null;

		// Asset names are relative to the assets root, so one leading slash is stripped.
		if (fileName.startsWith("/"))
			fileName = fileName.substring(1);

		try {
			InputStream inputStream = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException ex) {
			message = "File not found at " + fileName;
		}

		return bitmap;
	}

	/**
	 * Get image bitmap from URL of resource
	 * 
	 * @param strURL
	 *            Image URL
	 * @return Image bitmap
	 */
	public Bitmap getImageFromURL(String strURL) {
		// Network I/O on the main thread throws on Android, so the call is refused up front.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			message = "This operation can't be performed on main thread. Try on photo thread.";
			return null;
		}
		if (!strURL.startsWith("http"))
			strURL = "http://" + strURL;
		URL url;
		try {
			url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				connection.setDoInput(true);
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				Bitmap bm = BitmapFactory.decodeStream(inputStream);
				// The finally block runs only after decoding has read the stream. A null from
				// undecodable data does not set message.
				return bm;
			} finally {
				// closes the input stream and the connection
				connection.disconnect();
			}
		} catch (IOException e) {
			// A MalformedURLException is an IOException, so a bad URL also lands here.
			message = "Unreachable url. Please check internet conncetion.";
			return null;
		}
	}

	/**
	 * Get image bitmap from view
	 * 
	 * @param v
	 *            Source view
	 * @return Image bitmap
	 */
	public Bitmap getImageFromView(View v) {

		Bitmap b = null;
		// This is false only for a null v, which takes the else branch.
		if (v instanceof android.view.View) {
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			// The copy is made before the cache is disabled, because disabling it releases the
			// cached bitmap.
			b = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);
		} else
			message = "Error in generating the image from view";

		return b;
	}

	/**
	 * 
	 * @param src
	 *            Source bitmap
	 * @param rotateType
	 *            Rotate type(ROTATE_CLOCKWISE, ROTATE_COUNTERCLOCKWISE)
	 * @param angle
	 *            Degrees for rotate image(value between 0-360)
	 * @return Bitmap that has been rotate image
	 */
	public Bitmap rotateImage(Bitmap src, int rotateType, int angle) {

		if (src == null) {
			message = "Source bitmap is null.";
			return null;
		}

		Matrix matrix = new Matrix();

		// Negative degrees turn the other way. For angles that are not multiples of 90, the output
		// grows to the rotated bounding box.
		if (rotateType == ROTATE_COUNTERCLOCKWISE)
			matrix.postRotate(-angle);
		else if (rotateType == ROTATE_CLOCKWISE)
			matrix.postRotate(angle);
		else {
			message = "Rotate type must be either ROTATE_CLOCKWISE or ROTATE_COUNTERCLOCKWISE";
			return null;
		}

		Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

		return rotatedBitmap;
	}

	/**
	 * 
	 * @param src
	 *            Source bitmap
	 * @param flipType
	 *            Flip type(FLIP_HORIZONTAL or FLIP_VERTICAL)
	 * @return Bitmap that has been flip image
	 */
	public Bitmap flipImage(Bitmap src, int flipType) {

		if (src == null) {
			message = "Source bitmap is null.";
			return null;
		}

		Matrix matrix = new Matrix();

		// A negative scale mirrors the image. createBitmap shifts the result back so it starts at
		// the origin.
		if (flipType == FLIP_VERTICAL)
			matrix.preScale(1.0f, -1.0f);
		else if (flipType == FLIP_HORIZONTAL)
			matrix.preScale(-1.0f, 1.0f);
		else {
			message = "Rotate type must be either FLIP_VERTICAL or FLIP_HORIZONTAL.";
			return null;
		}

		Bitmap flippedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

		return flippedBitmap;
	}

	/**
	 * 
	 * @param newWidth
	 *            Resize image width
	 * @param newHeight
	 *            Resize image height
	 * @return Resized image bitmap
	 */
	public Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {

		if (bitmap == null) {
			message = "Source bitmap is null.";
			return null;
		}

		// filter true selects bilinear sampling. Aspect ratio is not preserved.
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
