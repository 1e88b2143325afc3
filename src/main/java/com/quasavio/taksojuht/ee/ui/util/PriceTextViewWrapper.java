package com.quasavio.taksojuht.ee.ui.util;

import android.widget.TextView;

import java.util.Locale;

/**
 * Keeps a price between 0 and the price last set, moved by a step, and shows it as "12.50€".
 */
public class PriceTextViewWrapper {

	private final float mStep;
	private final TextView mPriceTextView;
	private final String mCurrencySign;

	private float mPrice;
	private float mMaxPrice;

	public PriceTextViewWrapper(float price, float step, TextView priceTextView, String currencySign) {
		mStep = step;
		mPriceTextView = priceTextView;
		mCurrencySign = currencySign != null ? currencySign : "";
		setPrice(price);
	}

	/**
	 * The price set here is also the highest that increment() reaches.
	 */
	public void setPrice(float price) {
		mMaxPrice = price;
		update(price);
	}

	public float getPrice() {
		return mPrice;
	}

	public boolean canIncrement() {
		return mPrice < mMaxPrice;
	}

	public void increment() {
		update(Math.min(mPrice + mStep, mMaxPrice));
	}

	public void decrement() {
		update(Math.max(mPrice - mStep, 0f));
	}

	private void update(float price) {
		mPrice = price;
		mPriceTextView.setText(String.format(Locale.getDefault(), "%.2f%s", price, mCurrencySign));
	}
}
