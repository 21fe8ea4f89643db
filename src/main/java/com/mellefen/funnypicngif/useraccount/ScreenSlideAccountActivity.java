/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the launching intent, with share,
 * save, like and comment actions for the image on screen. onCreate reads the extras, colours the
 * floating buttons and shows them according to the page type, then connects the pager to the inner
 * adapter, which loads each page with Glide. Share and save both download the current image as a
 * bitmap and write it under external storage; share then requests a media scan and offers a
 * chooser sheet. Like writes or deletes Parse "Like" records and updates the shared like list and
 * this screen's URL list. Each action finds its image by using the pager's current index into
 * imageUrls.
 */
package com.mellefen.funnypicngif.useraccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.mellefen.funnypicngif.Comment.CommentActivity;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.activity.ZoomOutPageTransformer;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.HackyViewPager;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScreenSlideAccountActivity extends AppCompatActivity {
    private HackyViewPager imagePager;
    /**
     * Image URLs from the intent, indexed by the pager position; likeImage appends to or removes
     * from it while the screen is open.
     */
    private ArrayList<String> imageUrls;
    /**
     * Page type from the intent: 0 and 1 show share and save, 2 shows share only and hides the
     * comment item, and 3 hides the whole button menu.
     */
    private int pageType = 0;
    private FloatingActionButton shareFab, saveFab, uploadFab;
    private FloatingActionMenu fabMenu;
    private PhotoPagerAdapter adapter;
    /**
     * Page index to open first, read from the intent extras.
     */
    private int startPosition = 0;
    private Toolbar toolbar;
    private Menu optionsMenu;
    private MenuItem likeItem, commentItem, exitItem;
    private CoordinatorLayout snackbarContainer;
    private BottomSheetLayout bottomSheet;
    private boolean ready = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenslideaccount_layout);
        imageUrls = new ArrayList<>();
        Bundle shareBundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent, so a missing type acts like type 0.
        pageType = shareBundle.getInt("EXTRA_TYPE");
        // The empty list created above is replaced by the list from the extras; getCount reports
        // one page when this list is null or empty.
        imageUrls = shareBundle.getStringArrayList("EXTRA_LIST");
        startPosition = shareBundle.getInt("EXTRA_POSITION");

        toolbar = (Toolbar) findViewById(R.id.accounttool_bar);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.accountbottomsheet);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fabMenu = (FloatingActionMenu) findViewById(R.id.accountfam);
        shareFab = (FloatingActionButton) findViewById(R.id.accountfab_share);
        saveFab = (FloatingActionButton) findViewById(R.id.accountfab_save);
        uploadFab = (FloatingActionButton) findViewById(R.id.accountfab_upload);
        snackbarContainer = (CoordinatorLayout) findViewById(R.id.accountsnackbarPosition);

        // Must run after the buttons are looked up above, because it sets colours directly on
        // fabMenu, shareFab and saveFab.
        applyThemeColors();

        // Types 0 and 1 get the same buttons; type 2 drops save; any other type outside 3 shows
        // the menu with only its default children apart from upload.
        if (pageType != 3) {
            fabMenu.setVisibility(View.VISIBLE);
            animateIn(fabMenu);
            // The upload button is hidden for every type that shows the menu.
            uploadFab.setVisibility(View.GONE);

            if (pageType == 0) {
                shareFab.setVisibility(View.VISIBLE);
                saveFab.setVisibility(View.VISIBLE);

            } else if (pageType == 1) {
                shareFab.setVisibility(View.VISIBLE);
                saveFab.setVisibility(View.VISIBLE);

            } else if (pageType == 2) {
                shareFab.setVisibility(View.VISIBLE);
                saveFab.setVisibility(View.GONE);

            }

        } else {

            // For type 3 the whole menu is hidden, so neither listener below can be reached.
            fabMenu.setVisibility(View.GONE);
        }
        //for share
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The menu is closed before work starts; shareImage closes it again, which has
                    // no further effect when it is already closed.
                    if (fabMenu.isOpened()) {
                        fabMenu.close(true);
                    }
                    // The message appears at once because the download and the chooser sheet only
                    // follow when Glide finishes loading.
                    showMessage("Please wait");
                    shareImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //for save
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (fabMenu.isOpened()) {
                        fabMenu.close(true);
                    }
                    // saveImage reports success or failure itself from the Glide callback, so no
                    // message is shown here.
                    saveImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        imagePager = (HackyViewPager) findViewById(R.id.accountpager);
        // Keeps three pages on each side of the current one alive, so up to seven pages are
        // inflated; pages further away go through destroyItem.
        imagePager.setOffscreenPageLimit(3);
        adapter = new PhotoPagerAdapter(ScreenSlideAccountActivity.this);
        imagePager.setAdapter(adapter);
        // The start page is set after the adapter so the pager knows the page count when it
        // applies the index.
        imagePager.setCurrentItem(startPosition);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every page change hides the like item; its checked state and icon are not reset
                // here.
                likeItem.setVisible(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passing true makes the pager draw pages in reverse order while the zoom-out transform
        // runs.
        imagePager.setPageTransformer(true, new ZoomOutPageTransformer());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void animateIn(View v) {
        // Plays the slide-up animation once on the given view; it is used only for the button
        // menu.
        v.startAnimation(AnimationUtils.loadAnimation(ScreenSlideAccountActivity.this, R.anim.show_from_bottom));
    }

    private void applyThemeColors() {
        // Every colour is taken from the same secondary-palette index, so pressed and normal
        // shades come from matching entries; Color.parseColor throws IllegalArgumentException for
        // a string it cannot read.
        fabMenu.setMenuButtonColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        fabMenu.setMenuButtonColorNormal(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        shareFab.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        shareFab.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        saveFab.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        saveFab.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        // The stored optionsMenu is what the like handler later searches to find the like item
        // again.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are looked up again on each preparation because the menu may be rebuilt; the like
        // item ends up hidden in every branch, and only type 2 also hides comment.
        likeItem = menu.findItem(R.id.like_post);
        commentItem = menu.findItem(R.id.comment_post);
        exitItem = menu.findItem(R.id.exit);
        // The exit item from the shared menu resource is never shown on this screen.
        exitItem.setVisible(false);
        if (pageType == 2) { // disabling like and comment option
            likeItem.setVisible(false);
            commentItem.setVisible(false);
        } else if (pageType == 0) { // disabling likeItem
            likeItem.setVisible(false);
        } else {
            likeItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.like_post:
                try {
                    // getCurrentUrl is null only when the URL list is empty, so with no images the
                    // tap does nothing.
                    if (adapter != null && adapter.getCurrentUrl() != null) {
                        likeItem = optionsMenu.findItem(R.id.like_post);

                        // The checked flag holds the like state: a checked item becomes unchecked
                        // with the outline icon and an unlike request, and an unchecked one
                        // becomes checked with the filled icon and a like request.
                        if (likeItem.isChecked()) {
                            likeItem.setChecked(false);
                            likeItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                            likeItem.setVisible(true);
                            likeImage(false);
                        } else {
                            likeItem.setChecked(true);
                            likeItem.setIcon(R.drawable.ic_favorite_white_18dp);
                            likeItem.setVisible(true);
                            likeImage(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.comment_post:
                Intent intent = new Intent(ScreenSlideAccountActivity.this, CommentActivity.class);
                // The comment screen receives the MD5 of the current URL under "hashLink" and uses
                // it as the key for that image.
                intent.putExtra("hashLink", PasswordHash.getmd5(adapter.getCurrentUrl()));
                startActivity(intent);
                break;
        }
        // Returning true reports every item as handled, including ids not listed above.
        return true;
    }

    /**
     * Downloads the current image and, once written to disk, opens a bottom sheet that lets the
     * user pick an app to share it with.
     */
    private void shareImage() throws Exception {
        fabMenu.close(true);
        // The FunnyImages folder is created under the external storage root if absent; mkdirs
        // returns false when it already exists, and that result is not needed.
        final String sdCardDir = Environment.getExternalStorageDirectory().toString();
        Random rand = new Random();
        // The file name carries the time and a random number from 0 to 9999, so a later share does
        // not overwrite an earlier file.
        final int randId = rand.nextInt(10000);

        final File myDir = new File(sdCardDir + "/FunnyImages");
        myDir.mkdirs();
        final String fname = "imagename-" + System.currentTimeMillis() + "-" + randId + ".jpg";
        final File file = new File(myDir, fname);
        // The URL is read at tap time, before the asynchronous load, so swiping during the
        // download does not change which image is shared.
        String url = imageUrls.get(imagePager.getCurrentItem());
        // The application context ties the request to the application's lifecycle rather than this
        // activity's.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(400, 400) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Shown when Glide cannot fetch or decode the URL; no file is written
                        // then.
                        showMessage("Download Failed ...please try again");
                    }

                    public void saveBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // The whole image is encoded into memory first and then written in a
                        // single call; PNG is lossless, so the quality argument of 0 has no
                        // effect.
                        resource.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                        byte[] bb = bytes.toByteArray();
                        // try-with-resources closes the stream even when a write fails and control
                        // goes to the catch below.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(bb);
                            out.flush();
                            out.close();
                            // The scan broadcast is sent once the file is written.
                            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            i.setData(uri);
                            getApplicationContext().sendBroadcast(i);
                            // The share intent points at the written file through a file URI with
                            // a generic image type.
                            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));


                            // The chooser sheet dismisses itself and sends the prepared intent to the
                            // picked app.
                            IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(ScreenSlideAccountActivity.this, intent, "Share with...", new IntentPickerSheetView.OnIntentPickedListener() {
                                @Override
                                public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {

                                    bottomSheet.dismissSheet();
                                    // Setting the component makes the intent explicit, so it goes
                                    // straight to the activity picked in the sheet.
                                    intent.setComponent(activityInfo.componentName);
                                    startActivity(intent);
                                }
                            });
                            // The sheet is shown from inside the Glide callback, after the file
                            // exists.
                            bottomSheet.showWithSheetView(intentPickerSheet);
                        } catch (Exception e) {
                            // Any failure while writing the file or building the sheet ends here
                            // with a short retry message.
                            showMessage("please try again");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Follows the same download path as shareImage but writes into FunnyDroid and only reports the
     * result, with no scan broadcast or share sheet.
     */
    private void saveImage() throws Exception {
        fabMenu.close(true);
        final String sdCardDir = Environment.getExternalStorageDirectory().toString();
        Random rand = new Random();
        // Same naming rule as sharing: the time and a random number from 0 to 9999, written into
        // the FunnyDroid folder.
        final int randId = rand.nextInt(10000);

        final File myDir = new File(sdCardDir + "/FunnyDroid");
        myDir.mkdirs();
        final String fname = "imagename-" + System.currentTimeMillis() + "-" + randId + ".jpg";
        final File file = new File(myDir, fname);
        // As with sharing, the page index is read before the asynchronous load starts.
        String url = imageUrls.get(imagePager.getCurrentItem());
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(400, 400) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showMessage("Download Failed ...please try again");
                    }

                    public void saveBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                        byte[] bb = bytes.toByteArray();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(bb);
                            out.flush();
                            out.close();
                            // The success message is shown only after the bytes have been written.
                            showMessage("Successfully Downloaded to /FunnyDroid folder");

                        } catch (Exception e) {
                            showMessage("Download Failed ...please try again");
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Likes or unlikes the image on the current page, keeping the Parse records, the shared like
     * list and this screen's URL list in step.
     */
    public void likeImage(Boolean like) {
        // The target is the current pager index, looked up when the method is called.
        String picURL = imageUrls.get(imagePager.getCurrentItem());
        if (like) { // save a Like record for the picture
            // Each record stores the user, the URL and its hashes; hashuep is the field the unlike
            // query below matches on.
            ParseObject likeImage = new ParseObject("Like");
            likeImage.put("username", ScreenSlidePagerActivity.getUserName());
            likeImage.put("email", ScreenSlidePagerActivity.getEmail());
            likeImage.put("hashuep", ScreenSlidePagerActivity.getHashUserEmailPic(picURL));
            likeImage.put("hashItemlink", ScreenSlidePagerActivity.gethashItem(picURL));
            likeImage.put("hashue", ScreenSlidePagerActivity.getHashUserEmail());
            likeImage.put("itemlink", picURL);
            // likeList holds MD5 hashes of URLs, the same form used for the comment screen key.
            ScreenSlidePagerActivity.likeList.add(PasswordHash.getmd5(picURL));
            // For type 0 a liked URL is appended to the end of this screen's list, so it can
            // appear twice.
            if (pageType == 0) {
                imageUrls.add(picURL);
            }
            // The message is shown once the background save reports back.
            likeImage.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    showMessage("liked :) ");
                }
            });
        } else { // remove the picture's Like records

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
            // Matches all Like records that carry this user-and-picture hash, the same value
            // written when liking.
            query.whereEqualTo("hashuep", ScreenSlidePagerActivity.getHashUserEmailPic(picURL));
            ScreenSlidePagerActivity.likeList.remove(PasswordHash.getmd5(picURL));
            // List.remove(Object) removes only the first entry equal to the URL, and the adapter
            // is then asked to rebuild its pages.
            imageUrls.remove(picURL);
            adapter.notifyDataSetChanged();
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> testList, ParseException e) {
                    // Records are deleted only when the query succeeds; each match is deleted
                    // separately, so duplicate likes for the same picture are all removed.
                    if (e == null) {

                        for (int i = 0; i < testList.size(); i++) { //start a loop
                            testList.get(i).deleteInBackground();
                        }
                    }
                }

            });
        }

    }

    /**
     * Builds one page per URL, each holding a zoomable image, a spinner and a broken-image marker,
     * and tears pages down when the pager drops them.
     */
    private class PhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Index of the most recently instantiated page; getItemPosition returns it.
         */
        int currentPosition;
        /**
         * Attacher for the most recently built page only; each new page replaces it.
         */
        PhotoViewAttacher attacher;
        private boolean enabled = true;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are matched by identity because instantiateItem returns the very view it adds
            // to the container.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the same index for every page object; as it is never negative it is neither
            // POSITION_UNCHANGED nor POSITION_NONE, so after notifyDataSetChanged the pager keeps
            // each page and assigns it this index.
            return currentPosition;
        }


        @Override
        public int getCount() {
            return (imageUrls != null && imageUrls.size() > 0) ? imageUrls.size() : 1; //if 0 then return 1 else return size
        }

        public String getCurrentUrl() {
            // Returns null for an empty list; otherwise it indexes by the pager's current item,
            // not by currentPosition.
            return imageUrls.isEmpty() ? null : imageUrls.get(imagePager.getCurrentItem());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is taken out of the container first, then its drawables and children are
            // released.
            container.removeView((View) object);
            clearViewTree((View) object);
        }

        // releases background callbacks and removes all children recursively
        protected void clearViewTree(View view) {
            // Clearing the background callback stops the drawable from holding a reference back to
            // the view.
            if (view.getBackground() != null)
                view.getBackground().setCallback(null);
            if (view instanceof ViewGroup) {
                // Children are visited before the parent is emptied, so the child count stays
                // valid while the loop runs.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    clearViewTree(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the index just built for getItemPosition; with offscreen pages this may not
            // be the page on screen.
            currentPosition = position;

            View imageLayout = null;

            final ProgressBarCircularIndeterminate progressBar;
            final PhotoView imageView;
            final ImageView brokenImage;
            RelativeLayout vpLayout;

            // Inflated without attaching, because the layout is added to the container explicitly
            // below.
            imageLayout = inflater.inflate(R.layout.rss_item, container, false);
            imageView = (PhotoView) imageLayout.findViewById(R.id.imageView);
            brokenImage = (ImageView) imageLayout.findViewById(R.id.broken_image);
            // The broken-image marker starts hidden and appears only if the load fails.
            brokenImage.setVisibility(View.GONE);
            vpLayout = (RelativeLayout) imageLayout.findViewById(R.id.relViewpager);
            progressBar = (ProgressBarCircularIndeterminate) imageLayout.findViewById(R.id.progressBarCircularRssItem);
            // The spinner takes its colour from the primary palette at the same shared index used
            // elsewhere for theming.
            progressBar.setBackgroundColor(Color.parseColor(ColorUtil.primaryColor[ScreenSlidePagerActivity.getPrimaryPosition()]));

            // The attacher adds pinch and double-tap zoom to the image view.
            attacher = new PhotoViewAttacher(imageView);
            progressBar.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL caches both the source and the resized image, so revisiting a
            // page does not download it again.
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        public boolean onException(Exception e, String model, Target target, boolean isFirstResource) {
                            return handleException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleResource(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            brokenImage.setVisibility(View.VISIBLE);
                            // Returning false lets Glide continue its own failure handling on the
                            // target after the spinner is hidden.
                            return false;
                        }

                        public boolean handleResource(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            brokenImage.setVisibility(View.GONE);
                            // Returning false lets Glide still place the drawable into the image
                            // view.
                            return false;
                        }

                    }).into(imageView);

            // The view added here is the same object returned below, which is what
            // isViewFromObject compares against.
            container.addView(vpLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return vpLayout;
        }
    }

    private void showMessage(String message) {
        // Short snackbar anchored to the coordinator layout; it is also called from the Glide and
        // Parse callbacks above.
        Snackbar.make(snackbarContainer, message, Snackbar.LENGTH_SHORT).show();
    }


}
