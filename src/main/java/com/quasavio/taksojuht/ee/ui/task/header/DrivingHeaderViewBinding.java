/*
 * Looks up the child views of a driving-task header layout once, by resource id, and keeps each
 * one as a public final field, so callers never repeat findViewById. The caller passes in the
 * inflated header root. Any id missing from that tree leaves its field null. Most views are
 * exposed as they are, but the minutes text view is reachable only through a
 * NumberTextViewWrapper. Its background view is stored under the name delayMin.
 */
package com.quasavio.taksojuht.ee.ui.task.header;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.ui.util.NumberTextViewWrapper;

public class DrivingHeaderViewBinding {

    public final HorizontalScrollView hsvAddressContainer;
    public final LinearLayout llAddress;
    public final AppCompatTextView tvAddress;
    public final AppCompatTextView tvCity;
    /**
     * Typed as a LinearLayout rather than a button widget, so a click handler attaches to the
     * whole container.
     */
    public final LinearLayout btnCancel;
    public final LinearLayout clButtons;
    public final AppCompatImageButton btnDelay;
    public final AppCompatImageButton btnCallClient;
    public final AppCompatButton btnSmsClient;
    public final ConstraintLayout clDelay;
    public final View delayMin;
    public final NumberTextViewWrapper delayTvWrapper;
    public final AppCompatImageView btnMinus;
    public final AppCompatImageView btnPlus;
    public final RelativeLayout rlClientRatings;
    public final AppCompatTextView tvDistance;
    public final AppCompatTextView tvPriceInfo;
    public final AppCompatTextView tvClientInfo;

    /**
     * Lookups happen only here, so views added to the tree after construction are not picked up.
     */
    public DrivingHeaderViewBinding(View view) {
        hsvAddressContainer = view.findViewById(R.id.hsv_address_container);
        llAddress = view.findViewById(R.id.ll_address);
        tvAddress = view.findViewById(R.id.tv_address);
        tvCity = view.findViewById(R.id.tv_city);
        btnCancel = view.findViewById(R.id.btn_cancel);
        clButtons = view.findViewById(R.id.cl_buttons);
        btnDelay = view.findViewById(R.id.btn_delay);
        btnCallClient = view.findViewById(R.id.btn_call_client);
        btnSmsClient = view.findViewById(R.id.btn_sms_client);
        clDelay = view.findViewById(R.id.cl_delay);
        // The field name and the resource id differ: delayMin holds the v_min_bg view.
        delayMin = view.findViewById(R.id.v_min_bg);
        // The explicit cast gives the wrapper's constructor an AppCompatTextView; the minutes text
        // view itself is not kept as a field.
        delayTvWrapper = new NumberTextViewWrapper((AppCompatTextView) view.findViewById(R.id.tv_minutes));
        btnMinus = view.findViewById(R.id.btn_decrease_minutes);
        btnPlus = view.findViewById(R.id.btn_increase_minutes);
        rlClientRatings = view.findViewById(R.id.rl_client_ratings);
        tvDistance = view.findViewById(R.id.tv_distance);
        tvPriceInfo = view.findViewById(R.id.tv_price_info);
        tvClientInfo = view.findViewById(R.id.tv_client_info);
    }

}
