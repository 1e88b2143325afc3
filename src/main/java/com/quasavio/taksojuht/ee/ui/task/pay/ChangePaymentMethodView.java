/*
 * A text row built in code that shows the change-method string, padded 8 dp at the sides and 10 dp
 * at the top and bottom.
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.util.UIUtils;

/**
 * The "other methods" row under the default payment methods.
 */
class ChangePaymentMethodView extends AppCompatTextView {

    ChangePaymentMethodView(Context context) {
        super(context);
        setText(R.string.change_method);
        // dp rounds up, so at density 1.5 the padding is 12 px at the sides and 15 px at the top
        // and bottom.
        setPadding(UIUtils.dp(8), UIUtils.dp(10), UIUtils.dp(8), UIUtils.dp(10));
    }
}
