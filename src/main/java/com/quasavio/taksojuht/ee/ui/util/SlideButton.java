/*
 * Button that confirms an action by a horizontal drag instead of a tap. A release at least half
 * the view's width away from the press point calls the registered Listener. While idle it draws a
 * vertical three-colour gradient with a row of faint chevrons that move right by a few pixels each
 * frame and wrap round the edges; a drag pauses them. Bounds, gradient, arrow positions and the
 * chevron path are built on the first draw with a positive size and rebuilt on later size changes.
 * Click listeners are ignored, so Listener is the only way to react.
 */
package com.quasavio.taksojuht.ee.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideButton extends AppCompatButton {

	/**
	 * Fallbacks for the color1, color2 and color3 attributes, which are the top, middle and bottom
	 * stops of the gradient.
	 */
	private static final int DEFAULT_COLOR_1 = -7970923;
	private static final int DEFAULT_COLOR_2 = -10323805;

	private static final int DEFAULT_COLOR_3 = -14442891;

	private static final int MAX_ARROWS = 7;

	private List<Arrow> mArrows;

	private RectF bounds;
	private Paint bgPaint;

	private Path arrow = new Path();
	private Paint arrowsPaint;
	private int arrowSize;
	private int halfArrowSize;

	private float dragStartX;

	/**
	 * Set on press and cleared by a short or cancelled release; while true, the arrows stop moving
	 * and the redraw loop stops.
	 */
	private boolean dragging = false;

	/**
	 * Stays false until onSizeChanged() runs with a positive size; until then each onDraw retries
	 * the layout.
	 */
	private boolean initialized = false;

	private int color1;
	private int color2;
	private int color3;

	public interface Listener {
		void onActionConfirmed();
	}

	private Listener listener;

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// In the layout editor, attributes and paints are skipped, and onDraw returns early to
		// match.
		if (isInEditMode()) {
			return;
		}

		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SlideButton, defStyleAttr, 0);
		color1 = styledAttributes.getColor(R.styleable.SlideButton_color1, DEFAULT_COLOR_1);
		color2 = styledAttributes.getColor(R.styleable.SlideButton_color2, DEFAULT_COLOR_2);
		color3 = styledAttributes.getColor(R.styleable.SlideButton_color3, DEFAULT_COLOR_3);
		styledAttributes.recycle();

		init();
	}

	private void init() {

		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		bounds = new RectF();

		arrowsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowsPaint.setColor(Color.BLACK);
		arrowsPaint.setStyle(Paint.Style.STROKE);
		arrowsPaint.setAlpha(15);
		arrowsPaint.setStrokeWidth(UIUtils.dp(5.0f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				dragStartX = event.getX();
				// Stops scrolling parents from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only horizontal distance counts, in either direction; on a 600 px wide button, a
				// release 300 px from the press point confirms and 299 px reverts.
				final float dOffset = Math.abs(event.getX() - dragStartX);
				if (dOffset < 0.5f * getWidth() || event.getAction() != MotionEvent.ACTION_UP) {
					// revert drag
					dragging = false;
					invalidate();
				} else {
					// dragging stays true after a confirm, so the animation stays paused until a
					// later short or cancelled release.
					if (listener != null) {
						listener.onActionConfirmed();
					}
				}
				break;
		}

		// Returning true from ACTION_DOWN keeps the rest of the gesture coming to this view.
		return dragging;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (isInEditMode()) {
			// do nothing
			return;
		}

		// Layout is done lazily here because the first size callback arrives while initialized is
		// still false and is skipped.
		if (!initialized) {
			onSizeChanged();
		}

		if (initialized) {
			canvas.drawRect(bounds, bgPaint);

			for (int i = 0; i < mArrows.size(); i++) {
				mArrows.get(i).draw(canvas, getHeight() / 2);
				if (!dragging) {
					mArrows.get(i).advance();
				}
			}
		}
		super.onDraw(canvas);

		// Invalidating from onDraw gives a per-frame animation loop; the loop stops while
		// dragging.
		if (!dragging) {
			invalidate(); // loop
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size after the first draw lays the background and the arrows out again.
		if (initialized) {
			onSizeChanged();
		}
	}

	private void onSizeChanged() {
		// With no size, nothing is built and initialized stays false; the redraw loop retries on
		// the next frame.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// main view bounds
		bounds.set(0, 0, getWidth(), getHeight());

		// background gradient
		LinearGradient gradient = new LinearGradient(
				0,
				0,
				0,
				getHeight(),
				new int[] {color1, color2, color3},
				new float[] {0.0f, 0.5f, 1.0f},
				Shader.TileMode.REPEAT);
		bgPaint.setShader(gradient);

		// The arrow size is 17.5% of the shorter side: a 600x100 view gives arrowSize 17 and
		// halfArrowSize 8.
		arrowSize = (int) (Math.min(getWidth(), getHeight()) * 0.35f / 2.0f);
		halfArrowSize = arrowSize / 2;
		// One arrow per three arrow widths, at least 1 and at most 7; for 600 px with arrowSize 17
		// that is min(7, 11) = 7.
		final int numArrows = Math.max(1, Math.min(MAX_ARROWS, getWidth() / (arrowSize * 3)));
		// The division is on ints, so the fraction is dropped: (600 - 119) / 7 gives a gap of 68.
		final float gap = (getWidth() - numArrows * arrowSize) / numArrows;

		mArrows = new ArrayList<>(numArrows);
		// Each arrow gets its own spare copy, drawn only while the main arrow straddles the right
		// edge, to show the part that has wrapped to the left.
		mArrows.add(new Arrow(gap / 2.0f + halfArrowSize, halfArrowSize, new Arrow(0, halfArrowSize, null)));
		for (int i = 1; i < numArrows; i++) {
			Arrow lastArrow = mArrows.get(i - 1);
			mArrows.add(new Arrow(lastArrow.x + arrowSize + gap, lastArrow.y, new Arrow(0, halfArrowSize, null)));
		}
		updateArrowPath();
		initialized = true;
	}

	private void updateArrowPath() {
		// this is the > path that will get copied and translated
		arrow.reset();
		// The chevron points right with its tip at (arrowSize, 0) and spans arrowSize above and
		// below the origin; draw() moves it to each arrow's x and the view's vertical centre.
		arrow.moveTo(0, -arrowSize);
		arrow.lineTo(arrowSize, 0);
		arrow.lineTo(0, arrowSize);
	}


	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// nothing
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private int getDraggedViewWidth() {
		return 10;
	}

	private class Arrow {
		/**
		 * Pixels moved per animation frame.
		 */
		private static final int STEP = 2;

		private float x;
		private float y;

		boolean isOnEdge = false;
		Arrow opposite;

		Arrow(float x, float y, Arrow opposite) {
			this.x = x;
			this.y = y;
			this.opposite = opposite;
		}

		void draw(Canvas canvas, int yOffset) {
			canvas.save();
			canvas.translate(x, yOffset);
			canvas.drawPath(arrow, arrowsPaint);
			canvas.restore();

			if (isOnEdge) {
				opposite.draw(canvas, yOffset);
			}
		}

		void advance() {
			x += STEP;
			// With width 600 and half size 8: at x 594 the arrow is on the edge and its copy goes
			// to -6; at x 610 its left half has also passed, so x wraps to 10.
			if (x + halfArrowSize > getWidth()) {
				if (x - halfArrowSize <= getWidth()) {
					isOnEdge = true;
					opposite.x = x - getWidth();
				} else {
					isOnEdge = false;
					x -= getWidth();
				}
			}
		}
	}
}
