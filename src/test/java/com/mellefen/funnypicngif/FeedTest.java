/*
 * Tests of the app's feeds against the stub servers: Random hot built from the stub RSS post,
 * liking and unliking on Daily hot and how that moves the Like rows and the uploader's rating, the
 * alarm's notification, rescheduling on boot, and the rows RssAdapter builds. Expected links come
 * from listing stubs/images, so adding a stub image changes what several tests expect. The pager's
 * private urlList is read by reflection. Likes and points are read back by querying the server
 * directly, and Host.waitFor polls those queries until the app's background saves land.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellefen.funnypicngif.activity.DeviceBootReceiver;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.adapter.RssAdapter;
import com.mellefen.funnypicngif.alarm.AlarmReceiver;
import com.mellefen.funnypicngif.model.RssItem;
import com.mellefen.funnypicngif.service.RssService;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * The stub image server's base; each file in stubs/images is served under it by its file name.
     */
    private static final String IMAGES = "http://localhost:1337/images/";

    /**
     * Reads the instance's private urlList by reflection; the unchecked cast holds only while that
     * field is a List of strings.
     */
    @SuppressWarnings("unchecked")
    private static List<String> urlList(ScreenSlidePagerActivity main) throws Exception {
        Field field = ScreenSlidePagerActivity.class.getDeclaredField("urlList");
        field.setAccessible(true);
        return (List<String>) field.get(main);
    }

    /**
     * A set, because Random hot shuffles its links, so only membership can be compared. With three
     * stub images it holds three links. The path is relative to the working directory, and list
     * returns null there when the directory is missing.
     */
    private static HashSet<String> stubImageLinks() {
        HashSet<String> links = new HashSet<>();
        for (String name : new File("stubs/images").list()) {
            links.add(IMAGES + name);
        }
        return links;
    }

    @Test
    public void randomHotShowsThePostsImageLinksShuffledAndSaysWhenAPageIsAGif() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        // Selects drawer position 2, the entry this test treats as Random hot; the true flag fires
        // the drawer's selection listener as a tap would.
        Host.drawer().setSelectionAtPosition(2, true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // More than one page marks the point where the feed's adapter is in place.
        Host.waitFor("Random hot", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        List<String> links = urlList(main);
        assertEquals(stubImageLinks(), new HashSet<>(links));
        // The set comparison ignores repeats, so the size check against the page count makes sure
        // each link gets exactly one page.
        assertEquals(links.size(), pager.getAdapter().getCount());
        pager.setCurrentItem(links.indexOf(IMAGES + "dance.gif"));
        // Running the main looper delivers the page change, whose handler shows the gif toast.
        Host.idle();
        assertEquals("gif..loading", Host.lastToast());
    }

    private static int points(String userName) throws Exception {
        // getFirst throws when no Rating row exists yet; inside waitFor that counts as not yet.
        return ParseQuery.getQuery("Rating").whereEqualTo("username", userName).getFirst().getInt("rating");
    }

    private static int likes(String hashuep) throws Exception {
        return ParseQuery.getQuery("Like").whereEqualTo("hashuep", hashuep).count();
    }

    @Test
    public void likeAndUnlikeInDailyHotPastTheFeedsLengthSaveAndDeleteTheLikeAndMoveTheUploadersRating() throws Exception {
        String uploader = "up" + System.nanoTime();
        ParseObject upload = Host.newUpload(uploader, 50, "", "cat.png");
        // The number of stub images is the feed's item count, so an upload at this index lies past
        // the feed's length.
        int page = stubImageLinks().size();
        for (int i = 0; i < page; i++) {
            // These uploads are newer than the uploader's, so with four stub images the four
            // others take indexes 0 to 3 and the uploader's lands at index 4.
            Host.uploadFor("other" + uploader, "dog.jpg");
        }
        ScreenSlidePagerActivity main = Host.startMain();
        // signUp leaves the liker logged in and consumes the extra pager start the login queues.
        String liker = Host.signUp("liker");
        // Runs the RssService the app queued, so its feed result reaches the pager before the page
        // is chosen.
        Host.runStartedService(RssService.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        Host.idle();
        assertEquals(upload.getParseFile("file").getUrl(), ScreenSlidePagerActivity.submittedImagesList.get(page).getUrl());
        // The key this test expects the app to store on the Like row: MD5 of the liker's name, the
        // e-mail signUp gave the liker, and the upload's file URL.
        String hashuep = PasswordHash.getmd5(liker + liker + "@funnydroid.local" + upload.getParseFile("file").getUrl());

        Host.tapMenu(main, R.id.tool_bar, R.id.like_post);
        MenuItem heart = Host.menuItem(main, R.id.tool_bar, R.id.like_post);
        assertTrue(heart.isChecked());
        // getCreatedFromResId shows which drawable the icon was loaded from, telling the filled
        // heart from the outline.
        assertEquals(R.drawable.ic_favorite_white_18dp, shadowOf(heart.getIcon()).getCreatedFromResId());
        // One like adds 10 to the uploader's rating, 50 to 60, and unliking brings it back to 50.
        Host.waitFor("the like", () -> likes(hashuep) == 1 && points(uploader) == 60);

        Host.tapMenu(main, R.id.tool_bar, R.id.like_post);
        assertFalse(heart.isChecked());
        assertEquals(R.drawable.ic_favorite_outline_white_18dp, shadowOf(heart.getIcon()).getCreatedFromResId());
        Host.waitFor("the unlike", () -> likes(hashuep) == 0 && points(uploader) == 50);
    }

    @Test
    public void alarmPostsANotificationWithTheFirstNonGifImageThatOpensTheApp() {
        // Calls the receiver directly with an empty intent, as an alarm would fire it.
        new AlarmReceiver().onReceive(Host.app(), new Intent());
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only after its picture has been fetched in the background,
        // hence the wait.
        Host.waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The gif is 200 pixels wide, the first post's picture 400, which the platform may scale
        // down to its largest big-picture width.
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(picture.getWidth() > 300);
        // getSavedIntents holds the intent the PendingIntent wraps, which must start SplashScreen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void bootSetsTheDailyAlarmAgainOnlyWhenOneWasSet() {
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new DeviceBootReceiver().onReceive(Host.app(), boot);
        // With no alarm time stored, boot schedules nothing.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        new SharedPrefUtil(Host.app()).setValue(ScreenSlidePagerActivity.KEY_ALARM_TIME, 1000L);
        new DeviceBootReceiver().onReceive(Host.app(), boot);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The stored 1000 ms plus one day gives 1000 + 86,400,000 = 86,401,000 ms, repeating every
        // day.
        assertEquals(1000L + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void rssAdapterListsTheFeedsTitlesAndImages() {
        // A one-element array, because the anonymous receiver can only write through a final
        // reference.
        final List<RssItem>[] items = new List[1];
        // The Handler is on the main looper, so onReceiveResult runs only when that looper is
        // idled.
        Intent intent = new Intent(Host.app(), RssService.class).putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                items[0] = (List<RssItem>) data.getSerializable("items");
            }
        });
        // handleIntent runs onHandleIntent on the test thread, and its result is posted to the
        // main looper.
        Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
        Host.idle();
        assertEquals(stubImageLinks().size(), items[0].size());
        // The first item must be the cartoon image, so the feed's order is kept.
        assertEquals(IMAGES + "cartoon.png", items[0].get(0).getImageViewLink());
        RssAdapter adapter = new RssAdapter(Host.app(), items[0]);
        // A null convertView makes the adapter inflate a new row.
        android.view.View row = adapter.getView(0, null, null);
        assertEquals("cartoon", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        Host.waitFor("the item's image", () -> image.getDrawable() != null);
        // sameAs compares pixels with the decoded stub file; the native graphics mode on this test
        // makes both bitmaps hold real pixels.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile("stubs/images/cartoon.png")));
    }
}
