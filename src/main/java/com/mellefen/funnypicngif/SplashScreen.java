/*
 * Routes app start. On the first launch it records the launch and opens WelcomeActivity at once,
 * without a layout. On later launches it shows a full-screen splash in one of four random colour
 * schemes with a version label, then opens ScreenSlidePagerActivity after one second. Both paths
 * finish the splash, so Back does not return to it.
 */
package com.mellefen.funnypicngif;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;
import com.mellefen.funnypicngif.welcome.WelcomeActivity;

import java.util.Random;

public class SplashScreen extends AppCompatActivity {
    private TextView versionText;
    private ImageView logoImage;
    private RelativeLayout splashLayout;
    /**
     * Preference key whose stored value tells a first launch (0) from later ones (1).
     */
    private String firstLaunchKey="firstlaunch";
    private static int splashDelay = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefUtil sharedPrefUtil=new SharedPrefUtil(this);
        // The value is set to 1 before leaving, so the welcome screen opens only while it still
        // reads 0.
        if (sharedPrefUtil.getValue(firstLaunchKey)==0) {
            sharedPrefUtil.setValue(firstLaunchKey,1);
            Intent mainIntent = new Intent(SplashScreen.this, WelcomeActivity.class);
            // CLEAR_TOP removes activities above an existing instance of the target in the task,
            // and finish drops the splash itself.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            } else {
            // Fullscreen is set before setContentView, so the layout is laid out without the
            // status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_screen);
            logoImage = (ImageView) findViewById(R.id.imgLogo);
            versionText = (TextView) findViewById(R.id.textView);
            splashLayout=(RelativeLayout)findViewById(R.id.relative_layout_splash);

            Random rand = new Random();
            //Choose random number to generate a value
            int n = rand.nextInt(4);
            switch (n) {
                case 0:
                    logoImage.setImageDrawable(getResources().getDrawable(R.drawable.smiley_green));
                    splashLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.back_green));
                    break;
                case 1:
                    logoImage.setImageDrawable(getResources().getDrawable(R.drawable.smiley_blue));
                    splashLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.back_blue));
                    break;
                case 2:
                    logoImage.setImageDrawable(getResources().getDrawable(R.drawable.smiley_red));
                    splashLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.back_red));
                    break;
                case 3:
                    logoImage.setImageDrawable(getResources().getDrawable(R.drawable.smiley_vio));
                    splashLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.back_vio));
                    break;
            }

            // The version label is a fixed string, not read from the package.
            versionText.setText("V 0.5.3");
            // Runs after splashDelay (1000 ms) on the main thread. A splash left earlier with Back
            // is finishing, and then the pager does not start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Intent mainIntent = new Intent(SplashScreen.this, ScreenSlidePagerActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            }, splashDelay);
        }

    }
}
