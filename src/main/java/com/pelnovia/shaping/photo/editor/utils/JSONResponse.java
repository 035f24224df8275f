/*
 * Models an editor layout made of a background, a list of text art items and a list of clip art
 * items, each item carrying position, size, rotation, color, alpha, a 0/1 flip flag and a stored
 * layout. getDefaultClipArt and getDefaultTextArt build new items with fixed starting values,
 * which callers then adjust through setters. Bitmaps are held as bytes converted by AISPreference
 * and layouts as RelativeLayoutParams copies, so the response and its items keep plain data and
 * rebuild Android objects on each read.
 */
package com.pelnovia.shaping.photo.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.pelnovia.shaping.photo.editor.Preferences.AISPreference;

import java.io.Serializable;
import java.util.List;

public class JSONResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Background string returned by getBackground(); it is a separate field from the bitmap bytes
	 * that setBackground and getBackground(Context) use.
	 */
	private String background;
	private byte[] bitmap;
	private List<TextArtEntity> TextArt;
	private List<ClipArtEntity> ClipArt;

	/**
	 * One clip art item; position, width and height have no setters here and within this code are
	 * filled only by getDefaultClipArt.
	 */
	public static class ClipArtEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String no;
		private float x_position;
		private float y_position;
		private float width;
		private float height;
		private float rotation;
		private String color;
		private int alpha;
		private int effectId;
		/**
		 * Stored as an int, 0 for not flipped and 1 for flipped, and exposed as a boolean by
		 * getFlip.
		 */
		private int flip;
		private String url;
		RelativeLayoutParams params;
		private byte[] BITMAP;
		private boolean isEditable;

		public boolean getEditable() {
			return isEditable;
		}

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
		}

		/**
		 * toggles the flip state
		 */
		public void flip() {
			// Any non-zero value, not only 1, becomes 0 and 0 becomes 1, so two calls restore a 0
			// or 1 state.
			if (flip == 0)
				flip = 1;
			else
				flip = 0;
		}

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}

		public float getX_position() {
			return x_position;
		}

		public float getY_position() {
			return y_position;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public float getRotation() {
			return rotation;
		}

		public void setRotation(float rotation) {
			this.rotation = rotation;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public int getEffectId() {
			return effectId;
		}

		public void setEffectId(int effectId) {
			this.effectId = effectId;
		}

		public int getAlpha() {
			return alpha;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		public boolean getFlip() {
			// True only when flip is exactly 1.
			return flip == 1 ? true : false;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setBitmap(Context context, Bitmap orgImage) {
			BITMAP = AISPreference.getInstance(context).serializeBitmap(orgImage);
		}

		/**
		 * Returns null if setBitmap was never called; otherwise decodes the bytes through
		 * AISPreference on each call.
		 */
		public Bitmap getBitmap(Context context) {
			if (BITMAP == null)
				return null;
			else
				return AISPreference.getInstance(context).deserializeBitmap(BITMAP);
		}

		/**
		 * Builds a new LayoutParams from the stored copy on each call, so changing the returned
		 * object does not change this item until it is passed back to setParams.
		 */
		public RelativeLayout.LayoutParams getParams() {
			if (params == null)
				return null;
			else
				return params.getLayoutParams();
		}

		/**
		 * Replaces the stored layout with a fresh copy of the given params' size and margins;
		 * params must not be null.
		 */
		public void setParams(RelativeLayout.LayoutParams params) {
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}
	}

	/**
	 * One text art item with text, font, border, gradient, shadow, underline, flip and gravity
	 * settings; as with clip art, its position and size have no setters here.
	 */
	public static class TextArtEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String no;
		private float x_position;
		private float y_position;
		private float width;
		private float height;
		private float rotation;
		private String text;
		private String color;
		private String font;
		private String border_color;
		private float border_width;
		private int alpha;
		private String style;
		private String gradient_start_color;
		private String gradient_end_color;
		private float shadow_radius;
		private float shadow_x_offset;
		private float shadow_y_offset;
		private String shadow_color;
		/**
		 * Held as an int; getUnderline reads true only for 1, so setUnderline(2) reads back as
		 * false.
		 */
		private int underline;
		private int flip;
		/**
		 * An Android Gravity value; getDefaultTextArt sets Gravity.CENTER.
		 */
		private int gravity;
		private RelativeLayoutParams params;

		/**
		 * toggles the flip state
		 */
		public void flip() {
			if (flip == 0)
				flip = 1;
			else
				flip = 0;
		}

		public String getNo() {
			return no;
		}

		public float getX_position() {
			return x_position;
		}

		public float getY_position() {
			return y_position;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public float getRotation() {
			return rotation;
		}

		public void setRotation(float rotation) {
			this.rotation = rotation;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getFont() {
			return font;
		}

		public void setFont(String font) {
			this.font = font;
		}

		public String getBorder_color() {
			return border_color;
		}

		public void setBorder_color(String border_color) {
			this.border_color = border_color;
		}

		public float getBorder_width() {
			return border_width;
		}

		public void setBorder_width(float border_width) {
			this.border_width = border_width;
		}

		public int getAlpha() {
			return alpha;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		public String getStyle() {
			return style;
		}

		public void setStyle(String style) {
			this.style = style;
		}

		public String getGradient_start_color() {
			return gradient_start_color;
		}

		public void setGradient_start_color(String gradient_start_color) {
			this.gradient_start_color = gradient_start_color;
		}

		public String getGradient_end_color() {
			return gradient_end_color;
		}

		public void setGradient_end_color(String gradient_end_color) {
			this.gradient_end_color = gradient_end_color;
		}

		public float getShadow_radius() {
			return shadow_radius;
		}

		public void setShadow_radius(float shadow_radius) {
			this.shadow_radius = shadow_radius;
		}

		public float getShadow_x_offset() {
			return shadow_x_offset;
		}

		public void setShadow_x_offset(float shadow_x_offset) {
			this.shadow_x_offset = shadow_x_offset;
		}

		public float getShadow_y_offset() {
			return shadow_y_offset;
		}

		public void setShadow_y_offset(float shadow_y_offset) {
			this.shadow_y_offset = shadow_y_offset;
		}

		public String getShadow_color() {
			return shadow_color;
		}

		public void setShadow_color(String shadow_color) {
			this.shadow_color = shadow_color;
		}

		public boolean getUnderline() {
			return underline == 1 ? true : false;
		}

		public void setUnderline(int underline) {
			this.underline = underline;
		}

		public boolean getFlip() {
			return flip == 1 ? true : false;
		}

		public RelativeLayout.LayoutParams getParams() {
			if (params == null)
				return null;
			else
				return params.getLayoutParams();
		}

		public void setParams(RelativeLayout.LayoutParams params) {
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}

		public int getGravity() {
			return gravity;
		}

		public void setGravity(int gravity) {
			this.gravity = gravity;
		}

	}

	/**
	 * @param url
	 *            of clip art
	 * @return default clip art model
	 */
	public static ClipArtEntity getDefaultClipArt(String url) {
		// Starts at position 2,2 with size 50 by 50, no rotation, alpha 255, not flipped, not
		// editable, effectId -1, an empty color and no stored layout, so getParams returns null
		// until setParams is called.
		ClipArtEntity entity = new ClipArtEntity();
		entity.x_position = 2;
		entity.y_position = 2;
		entity.width = 50;
		entity.height = 50;
		entity.rotation = 0;
		entity.color = "";
		entity.alpha = 255;
		entity.flip = 0;
		entity.effectId = -1;
		entity.url = url;
		entity.isEditable = false;
		entity.params = null;
		return entity;
	}

	/**
	 * @param font
	 * @return default text art model
	 */
	public static TextArtEntity getDefaultTextArt(String font) {
		// Starts at 5,5 with size 50 by 30, placeholder text, black color, alpha 255 and center
		// gravity, with empty strings for border, style, gradient and shadow colors; params stay
		// null until setParams is called.
		TextArtEntity entity = new TextArtEntity();
		entity.x_position = 5;
		entity.y_position = 5;
		entity.width = 50;
		entity.height = 30;
		entity.rotation = 0;
		entity.font = font;
		entity.text = "Click twice to edit";
		entity.color = "#000000";
		entity.border_color = "";
		entity.border_width = 0;
		entity.style = "";
		entity.alpha = 255;
		entity.gradient_start_color = "";
		entity.gradient_end_color = "";
		entity.shadow_radius = 0;
		entity.shadow_x_offset = 0;
		entity.shadow_y_offset = 0;
		entity.shadow_color = "";
		entity.underline = 0;
		entity.flip = 0;
		entity.params = null;
		entity.gravity = Gravity.CENTER;
		return entity;
	}

	public String getBackground() {
		return background;
	}

	/**
	 * Stores the image as bytes through AISPreference in the bitmap field; the background string
	 * is left as it was.
	 */
	public void setBackground(Context context, Bitmap orgImage) {
		bitmap = AISPreference.getInstance(context).serializeBitmap(orgImage);
	}

	/**
	 * Returns null when no background bitmap was stored, otherwise decodes the bytes on each call.
	 */
	public Bitmap getBackground(Context context) {
		if (bitmap == null)
			return null;
		else
			return AISPreference.getInstance(context).deserializeBitmap(bitmap);
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this response; the same holds
	 * for getTextArt.
	 */
	public List<ClipArtEntity> getClipArt() {
		return ClipArt;
	}

	public void setClipArt(List<ClipArtEntity> clipArt) {
		ClipArt = clipArt;
	}

	public List<TextArtEntity> getTextArt() {
		return TextArt;
	}

	public void setTextArt(List<TextArtEntity> textArt) {
		TextArt = textArt;
	}

}
