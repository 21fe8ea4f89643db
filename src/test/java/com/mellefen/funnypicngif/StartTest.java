/*
 * Covers both start paths of SplashScreen. Without the firstlaunch flag, it leads to
 * WelcomeActivity, whose start button opens the main pager. With firstlaunch set to 1, it shows
 * its version label and starts the pager only after one second of main-looper time.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;
import com.mellefen.funnypicngif.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsWelcomeThenWelcomeOpensMainPager() {
        Host.start(new Intent(Host.app(), SplashScreen.class));
        WelcomeActivity welcome = Host.startNext(WelcomeActivity.class);
        welcome.findViewById(R.id.welcome_start).performClick();
        Host.startMain();
    }

    @Test
    public void laterLaunchShowsSplashWithVersionThenMainPagerAfterASecond() {
        new SharedPrefUtil(Host.app()).setValue("firstlaunch", 1);
        SplashScreen splash = Host.start(new Intent(Host.app(), SplashScreen.class));
        assertEquals("V 0.5.3", ((TextView) splash.findViewById(R.id.textView)).getText().toString());
        // Nothing is started until the main looper has advanced by one second.
        assertNull(Host.nextStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ScreenSlidePagerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
