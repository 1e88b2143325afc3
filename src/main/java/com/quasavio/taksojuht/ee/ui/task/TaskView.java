/*
 * Renders an order stage by stage, swapping the layouts inside a header and a footer container.
 * The stages are the offer with a minutes picker, the drive to the client, and the boarded trip
 * with taximeter, waiting timer and stops; a payment view is added on top at the end.
 * TaskPresenter calls the View methods to pick the stage, and each button press goes back to it.
 * On attach the view hands the presenter the matching task, then calls onAttach and onMapReady in
 * that order; on detach it stops the waiting-time ticker. The only timer state the view keeps
 * itself is waitingStartTs, which is zero when not counting.
 */
package com.quasavio.taksojuht.ee.ui.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.feature.location.waypoints.WaypointsView;
import com.quasavio.taksojuht.ee.location.MapsLocationSource;
import com.quasavio.taksojuht.ee.models.CancelTaskReason;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO;
import com.quasavio.taksojuht.ee.shared.feature.location.presentation.trip_route.WaypointUiModel;
import com.quasavio.taksojuht.ee.ui.base.BaseView;
import com.quasavio.taksojuht.ee.ui.task.header.DrivingHeaderViewBinding;
import com.quasavio.taksojuht.ee.ui.task.header.OrderHeaderViewBinding;
import com.quasavio.taksojuht.ee.ui.task.header.TaskHeaderViewBinding;
import com.quasavio.taksojuht.ee.ui.task.map.MapStandInView;
import com.quasavio.taksojuht.ee.ui.task.pay.PayView;
import com.quasavio.taksojuht.ee.ui.util.NumberTextViewWrapper;
import com.quasavio.taksojuht.ee.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The order screen: the state's header and footer around the map, and the payment step on top.
 * It shows the order App.taskComponent().taskId() names. Navigation goes to the device's
 * navigation app. The chat feed, the bookings widget, the regions count and the navigation sound
 * have no place on this screen here.
 */
public class TaskView extends FrameLayout implements TaskContract.View, BaseView {

