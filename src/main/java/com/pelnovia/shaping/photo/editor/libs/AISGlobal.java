package com.pelnovia.shaping.photo.editor.libs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;

/**
 * Small helpers around the Context held by this object.
 */
public class AISGlobal {

	Context context = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public AISGlobal(Context context) {
		this.context = context;
	}

	/**
	 * Get package name of project
	 * 
	 * @return String of package name
	 */
	public String getPackageName() {
		String pkg = context.getPackageName();

		return pkg;
	}

	/**
	 * Get Application name of project
	 * 
	 * @return String of application name
	 */
	public String getAppName() {
		final PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			// An unknown package makes getAppName return "(unknown)".
			ai = null;
		}
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		return applicationName;
	}

	/**
	 * @return SDK version of the device's Android platform
	 */
	public int getCurrentAndroidVersion() {
		int currentapiVersion = Build.VERSION.SDK_INT;

		return currentapiVersion;
	}

	/**
	 * Show message dialog with title and message
	 * 
	 * @param title
	 *            Dialog title
	 * @param message
	 *            Dialog message
	 * @param positiveButton
	 *            Positive button name
	 */
	public void showMessageDialog(String title, String message, String positiveButton) {

		// Nulls are replaced with defaults. A null or empty message shows a placeholder text.
		title = (title == null) ? "" : title;

		positiveButton = (positiveButton == null) ? "Ok" : positiveButton;

		message = (message == null || message.equalsIgnoreCase("")) ? "Please, pass your message string." : message;

		// context must be able to host a window, such as an Activity, for show() to succeed.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Copies the given string to clipboard
	 * 
	 * @param text
	 *            The string which is you want to copy from your application
	 * @return Confirmation message containing the copied text
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public String copyStringToClipboard(String text) {

		// Before Honeycomb only the deprecated android.text manager exists. The other branch uses
		// API 11 classes, which is why NewApi is suppressed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Gets a handle to the clipboard service.
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			ClipData clip = ClipData.newPlainText("text label", text);

			clipboard.setPrimaryClip(clip);
		}

		// The returned message contains the whole copied text.
		String message = text + " copied to clipboard.";
		return message;
	}
}
