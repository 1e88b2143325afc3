package com.quasavio.taksojuht.ee.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavio.taksojuht.ee.R;

/**
 * The launcher: it hosts the app's screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }
}
