/*
 * Fills a rounded rectangle with an 8 px corner radius with a dithered vertical gradient of the
 * given colors, drawn through UIGradientShader.
 */
package com.dallenix.misc;

import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;

public class UIGradientDrawable extends PaintDrawable {

	public UIGradientDrawable(final int[] colors) {
		super();

		final UIGradientShader gradientShader = new UIGradientShader(colors);
		setShape(new RectShape());
		setCornerRadius(8);
		setShaderFactory(gradientShader);
		setDither(true);
	}
}
