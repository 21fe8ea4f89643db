/*
 * Walks the app from its launcher intent to its main pager under Robolectric, saving a picture of
 * each screen through Host. The splash either queues WelcomeActivity, which is then started and
 * its start button clicked, or is pictured and given one second of main-looper time. Either way
 * the next queued start must be ScreenSlidePagerActivity. That screen's boot permission request is
 * then granted, and the test waits for the pager's first image before taking the last picture.
 */
package com.mellefen.funnypicngif;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): the app under Robolectric from its launcher activity, against the local
 * servers of stubs/. Writes a screenshot of each screen it reaches to target/screenshots. Run by
 * name only (mvn test -Dtest=AppStart); the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so whatever activity the manifest
        // marks as the launcher is started, not a class named here.
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity splash = Host.start(launcher);
        Intent next = Host.nextStarted();
        // getNextStartedActivity removes the intent it returns, so the startNext call below sees
        // only what was queued after it.
        if (next != null && next.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
            Activity welcome = Host.start(next);
            Host.screenshot(welcome, "1-welcome");
            welcome.findViewById(R.id.welcome_start).performClick();
        } else {
            Host.screenshot(splash, "1-splash");
            // Advances the main looper's clock by one second, running whatever the splash posted
            // with a delay inside that second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        final ScreenSlidePagerActivity main = Host.startNext(ScreenSlidePagerActivity.class);
        // Must follow the pager's start, because answerPermissions expects Dexter's activity to be
        // the next queued start.
        Host.answerPermissions(true, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Host.waitFor("Daily hot's first image", () ->
                ((ImageView) main.findViewById(R.id.pager).findViewById(R.id.imageView)).getDrawable() != null);
        Host.screenshot(main, "2-daily-hot");
        System.out.println("screenshots written to target/screenshots");
    }
}
