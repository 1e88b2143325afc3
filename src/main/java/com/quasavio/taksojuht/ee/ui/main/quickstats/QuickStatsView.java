/*
 * Android layout that shows four order counters, today and this month, each split into
 * accomplished and unfinished. The child text views are looked up once inflation finishes, and the
 * presenter is created at the same point. Window attach and detach then start and stop the
 * presenter, which pushes QuickStats snapshots back into renderQuickStats.
 */
package com.quasavio.taksojuht.ee.ui.main.quickstats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.models.QuickStats;

public class QuickStatsView extends LinearLayout implements QuickStatsContract.View {

    private QuickStatsContract.Presenter presenter;
    private TextView tvTodayAccomplishedTasks;
    private TextView tvTodayUnfinishedTasks;
    private TextView tvThisMonthAccomplishedTasks;
    private TextView tvThisMonthUnfinishedTasks;

    public QuickStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvTodayAccomplishedTasks = findViewById(R.id.todayAccomplishedTasksTextView);
        tvTodayUnfinishedTasks = findViewById(R.id.todayUnfinishedTasksTextView);
        tvThisMonthAccomplishedTasks = findViewById(R.id.thisMonthAccomplishedTasksTextView);
        tvThisMonthUnfinishedTasks = findViewById(R.id.thisMonthUnfinishedTasksTextView);

        // Created here so it already exists when onAttachedToWindow calls it, since inflation
        // finishes before the view is attached.
        presenter = new QuickStatsPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter unsubscribes before the superclass detach work runs.
        presenter.onDetach();
        super.onDetachedFromWindow();
    }

    @Override
    public void renderQuickStats(QuickStats stats) {
        // ordersDay goes to today's accomplished count and ordersCanceledDay to today's unfinished
        // count, and the month pair maps the same way. stats must be non-null, which the presenter
        // checks before calling.
        tvTodayAccomplishedTasks.setText(String.valueOf(stats.ordersDay));
        tvTodayUnfinishedTasks.setText(String.valueOf(stats.ordersCanceledDay));
        tvThisMonthAccomplishedTasks.setText(String.valueOf(stats.ordersMonth));
        tvThisMonthUnfinishedTasks.setText(String.valueOf(stats.ordersCanceledMonth));
    }
}
