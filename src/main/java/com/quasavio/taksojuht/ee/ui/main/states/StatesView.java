/*
 * Android layout for the driver status bar. It holds a state toggle button, a view flipper, a
 * tariff ratio card, a print last receipt icon and label, and a drawer menu button. Children are
 * bound and click handlers wired once inflation finishes, and the presenter is created at the same
 * point. Window attach and detach start and stop the presenter, which then calls the setters here
 * to show cab state.
 */
package com.quasavio.taksojuht.ee.ui.main.states;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.ui.main.MainContainerView;
import com.quasavio.taksojuht.ee.util.StringUtils;

public class StatesView extends LinearLayout implements StatesContract.View {

    private ViewFlipper mViewFlipper;
    private View btnChangeState;
    private TextView driverNameTextView;
    private TextView carNumberTextView;
    private AppCompatImageView btnPrintLastReceipt;
    private AppCompatTextView tvTariffRatio;
    private AppCompatTextView tvPrintLastReceipt;
    private CardView cvTariffRatio;

    private StatesPresenter mStatesPresenter;

    public StatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewFlipper = findViewById(R.id.viewFlipperNameStatistics);
        btnChangeState = findViewById(R.id.btnChangeState);
        driverNameTextView = findViewById(R.id.driverNameTextView);
        carNumberTextView = findViewById(R.id.carNumberTextView);
        btnPrintLastReceipt = findViewById(R.id.btn_print_last_receipt);
        tvPrintLastReceipt = findViewById(R.id.tv_print_last_receipt);
        cvTariffRatio = findViewById(R.id.cv_tariff_ratio);
        tvTariffRatio = findViewById(R.id.tv_tariff_ratio);

        mViewFlipper.setOnClickListener(v -> onNameStatisticsViewClicked());
        btnChangeState.setOnClickListener(v -> onChangeStateClicked());
        // Expects this view to sit exactly three parents below a MainContainerView. Any other
        // nesting makes the cast throw ClassCastException when the menu button is tapped.
        findViewById(R.id.iv_toggle_menu).setOnClickListener(v ->
                ((MainContainerView) getParent().getParent().getParent()).onOpenDrawerMenuClicked());
        // The icon and the label both route to the same presenter call. The lambdas read
        // mStatesPresenter only on click, after it has been assigned below.
        btnPrintLastReceipt.setOnClickListener(v -> mStatesPresenter.onPrintReceiptClicked());
        tvPrintLastReceipt.setOnClickListener(v -> mStatesPresenter.onPrintReceiptClicked());

        mStatesPresenter = new StatesPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStatesPresenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        mStatesPresenter.onDetach();
        super.onDetachedFromWindow();
    }

    /**
     * Toggles between children 0 and 1. From 0 it shows 1, from 1 it shows 0, and from any other
     * index, such as 2, it falls back to 0.
     */
    public void onNameStatisticsViewClicked() {
        int position = 0;
        if (mViewFlipper.getDisplayedChild() == 0) {
            position = 1;
        }
        mViewFlipper.setDisplayedChild(position);
    }

    /**
     * Flips the button's selected flag at once and sends the new value to the presenter, with
     * selected meaning free. A later onStateChanged notification sets it again through
     * setDriverState.
     */
    public void onChangeStateClicked() {
        boolean isFree = !btnChangeState.isSelected();
        btnChangeState.setSelected(isFree);
        mStatesPresenter.changeState(isFree);
    }

    @Override
    public void setDriverState(boolean isFree) {
        btnChangeState.setSelected(isFree);
    }

    @Override
    public void setDriverName(String driverName) {
        driverNameTextView.setText(driverName);
    }

    @Override
    public void setCarNumber(String carNumber) {
        carNumberTextView.setText(carNumber);
    }

    /**
     * The 0xFF00B16A background is used only when the ratio is strictly above 1. So 1.0 gets
     * 0xFF333333 and 1.2 gets 0xFF00B16A, and the card is made visible in both cases.
     */
    @Override
    public void displayTariffRatio(float tariffRatio) {
        tvTariffRatio.setText(StringUtils.format("%.1fx", tariffRatio));
        if (tariffRatio > 1f) {
            cvTariffRatio.setCardBackgroundColor(0xFF00B16A);
        } else {
            cvTariffRatio.setCardBackgroundColor(0xFF333333);
        }
        cvTariffRatio.setVisibility(VISIBLE);
    }

    @Override
    public void hideTariffRatio() {
        tvTariffRatio.setText(null);
        // GONE takes the card out of the layout rather than leaving empty space.
        cvTariffRatio.setVisibility(GONE);
    }

    @Override
    public void setPrintReceiptButtonVisible(boolean isVisible) {
        // The icon and the label always share the same visibility.
        btnPrintLastReceipt.setVisibility(isVisible ? VISIBLE : GONE);
        tvPrintLastReceipt.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void navigateToPrintReceipt(Long id) {
        // The id is not checked for null here; the presenter only calls this after confirming a
        // last task id exists.
        App.uiComponent().showPrintReceipt(id);
    }
}