    private TaskPresenter presenter;
    private ViewGroup headerView;
    private ViewGroup footerView;
    private View flProgress;
    private MapStandInView map;
    /**
     * Non-null only while the payment step is shown; onBackPressed and removePayView go by it.
     */
    private PayView payView;
    /**
     * Epoch milliseconds when waiting began, or 0 when the waiting timer is off; the waiting
     * button's toggle and the ticker both read it.
     */
    private long waitingStartTs;

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.header_view);
        footerView = findViewById(R.id.footer_view);
        flProgress = findViewById(R.id.fl_progress);
        // The map is built in code, given its location source, and added to fl_map_container
        // before the presenter exists.
        map = new MapStandInView(getContext());
        map.setLocationSource(new MapsLocationSource());
        ((ViewGroup) findViewById(R.id.fl_map_container)).addView(map);
        // Created last; button listeners and the View methods reach it only after inflation.
        presenter = new TaskPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Long taskId = App.taskComponent().taskId();
        // Each task whose id matches taskId is passed to setArguments; when none match, this view
        // sets no arguments before onAttach.
        for (Task task : App.taskComponent().tasks()) {
            if (Objects.equals(taskId, task.id)) {
                presenter.setArguments(task);
            }
        }
        // onAttach runs before onMapReady, so the presenter is attached before it is told the map
        // is ready.
        presenter.onAttach();
        // The map stand-in is ready at once.
        presenter.onMapReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.onDetach();
        // The ticker reposts itself every second, so it is removed here or it keeps running after
        // the view leaves the window.
        removeCallbacks(waitingTimeAction);
        super.onDetachedFromWindow();
    }

    /**
     * The payment step takes the Back key while it shows.
     */
    @Override
    public boolean onBackPressed() {
        // When no payment step shows, false lets the host handle Back.
        return payView != null && payView.onBackPressed();
    }

    private View inflateInto(ViewGroup parent, int layoutResId) {
        // Each stage replaces the container's content, so the old views and their listeners go
        // with it.
        parent.removeAllViews();
        // attachToRoot is false so the parent's layout params apply, while the next line does the
        // adding.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        parent.addView(view);
        return view;
    }

    private void removePayView() {
        if (payView != null) {
            removeView(payView);
            payView = null;
        }
    }

    private void bindAddress(TextView tvAddress, TextView tvCity, Task task) {
        // Only the first waypoint is shown; with no waypoints both fields keep the new layout's
        // text.
        if (!task.waypoints.isEmpty()) {
            tvAddress.setText(task.waypoints.get(0).getAddress());
            tvCity.setText(task.waypoints.get(0).getFormattedAddress());
        }
    }

    private void bindInfo(TextView tvDistance, TextView tvPriceInfo, TextView tvClientInfo, Task task) {
        tvDistance.setText(distanceText(task));
        // One decimal in the default locale, so a ratio of 1.5 shows 1.5x, or 1,5x where a comma
        // is the decimal separator; a null ratio clears the text.
        tvPriceInfo.setText(task.tariffRatio != null ? String.format(Locale.getDefault(), "%.1fx", task.tariffRatio.floatValue()) : null);
        List<String> clientInfoLines = new ArrayList<>();
        // Client name, app category name and extra info each become a line and are left out when
        // null; a task with only a name and info gives two lines.
        for (String line : new String[]{task.client.name, presenter.appCategoryName(task.client.appCategoryId), task.info}) {
            if (line != null) {
                clientInfoLines.add(line);
            }
        }
        tvClientInfo.setText(TextUtils.join("\n", clientInfoLines));
    }

    private String distanceText(Task task) {
        // distanceToPickup is divided by 1000 before the km label, so 2500 shows as 2.5 km, with
        // the locale's decimal separator.
        return String.format(Locale.getDefault(), "%.1f %s", task.distanceToPickup / 1000f, getContext().getString(R.string.km));
    }

    @Override
    public void renderOrderView(Task task) {
        OrderHeaderViewBinding header = new OrderHeaderViewBinding(inflateInto(headerView, R.layout.order_header_view));
        bindAddress(header.tvAddress, header.tvCity, task);
        bindInfo(header.tvDistance, header.tvPriceInfo, header.tvClientInfo, task);
        header.btnReject.setOnClickListener(v -> presenter.rejectTask());

        View footer = inflateInto(footerView, R.layout.order_footer_view);
        NumberTextViewWrapper minutes = new NumberTextViewWrapper(footer.findViewById(R.id.tv_min));
        minutes.setNumber(task.minutes);
        // Minus never goes below 1, so at 1 it stays 1; plus has no upper limit.
        footer.findViewById(R.id.btn_decrease_minutes).setOnClickListener(v -> minutes.setNumber(Math.max(1, minutes.getNumber() - 1)));
        footer.findViewById(R.id.btn_increase_minutes).setOnClickListener(v -> minutes.setNumber(minutes.getNumber() + 1));
        // The chosen value is read at tap time, not when the footer was built.
        footer.findViewById(R.id.btn_time_chosen).setOnClickListener(v -> presenter.takeTask(minutes.getNumber()));
    }

    @Override
    public void showDrivingView(Task task) {
        // A payment view still showing is removed so the driving layouts are not covered.
        removePayView();
        DrivingHeaderViewBinding header = new DrivingHeaderViewBinding(inflateInto(headerView, R.layout.driving_header_view));
        bindAddress(header.tvAddress, header.tvCity, task);
        bindInfo(header.tvDistance, header.tvPriceInfo, header.tvClientInfo, task);
        header.btnCancel.setOnClickListener(v -> presenter.onCancelTaskClicked());
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the call
        // button.
        header.btnCallClient.setVisibility(TextUtils.isEmpty(task.getCallClientNumber()) ? GONE : VISIBLE);
        header.btnCallClient.setOnClickListener(v -> presenter.callClient());
        header.btnSmsClient.setOnClickListener(v -> presenter.onSmsTaxiInPlaceClicked());

        View footer = inflateInto(footerView, R.layout.driving_footer_view);
        footer.findViewById(R.id.btn_in_place).setOnClickListener(v -> presenter.inPlace());
        footer.findViewById(R.id.btn_go).setOnClickListener(v -> {
            // The progress overlay shows at the moment of the tap, before the presenter's go call.
            showLoading();
            presenter.go();
        });
    }

    @Override
    public void showStartTripButton(Task task) {
        // Works on the driving footer already in footerView: hides the countdown row and the
        // in-place button and shows go.
        footerView.findViewById(R.id.ll_in_place).setVisibility(GONE);
        footerView.findViewById(R.id.btn_in_place).setVisibility(GONE);
        footerView.findViewById(R.id.btn_go).setVisibility(VISIBLE);
    }

    @Override
    public void showAutoInPlaceCountDown(int seconds) {
        showCountDown(R.string.auto_in_place_starts_in_xx, seconds, presenter::cancelAutoInPlace);
    }

    @Override
    public void showAutoBoardClientCountDown(int seconds) {
        showCountDown(R.string.auto_start_trip_starts_in_xx, seconds, presenter::cancelAutoBoardClient);
    }

    /**
     * Shared by both auto countdowns: seconds fill the string resource's placeholder, and cancel
     * runs the presenter's cancel before hiding the row. Each call sets a new cancel listener, so
     * the last countdown shown owns the button.
     */
    private void showCountDown(int textResId, int seconds, Runnable cancel) {
        View row = footerView.findViewById(R.id.ll_in_place);
        ((TextView) row.findViewById(R.id.tv_status)).setText(getContext().getString(textResId, seconds));
        row.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            cancel.run();
            row.setVisibility(GONE);
        });
        row.setVisibility(VISIBLE);
    }

    @Override
    public void updateDrivingTime(String time) {
        ((TextView) footerView.findViewById(R.id.tv_timer)).setText(time);
    }

    /**
     * Writes the same tv_timer as updateDrivingTime.
     */
    @Override
    public void updateInPlaceTime(String time) {
        ((TextView) footerView.findViewById(R.id.tv_timer)).setText(time);
    }

    @Override
    public void showBoardedView(Task task, boolean hasCallNumber, boolean restoreWaitingTime) {
        removePayView();
        // Any waiting ticker from an earlier boarded view stops and the timer resets to off before
        // the new footer is built.
        removeCallbacks(waitingTimeAction);
        waitingStartTs = 0;
        TaskHeaderViewBinding header = new TaskHeaderViewBinding(inflateInto(headerView, R.layout.task_header_view));
        // With two or more waypoints the last one's address is added to the address container; a
        // single waypoint adds nothing.
        if (task.waypoints.size() > 1) {
            TextView tvDestination = new TextView(getContext());
            tvDestination.setText(task.waypoints.get(task.waypoints.size() - 1).getAddress());
            header.addressContainer.addView(tvDestination);
        }
        header.btnCancel.setOnClickListener(v -> presenter.onCancelTaskClicked());
        bindInfo(header.tvDistance, header.tvPriceInfo, header.tvClientInfo, task);
        // The pit button shows only when the task has a pitCardNumber.
        header.pitButton.setVisibility(task.pitCardNumber != null ? VISIBLE : GONE);
        header.pitButton.setOnClickListener(v -> presenter.onPitButtonClicked());
        // Runs after the boarded header is in place, because updateWaypoints looks for the
        // waypoints view in headerView.
        updateWaypoints(task);

        View footer = inflateInto(footerView, R.layout.boarded_footer_view);
        // After pausing or resuming, the buttons are recomputed from the presenter rather than
        // swapped here.
        footer.findViewById(R.id.btn_pause_taximeter).setOnClickListener(v -> {
            presenter.pauseTaximeter();
            updateTaximeterButtons();
        });
        footer.findViewById(R.id.btn_resume_taximeter).setOnClickListener(v -> {
            presenter.resumeTaximeter();
            updateTaximeterButtons();
        });
        TextView tvWaiting = footer.findViewById(R.id.tv_waiting);
        tvWaiting.setVisibility(task.isWaitTimeButtonActive ? VISIBLE : GONE);
        tvWaiting.setOnClickListener(v -> {
            // waitingStartTs alone decides the toggle: zero starts waiting now and starts the
            // ticker; any other value tells the presenter waiting stopped, stops the ticker and
            // puts back the activate label.
            if (waitingStartTs == 0) {
                long now = System.currentTimeMillis();
                presenter.changeIsWaiting(true, now);
                restoreWaitingTime(now);
            } else {
                presenter.changeIsWaiting(false, null);
                waitingStartTs = 0;
                removeCallbacks(waitingTimeAction);
                tvWaiting.setText(R.string.waiting_time_activate);
            }
        });
        View btnCall = footer.findViewById(R.id.btn_call_client);
        btnCall.setVisibility(hasCallNumber ? VISIBLE : GONE);
        btnCall.setOnClickListener(v -> presenter.callClient());
        footer.findViewById(R.id.btn_finish).setOnClickListener(v -> {
            // With unvisited stops the driver must confirm; No closes the dialog without
            // finishing.
            if (presenter.hasUnvisitedWaypoints()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.unvisited_waypoints_alert)
                        .setPositiveButton(R.string.yes, (dialog, which) -> presenter.finish())
                        .setNegativeButton(R.string.no, null)
                        .show();
            } else {
                presenter.finish();
            }
        });
        // Sets the first pause and resume state for the new footer.
        updateTaximeterButtons();
    }

    private void updateTaximeterButtons() {
        // Needs the boarded footer in footerView, since only it holds these buttons.
        footerView.findViewById(R.id.btn_pause_taximeter).setVisibility(presenter.isPauseTaximeterButtonVisible() ? VISIBLE : GONE);
        footerView.findViewById(R.id.btn_resume_taximeter).setVisibility(presenter.isResumeTaximeterButtonVisible() ? VISIBLE : GONE);
    }

    /**
     * value and currency are joined with no space, e.g. 12.50 and EUR show 12.50EUR; a null value
     * clears the text.
     */
    @Override
    public void updateTaximeterValue(String value, String currency) {
        ((TextView) footerView.findViewById(R.id.tv_taximeter)).setText(value != null ? value + currency : null);
        // Each meter update also refreshes the pause and resume buttons.
        updateTaximeterButtons();
    }

    private final Runnable waitingTimeAction = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds since waitingStartTs, shown as mm:ss: 125 seconds gives 02:05,
            // and minutes do not wrap, so 3700 seconds gives 61:40.
            long seconds = (System.currentTimeMillis() - waitingStartTs) / 1000;
            String time = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
            ((TextView) footerView.findViewById(R.id.tv_waiting)).setText(getContext().getString(R.string.waiting_time_waiting, time));
            // Reposts itself on the view's handler each second until removeCallbacks stops it.
            postDelayed(this, 1000);
        }
    };

    @Override
    public void restoreWaitingTime(long startTs) {
        waitingStartTs = startTs;
        // Removing first keeps a single chain of posts even when a chain is already running; run
        // then shows the time at once instead of a second later.
        removeCallbacks(waitingTimeAction);
        waitingTimeAction.run();
    }

    @Override
    public void updateWaypoints(Task task) {
        // Only the boarded header lists the stops.
        WaypointsView waypointsView = headerView.findViewById(R.id.waypoints);
        // The order and driving headers have no waypoints view, so nothing is done for them.
        if (waypointsView == null) {
            return;
        }
        List<WaypointUiModel> waypoints = new ArrayList<>();
        // Every waypoint after the first becomes a row, so a single waypoint gives an empty list.
        for (RouteWaypointDTO waypoint : task.waypoints.subList(1, task.waypoints.size())) {
            waypoints.add(new WaypointUiModel(waypoint.getAddress(), waypoint));
        }
        // Tapping a row asks for confirmation before the presenter marks that stop visited.
        waypointsView.setWaypoints(waypoints, waypoint -> new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.waypoint_mark_visited_alert_message, waypoint.getTitle()))
                .setPositiveButton(R.string.yes, (dialog, which) -> presenter.markWaypointAsVisited(waypoint))
                .setNegativeButton(R.string.no, null)
                .show());
    }

    @Override
    public void showPaymentView(Task task) {
        // Any earlier payment view is removed first, so at most one is present.
        removePayView();
        // Inflated with this view as parent for its layout params, then added by hand below.
        payView = (PayView) LayoutInflater.from(getContext()).inflate(R.layout.payment_view, this, false);
        // PayView reads the task as soon as it is attached.
        payView.setArguments(task);
        // Below the progress overlay, which PayView shows while it loads.
        addView(payView, 1);
    }

    @Override
    public void showCancelReasonsView() {
        // Every CancelTaskReason value becomes an item in enum order, so the tapped index maps
        // straight back to its reason.
        CancelTaskReason[] reasons = CancelTaskReason.values();
        String[] titles = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            titles[i] = getContext().getString(reasons[i].getTitleResId());
        }
        new AlertDialog.Builder(getContext())
                .setItems(titles, (dialog, which) -> {
                    // The overlay shows before the cancel call goes to the presenter.
                    showLoading();
                    presenter.cancelTask(reasons[which]);
                })
                .show();
    }

    @Override
    public void showLoading() {
        flProgress.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        flProgress.setVisibility(GONE);
    }

    @Override
    public void showTaskAccepted(String address) {
        // The accepted address fills the order_is_accepted string for a short toast.
        App.uiComponent().showShortToast(getContext().getString(R.string.order_is_accepted, address));
    }

    @Override
    public void showTaskCanceled(String message) {
        App.uiComponent().showLongToast(message);
    }

    @Override
    public void updateDistanceAndTime(Task task) {
        ((TextView) headerView.findViewById(R.id.tv_distance)).setText(distanceText(task));
    }

    @Override
    public void renderPolyline(List<LatLng> points) {
        map.setPolyline(points);
    }

    @Override
    public void updateDriverLocation(LatLng location) {
        map.setDriverPosition(location);
    }

    @Override
    public void removeDriverLocation() {
        // A null position clears the driver's marker.
        map.setDriverPosition(null);
    }

    @Override
    public void drawClientLivePosition(LatLng location) {
        map.setClientPosition(location);
    }

    @Override
    public void startPickupNavigation(LatLong destination) {
        navigateTo(destination);
    }

    @Override
    public void startOrContinueDestinationsNavigation(Task task, boolean restart) {
        // Navigates to the presenter's current destination; when it returns null no navigation app
        // is opened.
        LatLong destination = presenter.getNavigationDestinationAddress();
        if (destination != null) {
            navigateTo(destination);
        }
    }

    private void navigateTo(LatLong destination) {
        // Coordinates are joined as lat,lng in the navigation URI; FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work when the view's context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination.lat + "," + destination.lng));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void stopNavigation() {
        // The navigation app runs on its own.
    }

    @Override
    public void sendSms(String phone, String text) {
        // The smsto URI carries the phone number, and the sms_body extra fills in the message
        // text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void showChatFeedView() {
    }

    @Override
    public void setChatIconVisible(boolean visible) {
    }

    @Override
    public void setAssignedLocationsCount(int count) {
    }

    @Override
    public void maximizeMap() {
    }

    @Override
    public void updateSoundButton(boolean soundEnabled) {
    }

    @Override
    public void setTimeProgressBarVisible(boolean visible) {
    }

    @Override
    public void showBookingsWidget() {
    }

    @Override
    public void hideBookingsWidget() {
    }
}
