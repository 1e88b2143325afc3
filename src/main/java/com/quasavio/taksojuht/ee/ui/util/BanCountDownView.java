/*
 * Text view that shows the remaining ban time as "BAN mm:ss", or "BAN hh:mm:ss" when an hour or
 * more is left. Attaching to a window starts a runnable that reads the remaining seconds from the
 * cab component, formats them and reposts itself every second. Detaching removes that runnable.
 * When no ban time is left, the text is cleared.
 */
package com.quasavio.taksojuht.ee.ui.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quasavio.taksojuht.ee.App;

public class BanCountDownView extends AppCompatTextView {

	/**
	 * Shared by all instances; every formatting pass resets its length to zero, so no text carries
	 * over to the next pass.
	 */
	private static StringBuilder sStringBuilder = new StringBuilder();
	private String mText;

	private Runnable updateTimeAction = new Runnable() {
		@Override
		public void run() {
			// While the app is backgrounded the text is left unchanged, but polling goes on every
			// second.
			if (App.uiComponent().isBackgrounded()) {
				postDelayed(updateTimeAction, 1000L);
				return;
			}
			int banLeftSeconds = App.cabComponent().getBanTime();

			if (banLeftSeconds > 0) {
				// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "BAN
				// 01:02:05".
				int hours = banLeftSeconds / 3600;
				int minutes = (banLeftSeconds - hours * 3600) / 60;
				int seconds = banLeftSeconds % 60;
				seconds = Math.abs(seconds);
				updateTime(hours, minutes, seconds);
			} else {
				// A null mText makes the following setText show empty text.
				mText = null;
				sStringBuilder.setLength(0);
			}

			setText(mText);

			postDelayed(updateTimeAction, 1000L);
		}
	};

	public BanCountDownView(Context context) {
		super(context);
	}

	public BanCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs once at once so the text is current on attach, then keeps rescheduling itself.
		updateTimeAction.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(updateTimeAction);
		super.onDetachedFromWindow();
	}

	private void updateTime(int hours, int minutes, int seconds) {
		sStringBuilder.append("BAN ");
		// Hours are written only when nonzero, so 125 seconds shows "BAN 02:05".
		if (hours > 0) {
			if (hours > 9) {
				sStringBuilder.append(hours);
			} else {
				sStringBuilder.append("0").append(hours);
			}
			sStringBuilder.append(":");
		}

		if (minutes > 9) {
			sStringBuilder.append(minutes);
		} else {
			sStringBuilder.append("0").append(minutes);
		}

		sStringBuilder.append(":");

		if (seconds > 9) {
			sStringBuilder.append(seconds);
		} else {
			sStringBuilder.append("0").append(seconds);
		}

		mText = sStringBuilder.toString();
		sStringBuilder.setLength(0);
	}

}
