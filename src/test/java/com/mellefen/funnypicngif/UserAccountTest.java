/*
 * Robolectric tests of the user account screen: its tabs of liked, uploaded and downloaded images,
 * the about-me field, the profile and background pictures, and the image pager opened from a grid.
 * The grid helper reaches each tab's RecyclerView through the fragment of the pager adapter, so a
 * tab must have its view before it is read. count returns -1 while a grid has no adapter, so waits
 * keep polling instead of failing on null. Captured and picked images are fed back with
 * receiveResult and pickImage, and the uploads are checked by reading the stored Parse files.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellefen.funnypicngif.Comment.CommentActivity;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.service.RssService;
import com.mellefen.funnypicngif.useraccount.ScreenSlideAccountActivity;
import com.mellefen.funnypicngif.useraccount.UserAccountActivity;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Reads the grid from the fragment the pager adapter returns for that tab, which must already
     * have created its view.
     */
    private static RecyclerView grid(UserAccountActivity account, int tab) {
        ViewPager pager = (ViewPager) account.findViewById(R.id.viewpager_useraccount);
        return (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab)
                .getView().findViewById(R.id.recyclerView_imagesgrid);
    }

    private static void selectTab(UserAccountActivity account, int tab) {
        ((TabLayout) account.findViewById(R.id.tab_layout)).getTabAt(tab).select();
    }

    /**
     * -1 stands for "no adapter yet", so a wait for a count of 1 keeps polling rather than
     * throwing.
     */
    private static int count(RecyclerView grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    @Test
    public void likedUploadedAndDownloadedTabsShowTheUsersImages() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        String name = Host.signUp("acc");
        // Runs the service the main screen started, likes the shown image, uploads cat.png for the
        // user and copies it into FunnyDroid. This gives each of the three tabs exactly one image.
        Host.runStartedService(RssService.class);
        Host.tapMenu(main, R.id.tool_bar, R.id.like_post);
        Host.uploadFor(name, "cat.png");
        File saved = new File(Environment.getExternalStorageDirectory(), "FunnyDroid/saved.png");
        saved.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/images/cat.png"), saved.toPath());

        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));
        // The liked tab is filled when the screen opens. The uploaded and downloaded tabs fill
        // after they are selected, so those two are awaited.
        assertEquals(1, count(grid(account, 0)));
        selectTab(account, 1);
        Host.waitFor("the uploaded tab", () -> count(grid(account, 1)) == 1);
        selectTab(account, 2);
        Host.waitFor("the downloaded tab", () -> count(grid(account, 2)) == 1);
    }

    @Test
    public void aboutMeSavedOnLeavingTheFieldLandsInRating() {
        Host.startMain();
        String name = Host.signUp("about");
        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));
        selectTab(account, 3);
        Host.idle();
        EditText about = (EditText) account.findViewById(R.id.editText);
        // The about text is saved when the field loses focus, so focus is moved to the logout
        // button, which is made focusable for this purpose.
        about.requestFocus();
        about.setText("I like cats");
        account.findViewById(R.id.btn_logout).setFocusable(true);
        account.findViewById(R.id.btn_logout).requestFocus();
        Host.waitFor("the about text in Rating", () -> "I like cats".equals(ParseQuery.getQuery("Rating")
                .whereEqualTo("username", name)
                .whereEqualTo("hashnamemail", PasswordHash.getmd5(name + name + "@funnydroid.local"))
                .getFirst().getString("aboutme")));
        // The saved text is also available through the pager's static getAboutMe.
        assertEquals("I like cats", ScreenSlidePagerActivity.getAboutMe());
    }

    /**
     * Recursive search for a TextView whose text equals title, checking only the children of the
     * given group. It returns null when nothing matches, and searches a matching subgroup twice.
     */
    private static View sheetItem(ViewGroup sheet, String title) {
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View child = sheet.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(title)) {
                return child;
            }
            if (child instanceof ViewGroup && sheetItem((ViewGroup) child, title) != null) {
                return sheetItem((ViewGroup) child, title);
            }
        }
        return null;
    }

    @Test
    public void newProfilePictureFromTheCameraAndBackgroundFromTheGalleryAreUploaded() throws Exception {
        Host.startMain();
        Host.signUp("pic");
        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));

        account.findViewById(R.id.imgProfileCircleImage).performClick();
        sheetItem((ViewGroup) account.findViewById(R.id.bottomsheet_user), "Camera").performClick();
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A photo that can't be read is refused with a message.
        new File(photo.getPath()).delete();
        // Delivering RESULT_OK while the output file is deleted must end in the failure snackbar.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        Host.waitFor("the refused photo", () -> "Failed reading the photo ! Please try again !".equals(Host.snackbar(account)));
        // A 120 by 90 solid PNG is then written to the same path and the result delivered again,
        // and this time it must be uploaded.
        Bitmap taken = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        taken.eraseColor(0xFF3F51B5);
        FileOutputStream out = new FileOutputStream(photo.getPath());
        taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        Host.waitFor("the profile picture upload", ParseActivity::isUserImageUpdated);
        String profilePic = ParseUser.getCurrentUser().getParseFile("profilepic").getUrl();
        // The profile file name ends in dummy1.png, and its thumbnail is decoded to confirm it is
        // 32 by 32 whatever the size of the source.
        assertTrue(profilePic.endsWith("dummy1.png"));
        byte[] thumb = ParseUser.getCurrentUser().getParseFile("profilePicThumb").getData();
        Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals("32x32", thumbnail.getWidth() + "x" + thumbnail.getHeight());

        account.findViewById(R.id.imgProfileCircleImage).performClick();
        sheetItem((ViewGroup) account.findViewById(R.id.bottomsheet_user), "Gallery").performClick();
        // The Gallery choice is cancelled, which must change nothing before the background is
        // tried.
        shadowOf(account).receiveResult(Host.nextStarted(), Activity.RESULT_CANCELED, null);
        account.findViewById(R.id.accountbackImage).performClick();
        // A stub file that does not exist must give the image-failure snackbar.
        Host.pickImage(account, Host.nextStarted(), "missing.jpg");
        Host.waitFor("the refused image", () -> "Failed reading the image ! Please try again !".equals(Host.snackbar(account)));
        // A document of the picker, taken upright with the camera turned a quarter.
        File turned = File.createTempFile("turned", ".jpg");
        Files.copy(Paths.get("stubs/images/dog.jpg"), turned.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A content URI whose stream is served from the temp copy, so the image is read through
        // the content resolver rather than from a file path.
        Uri document = Uri.parse("content://com.example.documents/document/turned.jpg");
        shadowOf(Host.app().getContentResolver()).registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(turned);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        account.findViewById(R.id.accountbackImage).performClick();
        Host.pickImage(account, Host.nextStarted(), document);
        Host.waitFor("the background upload", ParseActivity::isUserBackImageUpdated);
        assertTrue(ParseActivity.getUserBackImageUrl().endsWith("background.png"));
        ParseUser user = ParseUser.getCurrentUser();
        // fetch reloads the user, so the test can confirm the background upload left the profile
        // picture unchanged.
        user.fetch();
        assertEquals(profilePic, user.getParseFile("profilepic").getUrl());
        byte[] uploaded = user.getParseFile("backgroundPic").getData();
        Bitmap chosen = BitmapFactory.decodeFile("stubs/images/dog.jpg");
        Bitmap background = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The EXIF orientation records a quarter turn, so the uploaded background must have the
        // source's height as its width and the source's width as its height. For example, a 400 by
        // 300 source must upload as 300 by 400.
        assertEquals(chosen.getHeight() + "x" + chosen.getWidth(), background.getWidth() + "x" + background.getHeight());

        // Once the account screen is destroyed, no receiver is left for selfbroadcast, so
        // sendBroadcast returns false.
        Host.destroy(account);
        assertFalse(LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent("com.mellefen.funnypicngif.selfbroadcast")));
    }

    @Test
    public void gridImageOpensTheImagePagerWhichSavesItAndOpensItsComments() throws Exception {
        Host.startMain();
        String name = Host.signUp("grid");
        ParseObject upload = Host.uploadFor(name, "dog.jpg");
        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));
        selectTab(account, 1);
        RecyclerView uploads = grid(account, 1);
        // Waits until the uploaded row is both counted and laid out as a child before clicking it.
        Host.waitFor("the uploaded tab", () -> count(uploads) == 1 && uploads.getChildCount() == 1);
        uploads.getChildAt(0).performClick();
        ScreenSlideAccountActivity pager = Host.startNext(ScreenSlideAccountActivity.class);

        pager.findViewById(R.id.accountfab_save).performClick();
        // This pager saves without being asked for a permission answer, and the folder then holds
        // exactly one non-empty file.
        Host.waitFor("the saved image", () -> "Successfully Downloaded to /FunnyDroid folder".equals(Host.snackbar(pager)));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "FunnyDroid").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        ComponentName sharer = Host.addSharer();
        pager.findViewById(R.id.accountfab_share).performClick();
        View sheet = pager.findViewById(R.id.accountbottomsheet);
        Host.waitFor("the app picker", () -> sheetItem((ViewGroup) sheet, "Sharer") != null);
        sheetItem((ViewGroup) sheet, "Sharer").performClick();
        assertEquals(sharer, Host.nextStarted().getComponent());

        Host.tapMenu(pager, R.id.accounttool_bar, R.id.comment_post);
        Intent comments = Host.nextStarted();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen opened from this pager must be keyed by PasswordHash.getmd5 of the
        // uploaded file's URL, the same scheme the main screen uses.
        assertEquals(PasswordHash.getmd5(upload.getParseFile("file").getUrl()), comments.getStringExtra("hashLink"));
    }
}
