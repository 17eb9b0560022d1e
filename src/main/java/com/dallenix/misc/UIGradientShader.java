package com.dallenix.misc;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class UIGradientShader extends ShapeDrawable.ShaderFactory {

	private int[] colors;
	private float[] positions;

	public UIGradientShader(final int[] colors) {
		init(colors, null);
	}

	public UIGradientShader(final int[] colors, final float[] positions) {
		init(colors, positions);
	}

	/**
	 * Falls back to a white-to-transparent gradient when no colors are given,
	 * and fades a single color to transparent.
	 */
	private void init(final int[] colors, final float[] positions) {
		if ((colors == null) || (colors.length == 0)) {
			this.colors = new int[2];
			this.colors[0] = Color.WHITE;
			this.colors[1] = Color.TRANSPARENT;
		} else if (colors.length == 1) {
			this.colors = new int[2];
			this.colors[0] = colors[0];
			this.colors[1] = Color.TRANSPARENT;
		} else {
			// Arrays of two or more colors are kept by reference, so later changes by the caller
			// show up in the gradient.
			this.colors = colors;
		}

		// Null positions spread the colors evenly. Otherwise their length must match the colors,
		// so a single expanded color needs null.
		this.positions = positions;
	}

	/**
	 * Override the resize method so we can reset shader
	 */
	@Override
	public Shader resize(final int width, final int height) {
		// Vertical gradient from top to bottom, rebuilt on every resize so it spans the current
		// height.
		return new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.REPEAT);
	}
}
