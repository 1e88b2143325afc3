/*
 * Shows the driver's main screen and turns drawer taps into presenter calls, while the presenter
 * pushes back driver details, counts, the bookings tab and which drawer items appear.
 * onFinishInflate looks up the views once, sets the click listeners and creates the presenter. The
 * presenter is then attached and detached with the window. The drawer is a plain view toggled
 * between VISIBLE and GONE, and starting the taximeter hides it first.
 */
package com.quasavio.taksojuht.ee.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.quasavio.taksojuht.ee.R;

/**
 * The driver's main screen: the state header, the radius row, the tabs and the drawer menu.
 */
public class MainContainerView extends FrameLayout implements MainContainerContract.View {

    /**
     * Its visibility alone decides whether the drawer counts as open.
     */
    private View navigationView;
    private View progressView;
    private TextView tvAppVersion;
    private TextView tvChatUnreadCount;
    private TextView tvDriverName;
    private TextView tvDriverUsername;
    private View tabScheduledTrips;
    private TextView tvScheduledTripsBadge;
    private View tvMenuPartnersDiscounts;
    private View rlTasksFromOtherDispatchers;
    private SwitchCompat scTasksFromOtherDispatchers;
    private View llMenuStartTaximeter;
    private View llMenuStartPitRide;

    /**
     * Created at the end of onFinishInflate; the listeners set before it read this field only when
     * tapped, so it is set by then.
     */
    private MainContainerPresenter presenter;

    public MainContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        navigationView = findViewById(R.id.navigation_view);
        progressView = findViewById(R.id.fl_progress);
        tvAppVersion = findViewById(R.id.tv_app_version);
        tvChatUnreadCount = findViewById(R.id.tv_chat_unread_count);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverUsername = findViewById(R.id.tv_driver_username);
        tabScheduledTrips = findViewById(R.id.tabScheduledTrips);
        tvScheduledTripsBadge = findViewById(R.id.v_scheduled_trips_badge);
        tvMenuPartnersDiscounts = findViewById(R.id.tv_menu_partners_discounts);
        rlTasksFromOtherDispatchers = findViewById(R.id.rl_tasks_from_other_dispatchers);
        scTasksFromOtherDispatchers = findViewById(R.id.sc_tasks_from_other_dispatchers);
        llMenuStartTaximeter = findViewById(R.id.ll_menu_start_taximeter);
        llMenuStartPitRide = findViewById(R.id.ll_menu_start_pit_ride);

        // A click (not a checked change) calls the server, so the presenter can set the state quietly.
        scTasksFromOtherDispatchers.setOnClickListener(v -> {
            // CompoundButton toggles itself before the click listener runs, so isChecked is
            // already the new state: checked means the driver just turned receiving on, which
            // disables the exclusion, and unchecked enables it.
            if (scTasksFromOtherDispatchers.isChecked()) {
                presenter.disableDispatcherExclude();
            } else {
                presenter.enableDispatcherExclude();
            }
        });
        llMenuStartTaximeter.setOnClickListener(v -> {
            // The drawer closes first, then the presenter starts the taximeter.
            navigationView.setVisibility(GONE);
            presenter.startTaximeter();
        });
        findViewById(R.id.tv_menu_logout).setOnClickListener(v -> presenter.logout());

        // Built after the listeners are set, so it exists by the time onAttachedToWindow calls
        // onAttach for a view inflated from a layout.
        presenter = new MainContainerPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter detaches before the superclass's own detach work, the reverse of the
        // attach order.
        presenter.onDetach();
        super.onDetachedFromWindow();
    }

    /**
     * Opens the drawer menu, or closes it when it is open.
     */
    public void onOpenDrawerMenuClicked() {
        // Any state other than VISIBLE, including INVISIBLE, counts as closed, so a tap opens the
        // drawer.
        navigationView.setVisibility(navigationView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public void renderAppVersion(String version) {
        tvAppVersion.setText(version);
    }

    @Override
    public void setUnreadChatMessagesCount(int count) {
        // A positive count shows as its number, e.g. 3 shows 3; zero or a negative count clears
        // the text instead of showing 0.
        tvChatUnreadCount.setText(count > 0 ? String.valueOf(count) : null);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(GONE);
    }

    @Override
    public void renderCabDetails(String name, String username, String carPhotoUrl) {
        // No image loader is in the build, so the car photo is not fetched.
        tvDriverName.setText(name);
        tvDriverUsername.setText(username);
    }

    @Override
    public void showBookingsTab() {
        tabScheduledTrips.setVisibility(VISIBLE);
    }

    @Override
    public void hideBookingsTab() {
        tabScheduledTrips.setVisibility(GONE);
    }

    @Override
    public void setBookingsTabBadgeCount(int count) {
        // Same rule as the chat count: 5 shows 5, and zero or less empties the badge.
        tvScheduledTripsBadge.setText(count > 0 ? String.valueOf(count) : null);
    }

    @Override
    public void showHidePartnersDiscountsMenuItem(boolean isShown) {
        tvMenuPartnersDiscounts.setVisibility(isShown ? VISIBLE : GONE);
    }

    @Override
    public void showTasksFromOtherDispatchersMenuItem(boolean receiveOn) {
        // setChecked fires no click listener, so setting the switch here makes no presenter call;
        // the state is set before the row becomes visible.
        scTasksFromOtherDispatchers.setChecked(receiveOn);
        rlTasksFromOtherDispatchers.setVisibility(VISIBLE);
    }

    @Override
    public void hideTasksFromOtherDispatchersMenuItem() {
        rlTasksFromOtherDispatchers.setVisibility(GONE);
    }

    @Override
    public void showTaximeterMenuItem() {
        llMenuStartTaximeter.setVisibility(VISIBLE);
    }

    @Override
    public void hideTaximeterMenuItem() {
        llMenuStartTaximeter.setVisibility(GONE);
    }

    @Override
    public void showPitRideMenuItem() {
        llMenuStartPitRide.setVisibility(VISIBLE);
    }

    @Override
    public void hidePitRideMenuItem() {
        llMenuStartPitRide.setVisibility(GONE);
    }
}
