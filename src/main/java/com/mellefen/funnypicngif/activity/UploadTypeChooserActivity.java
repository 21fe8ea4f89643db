/*
 * Full-screen chooser that asks where a meme picture comes from and returns the choice to its
 * caller. Three panels animate in on creation. Tapping camera, gallery or cloud sets result code
 * 12 with the extra CLICKIMAGE set to 1, 2 or 3 and closes the chooser, while Back returns
 * RESULT_OK with CLICKIMAGE 0. MemeEditor reads that extra in its request-code-12 branch.
 */
package com.mellefen.funnypicngif.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellefen.funnypicngif.R;

public class UploadTypeChooserActivity extends AppCompatActivity {
    private ImageView cameraView;
    private ImageView galleryView;
    private ImageView cloudView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window is
        // created without a status bar.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_type_chooser);
        cameraView = (ImageView) findViewById(R.id.imageViewCamera);
        galleryView = (ImageView) findViewById(R.id.imageViewGallery);
        cloudView = (ImageView) findViewById(R.id.imageViewCloud);
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.relative_layout1);
        // The outer panels slide in from opposite sides while the middle one fades in.
        slideInFromRight(layout1);
        final RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.relative_layout3);
        slideInFromLeft(layout3);
        final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.relative_layout2);
        fadeIn(layout2);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut(layout1);
                fadeOut(layout2);
                fadeOut(layout3);
                Intent intent = new Intent();
                intent.putExtra("CLICKIMAGE", 1);
                // Result code 12 is not RESULT_CANCELED, so MemeEditor stays open and acts on the
                // flag.
                setResult(12, intent);
                finish();
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut(layout1);
                fadeOut(layout2);
                fadeOut(layout3);
                Intent intent = new Intent();
                intent.putExtra("CLICKIMAGE", 2);
                setResult(12, intent);
                finish();
            }
        });
        cloudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut(layout1);
                fadeOut(layout2);
                fadeOut(layout3);
                Intent intent = new Intent();
                intent.putExtra("CLICKIMAGE", 3);
                setResult(12, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back still returns a result so the caller can act on it, and flag 0 makes MemeEditor
        // finish. setResult must come before super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("CLICKIMAGE", 0);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    private void slideInFromRight(View view) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_to_left);
        view.startAnimation(slide);
    }

    private void slideInFromLeft(View view) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_to_right);
        view.startAnimation(slide);
    }

    private void fadeIn(View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // Fades from transparent to opaque over 2000 ms, slowing down near the end.
        fadeIn.setDuration(2000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        // setAnimation only attaches the animation, which starts when the view is next drawn,
        // unlike startAnimation in the slide helpers.
        view.setAnimation(animation);
    }

    private void fadeOut(View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // Waits 1000 ms, then fades from opaque to transparent over 1000 ms, speeding up as it
        // goes.
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        view.setAnimation(animation);
    }
}
