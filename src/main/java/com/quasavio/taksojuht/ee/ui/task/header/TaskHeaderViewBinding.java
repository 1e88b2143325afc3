/*
 * Looks up the task header's child views once from an inflated root view and keeps them in public
 * final fields. Callers then reach the address strip, waypoints, cancel control, info texts and
 * pit button without repeated lookups. Each field is null when the root's layout has no view with
 * the matching id.
 */
package com.quasavio.taksojuht.ee.ui.task.header;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.feature.location.waypoints.WaypointsView;

public class TaskHeaderViewBinding {

    public final HorizontalScrollView hsvAddressContainer;
    public final LinearLayout addressContainer;
    public final WaypointsView waypoints;
    public final LinearLayout btnCancel;
    public final TextView tvCancel;
    public final ConstraintLayout clInfo;
    public final NestedScrollView nsvClInfo;
    public final AppCompatTextView tvDistance;
    public final AppCompatTextView tvPriceInfo;
    public final AppCompatTextView tvClientInfo;
    public final AppCompatButton pitButton;

    /**
     * The root must already hold these ids. Each result is assigned to a concrete field type, so
     * an id bound to a view of another class throws a ClassCastException here.
     */
    public TaskHeaderViewBinding(View root) {
        hsvAddressContainer = root.findViewById(R.id.hsv_address_container);
        addressContainer = root.findViewById(R.id.address_container);
        waypoints = root.findViewById(R.id.waypoints);
        btnCancel = root.findViewById(R.id.btn_cancel);
        tvCancel = root.findViewById(R.id.tv_cancel);
        clInfo = root.findViewById(R.id.cl_info);
        nsvClInfo = root.findViewById(R.id.nsv_client_info);
        tvDistance = root.findViewById(R.id.tv_distance);
        tvPriceInfo = root.findViewById(R.id.tv_price_info);
        tvClientInfo = root.findViewById(R.id.tv_client_info);
        pitButton = root.findViewById(R.id.btn_pit_client);
    }
}
