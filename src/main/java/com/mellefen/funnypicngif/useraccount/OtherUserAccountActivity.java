/*
 * Shows another user's profile: it looks the user up by the "username" extra, loads their profile
 * and background pictures with Glide, and fills a two-page ViewPager holding an image grid and an
 * info fragment. onCreate reads the extras, starts the user query, builds the pager and tabs, and
 * then queries the matching Rating object. The rating and about text land in static fields and are
 * pushed into the info fragment. Selecting tab 0 either asks AsyncUserUploadFetcher for the user's
 * commented URLs, passing Constants.BROADCAST_STATUS, the action SelfBroadcastReceiver listens
 * for, or reuses the cached list.
 */
package com.mellefen.funnypicngif.useraccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.Constants;
import com.mellefen.funnypicngif.utils.Utils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class OtherUserAccountActivity extends AppCompatActivity {
    /**
     * Static, so it holds the values from the most recent loadRating across all instances;
     * getPoint and getAbout read them without an activity reference.
     */
    private static String aboutMe = "";
    private static int rating = 0;
    private String hashNameMail;
    private ParseUser user;
    private CollapsingToolbarLayout toolbarLayout;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private ImageView backgroundImage;
    private ImageView profileImage;

    private PagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private FragmentImageGrid imageGrid;
    private OtherUserFragmentUserInfo userInfoFragment;
    private TabLayout tabLayout;
    private String username;
    /**
     * Null until a broadcast delivers a list; while null, selecting tab 0 starts a new fetch
     * instead of reusing this list.
     */
    private ArrayList<String> commentedUrls = null;
    /**
     * Makes the page nudge in onResume run only on the first resume of this instance.
     */
    private boolean pageSwitched = false;
    private SelfBroadcastReceiver broadcastReceiver;

    /**
     * Checks each broadcast in order. A comment list is taken only while tab 0 is selected;
     * otherwise the intent falls through to the UPDATE_IMAGE check, which reruns the user query.
     */
    private class SelfBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringArrayListExtra(Constants.COMMENT_LIST) != null
                    && tabLayout.getSelectedTabPosition() == 0) {
                // Caching the list lets later selections of tab 0 refill the grid without fetching
                // again.
                commentedUrls = intent.getStringArrayListExtra(Constants.COMMENT_LIST);
                populateGrid(commentedUrls, imageGrid, 0);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            } else if (intent.getBooleanExtra(Constants.UPDATE_IMAGE, false)) {
                loadUser();
            } else {
                onUnhandledBroadcast();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves the pager to page 1 and back to page 0 after 20 ms. Page changes are mirrored onto
        // the tabs by the TabLayoutOnPageChangeListener added in onCreate, so returning to page 0
        // can fire onTabSelected for tab 0.
        if (!pageSwitched) {
            viewPager.setCurrentItem(1);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            }, 20);
            pageSwitched = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the local broadcast manager stops holding
        // this receiver once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_account);
        tabLayout = (TabLayout) findViewById(R.id.other_user_tab_layout);
        profileImage = (ImageView) findViewById(R.id.other_user_imgProfileCircleImage);
        backgroundImage = (ImageView) findViewById(R.id.other_user_accountbackImage);
        IntentFilter filter = new IntentFilter(Constants.BROADCAST_STATUS);
        broadcastReceiver = new SelfBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
        // Extras are read only when there is no saved state. If there are no extras, username is
        // null and hashNameMail stays unset.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                username = null;
            } else {
                username = extras.getString("username");
                hashNameMail = extras.getString("hashNamemail");
            }
        }

        // The profile and background image views are looked up above this call because the query's
        // callback draws into them.
        loadUser();
        // All three callbacks are empty; populateGrid calls onPageSelected on this object
        // directly.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        toolbar = (Toolbar) findViewById(R.id.other_user_toolbar_userAccount);
        toolbar.setTitle(username);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.other_user_toolbar_layout);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        // The ScreenSlidePagerActivity positions index into the ColorUtil colour-string arrays, so
        // they must lie within those arrays' bounds.
        tabLayout.setBackgroundColor(Color.parseColor(ColorUtil.primaryPressedColor[ScreenSlidePagerActivity.getPrimaryPosition()]));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.other_user_viewpager_useraccount);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Page order sets the tab mapping: page 0 is the image grid and page 1 is the info
        // fragment, matching tabs 0 and 1 added below.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        imageGrid = new FragmentImageGrid();
        userInfoFragment = new OtherUserFragmentUserInfo();
        pagerAdapter.addFragment(imageGrid, "");
        pagerAdapter.addFragment(userInfoFragment, "");
        viewPager.setAdapter(pagerAdapter);

        tabLayout.addTab(tabLayout.newTab().setText(""), 0);
        tabLayout.addTab(tabLayout.newTab().setText(""), 1);
        // Mirrors swipes onto the tab indicator, while the listener set below maps tab taps back
        // to pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // getTabAt can return null; any exception here is only printed, leaving the tabs without
        // icons.
        try {
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_file_upload_white_18dp);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_info_white_18dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Only tab 0 has work to do. The info page is filled by loadRating instead.
                switch (tab.getPosition()) {
                    case 0:
                        if (commentedUrls == null) {
                            new AsyncUserUploadFetcher(getApplicationContext()).getCommentedUrlWithUserName(username, Constants.BROADCAST_STATUS);
                        } else {
                            populateGrid(commentedUrls, imageGrid, 0);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        loadRating();
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Matches on both username and hashnamemail and takes the first result. On an error or no
     * match, the object is null and the static values and fragment stay unchanged. The statics are
     * set before setValue, so getPoint and getAbout already agree with what the fragment shows.
     */
    private void loadRating() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Rating");
        query.whereEqualTo("username", username);
        query.whereEqualTo("hashnamemail", hashNameMail);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (object != null) {
                    aboutMe = object.getString("aboutme");
                    rating = object.getInt("rating");
                    object.saveInBackground();
                    userInfoFragment.setValue(rating, aboutMe);
                }
            }
        });
        // Runs at once, before the background query's callback has fired.
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns "0" until a rating has been loaded, because rating starts at 0.
     */
    public static String getPoint() {
        return String.valueOf(rating);
    }

    public static String getAbout() {
        return aboutMe;
    }

    private void onUnhandledBroadcast() {

    }

    /**
     * Hands the URL list and start position to the grid fragment, then fires onPageSelected for
     * page 1 and then page 0 on the shared listener.
     */
    private void populateGrid(ArrayList<String> urls, FragmentImageGrid fragment, int position) {
        fragment.setAdapterData(urls, position);
        pageChangeListener.onPageSelected(1);
        pageChangeListener.onPageSelected(0);
    }

    /**
     * Takes the first user whose username matches. On a query error or no match the images stay as
     * they are.
     */
    private void loadUser(){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", username);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null && !objects.isEmpty()) {
                    user = objects.get(0);
                    loadUserImages();
                }
            }
        });
    }

    /**
     * Requires user to have been set by loadUser's callback. The profile picture uses the stored
     * "profilepic" file when isUserImageUpdated is true, and otherwise a stock image picked by the
     * user's imagePosition. Either way it is cropped to 200x200 and fully disk-cached.
     */
    private void loadUserImages(){
        if (user.getBoolean("isUserImageUpdated")) {
            Glide.with(this)
                    .load(Utils.getValidUrlString(user.getParseFile("profilepic").getUrl()))
                    .placeholder(R.drawable.smiley_deactivate)
                    .dontAnimate()
                    .override(200, 200)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImage);
        } else {
            Glide.with(this)
                    .load(ScreenSlidePagerActivity.getImage(user.getInt("imagePosition")))
                    .override(200, 200)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImage);
        }
        // Half transparency applies to the background whichever image ends up in it.
        backgroundImage.setAlpha(0.5f);
        // Uses the user's "backgroundPic" file when isBackgroundImageUpdated is true, and
        // otherwise the bundled materialback drawable. Both are decoded as bitmaps into a
        // BitmapImageViewTarget, and a failed file load only prints its stack trace.
        if (user.getBoolean("isBackgroundImageUpdated")) {
            Glide.with(this)
                    .load(Utils.getValidUrlString(user.getParseFile("backgroundPic").getUrl()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(backgroundImage) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            e.printStackTrace();
                        }
                    });
        } else {
            Glide.with(this)
                    .load(R.drawable.materialback)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(backgroundImage) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                        }
                    });
        }
    }
}
