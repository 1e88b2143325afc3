/*
 * Compound view that inflates state_counter_view and shows the cab component's state time as
 * hh:mm:ss, refreshed once a second while attached to a window. Attaching runs a runnable that
 * reposts itself every second, and detaching removes it. While the app is backgrounded the polling
 * goes on, but the text is not updated.
 */
package com.quasavio.taksojuht.ee.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;

public class StateCounterView extends LinearLayout {

	/**
	 * Shared by all instances; each formatting pass resets its length so no output carries over.
	 */
	private static final StringBuilder sStringBuilder = new StringBuilder();

	private String mText;
	private TextView timerTextView;

	private Runnable updateTimeAction = new Runnable() {
		@Override
		public void run() {
			if (!App.uiComponent().isBackgrounded()) {
				int stateTime = App.cabComponent().getStateTime();
				// For example, 3725 seconds gives "01:02:05"; hours are always shown with at least
				// two digits, and 100 or more shows all of them.
				int hours = stateTime / 3600;
				int minutes = (stateTime - hours * 3600) / 60;
				int seconds = stateTime % 60;
				seconds = Math.abs(seconds);

				updateTime(hours, minutes, seconds);

				timerTextView.setText(mText);
			}

			postDelayed(updateTimeAction, 1000L);
		}
	};

	public StateCounterView(Context context) {
		this(context, null);
	}

	public StateCounterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.state_counter_view, this);

		// The layout must contain timerTextView, because the runnable calls setText on it without
		// a null check.
		timerTextView = findViewById(R.id.timerTextView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs once at once so the time shows on attach, then keeps rescheduling itself every
		// second.
		updateTimeAction.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(updateTimeAction);
		super.onDetachedFromWindow();
	}

	private void updateTime(int hours, int minutes, int seconds) {
		if (hours > 9) {
			sStringBuilder.append(hours);
		} else {
			sStringBuilder.append("0").append(hours);
		}
		sStringBuilder.append(":");

		if (minutes > 9) {
			sStringBuilder.append(minutes);
		} else {
			sStringBuilder.append("0");
			sStringBuilder.append(minutes);
		}

		sStringBuilder.append(":");

		if (seconds > 9) {
			sStringBuilder.append(seconds);
		} else {
			sStringBuilder.append("0");
			sStringBuilder.append(seconds);
		}

		mText = sStringBuilder.toString();
		sStringBuilder.setLength(0);
	}

}
