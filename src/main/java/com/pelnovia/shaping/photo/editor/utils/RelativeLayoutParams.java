/*
 * Keeps the width, height and four margins of a RelativeLayout.LayoutParams as plain ints so model
 * objects can hold a layout in serializable form. setLayoutParams copies them in and
 * getLayoutParams builds a new LayoutParams from them on each call. Rules added to the original
 * params are not copied, so a round trip keeps only size and margins.
 */
package com.pelnovia.shaping.photo.editor.utils;

import android.widget.RelativeLayout;

import java.io.Serializable;

public class RelativeLayoutParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width, height, leftMargin, topMargin, rightMargin, bottomMargin;

	RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;

		return params;
	}

	void setLayoutParams(RelativeLayout.LayoutParams params) {
		this.width = params.width;
		this.height = params.height;
		this.leftMargin = params.leftMargin;
		this.topMargin = params.topMargin;
		this.rightMargin = params.rightMargin;
		this.bottomMargin = params.bottomMargin;
	}
}
