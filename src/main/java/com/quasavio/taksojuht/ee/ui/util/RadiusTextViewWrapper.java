/*
 * Keeps an integer radius between 1 and 15 and mirrors it into a text view. setRadius clamps its
 * argument into that range. incrementRadius and decrementRadius move by one and stop at the
 * bounds. Every change rewrites the text.
 */
package com.quasavio.taksojuht.ee.ui.util;

import android.widget.TextView;

public class RadiusTextViewWrapper {

	private TextView mRadiusTextView;

	private static final int MIN = 1;
	private static final int MAX = 15;

	private int mRadius = MIN;

	/**
	 * The text starts as "1" to match the initial value of mRadius.
	 */
	public RadiusTextViewWrapper(TextView radiusTextView) {
		mRadiusTextView = radiusTextView;
		setRadiusText(String.valueOf(MIN));
	}

	public void setRadius(int radius) {
		// The equality test runs before clamping, so setRadius(20) at radius 15 still clamps to 15
		// and rewrites "15".
		if (mRadius != radius) {
			if (radius < MIN) {
				radius = MIN;
			}
			if (radius > MAX) {
				radius = MAX;
			}
			mRadius = radius;

			setRadiusText(String.valueOf(radius));
		}
	}

	private void setRadiusText(String radiusText) {
		mRadiusTextView.setText(radiusText);
	}

	public int getRadius() {
		return mRadius;
	}

	public void incrementRadius() {
		if (mRadius >= MAX) {
			return;
		}

		int newRadius = mRadius + 1;
		mRadius = newRadius;
		setRadiusText(String.valueOf(newRadius));
	}

	public void decrementRadius() {
		if (mRadius <= MIN) {
			return;
		}

		int newRadius = mRadius - 1;
		mRadius = newRadius;
		setRadiusText(String.valueOf(newRadius));
	}
}
