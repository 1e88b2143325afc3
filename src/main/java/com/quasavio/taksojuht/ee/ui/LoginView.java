package com.quasavio.taksojuht.ee.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;

import kotlin.Unit;

/**
 * The login screen. The fields go to the server as typed; a refusal shows the server's text, or
 * invalid_username_password when it gives none. Success opens the main screen and signs the
 * driver in.
 */
public class LoginView extends LinearLayout {

    private EditText etUsername;
    private EditText etPassword;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        final String username = etUsername.getText().toString();
        CoroutineUtilsKt.login(username, etPassword.getText().toString(), (id, error) -> {
            if (id != null) {
                App.cabComponent().signIn(id, username, () -> {
                    App.uiComponent().showMainView();
                    App.onSignedIn();
                });
            } else if (error != null) {
                App.uiComponent().showLongToast(error);
            } else {
                App.uiComponent().showLongToast(R.string.invalid_username_password);
            }
            return Unit.INSTANCE;
        });
    }
}
