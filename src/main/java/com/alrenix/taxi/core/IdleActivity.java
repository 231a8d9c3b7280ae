package com.alrenix.taxi.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alrenix.taxi.R;

/**
 * The idle screen of business booker mode: any touch returns to MainActivity.
 */
public class IdleActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idle);
    }

    @Override
    public void onUserInteraction() {
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
