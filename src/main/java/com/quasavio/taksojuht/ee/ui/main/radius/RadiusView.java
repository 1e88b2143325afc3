/*
 * Shows the working radius and passes each plus or minus press to the presenter as a new radius.
 * The wrapper keeps the current number: a press changes it first and then reads it back, so the
 * presenter gets the value now on screen.
 */
package com.quasavio.taksojuht.ee.ui.main.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.ui.util.RadiusTextViewWrapper;

/**
 * The working radius row of the main screen: minus, the radius in km, plus.
 */
public class RadiusView extends LinearLayout implements RadiusContract.View {

    private RadiusTextViewWrapper radiusWrapper;
    private RadiusPresenter presenter;

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        radiusWrapper = new RadiusTextViewWrapper(findViewById(R.id.tv_radius));
        findViewById(R.id.btn_radius_plus).setOnClickListener(v -> {
            radiusWrapper.incrementRadius();
            presenter.changeRadius(radiusWrapper.getRadius());
        });
        findViewById(R.id.btn_radius_minus).setOnClickListener(v -> {
            radiusWrapper.decrementRadius();
            presenter.changeRadius(radiusWrapper.getRadius());
        });
        // The click listeners read this field only when tapped, so creating it last is enough.
        presenter = new RadiusPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.onDetach();
        super.onDetachedFromWindow();
    }

    @Override
    public void setIsShown(boolean isShown) {
        setVisibility(isShown ? VISIBLE : GONE);
    }

    @Override
    public void setRadius(int radius) {
        // Updates only the wrapper and makes no changeRadius call, so a value from the presenter
        // does not echo back to it.
        radiusWrapper.setRadius(radius);
    }
}
