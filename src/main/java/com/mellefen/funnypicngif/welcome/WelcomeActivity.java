/*
 * A single-button screen: tapping start opens ScreenSlidePagerActivity and finishes this activity.
 */
package com.mellefen.funnypicngif.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;

/**
 * Shown on the first launch; its button leads into the main pager.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, ScreenSlidePagerActivity.class));
                // finish removes this screen from the back stack, so back from the pager leaves
                // the app instead of returning here.
                finish();
            }
        });
    }
}
