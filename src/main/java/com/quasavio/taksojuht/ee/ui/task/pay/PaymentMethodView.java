/*
 * Builds a horizontal row in code: a 32 dp square icon, then a vertical column holding the name
 * and, when one is given, the description, all centred vertically. The activation state drives the
 * background tint, so marking a row activated is what highlights it.
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavio.taksojuht.ee.util.UIUtils;

/**
 * One payment method row: icon, name and description. The selected row is shown activated.
 */
class PaymentMethodView extends LinearLayout {

    PaymentMethodView(Context context, int iconResId, String name, String description) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UIUtils.dp(8), UIUtils.dp(8), UIUtils.dp(8), UIUtils.dp(8));

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        addView(icon, new LayoutParams(UIUtils.dp(32), UIUtils.dp(32)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(UIUtils.dp(8), 0, 0, 0);
        TextView tvName = new TextView(context);
        tvName.setText(name);
        texts.addView(tvName);
        // A null description adds no second view, so the name sits alone in the column.
        if (description != null) {
            TextView tvDescription = new TextView(context);
            tvDescription.setText(description);
            texts.addView(tvDescription);
        }
        addView(texts);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // 0x33FFB300 is an ARGB colour with a low alpha of 0x33; 0 is transparent, so deactivating
        // removes the background rather than restoring an earlier one.
        setBackgroundColor(activated ? 0x33FFB300 : 0);
    }
}
