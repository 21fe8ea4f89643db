/*
 * End-to-end Robolectric tests of meme creation. The drawer opens MemeEditor, which starts an
 * image source. The results of the library, gallery and chooser screens are handed back to the
 * editor by hand with receiveResult, because Robolectric only records the activities an app starts
 * and never returns to the caller itself. The first test follows one editor through a library
 * meme, a gallery meme and a failing upload. Each step therefore depends on the user, the editor
 * state and the Parse rows left by the step before.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mellefen.funnypicngif.activity.MemeActivity;
import com.mellefen.funnypicngif.activity.MemeEditor;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.activity.UploadTypeChooserActivity;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemeTest {

    @Test
    public void memesFromTheLibraryAndTheGalleryWithCaptionsAreUploadedAsPngsAndShowInDailyHot() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        String name = Host.signUp("memer");
        Host.drawer().setSelectionAtPosition(3, true);
        // Opening the editor immediately starts the meme library, whose intent is taken and
        // started by hand.
        MemeEditor editor = Host.startNext(MemeEditor.class);
        Intent libraryIntent = Host.nextStarted();
        MemeActivity library = Host.start(libraryIntent);
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.recyclerView);
        TabLayout tabs = (TabLayout) library.findViewById(R.id.tabs);
        Host.waitFor("the meme library", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // Each tab shows the Meme rows of one type: tab 0 the type-0 rows and tab 1 the type-1
        // rows, compared against counts read directly from Parse.
        assertEquals(ParseQuery.getQuery("Meme").whereEqualTo("type", 0).count(), grid.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        assertEquals(ParseQuery.getQuery("Meme").whereEqualTo("type", 1).count(), grid.getAdapter().getItemCount());
        // Idling lets the grid lay out the second tab's rows before one of them is clicked.
        Host.idle();
        grid.getChildAt(0).findViewById(R.id.item_icon).performClick();
        // Picking an item must finish the library with result code 12. That code and its result
        // intent are handed to the editor unchanged.
        assertEquals(12, shadowOf(library).getResultCode());
        shadowOf(editor).receiveResult(libraryIntent, 12, shadowOf(library).getResultIntent());
        ImageView picture = (ImageView) editor.findViewById(R.id.imageView);
        // Glide cross-fades from the placeholder to the loaded meme.
        Host.waitFor("the meme in the editor", () -> picture.getDrawable() instanceof TransitionDrawable
                || picture.getDrawable() instanceof GlideBitmapDrawable);

        ((EditText) editor.findViewById(R.id.input_header)).setText("TOP TEXT");
        ((EditText) editor.findViewById(R.id.input_footer)).setText("BOTTOM TEXT");
        // Typing into the input fields must copy the text into the caption views laid over the
        // picture.
        assertEquals("TOP TEXT", ((TextView) editor.findViewById(R.id.captionTitleView)).getText().toString());
        assertEquals("BOTTOM TEXT", ((TextView) editor.findViewById(R.id.captionTextView)).getText().toString());
        editor.findViewById(R.id.submit_btn).performClick();
        // The upload is awaited through its toast, and the Images row is then found by the
        // signed-up name.
        Host.waitFor("the upload", () -> "Image Uploaded".equals(Host.lastToast()));
        ParseObject upload = ParseQuery.getQuery("Images").whereEqualTo("username", name).getFirst();
        ParseFile file = upload.getParseFile("file");
        // Only the first four bytes of the stored file are checked, against the PNG header.
        byte[] png = Arrays.copyOf(file.getData(), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, png);

        // Drawer position 1 reloads the pager. The newest upload must come first in
        // submittedImagesList, matched by the URL of its file.
        Host.drawer().setSelectionAtPosition(1, true);
        Host.waitFor("Daily hot with the meme first", () -> ScreenSlidePagerActivity.submittedImagesList != null
                && ScreenSlidePagerActivity.submittedImagesList.get(0).getUrl().equals(file.getUrl()));

        // Clicking the picture opens the chooser, and its Gallery result goes back to the editor.
        // The editor then starts a picker, which pickImage answers with the stub image dog.jpg.
        editor.findViewById(R.id.imageView).performClick();
        Intent chooserIntent = Host.nextStarted();
        UploadTypeChooserActivity chooser = Host.start(chooserIntent);
        chooser.findViewById(R.id.imageViewGallery).performClick();
        shadowOf(editor).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Host.pickImage(editor, Host.nextStarted(), "dog.jpg");
        // The editor stays open after taking the second image.
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.input_header)).setText("GALLERY TOP");
        editor.findViewById(R.id.submit_btn).performClick();
        Host.waitFor("the gallery meme's upload", () ->
                ParseQuery.getQuery("Images").whereEqualTo("username", name).count() == 2);
        // With two rows for this user, the newest by createdAt is the gallery meme.
        ParseFile galleryFile = ParseQuery.getQuery("Images").whereEqualTo("username", name)
                .orderByDescending("createdAt").getFirst().getParseFile("file");
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(galleryFile.getData(), 4));

        // An upload that fails closes the progress dialog and says so.
        Host.endSession();
        // With the session ended the submit fails. Besides showing the toast, the editor must
        // dismiss the progress dialog.
        editor.findViewById(R.id.submit_btn).performClick();
        Host.waitFor("the failed upload", () -> "Upload failed, please try again".equals(Host.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadTypeChooserSendsCameraGalleryOrLibraryBackToTheEditor() {
        Host.startMain();
        Host.signUp("chooser");
        MemeEditor editor = Host.start(new Intent(Host.app(), MemeEditor.class));
        // The intent the editor starts when it opens is discarded, so the loop reads only what
        // follows each choice.
        Host.nextStarted();
        // Each choice makes the same round trip: open the chooser from the picture, click one
        // option, hand its result to the editor, and record what the editor starts next.
        int[] choices = {R.id.imageViewCamera, R.id.imageViewGallery, R.id.imageViewCloud};
        String[] reached = new String[3];
        for (int i = 0; i < choices.length; i++) {
            editor.findViewById(R.id.imageView).performClick();
            Intent chooserIntent = Host.nextStarted();
            UploadTypeChooserActivity chooser = Host.start(chooserIntent);
            chooser.findViewById(choices[i]).performClick();
            shadowOf(editor).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            Intent next = Host.nextStarted();
            // Camera and gallery lead to implicit intents, so their action is recorded. The
            // library is started by class, so its class name is recorded instead.
            reached[i] = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
        }
        assertArrayEquals(new String[] {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_OPEN_DOCUMENT,
                MemeActivity.class.getName()}, reached);
        assertTrue(!editor.isFinishing());
    }
}
