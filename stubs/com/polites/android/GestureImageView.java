/*
 * Replacement for the unserved gesture-image library: an ImageView usable in a layout that keeps
 * the scale that setScale gives and getScale returns.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private float scale = 1.0f;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}
}
