/*
 * Resolves the child views of an order header layout once, by resource id, into public final
 * fields. It uses the same address, city, distance, price and client-info ids as the driving
 * header binding. In place of cancel, delay, call and SMS controls it has one reject control.
 */
package com.quasavio.taksojuht.ee.ui.task.header;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quasavio.taksojuht.ee.R;

public class OrderHeaderViewBinding {

	public final HorizontalScrollView hsvAddressContainer;
	public final LinearLayout llAddress;
	public final AppCompatTextView tvAddress;
	public final AppCompatTextView tvCity;
	public final LinearLayout btnReject;
	public final AppCompatTextView tvDistance;
	public final AppCompatTextView tvPriceInfo;
	public final AppCompatTextView tvClientInfo;

	/**
	 * Pass the inflated header root; a missing id leaves its field null.
	 */
	public OrderHeaderViewBinding(View view) {
		hsvAddressContainer = view.findViewById(R.id.hsv_address_container);
		llAddress = view.findViewById(R.id.ll_address);
		tvAddress = view.findViewById(R.id.tv_address);
		tvCity = view.findViewById(R.id.tv_city);
		btnReject = view.findViewById(R.id.btn_reject);
		tvDistance = view.findViewById(R.id.tv_distance);
		tvPriceInfo = view.findViewById(R.id.tv_price_info);
		tvClientInfo = view.findViewById(R.id.tv_client_info);
	}
}
