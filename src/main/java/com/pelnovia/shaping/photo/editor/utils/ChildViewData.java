/*
 * Describes a set of image children for a layout. It holds a list of IMAGEBean entries, each with
 * a size, a position, an SRNO string, a URL, optional bitmap bytes and a copy of its layout
 * params, and getDefaultChildView makes a 100 by 100 entry at 100,100 for a URL. Bitmaps pass
 * through AISPreference to and from bytes, and layout params through RelativeLayoutParams, so each
 * entry keeps plain data and rebuilds the Android objects on each read.
 */
package com.pelnovia.shaping.photo.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.pelnovia.shaping.photo.editor.Preferences.AISPreference;

import java.io.Serializable;
import java.util.List;

public class ChildViewData {

	private static final long serialVersionUID = 1L;
	private List<IMAGEBean> IMAGE;

	/**
	 * @return default child view model
	 */
	public static IMAGEBean getDefaultChildView(String url) {
		IMAGEBean imageBean = new IMAGEBean();
		imageBean.setWIDTH(100);
		imageBean.setHEIGHT(100);
		imageBean.setX(100);
		imageBean.setY(100);
		imageBean.setUrl(url);
		return imageBean;
	}

	public static class IMAGEBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int WIDTH;
		private int HEIGHT;
		private int X;
		private int Y;
		private String SRNO;
		private String url;
		private byte[] BITMAP;
		RelativeLayoutParams params;

		/**
		 * Returns null when no bitmap was set; otherwise it decodes the stored bytes through
		 * AISPreference on every call, so repeated calls repeat the decoding.
		 */
		public Bitmap getBitmap(Context context) {
			if (BITMAP == null)
				return null;
			else
				return AISPreference.getInstance(context).deserializeBitmap(BITMAP);
		}

		public int getHEIGHT() {
			return HEIGHT;
		}

		public void setHEIGHT(int hEIGHT) {
			HEIGHT = hEIGHT;
		}

		public RelativeLayout.LayoutParams getParams() {
			if (params == null)
				return null;
			else
				return params.getLayoutParams();
		}

		/**
		 * Copies the size and four margins into a fresh RelativeLayoutParams, so later edits to
		 * the passed object are not seen here; params must not be null.
		 */
		public void setParams(RelativeLayout.LayoutParams params) {
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}

		public String getSRNO() {
			return SRNO;
		}

		public void setSRNO(String sRNO) {
			SRNO = sRNO;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getWIDTH() {
			return WIDTH;
		}

		public void setWIDTH(int wIDTH) {
			WIDTH = wIDTH;
		}

		public int getX() {
			return X;
		}

		public void setX(int x) {
			X = x;
		}

		public int getY() {
			return Y;
		}

		public void setY(int y) {
			Y = y;
		}

		public void setBitmap(Context context, Bitmap orgImage) {
			BITMAP = AISPreference.getInstance(context).serializeBitmap(orgImage);
		}
	}

	public List<IMAGEBean> getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(List<IMAGEBean> images) {
		IMAGE = images;
	}
}
