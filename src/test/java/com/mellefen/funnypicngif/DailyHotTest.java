/*
 * Two tests of Daily hot and the profile screen it links to, run against the stub Parse server
 * through Host. The first seeds two uploads under unique names, checks that the static list the
 * pager builds puts the newer first, and follows the uploader-name click into
 * OtherUserAccountActivity until that screen shows the seeded points, about text and single
 * upload. The second opens a profile for a name no user has and checks that destroying it
 * unregisters the screen's local broadcast receiver.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.useraccount.OtherUserAccountActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyHotTest {

    @Test
    public void showsUploadsNewestFirstAndTheUploadersNameOpensTheirProfile() throws Exception {
        // The nanoTime suffix keeps the names unique, because every test writes to the same server
        // and its rows stay there.
        String older = "old" + System.nanoTime();
        String newer = "new" + System.nanoTime();
        Host.newUpload(older, 30, "older one", "cat.png");
        // Saved after the older one, so newest-first ordering must put it at index 0 and the older
        // upload at index 1.
        ParseObject newest = Host.newUpload(newer, 40, "I am new here", "dog.jpg");
        ScreenSlidePagerActivity main = Host.startMain();
        // Compared by file URL, since each ParseFile save gets its own URL even when two uploads
        // use the same image.
        assertEquals(newest.getParseFile("file").getUrl(), ScreenSlidePagerActivity.submittedImagesList.get(0).getUrl());
        assertEquals(older, ScreenSlidePagerActivity.submittedImagesList.get(1).getUserName());
        TextView name = (TextView) main.findViewById(R.id.uploadUserName);
        assertEquals(newer, name.getText().toString());

        name.performClick();
        // Clicking the name must queue an activity start whose "username" extra carries the
        // uploader.
        Intent intent = Host.nextStarted();
        assertEquals(newer, intent.getStringExtra("username"));
        OtherUserAccountActivity profile = Host.start(intent);
        Host.waitFor("their points and about text", () ->
                "40".equals(((TextView) profile.findViewById(R.id.otherusertextPoint)).getText().toString()));
        assertEquals("I am new here", ((TextView) profile.findViewById(R.id.otheruserabout)).getText().toString());
        // Exactly one grid item, because only one upload was saved under this user's name.
        Host.waitFor("their uploads", () ->
                ((RecyclerView) profile.findViewById(R.id.recyclerView_imagesgrid)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aProfileOfNoKnownUserStaysOpenAndLetsGoOfItsReceiverWhenClosed() throws Exception {
        Host.startMain();
        String nobody = "nobody" + System.nanoTime();
        OtherUserAccountActivity profile = Host.start(new Intent(Host.app(), OtherUserAccountActivity.class)
                .putExtra("username", nobody));
        // The screen's own query for the user was sent first, so it has been answered by now.
        ParseUser.getQuery().whereEqualTo("username", nobody).find();
        // The pause gives the background answer time to be posted to the main looper, and idle
        // then runs it before the activity is destroyed.
        Thread.sleep(200);
        Host.idle();
        Host.destroy(profile);
        // sendBroadcast returns false when no registered receiver matches the action, so false
        // shows the destroyed profile removed its receiver.
        assertFalse(LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent("com.mellefen.funnypicngif.selfbroadcast")));
    }
}
