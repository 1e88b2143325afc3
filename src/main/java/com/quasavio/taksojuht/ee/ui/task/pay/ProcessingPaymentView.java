package com.quasavio.taksojuht.ee.ui.task.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasavio.taksojuht.ee.R;

/**
 * Shown on top of the payment step while a payment is under way.
 */
class ProcessingPaymentView extends LinearLayout {

    ProcessingPaymentView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView tvProcessing = new TextView(context);
        tvProcessing.setText(R.string.processing);
        addView(tvProcessing);
    }
}
