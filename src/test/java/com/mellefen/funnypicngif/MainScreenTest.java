/*
 * Robolectric tests drive the main image pager through the Host helpers. Each test starts the
 * pager and acts through its toolbar menu, floating buttons, drawer or back key. It then checks
 * the intents started, the snackbars, toasts and dialogs shown, and the files or Parse rows left
 * behind. State carries from one step to the next within a test: the signed-up user, the static
 * submittedImagesList, the apprater preferences and the stored version rows. The order of steps
 * therefore matters. The version test writes 6 back in a finally block, so the stored rows end as
 * they began even when an assertion fails.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.Comment.CommentActivity;
import com.mellefen.funnypicngif.Comment.CommentListAdapter;
import com.mellefen.funnypicngif.Comment.Message;
import com.mellefen.funnypicngif.account.LoginActivity;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.alarm.NotificationOne;
import com.mellefen.funnypicngif.model.UserSubmittedImage;
import com.mellefen.funnypicngif.useraccount.UserAccountActivity;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store page the app is expected to open; three tests compare it against the full data
     * string of a view intent.
     */
    private static final String STORE = "market://details?id=com.mellefen.funnypicngif";

    /**
     * Reads the comment text of one row by having the adapter inflate a fresh row, with
     * convertView null. This works whether or not the ListView has laid that row out yet.
     */
    private static String comment(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textView2)).getText().toString();
    }

    /**
     * Types into the comment field and clicks submit. Callers then wait on the adapter count
     * rather than assume the post is done when the click returns.
     */
    private static void post(CommentActivity comments, String text) {
        ((TextView) comments.findViewById(R.id.edit_text)).setText(text);
        comments.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void commentsOfTheCurrentImageListOldestFirstAndTakeANewOne() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        String name = Host.signUp("talker");
        Host.tapMenu(main, R.id.tool_bar, R.id.comment_post);
        // The comment menu item must start the comment screen with hashLink set to
        // PasswordHash.getmd5 of the first image's URL.
        Intent intent = Host.nextStarted();
        String url = ScreenSlidePagerActivity.submittedImagesList.get(0).getUrl();
        assertEquals(PasswordHash.getmd5(url), intent.getStringExtra("hashLink"));
        // The extra is replaced with a name unique to this run before the screen starts, so the
        // list begins empty and the counts of 1 and 2 below are exact.
        intent.putExtra("hashLink", "test-" + System.nanoTime());
        CommentActivity comments = Host.start(intent);
        ListView list = (ListView) comments.findViewById(R.id.lv);
        post(comments, "first!");
        // Each post is awaited before the next one, so the expected order, oldest first, is also
        // the order of posting.
        Host.waitFor("the first comment", () -> list.getAdapter().getCount() == 1);
        post(comments, "second");
        Host.waitFor("the second comment", () -> list.getAdapter().getCount() == 2);
        assertEquals("first!", comment(list, 0));
        assertEquals("second", comment(list, 1));
        // The username shown on a row must be the name that signUp returned.
        assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.username)).getText().toString());
        // Builds an adapter directly from one Message, with the literal "id" as its second
        // argument, to check the row binding without going through Parse.
        Message first = new Message();
        first.setComment("first!");
        View row = new CommentListAdapter(comments, "id", Arrays.asList(first)).getView(0, null, list);
        assertEquals("first!", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

        // A comment that can't be saved goes back into the field.
        Host.endSession();
        // After endSession the save fails. The test waits until the text is back in the field and
        // then reads the last toast.
        post(comments, "not saved");
        Host.waitFor("the comment back in the field", () ->
                "not saved".equals(((TextView) comments.findViewById(R.id.edit_text)).getText().toString()));
        assertEquals("Comment not posted, please try again", Host.lastToast());
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string
     * exactly, checking the view itself before its children. It returns null when nothing matches,
     * which the share test uses to confirm the picker has closed.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveWritesTheImageToFunnyDroidAndShareOffersTheAppsThatTakeIt() {
        ScreenSlidePagerActivity main = Host.startMain();
        // Registers an app that accepts the share; it is expected to appear in the sheet under the
        // label Sharer.
        ComponentName sharer = Host.addSharer();

        main.findViewById(R.id.fab_save).performClick();
        // The save click asks for the storage permission, and granting it lets the download go
        // ahead.
        Host.answerPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.waitFor("the saved image", () -> "Successfully Downloaded to /FunnyDroid folder".equals(Host.snackbar(main)));
        // The first regular file in FunnyDroid. The count check at the end of this test expects it
        // to still be the only file there.
        File saved = new File(Environment.getExternalStorageDirectory(), "FunnyDroid").listFiles(File::isFile)[0];
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);

        main.findViewById(R.id.fab_share).performClick();
        Host.answerPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View sheet = main.findViewById(R.id.bottomsheet);
        // The picker fills asynchronously, so the test waits until an entry labelled Sharer exists
        // before clicking it.
        Host.waitFor("the app picker", () -> findText(sheet, "Sharer") != null);
        findText(sheet, "Sharer").performClick();
        Intent shared = Host.nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(sharer, shared.getComponent());
        // The path of the stream extra is read as a local file path and must point at a non-empty
        // file.
        File sharedFile = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sharedFile.length() > 0);
        // Picking an app closes the sheet, so the label can no longer be found.
        assertNull(findText(sheet, "Sharer"));

        // A download that fails says so, and writes nothing.
        UserSubmittedImage shown = ScreenSlidePagerActivity.submittedImagesList.get(0);
        // Replaces the shown image with a copy whose URL has .missing appended, keeping the name
        // and hash. The next save therefore targets an address that is expected not to exist.
        ScreenSlidePagerActivity.submittedImagesList.set(0, new UserSubmittedImage(shown.getUserName(),
                shown.getHashUsernameEmail(), shown.getUrl() + ".missing", false, "", 0));
        main.findViewById(R.id.fab_save).performClick();
        Host.answerPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.waitFor("the failed download", () -> "Download failed, please try again".equals(Host.snackbar(main)));
        // Still exactly one file, so the failed download wrote nothing.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "FunnyDroid").listFiles(File::isFile).length);
    }

    @Test
    public void refusedStoragePermissionSaysTheImageCannotBeSaved() {
        ScreenSlidePagerActivity main = Host.startMain();
        main.findViewById(R.id.fab_save).performClick();
        Host.answerPermissions(false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The message is matched exactly, including its trailing space.
        Host.waitFor("the refusal", () -> "Without write permission, image cannot be downloaded ".equals(Host.snackbar(main)));
        // A refusal must not even create the FunnyDroid folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FunnyDroid").exists());
    }

    @Test
    public void accountHeaderOpensLoginOrTheAccountAndRateUsOpensTheStore() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        // The current-account view in the drawer header. The same view is clicked before and after
        // signing up, and must open LoginActivity and then UserAccountActivity.
        View picture = Host.drawer().getHeader().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        picture.performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.signUp("header");
        picture.performClick();
        assertEquals(UserAccountActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Drawer position 9 is expected to open the store through a view intent.
        Host.drawer().setSelectionAtPosition(9, true);
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    /**
     * Writes versionno on every row of the version class and saves each row synchronously, so the
     * next start of the main screen reads the new number.
     */
    private static void setVersion(int number) throws Exception {
        for (ParseObject version : ParseQuery.getQuery("version").find()) {
            version.put("versionno", number);
            version.save();
        }
    }

    @Test
    public void anotherVersionNumberThan6OffersTheUpdate() throws Exception {
        Host.startMain();
        // With the stored number unchanged, no dialog may appear. The extra query and the idle
        // give any pending check time to finish before the assertion.
        ParseQuery.getQuery("version").find();
        Host.idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Any number other than 6 should bring up the update dialog; 7 is used here.
        setVersion(7);
        try {
            Host.startMain();
            Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("New Update is Available", dialog.getTitleView().getText().toString());
            // The positive button leads to the store page.
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(STORE, Host.nextStarted().getDataString());
        } finally {
            setVersion(6);
        }
    }

    @Test
    public void backAsksForASecondBackAndAfterThreeLaunchesAndThreeDaysOffersTheRating() {
        // Seeds the rater with two earlier launches and a first launch three days and one second
        // ago: 3 × 86,400,000 ms + 1,000 ms before now. After the start below, both the launch
        // threshold and the day threshold are therefore met.
        Host.app().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 86400000L - 1000).commit();
        ScreenSlidePagerActivity main = Host.startMain();
        // The first back press shows the rating dialog instead of the exit toast.
        main.onBackPressed();
        Host.idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals(MaterialDialog.class, rating.getClass());
        ((MaterialDialog) rating).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(Host.app().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        assertNull(ShadowToast.getLatestToast());

        // A second start with dontshowagain set. Back now shows the toast and only the second
        // press finishes the screen. The latest dialog is still the earlier one, so no new rating
        // dialog appeared.
        ScreenSlidePagerActivity again = Host.startMain();
        again.onBackPressed();
        Host.idle();
        assertEquals("Please click BACK again to exit", Host.lastToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appRaterPromptsFromTheThirdLaunchOn() {
        ScreenSlidePagerActivity main = Host.startMain();
        // Clearing apprater after startMain makes the counts start from zero. The first two
        // app_launched calls show nothing and the third shows the prompt.
        Host.app().getSharedPreferences("apprater", 0).edit().clear().commit();
        AppRater.app_launched(main);
        AppRater.app_launched(main);
        assertNull(ShadowDialog.getLatestDialog());
        AppRater.app_launched(main);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Clicking the text Rate Funny Droid in the prompt's window opens the store.
        findText(prompt.getWindow().getDecorView(), "Rate Funny Droid").performClick();
        assertEquals(STORE, Host.nextStarted().getDataString());
    }

    @Test
    public void myMessageBroadcastShowsTheLinearLayoutAndNotificationOneShowsItsLayout() {
        ScreenSlidePagerActivity main = Host.startMain();
        // The layout starts hidden. A broadcast with action mymessage and a boolean extra message
        // set to true makes it visible once the looper has run.
        View layout = main.findViewById(R.id.linearLayout);
        assertEquals(View.GONE, layout.getVisibility());
        Host.app().sendBroadcast(new Intent("mymessage").putExtra("message", true));
        Host.idle();
        assertEquals(View.VISIBLE, layout.getVisibility());

        // NotificationOne is started on its own and must contain the text Funny Droid somewhere in
        // its window.
        NotificationOne one = Host.start(new Intent(Host.app(), NotificationOne.class));
        assertTrue(findText(one.getWindow().getDecorView(), "Funny Droid") != null);
    }
}
