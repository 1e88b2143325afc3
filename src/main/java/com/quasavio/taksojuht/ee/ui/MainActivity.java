package com.quasavio.taksojuht.ee.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository;
import com.quasavio.taksojuht.ee.ui.base.BaseView;

import org.koin.java.KoinJavaComponent;

/**
 * The launcher: it hosts the app's screens. A stored session (the token and the driver) opens the
 * main screen and signs the driver in, else the login screen.
 */
public class MainActivity extends AppCompatActivity {

    private UiComponentImpl uiComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiComponent = (UiComponentImpl) App.uiComponent();
        uiComponent.attach(this);
        final TokenRepository tokenRepository = KoinJavaComponent.get(TokenRepository.class);
        if (tokenRepository.token() != null && App.cabComponent().getUser() != null) {
            uiComponent.showMainView();
            if (savedInstanceState == null) App.onSignedIn();
        } else {
            uiComponent.showLoginView();
        }
    }

    /**
     * The Back key goes to the screen that shows; the default runs when it does not consume it.
     */
    @Override
    public void onBackPressed() {
        final View screen = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (!(screen instanceof BaseView && ((BaseView) screen).onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiComponent.setResumed(true);
    }

    @Override
    protected void onPause() {
        uiComponent.setResumed(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        uiComponent.detach(this);
        super.onDestroy();
    }
}
