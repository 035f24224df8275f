package com.pelnovia.shaping.photo.editor.libs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AISLanguage {

	Context context = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public AISLanguage(Context context) {
		this.context = context;
	}

	/**
	 * Apply custom fonts on view
	 * 
	 * @param view
	 *            Activity view of your project(Text view, Edit text, Button
	 *            view)
	 * @param fontfile
	 *            Font file path from the source assets folder
	 */
	public void applyFonts(ViewGroup view, String fontfile) {

		if (view == null) {

			Log.e("Error:", "View can not be null.");
			return;
		}
		// Built once per call and shared by every direct child. Nested groups build their own.
		Typeface face = Typeface
				.createFromAsset(context.getAssets(), fontfile);
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {

			View child = view.getChildAt(i);

			// EditText and Button are TextView subclasses, so the cast holds. Any other ViewGroup
			// is searched recursively.
			if (child instanceof TextView || child instanceof EditText || child instanceof Button) {
				((TextView) child).setTypeface(face);
			} else if (child instanceof ViewGroup) {
				applyFonts((ViewGroup) child, fontfile);
			}
		}
	}
}
