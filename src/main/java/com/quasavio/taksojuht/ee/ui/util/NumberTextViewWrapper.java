package com.quasavio.taksojuht.ee.ui.util;

import android.widget.TextView;

/**
 * Keeps a number and mirrors it into the text view.
 */
public class NumberTextViewWrapper {

	private final TextView mTextView;

	private int mNumber;

	public NumberTextViewWrapper(TextView textView) {
		mTextView = textView;
	}

	public void setNumber(int number) {
		mNumber = number;
		mTextView.setText(String.valueOf(number));
	}

	public int getNumber() {
		return mNumber;
	}
}
