/*
 * Shows a full-screen ViewPager of images from one of three sources, with a navigation drawer to
 * switch sources, floating buttons to save or share the current image, and menu actions to like or
 * comment on it. The sources are user-submitted images installed through
 * setAdapterForUpdatedImage, RSS items delivered by RssService through resultReceiver, and image
 * URLs pulled by regex out of a Retrofit post feed. The flags urlListMode and userProfileMode pick
 * the source, and every action branches on them in the same order: URL list first, then the RSS
 * feed when userProfileMode is false, else submitted images. Views and state sit in static fields
 * so that static methods called from other screens can reach them, which requires onCreate to have
 * run first.
 */
package com.mellefen.funnypicngif.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.multidex.MultiDex;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mellefen.funnypicngif.AppRaterMaterial;
import com.mellefen.funnypicngif.Comment.CommentActivity;
import com.mellefen.funnypicngif.MaterialProgressBar;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.account.LoginActivity;
import com.mellefen.funnypicngif.alarm.AlarmReceiver;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.async.AsyncUploadFileList;
import com.mellefen.funnypicngif.model.JsonObjectModel;
import com.mellefen.funnypicngif.model.ResponseModel;
import com.mellefen.funnypicngif.model.RssItem;
import com.mellefen.funnypicngif.model.UserSubmittedImage;
import com.mellefen.funnypicngif.service.APIService;
import com.mellefen.funnypicngif.service.RssService;
import com.mellefen.funnypicngif.settings.SettingsActivity;
import com.mellefen.funnypicngif.useraccount.OtherUserAccountActivity;
import com.mellefen.funnypicngif.useraccount.UserAccountActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.HackyViewPager;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.mellefen.funnypicngif.utils.Receiver;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;
import com.mellefen.funnypicngif.utils.Utils;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity is its own retrofit2.Callback, so fetchPosts can enqueue the feed request with this
 * and the result arrives in onResponse or onFailure on the main thread. The AppBarLayout offset
 * listener and the View.OnClickListener methods it also implements have empty bodies.
 */
public class ScreenSlidePagerActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, retrofit2.Callback<ResponseModel> {

    /**
     * The static view, adapter and drawer references are assigned in onCreate and setupDrawer and
     * then read by static methods such as updateTheme, updateDrawer, setAdapterForUpdatedImage and
     * showSnackBarInfo. Those static methods dereference them without checks, so they can only be
     * called once an instance of this activity has been created.
     */
    private static Drawer drawer;
    private static AccountHeader accountHeader;
    private static String parseUserName;
    private static String parseEmail;
    private static SharedPrefUtil sharedPrefUtil;
    private static RssItemPagerAdapter rssItemAdapter;
    private static SubmittedImagePagerAdapter submittedAdapter;
    private static CoordinatorLayout snackbarLayout;
    private static MaterialProgressBar progressBar;
    private static ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The current RSS items, replaced as a whole by each result that RssService sends to
     * resultReceiver. The field is null until the first result arrives, and it also becomes null
     * when a result carries no "items" entry.
     */
    public static List<RssItem> items;
    public static LinearLayout linearLayout;
    private static ViewPager viewPager;
    private static Toolbar toolbar;
    private static FloatingActionMenu actionMenu;
    private static FloatingActionButton shareFab;
    private static FloatingActionButton saveFab;
    private static boolean randomTheme = false;
    private static boolean notifyEnabled = false;
    private static AsyncUploadFileList uploadTask = null;
    /**
     * Indices into the ColorUtil color arrays. The defaults 8 and 13 must be valid indices in
     * those arrays. When randomTheme is on, onCreate replaces both with nextInt over each array's
     * length, and updateTheme then leaves them alone.
     */
    private static int primaryPosition = 8;
    private static int avatarPosition = 0;
    private static int secondaryPosition = 13;
    /**
     * Holds the MD5 hash of each liked image link. Page selection compares
     * PasswordHash.getmd5(link) against this list to choose a filled or an outline heart.
     * likedLinks holds the same likes as plain links, and getLikedListArray hands that list out.
     */
    public static ArrayList<String> likeList = new ArrayList<String>();
    public static ArrayList<UserSubmittedImage> submittedImagesList = new ArrayList<UserSubmittedImage>();
    private static ArrayList<String> likedLinks = new ArrayList<String>();
    private static boolean likesLoaded = false;
    public static String KEY_ALARM_TIME = "key_alarm";
    private static boolean loggedIn = false;
    private static int userPoint = 0;
    private static String aboutMe = "";
    public static String TAG_PRIMARY_COLOR_POS = "primColorPos";
    private static String avatarPositionKey = "avatarPos";
    public static String TAG_SECONDARY_COLOR_POS = "secColorPos";
    /**
     * Starts out true, so at launch the pager waits for the submitted-image list. RSS results that
     * arrive first are stored in items and rssItemAdapter without being shown. showUserMode and
     * showFeedMode are the only shown code that flips this flag.
     */
    private static boolean userProfileMode = true;
    private PendingIntent alarmIntent;
    private Menu optionsMenu;
    private String lastLink;
    private TextView toolbarTitle;
    private UrlPagerAdapter urlAdapter;
    private long launchCount;
    private AdView adView;
    MenuItem likeMenuItem;
    private BottomSheetLayout bottomSheet;
    private CircleImageView profileImage;
    private TextView userNameView;
    MenuItem commentMenuItem;
    SharedPreferences prefs;
    private Activity activity;
    private boolean autoRefresh = false;
    private List<String> urlList = new ArrayList<String>();
    private boolean popularMode = false;
    private boolean randomMode = false;
    private boolean topMode = false;
    private boolean returnedFromComment = false;
    private boolean settingsChanged = false;
    private ArrayList<String> downloadedFiles = new ArrayList<String>();
    boolean backPressedOnce = false;
    private String autoRefreshKey = "autoRefresh";
    private String randomThemeKey = "randTheme";
    private String notifyEnableKey = "notifyEnable";
    /**
     * Registered in onResume and unregistered in onPause, so it only receives "mymessage"
     * broadcasts while this screen is in the foreground.
     */
    private Receiver themeReceiver = new Receiver();
    private int currentPosition = 0;
    /**
     * When true, the pager shows urlList through urlAdapter, and this flag takes precedence over
     * userProfileMode in every branch. Only drawer item 2 sets it to true.
     */
    private boolean urlListMode = false;
    /**
     * The Handler is created when the activity object is constructed on the main thread, so
     * onReceiveResult runs on the main thread and may touch views directly.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // RssService sends the list under the "items" key. A missing key leaves items null, in
            // which case the existing adapter is kept and nothing on screen changes.
            items = (List<RssItem>) resultData.getSerializable("items");
            if (items != null) {
                rssItemAdapter = new RssItemPagerAdapter(activity);
            }
            // In submitted-image mode the new adapter is only kept for later, and drawer item 11
            // installs it. In feed mode it goes on screen at once.
            if (!userProfileMode) {
                if (items != null) {
                    progressBar.setVisibility(View.GONE);
                    actionMenu.setVisibility(View.VISIBLE);
                    showWithAnimation(actionMenu);
                    try {
                        // Clearing the adapter first makes the pager drop the pages it built for
                        // the previous adapter. onPageSelected(0) is then called by hand because
                        // installing an adapter does not fire a selection for page 0, and that
                        // call is what sets the like icon for the first item.
                        viewPager.setAdapter(null);
                        viewPager.setAdapter(rssItemAdapter);
                        pageChangeListener.onPageSelected(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Log.e("ApplicationError", "maybe net not available...returned items null !!");
                }
            }
        }
    };

    /**
     * Attached as the "retry" action by showSnackBar and re-requests the RSS items from
     * RssService.
     */
    final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            startRssService();
        }
    };

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver call in onResume, so each pause and resume cycle
        // registers the receiver exactly once.
        unregisterReceiver(themeReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // settingsChanged is set when the drawer opens SettingsActivity, so the theme is re-read
        // from the saved preferences once, on the first resume after returning.
        if (settingsChanged) {
            updateTheme(this);
            settingsChanged = false;
        }
        registerReceiver(themeReceiver, new IntentFilter("mymessage"));
        returnedFromComment = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        // A drawer is built here with only the activity, and setupDrawer later builds the drawer
        // that is actually kept in the static field.
        new DrawerBuilder().withActivity(this).build();
        // Asks for the boot-completed permission. Only a denial has an effect: it shows a long
        // snackbar and hides the progress bar, while a grant does nothing further.
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showSnackBarInfoLong("Without this permission, you will not be notified on new updates ");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        // The "apprater" preferences also hold the login state written by setUserLogin and the
        // first-launch time read by onBackPressed. The launch count is incremented and saved on
        // every create; for example, a stored 2 becomes 3, and onBackPressed then sees 3.
        prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        loggedIn = prefs.getBoolean("parselogin", false);
        parseEmail = prefs.getString("parseemail", "");
        parseUserName = prefs.getString("parsename", "");
        launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);
        editor.apply();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Funny Droid");
        // likeMenuItem is an instance field that is only assigned after the options menu exists,
        // so on a freshly created instance this check finds null and does nothing.
        if (likeMenuItem != null) {
            likeMenuItem.setVisible(false);
        }
        // The likes query is keyed on the MD5 hash of the stored name plus email, so it is only
        // issued when a login is saved.
        if (loggedIn) {
            loadLikes();
        }
        loadRating();
        refreshDownloadedFiles();
        submittedAdapter = new SubmittedImagePagerAdapter(this);
        urlAdapter = new UrlPagerAdapter(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress);
        toolbarTitle.setText("Funny Droid");
        toolbarTitle.setVisibility(View.GONE);
        activity = this;
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam);
        actionMenu.setVisibility(View.INVISIBLE);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);
        profileImage = (CircleImageView) findViewById(R.id.circleProfileImage);
        userNameView = (TextView) findViewById(R.id.uploadUserName);
        profileImage.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.VISIBLE);
        snackbarLayout = (CoordinatorLayout) findViewById(R.id.snackbarPosition);
        sharedPrefUtil = new SharedPrefUtil(getApplicationContext());
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // SharedPrefUtil stores these flags as ints, with 0 meaning false and anything else
        // meaning true. Notifications differ from the other two flags in that they default to on
        // when the key has never been written.
        autoRefresh = sharedPrefUtil.getValue(autoRefreshKey) == 0 ? false : true;
        randomTheme = sharedPrefUtil.getValue(randomThemeKey) == 0 ? false : true;
        if (sharedPrefUtil.isContains(notifyEnableKey)) {
            notifyEnabled = sharedPrefUtil.getValue(notifyEnableKey) == 0 ? false : true;
        }
        else {
            notifyEnabled = true;
        }
        // The random theme is picked once per onCreate. updateTheme skips the saved positions when
        // randomTheme is set, so this pick lasts until the activity is created again.
        if (randomTheme) {
            Random random = new Random();
            primaryPosition = random.nextInt(ColorUtil.primaryColor.length);
            secondaryPosition = random.nextInt(ColorUtil.secondaryColor.length);
        }
        if (sharedPrefUtil.isContains(avatarPositionKey)) {
            avatarPosition = sharedPrefUtil.getValue(avatarPositionKey);
        }
        // The order here matters. The toolbar must be set before setupDrawer, which attaches the
        // drawer toggle to it. setupDrawer must run before updateTheme, whose updateDrawerItems
        // fills the static drawer. The floating buttons and the progress bar are looked up above
        // because updateTheme colors them.
        setupDrawer(this, 2);
        updateTheme(this);
        // highlightColor is indexed with primaryPosition, so that array must be at least as long
        // as the range primaryPosition can take.
        userNameView.setTextColor(Color.parseColor(ColorUtil.highlightColor[primaryPosition]));
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The application context is passed in but never used by the permission
                    // methods. Any exception thrown while starting the request is printed and
                    // otherwise ignored.
                    requestDownloadPermission(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    requestSharePermission(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Intent alarmIntentVar = new Intent(this, AlarmReceiver.class);
        // Request code 0 with no flags. start and cancel both use this same PendingIntent, which
        // is what lets cancel remove the repeating alarm that start registered.
        alarmIntent = PendingIntent.getBroadcast(this, 0, alarmIntentVar, 0);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        // Keeps five pages on each side of the current one alive, so swiping back and forth within
        // that range does not reload images through Glide.
        viewPager.setOffscreenPageLimit(5);
        // Opens the account screen of whoever uploaded the submitted image currently shown.
        // currentPosition can point past the list, or the list can be null after drawer item 1,
        // and the resulting exception is swallowed so the click simply does nothing.
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), OtherUserAccountActivity.class);
                try {
                    intent.putExtra("username", submittedImagesList.get(currentPosition).getUserName());
                    intent.putExtra("hashNamemail", submittedImagesList.get(currentPosition).getHashUsernameEmail());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        // Keeps currentPosition in step with the pager and sets the like heart for the newly
        // selected page. The code also calls it by hand with 0 after every adapter swap, because
        // installing an adapter fires no selection event.
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(final int position) {
                currentPosition = position;
                // optionsMenu is only set in onCreateOptionsMenu, so this listener requires the
                // options menu to have been created before any page is selected or onPageSelected
                // is called.
                likeMenuItem = optionsMenu.findItem(R.id.like_post);
                likeMenuItem.setVisible(false);
                if (urlListMode) {
                    // The toast only shows for URLs ending in ".gif", which mark animated images
                    // that Glide loads more slowly.
                    if (urlList.get(position).endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), "gif..loading", Toast.LENGTH_SHORT).show();
                    }
                    // The heart is filled when the MD5 hash of the page's link is in likeList. For
                    // example, a link whose hash was added by likeImage(true) shows a checked,
                    // filled heart when it is selected again.
                    if (likeList.contains(PasswordHash.getmd5(urlList.get(position)))) {
                        likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                        likeMenuItem.setVisible(true);
                        likeMenuItem.setChecked(true);
                    }
                    else {
                        likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                        likeMenuItem.setVisible(true);
                        likeMenuItem.setChecked(false);
                    }
                }
                else {
                    // In feed mode the link comes from items and in submitted mode from
                    // submittedImagesList, in the same branch order that saveImage, shareImage and
                    // likeImage use.
                    if (!userProfileMode) {
                        if (likeList.contains(PasswordHash.getmd5(items.get(position).getImageViewLink()))) {
                            likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                            likeMenuItem.setVisible(true);
                            likeMenuItem.setChecked(true);
                        }
                        else {
                            likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                            likeMenuItem.setVisible(true);
                            likeMenuItem.setChecked(false);
                        }
                    }
                    else {
                        if (likeList.contains(PasswordHash.getmd5(submittedImagesList.get(position).getUrl()))) {
                            likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                            likeMenuItem.setVisible(true);
                            likeMenuItem.setChecked(true);
                        }
                        else {
                            likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                            likeMenuItem.setVisible(true);
                            likeMenuItem.setChecked(false);
                        }
                    }
                }
                // Profile mode also shows the uploader's name and avatar above the image. Any
                // index or null failure inside this block is printed and ignored, which leaves the
                // previous name and avatar on screen.
                if (userProfileMode && submittedImagesList != null) {
                    try {
                        userNameView.setText(submittedImagesList.get(position).getUserName());
                        int parseIndex = 0;
                        for (int i = 0; i < submittedImagesList.size(); i++) {
                            if (submittedImagesList.get(i).getUrl().contains("parsetfss")) {
                                parseIndex++;
                            }
                        }
                        // Uploaders with a custom avatar get it loaded by Glide into a 100 by 100
                        // bitmap target and placed in profileImage. The others get a built-in
                        // drawable chosen by getImage.
                        if (submittedImagesList.get(position).isUserImageUpdated()) {
                            String url = submittedImagesList.get(position).getUserImageUrl();
                            Glide.with(getApplicationContext())
                                    .load(Utils.getValidUrlString(url))
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                            showBitmap(bitmap, anim);
                                        }

                                        public void showBitmap(Bitmap bitmap, GlideAnimation anim) {
                                            profileImage.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // A failed avatar load is only printed, so
                                            // profileImage keeps whatever bitmap it showed for the
                                            // previous page.
                                            super.onLoadFailed(e, errorDrawable);
                                            e.printStackTrace();
                                        }
                                    });
                        }
                        else {
                            profileImage.setImageResource(getImage(submittedImagesList.get(position).getUserImagePosition()));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // The custom listener is registered here and also called directly elsewhere, so both paths
        // share the same like and avatar logic.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        progressBar.setVisibility(View.VISIBLE);
        // All three sources are requested at startup and their requests run concurrently. Each one
        // only reaches the screen if its mode is active when the result arrives; otherwise the
        // result is just stored for later.
        startUploadTask();
        fetchPosts();
        startRssService();
        // Each create either re-registers the daily alarm, which also rewrites its start time, or
        // cancels it, following the saved notification setting.
        if (notifyEnabled) {
            start();
        }
        else {
            cancel();
        }
        if (launchCount >= 0) {
            // Reads the first row of the Parse "version" class. When its "versionno" differs from
            // 6, a dialog offers to open the app's store listing, with one of four smiley icons
            // picked by nextInt(4). If the query fails, no dialog is shown.
            ParseQuery query = new ParseQuery("version");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> testList, ParseException e) {
                    if (e == null) {
                        if (testList.get(0).getInt("versionno") != 6) {
                            Random random = new Random();
                            new MaterialDialog.Builder(activity)
                                    .theme(Theme.DARK)
                                    .titleColor(Color.parseColor(ColorUtil.highlightColor[primaryPosition]))
                                    .positiveColor(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]))
                                    .negativeColor(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]))
                                    .title("New Update is Available")
                                    .content("One new Update is available. Click ok to update it now")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellefen.funnypicngif"));
                                            startActivity(webIntent);
                                        }
                                    })
                                    .icon(getSmileyDrawable(random.nextInt(4)))
                                    .show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Once more than 100 URLs are held, the cached list is shown at once. The network call below
     * still runs, but onResponse then ignores its result, so a list of 150 URLs stays as it is and
     * is only reshuffled.
     */
    private void fetchPosts() {
        if (urlList != null && urlList.size() > 100) {
            showUrlList();
        }
        // A 60-second read and connect timeout lets slow feeds finish, and a timeout ends up in
        // onFailure. The Gson date format is the ISO-style pattern used to parse dates in the
        // feed's JSON.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.posts_api_imagefeed_url))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseModel> call = apiService.getPosts();
        call.enqueue(this);
    }

    /**
     * Builds urlList from every post's content. Anything that is not HTTP 200 leaves urlList as
     * the new empty list, and the pager is left untouched because showUrlList is not called.
     */
    @Override
    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
        int responseCode = response.code();
        // This repeats the 100-URL rule from fetchPosts. A list already holding more than 100
        // entries is kept, so a response arriving after the threshold never replaces it.
        if (urlList == null || urlList.size() <= 100) {
            urlList = new ArrayList<String>();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ResponseModel model = response.body();
                List<JsonObjectModel> postList = model.getPosts();
                for (int index = 0; index < postList.size(); index++) {
                    JsonObjectModel jObject = postList.get(index);
                    extractUrls(jObject.getContent());
                }
                showUrlList();
            }
        }
    }

    /**
     * Only acts in URL-list mode, so a feed that arrives while another source is selected is only
     * stored. The drawer's item 2 later calls this again to show it.
     */
    private void showUrlList() {
        if (urlListMode) {
            // The list is shuffled in place on every show, so the same position can hold a
            // different URL each time. Likes are matched by link hash rather than position, so
            // they stay correct.
            Collections.shuffle(urlList);
            viewPager.setAdapter(urlAdapter);
            progressBar.setVisibility(View.GONE);
            if (urlAdapter != null) {
                // urlAdapter is created in onCreate and is never null here, so page 0's like icon
                // is always set after the adapter is installed.
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    /**
     * Appends every matched URL to urlList without clearing it first; onResponse empties the list
     * before the loop over posts. A match needs a scheme of http, https, ftp, gopher, telnet or
     * file, a colon, one or more "//" or backslash pairs, and then a run of URL characters.
     */
    public void extractUrls(String input)
    {
        // Create a Pattern object
        Pattern r = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);

        // Now create matcher object.
        Matcher m = r.matcher(input);
        while (m.find())  {

            String result = input.substring(m.start(0),m.end(0));
            // Skip page links, queries and schema references
            if (!result.endsWith("/") && !result.contains("?") && !result.contains(";") && !result.contains("schema")) {
                urlList.add(result);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseModel> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        showSnackBarInfo("Could not load the posts, please check your connection");
    }

    /**
     * Maps 0 to 3 onto the four colored smileys, and any other value falls back to green. The
     * update dialog passes nextInt(4), so it only ever uses the first four cases.
     */
    private Drawable getSmileyDrawable(int position) {
        Drawable d;
        switch (position) {
            case 0:
                d = getResources().getDrawable(R.drawable.smiley_red);
                break;
            case 1:
                d = getResources().getDrawable(R.drawable.smiley_vio);
                break;
            case 2:
                d = getResources().getDrawable(R.drawable.smiley_blue);
                break;
            case 3:
                d = getResources().getDrawable(R.drawable.smiley_green);
                break;
            default:
                d = getResources().getDrawable(R.drawable.smiley_green);
                break;
        }
        return d;
    }

    /**
     * Looks up the signed-in user's "Rating" row by the name and hash from ParseActivity, filling
     * aboutMe and userPoint for getAboutMe and getUserPoint. When no row is found, both keep their
     * previous values, which start at "" and 0.
     */
    private void loadRating() {
        ParseQuery query = ParseQuery.getQuery("Rating");
        query.whereEqualTo("username", ParseActivity.getUserName());
        query.whereEqualTo("hashnamemail", ParseActivity.getHashUserEmail());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (parseObject != null) {
                    aboutMe = parseObject.getString("aboutme");
                    userPoint = parseObject.getInt("rating");
                }
            }
        });
    }

    public static String getAboutMe() {
        return aboutMe;
    }

    public static void setAboutMe(String value) {
        aboutMe = value;
    }

    public static int getUserPoint() {
        return userPoint;
    }

    /**
     * Called from other screens when a user logs in or out. It updates the static identity,
     * persists it to the same "apprater" keys that onCreate reads, loads or clears the likes to
     * match, and rebuilds the drawer's profile entry. Because it touches accountHeader, an
     * instance of this activity must already exist.
     */
    public static void setUserLogin(Boolean value, Context context, String email, String username) {
        loggedIn = value;
        parseEmail = email;
        parseUserName = username;
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("parselogin", value);
        editor.putString("parsename", username);
        editor.putString("parseemail", email);
        editor.apply();
        if (value) {
            loadLikes();
        }
        else {
            clearLikes();
        }
        updateDrawer(0);
    }

    public static void setPrimaryPosition(int value) {
        primaryPosition = value;
    }

    private void showWithAnimation(View view) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
        view.startAnimation(a);
    }

    public static void setSecondaryPosition(int value) {
        secondaryPosition = value;
    }

    public static int getPrimaryPosition() {
        return primaryPosition;
    }

    public static int getSecondaryPosition() {
        return secondaryPosition;
    }

    /**
     * Builds the account header and the drawer. dividerPos is not used. Tapping or long-pressing
     * the profile image opens the account screen when logged in and the login screen otherwise;
     * only the tap adds a custom slide animation.
     */
    private void setupDrawer(Activity context, int dividerPos) {
        accountHeader = new AccountHeaderBuilder()
                .withActivity(context)
                .withTranslucentStatusBar(true)
                .withAlternativeProfileHeaderSwitching(false)
                .withHeaderBackground(R.drawable.backmain)
                .withOnlyMainProfileImageVisible(true)
                .withPaddingBelowHeader(true)
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
                        if (loggedIn) {
                            Intent intent = new Intent(ScreenSlidePagerActivity.this, UserAccountActivity.class);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_secondactivity, R.anim.anim_firstactivity).toBundle();
                            ScreenSlidePagerActivity.this.startActivity(intent, bndlanimation);
                        }
                        else {
                            Intent intent = new Intent(ScreenSlidePagerActivity.this, LoginActivity.class);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_secondactivity, R.anim.anim_firstactivity).toBundle();
                            ScreenSlidePagerActivity.this.startActivity(intent, bndlanimation);
                        }
                        // Returning false leaves the click unconsumed, so the drawer library's own
                        // handling still runs after the activity starts.
                        return false;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                        if (loggedIn) {
                            Intent intent = new Intent(ScreenSlidePagerActivity.this, UserAccountActivity.class);
                            ScreenSlidePagerActivity.this.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(ScreenSlidePagerActivity.this, LoginActivity.class);
                            ScreenSlidePagerActivity.this.startActivity(intent);
                        }
                        return false;
                    }
                })
                .withSelectionListEnabledForSingleProfile(false)
                .build();
        // A custom header background is drawn at half opacity, so that the profile name and email
        // remain readable over the image.
        if (loggedIn) {
            if (ParseActivity.isUserBackImageUpdated()) {
                ImageView view = accountHeader.getHeaderBackgroundView();
                view.setAlpha(0.5f);
                Glide.with(this)
                        .load(ParseActivity.getUserBackImageUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(view);
            }
        }
        ProfileDrawerItem item;
        if (loggedIn) {
            if (ParseActivity.isUserImageUpdated()) {
                item = new ProfileDrawerItem().withName(parseUserName).withEmail(parseEmail).withIcon(ParseActivity.getUserImageUrl());
            }
            else {
                item = new ProfileDrawerItem().withName(parseUserName).withEmail(parseEmail).withIcon((context.getResources().getDrawable(R.drawable.smiley_deactivate)));
            }
            accountHeader.addProfiles(item);
        }
        else {
            item = new ProfileDrawerItem().withName("Please Login").withIcon(context.getResources().getDrawable(R.drawable.smiley_deactivate));
            accountHeader.addProfiles(item);
        }

        // The drawer is built empty. updateDrawerItems, reached through updateTheme, adds the
        // items and rebuilds them whenever the theme changes.
        drawer = new DrawerBuilder()
                .withActivity(context)
                .withToolbar(toolbar)
                .withStatusBarColor(Color.parseColor(ColorUtil.primaryColorDark[primaryPosition]))
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .addDrawerItems()
                .withSelectedItemByPosition(0)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                        // These cases match the order in which updateDrawerItems adds items,
                        // counting the first item as 1: 1 is Daily hot, 2 Random hot, 3 Meme
                        // Creator, 5 Profile, 8 Settings and 9 Rate us. Positions 4, 6 and 7 are
                        // the section headers and the divider, which are not selectable.
                        switch (i) {
                            // Switches to submitted images. The list is set to null, so the pager
                            // shows a single empty page until the upload task produces a new list
                            // and setAdapterForUpdatedImage installs it.
                            case 1:
                                showUserMode();
                                topMode = true;
                                popularMode = false;
                                randomMode = false;
                                urlListMode = false;
                                viewPager.removeAllViews();
                                viewPager.setAdapter(null);
                                viewPager.setCurrentItem(0);
                                submittedImagesList = null;
                                startUploadTask();
                                break;
                            // Switches to URL-list mode. It refetches only when 100 or fewer URLs
                            // are held; otherwise it reshows the cached list and sets the heart
                            // for the first URL. Errors from an empty list are swallowed.
                            case 2:
                                progressBar.setVisibility(View.VISIBLE);
                                showFeedMode();
                                saveFab.setVisibility(View.VISIBLE);
                                commentMenuItem = optionsMenu.findItem(R.id.comment_post);
                                commentMenuItem.setVisible(true);
                                popularMode = false;
                                randomMode = false;
                                topMode = false;
                                urlListMode = true;
                                viewPager.removeAllViews();
                                viewPager.setAdapter(null);
                                viewPager.setCurrentItem(0);
                                if (urlList == null || urlList.size() <= 100) {
                                    fetchPosts();
                                }
                                else {
                                    showUrlList();
                                    likeMenuItem = optionsMenu.findItem(R.id.like_post);
                                    try {
                                        if (likeList.contains(PasswordHash.getmd5(urlList.get(0)))) {
                                            likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                                            likeMenuItem.setVisible(true);
                                            likeMenuItem.setChecked(true);
                                        }
                                        else {
                                            likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                                            likeMenuItem.setVisible(true);
                                            likeMenuItem.setChecked(false);
                                        }
                                    }
                                    catch (Exception e) {
                                    }
                                }
                                break;
                            // The meme editor requires a login; without one, the login screen
                            // opens instead.
                            case 3:
                                if (!loggedIn) {
                                    Intent intent = new Intent(ScreenSlidePagerActivity.this, LoginActivity.class);
                                    ScreenSlidePagerActivity.this.startActivity(intent);
                                }
                                else {
                                    Intent intent = new Intent(ScreenSlidePagerActivity.this, MemeEditor.class);
                                    ScreenSlidePagerActivity.this.startActivity(intent);
                                }
                                break;
                            case 5:
                                if (loggedIn) {
                                    Intent intent = new Intent(ScreenSlidePagerActivity.this, UserAccountActivity.class);
                                    ScreenSlidePagerActivity.this.startActivity(intent);
                                }
                                else {
                                    Intent intent = new Intent(ScreenSlidePagerActivity.this, LoginActivity.class);
                                    ScreenSlidePagerActivity.this.startActivity(intent);
                                }
                                break;
                            case 8:
                                // Marks the theme as possibly changed, so onResume re-reads the
                                // saved colors after returning from the settings screen.
                                settingsChanged = true;
                                Intent intent = new Intent(ScreenSlidePagerActivity.this, SettingsActivity.class);
                                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_secondactivity, R.anim.anim_firstactivity).toBundle();
                                ScreenSlidePagerActivity.this.startActivity(intent, bndlanimation);
                                break;
                            case 9:
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellefen.funnypicngif"));
                                startActivity(webIntent);
                                break;
                            // Switches to the RSS feed and reinstalls rssItemAdapter, after
                            // setting the heart for the first item. If items is null or empty, the
                            // exception is swallowed and the heart is left as it was.
                            case 11:
                                showFeedMode();
                                saveFab.setVisibility(View.VISIBLE);
                                commentMenuItem = optionsMenu.findItem(R.id.comment_post);
                                commentMenuItem.setVisible(true);
                                popularMode = false;
                                randomMode = false;
                                topMode = false;
                                urlListMode = false;
                                viewPager.removeAllViews();
                                viewPager.setAdapter(null);
                                viewPager.setCurrentItem(0);
                                likeMenuItem = optionsMenu.findItem(R.id.like_post);
                                try {
                                    if (likeList.contains(PasswordHash.getmd5(items.get(0).getImageViewLink()))) {
                                        likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                                        likeMenuItem.setVisible(true);
                                        likeMenuItem.setChecked(true);
                                    }
                                    else {
                                        likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                                        likeMenuItem.setVisible(true);
                                        likeMenuItem.setChecked(false);
                                    }
                                }
                                catch (Exception e) {
                                }
                                viewPager.setAdapter(rssItemAdapter);
                                break;
                        }
                        return false;
                    }
                })
                .build();
    }

    /**
     * Shows the uploader's avatar and name instead of the toolbar title and enters submitted-image
     * mode. It does not change urlListMode, so callers clear that flag themselves.
     */
    private void showUserMode() {
        profileImage.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.GONE);
        userProfileMode = true;
    }

    private void showFeedMode() {
        profileImage.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        userProfileMode = false;
    }

    /**
     * Registers a Glide-backed DrawerImageLoader so that profiles whose icon is a URI can load it,
     * then replaces the header's profile with a single entry. Logged-out users get "Please login"
     * with the inactive smiley.
     */
    public static void updateDrawer(int position) {
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Glide.with(imageView.getContext()).load(uri).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
            }
        });
        ProfileDrawerItem item;
        if (loggedIn) {
            item = new ProfileDrawerItem().withName(parseUserName).withEmail(parseEmail).withIcon(getImage(position));
        }
        else {
            item = new ProfileDrawerItem().withName("Please login").withIcon(R.drawable.smiley_deactivate);
        }
        accountHeader.clear();
        accountHeader.addProfile(item, 0);
    }

    /**
     * Rebuilds the header from ParseActivity's current images. After clear(), a profile is only
     * added when logged in, so when logged out the header is left without a profile.
     */
    public static void updateDrawer() {
        accountHeader.clear();
        if (loggedIn) {
            if (ParseActivity.isUserBackImageUpdated()) {
                ImageView view = accountHeader.getHeaderBackgroundView();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                view.setAlpha(0.5f);
                Glide.with(ParseActivity.getContext())
                        .load(ParseActivity.getUserBackImageUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(view);
            }
        }
        ProfileDrawerItem item;
        if (loggedIn) {
            if (ParseActivity.isUserImageUpdated()) {
                item = new ProfileDrawerItem().withName(parseUserName).withEmail(parseEmail).withIcon(ParseActivity.getUserImageUrl());
            }
            else {
                item = new ProfileDrawerItem().withName(parseUserName).withEmail(parseEmail).withIcon(getImage(getIcon()));
            }
            accountHeader.addProfiles(item);
        }
    }

    public static int getImage(int position) {
        return R.drawable.smiley_deactivate;
    }

    /**
     * colorPosition indexes the secondary palette and is used for selected items, while
     * themePosition indexes the primary palette and is used for the headers and the status bar;
     * updateTheme passes them in that order. The add order here fixes the click positions that
     * setupDrawer's listener switches on.
     */
    private static void updateDrawerItems(int colorPosition, int themePosition, Context context) {
        SecondaryDrawerItem settingsHeader = new SecondaryDrawerItem().withName(R.string.drawer_item_settings).withSelectable(false).withTextColor(Color.parseColor(ColorUtil.primaryColor[themePosition]));
        SecondaryDrawerItem profileHeader = new SecondaryDrawerItem().withName(R.string.drawer_item_profile).withSelectable(false).withTextColor(Color.parseColor(ColorUtil.primaryColor[themePosition]));
        drawer.setStatusBarColor(Color.parseColor(ColorUtil.primaryColorDark[themePosition]));
        drawer.getSlider().setBackgroundColor(context.getResources().getColor(R.color.black_overlay));
        drawer.removeAllItems();
        drawer.addItem(createDrawerItem("Daily hot", "", colorPosition, "ic_autorenew_white_18dp", context));
        drawer.addItem(createDrawerItem("Random hot", "", colorPosition, "ic_vertical_align_top_white_18dp", context));
        drawer.addItem(createDrawerItem("Meme Creator", "", colorPosition, "ic_format_color_fill_white_18dp", context));
        drawer.addItem(profileHeader);
        drawer.addItem(createDrawerItem("Profile", "", colorPosition, "ic_account_circle_white_18dp", context));
        drawer.addItem(new DividerDrawerItem());
        drawer.addItem(settingsHeader);
        drawer.addItem(createDrawerItem("Settings", "", colorPosition, "ic_settings_applications_white_18dp", context));
        drawer.addItem(createDrawerItem("Rate us", "", colorPosition, "ic_rate_review_white_18dp", context));
    }

    /**
     * Looks the icon up by name through getIcon. Unselected text and icons use the first light
     * text color, and selected ones use the chosen palette color.
     */
    private static PrimaryDrawerItem createDrawerItem(String name, String description, int colorPosition, String iconName, Context context) {
        return new PrimaryDrawerItem().withName(name)
                .withIcon(getIcon(iconName))
                .withIconTintingEnabled(true)
                .withIconColor(Color.parseColor(ColorUtil.textColorLight[0]))
                .withSelectedIconColor(Color.parseColor(ColorUtil.primaryColor[colorPosition]))
                .withSelectedColor(context.getResources().getColor(R.color.black_overlay))
                .withSelectedTextColor(Color.parseColor(ColorUtil.primaryColor[colorPosition]))
                .withSelectable(true)
                .withTextColor(Color.parseColor(ColorUtil.textColorLight[0]));
    }

    /**
     * Maps a drawable name to its resource id. A name that is not listed returns 0.
     */
    public static int getIcon(String iconName) {
        int resId = 0;
        switch (iconName) {
            case "ic_share_white_18dp": resId = R.drawable.ic_share_white_18dp;
                break;
            case "ic_favorite_white_18dp": resId = R.drawable.ic_favorite_white_18dp;
                break;
            case "ic_file_download_white_18dp": resId = R.drawable.ic_file_download_white_18dp;
                break;
            case "ic_account_circle_white_18dp": resId = R.drawable.ic_account_circle_white_18dp;
                break;
            case "ic_settings_applications_white_18dp": resId = R.drawable.ic_settings_applications_white_18dp;
                break;
            case "ic_format_color_fill_white_18dp": resId = R.drawable.ic_format_color_fill_white_18dp;
                break;
            case "ic_info_white_18dp": resId = R.drawable.ic_info_white_18dp;
                break;
            case "ic_rate_review_white_18dp": resId = R.drawable.ic_rate_review_white_18dp;
                break;
            case "ic_autorenew_white_18dp": resId = R.drawable.ic_autorenew_white_18dp;
                break;
            case "ic_vertical_align_top_white_18dp": resId = R.drawable.ic_vertical_align_top_white_18dp;
                break;
        }
        return resId;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Shows the spinner and then asks for external-storage write access. A grant continues into
     * saveImage, whose download hides the spinner; a denial hides it here with a snackbar.
     */
    private void requestDownloadPermission(final Context applicationContext) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                saveImage();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showSnackBarInfoLong("Without write permission, image cannot be downloaded ");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Picks the current image URL in the shared branch order, downloads it into the FunnyDroid
     * folder on a background task, and reports the result with a snackbar. In submitted-image mode
     * the index is currentPosition, which onPageSelected keeps in step with the pager.
     */
    private void saveImage() {
        String imgUrl;
        if (urlListMode) {
            imgUrl = urlList.get(viewPager.getCurrentItem());
        }
        else if (!userProfileMode) {
            imgUrl = items.get(viewPager.getCurrentItem()).getImageViewLink();
        }
        else {
            imgUrl = submittedImagesList.get(currentPosition).getUrl();
        }
        actionMenu.close(true);
        String sdCardDir = Environment.getExternalStorageDirectory().toString();
        Random random = new Random();
        int randId = random.nextInt(10000);
        File sdCard = new File(sdCardDir + "/FunnyDroid");
        // mkdirs returns false when the folder already exists, so a false flag on the second and
        // later saves is expected.
        boolean flag = sdCard.mkdirs();
        System.out.println("debuglog created dir "+flag+ " "+ sdCardDir);
        String file_name;
        // Names carry the time in milliseconds plus a random number from 0 to 9999, giving for
        // example image-1700000000000-42.jpg. Only URLs ending in ".gif" keep that extension;
        // everything else is saved as .jpg.
        if (!imgUrl.endsWith(".gif")) {
            file_name = "image-" + System.currentTimeMillis() + "-" + randId + ".jpg";
        }
        else {
            file_name = "gifImge-" + System.currentTimeMillis() + "-" + randId + ".gif";
        }
        final File file = new File(sdCard, file_name);
        System.out.println("debuglog downloading for " + file_name);
        final String imageUrl = imgUrl;
        new AsyncTask<Void, Void, Void>() {
            private boolean downloaded;

            @Override
            protected Void doInBackground(Void... voids) {
                return downloadInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onPostDownload(aVoid);
            }

            // Copies the body when the server answers 200. On a 301 it retries once with a leading
            // "http:" replaced by "https:". Any other code, or any exception, leaves downloaded
            // false.
            protected Void downloadInBackground(Void... params) {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = con.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                            Utils.CopyStream(in, out);
                        }
                        downloaded = true;
                    }
                    else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String httpsString = imageUrl.replaceFirst("^http:", "https:");
                        con = (HttpURLConnection) new URL(httpsString).openConnection();
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (InputStream in = con.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                                Utils.CopyStream(in, out);
                            }
                            downloaded = true;
                        }
                    }
                }
                catch (Exception e) {
                }
                return null;
            }

            // Runs on the main thread. It hides the spinner, reports success or failure, and on
            // success refreshes downloadedFiles and broadcasts a media-scan request so that
            // gallery apps pick up the new file.
            protected void onPostDownload(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar.setVisibility(View.GONE);
                if (!downloaded) {
                    showSnackBarInfo("Download failed, please try again");
                    return;
                }
                showSnackBarInfo("Successfully Downloaded to /FunnyDroid folder");
                refreshDownloadedFiles();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                getApplicationContext().sendBroadcast(intent);
            }
        }.execute();
    }

    public static int getAvatarPosition() {
        return avatarPosition;
    }

    /**
     * Same permission flow as saving, except that the action menu is closed first and a grant
     * continues into shareImage.
     */
    private void requestSharePermission(final Context applicationContext) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        actionMenu.close(true);
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                shareImage();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showSnackBarInfoLong("Without write permission, image cannot be shared ");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Downloads the current image into FunnyDroid/Shared and then offers a share picker in a
     * bottom sheet. The file is kept after sharing, and here the submitted-image index comes from
     * the pager rather than from currentPosition.
     */
    private void shareImage() {
        String imgUrl;
        if (urlListMode) {
            imgUrl = urlList.get(viewPager.getCurrentItem());
        }
        else if (!userProfileMode) {
            imgUrl = items.get(viewPager.getCurrentItem()).getImageViewLink();
        }
        else {
            imgUrl = submittedImagesList.get(viewPager.getCurrentItem()).getUrl();
        }
        String sdCardDir = Environment.getExternalStorageDirectory().toString();
        Random random = new Random();
        int randId = random.nextInt(10000);
        File sdCard = new File(sdCardDir + "/FunnyDroid/Shared/");
        sdCard.mkdirs();
        String file_name;
        if (!imgUrl.endsWith(".gif")) {
            file_name = "image-" + System.currentTimeMillis() + "-" + randId + ".jpg";
        }
        else {
            file_name = "gif-" + System.currentTimeMillis() + "-" + randId + ".gif";
        }
        final File file = new File(sdCard, file_name);
        final String imageUrl = imgUrl;
        new AsyncTask<Void, Void, Void>() {
            private boolean downloaded;

            @Override
            protected Void doInBackground(Void... voids) {
                return downloadInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onPostDownload(aVoid);
            }

            // The download logic is the same as in saveImage: 200 copies the body, a 301 retries
            // once over https, and anything else leaves downloaded false.
            protected Void downloadInBackground(Void... params) {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = con.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                            Utils.CopyStream(in, out);
                        }
                        downloaded = true;
                    }
                    else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String httpsString = imageUrl.replaceFirst("^http:", "https:");
                        con = (HttpURLConnection) new URL(httpsString).openConnection();
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (InputStream in = con.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                                Utils.CopyStream(in, out);
                            }
                            downloaded = true;
                        }
                    }
                }
                catch (Exception e) {
                }
                return null;
            }

            protected void onPostDownload(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar.setVisibility(View.GONE);
                if (!downloaded) {
                    showSnackBarInfo("Download failed, please try again");
                    return;
                }
                // The share intent carries the file URI as EXTRA_STREAM and a promotional line as
                // EXTRA_TEXT, with an image MIME type so that image-capable apps are listed.
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared using Funny Droid : https://play.google.com/store/apps/details?id=com.mellefen.funnypicngif");
                try {
                    IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(ScreenSlidePagerActivity.this, shareIntent, "Share with...",
                            new IntentPickerSheetView.OnIntentPickedListener() {
                                @Override
                                public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                                    bottomSheet.dismissSheet();
                                    // Setting the component sends the intent straight to the app
                                    // that was picked in the sheet, instead of opening the system
                                    // chooser.
                                    shareIntent.setComponent(activityInfo.componentName);
                                    startActivity(shareIntent);
                                }
                            });

                    bottomSheet.showWithSheetView(intentPickerSheet);
                }
                catch (Exception e) {
                }
            }
        }.execute();
    }

    /**
     * Passes resultReceiver inside the intent so that RssService can send its items back to this
     * activity. The position value 1 travels inside a nested Bundle under the "position" extra.
     */
    private void startRssService() {
        Intent intent = new Intent(this, RssService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", 1);
        intent.putExtra("position", bundle);
        intent.putExtra("receiver", resultReceiver);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so that page selection and the drawer can later find the like and comment
        // items.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex support on the base context as soon as it is attached.
        MultiDex.install(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Handles the comment, like and exit actions. The comment and like actions send logged-out
     * users to the login screen, and the exit action finishes the activity and ends the process.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Opens the comments for the current image, identified by the MD5 hash of its link.
            // When the relevant adapter has no current link, nothing is started.
            case R.id.comment_post:
                if (loggedIn) {
                    returnedFromComment = true;
                    Intent intent = new Intent(this, CommentActivity.class);
                    try {
                        if (urlListMode) {
                            if (urlAdapter != null && urlAdapter.getCurrentUrl() != null) {
                                intent.putExtra("hashLink", PasswordHash.getmd5(urlAdapter.getCurrentUrl()));
                                startActivity(intent);
                            }
                        }
                        else if (!userProfileMode) {
                            if (rssItemAdapter != null && rssItemAdapter.getCurrentLink() != null) {
                                intent.putExtra("hashLink", PasswordHash.getmd5(rssItemAdapter.getCurrentLink()));
                                startActivity(intent);
                            }
                        }
                        else {
                            if (submittedAdapter != null && submittedAdapter.getCurrentUrl() != null) {
                                intent.putExtra("hashLink", PasswordHash.getmd5(submittedAdapter.getCurrentUrl()));
                                startActivity(intent);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                handled = true;
                break;
            case R.id.like_post:
                if (loggedIn) {
                    try {
                        likeMenuItem = optionsMenu.findItem(R.id.like_post);
                        // For submitted images, the uploader's Rating also changes. isChecked is
                        // read before the toggle below, so a checked heart means the image is
                        // being unliked. For example, a rating of 40 becomes 30 on an unlike and
                        // 50 on a like.
                        if (userProfileMode) {
                            final boolean liked = likeMenuItem.isChecked();
                            lastLink = submittedImagesList.get(currentPosition).getUrl();
                            ParseQuery query = ParseQuery.getQuery("Rating");
                            final String userName = submittedImagesList.get(currentPosition).getUserName();
                            final String userHash = submittedImagesList.get(currentPosition).getHashUsernameEmail();
                            query.whereEqualTo("username", userName);
                            query.whereEqualTo("hashnamemail", userHash);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject parseObject, ParseException e) {
                                    if (parseObject != null) {
                                        int rate = parseObject.getInt("rating");
                                        if (liked) {
                                            rate = rate - 10;
                                        }
                                        else {
                                            rate = rate + 10;
                                        }
                                        parseObject.put("rating", rate);
                                        parseObject.saveInBackground();
                                    }
                                    else {
                                        // An uploader without a Rating row gets a new one, set to
                                        // 10 when this is a like and to 0 when it is an unlike.
                                        ParseObject newObject = new ParseObject("Rating");
                                        newObject.put("username", userName);
                                        newObject.put("hashnamemail", userHash);
                                        if (!liked) {
                                            newObject.put("rating", 10);
                                        }
                                        else {
                                            newObject.put("rating", 0);
                                        }
                                        newObject.saveInBackground();
                                    }
                                }
                            });
                        }
                        // popularMode is false in all of the shown code, so this block always
                        // runs. The ternary checks the current link of the adapter that belongs to
                        // the active mode, in the shared branch order.
                        if (!popularMode) {
                            if (urlListMode ? urlAdapter != null && urlAdapter.getCurrentUrl() != null
                                    : !userProfileMode ? rssItemAdapter != null && rssItemAdapter.getCurrentLink() != null
                                    : submittedAdapter != null && submittedAdapter.getCurrentUrl() != null) {
                                // The icon is flipped before the server call, and likeImage
                                // restores the outline heart if saving a like fails.
                                if (likeMenuItem.isChecked()) {
                                    likeMenuItem.setChecked(false);
                                    likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                                    likeMenuItem.setVisible(true);
                                    likeImage(false);
                                }
                                else {
                                    likeMenuItem.setChecked(true);
                                    likeMenuItem.setIcon(R.drawable.ic_favorite_white_18dp);
                                    likeMenuItem.setVisible(true);
                                    likeImage(true);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                handled = true;
                break;
            case R.id.exit:
                handled = true;
                finish();
                // finish() alone would only close the activity; System.exit also ends the process,
                // including any running download tasks.
                System.exit(0);
        }
        return handled;
    }

    /**
     * Saves the current time under KEY_ALARM_TIME and registers a repeating alarm whose first run
     * comes one day later and which then repeats daily. For example, at time T it first fires near
     * T plus 86,400,000 ms. The alarm is inexact, so the system may shift it to batch wakeups.
     */
    public void start() {
        long firstTime = System.currentTimeMillis();
        sharedPrefUtil.setValue(KEY_ALARM_TIME, firstTime);
        AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
    /**
     * Cancels the alarm registered by start; matching works because both use the same alarmIntent.
     */
    public void cancel() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
    }

    /**
     * Rebuilds downloadedFiles as decoded file URIs of everything in the FunnyDroid folder. If the
     * folder does not exist, listFiles returns null, and the resulting exception is caught,
     * leaving the list empty.
     */
    private void refreshDownloadedFiles() {
        try {
            downloadedFiles.clear();
            String sdCardDir = Environment.getExternalStorageDirectory().toString();
            sdCardDir = sdCardDir + "/FunnyDroid";
            File f = new File(sdCardDir);
            File[] files = f.listFiles();
            for (int i=0; i<files.length; i++) {
                String content_url = Uri.fromFile(files[i]).toString();
                content_url = Uri.decode(content_url);
                downloadedFiles.add(content_url);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both like lists and redraws the RSS pager. Because rssItemAdapter reports every page
     * as POSITION_UNCHANGED, existing pages are kept rather than rebuilt.
     */
    private static void clearLikes(){
        likeList.clear();
        likedLinks.clear();
        try {
            likesLoaded = false;
            if (rssItemAdapter != null) {
                rssItemAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists are cleared before the asynchronous query, so they stay empty until it returns. A
     * failed query leaves them empty and likesLoaded unchanged.
     */
    private static void loadLikes() {
        ParseQuery query = new ParseQuery("Like");
        query.whereEqualTo("hashue", getHashUserEmail());
        likeList.clear();
        likedLinks.clear();
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> testList, ParseException e) {
                if (e == null){
                    for (int i = 0; i < testList.size(); i++) {
                        // Index i of likeList and index i of likedLinks describe the same Like
                        // row, because both are filled in the same loop.
                        likeList.add(testList.get(i).getString("hashItemlink"));
                        likedLinks.add(testList.get(i).getString("itemlink"));
                    }
                    try {
                        likesLoaded = true;
                        if (rssItemAdapter != null) {
                            rssItemAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts a new upload-list task unless one is already running, so repeated taps on drawer item
     * 1 while it is still working reuse that task. A task that has finished is replaced.
     */
    private void startUploadTask() {
        progressBar.setVisibility(View.VISIBLE);
        if (uploadTask == null) {
            uploadTask = new AsyncUploadFileList();
            uploadTask.execute();
        }
        else if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploadTask = new AsyncUploadFileList();
            uploadTask.execute();
        }
    }

    /**
     * Installs a freshly loaded submitted-image list. The list is ignored, and the pager left
     * untouched, unless submitted-image mode is currently active.
     */
    public static void setAdapterForUpdatedImage(ArrayList<UserSubmittedImage> mSubmittedImagesList) {
        if (userProfileMode) {
            submittedImagesList = mSubmittedImagesList;
            viewPager.setAdapter(submittedAdapter);
            progressBar.setVisibility(View.GONE);
            actionMenu.setVisibility(View.VISIBLE);
            if (submittedAdapter != null) {
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    /**
     * Applies a like or unlike to the current image. A like updates likeList and likedLinks before
     * the save and rolls both back, with the heart, if the save fails. An unlike removes the
     * entries locally at once and then deletes every server row whose "hashuep" matches.
     */
    public void likeImage(Boolean state) {
        String imgUrl;
        if (urlListMode) {
            imgUrl = urlList.get(currentPosition);
        }
        else if (!userProfileMode) {
            imgUrl = items.get(currentPosition).getImageViewLink();
        }
        else {
            imgUrl = submittedImagesList.get(currentPosition).getUrl();
        }
        final String imageUrl = imgUrl;
        if (state) {
            ParseObject newObject = new ParseObject("Like");
            newObject.put("username", getUserName());
            newObject.put("email", getEmail());
            // hashuep combines the user and the link, so each user has one key per image, and an
            // unlike deletes by it. hashue identifies all of the user's likes and is the key
            // loadLikes queries.
            newObject.put("hashuep", getHashUserEmailPic(imageUrl));
            newObject.put("hashItemlink", gethashItem(imageUrl));
            newObject.put("hashue", getHashUserEmail());
            newObject.put("itemlink", imageUrl);
            likeList.add(PasswordHash.getmd5(imageUrl));
            likedLinks.add(imageUrl);
            newObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        showSnackBarInfo("liked :) ");
                    }
                    else {
                        likeList.remove(PasswordHash.getmd5(imageUrl));
                        likedLinks.remove(imageUrl);
                        likeMenuItem.setChecked(false);
                        likeMenuItem.setIcon(R.drawable.ic_favorite_outline_white_18dp);
                        showSnackBarInfo("Like not saved, please try again");
                    }
                }
            });
        }
        else {
            ParseQuery query = new ParseQuery("Like");
            query.whereEqualTo("hashuep", getHashUserEmailPic(imageUrl));
            likeList.remove(PasswordHash.getmd5(imageUrl));
            likedLinks.remove(imageUrl);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> testList, ParseException e) {
                    if (e == null) {
                        for (int x = 0; x < testList.size(); x++) {
                            testList.get(x).deleteInBackground();
                        }
                    }
                }
            });
        }
    }

    public static String getUserName() {
        return parseUserName;
    }

    public static String getEmail() {
        return parseEmail;
    }

    public static String getParseUserId() {
        return "dummyUserId";
    }

    public static void setIcon(int position) {
        avatarPosition = position;
    }

    public static int getIcon() {
        return avatarPosition;
    }

    /**
     * PasswordHash.getmd5 of name plus email plus link. The strings are joined with no separator,
     * so the key changes whenever any one of the three changes.
     */
    public static String getHashUserEmailPic(String link) {
        return PasswordHash.getmd5(getUserName() + getEmail() + link);
    }

    public static String getHashUserEmail() {
        return PasswordHash.getmd5(getUserName() + getEmail());
    }

    public static String gethashItem(String link) {
        return PasswordHash.getmd5(link);
    }

    /**
     * Reads the saved palette positions unless randomTheme is set, rebuilds the drawer items, and
     * recolors the toolbar, the floating buttons and the progress bar. Each position must be a
     * valid index into every ColorUtil array it is used with.
     */
    public static void updateTheme(Activity context) {
        if (!randomTheme) {
            if (sharedPrefUtil.isContains(TAG_PRIMARY_COLOR_POS)) {
                primaryPosition = sharedPrefUtil.getValue(TAG_PRIMARY_COLOR_POS);
            }
            if (sharedPrefUtil.isContains(TAG_SECONDARY_COLOR_POS)) {
                secondaryPosition = sharedPrefUtil.getValue(TAG_SECONDARY_COLOR_POS);
            }
        }
        updateDrawerItems(secondaryPosition, primaryPosition, context);
        toolbar.setBackgroundColor(Color.parseColor(ColorUtil.primaryPressedColor[primaryPosition]));
        actionMenu.setMenuButtonColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[secondaryPosition]));
        actionMenu.setMenuButtonColorNormal(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
        shareFab.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[secondaryPosition]));
        shareFab.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
        saveFab.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[secondaryPosition]));
        saveFab.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
        progressBar.createIndeterminateProgressDrawable(Color.parseColor(ColorUtil.transparentColor[secondaryPosition]), Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
    }

    public static ArrayList<String> getLikedListArray() {
        return likedLinks;
    }

    /**
     * Unlike the static snackbar helpers, this one adds a "retry" action that restarts RssService.
     */
    public void showSnackBar(String data) {
        Snackbar.make(snackbarLayout, data, Snackbar.LENGTH_SHORT).setAction("retry", retryListener).show();
    }

    public static void showSnackBarInfo(String data) {
        Snackbar.make(snackbarLayout, data, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackBarInfoLong(String data) {
        Snackbar.make(snackbarLayout, data, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The first press starts a 2-second window in which a second press exits. The first press
     * shows either an exit hint or the rate dialog, but never both.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        }
        else {
            boolean flag = false;
            if (!prefs.getBoolean("dontshowagain", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                launchCount = prefs.getLong("launch_count", 0);

                Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                // The first-launch time is recorded on the first back press that finds no stored
                // value, not when the app is actually first launched.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }

                // The rate dialog needs at least three launches and 259,200,000 ms (72 hours)
                // since the first recorded back press. For example, a user on launch 3 whose first
                // press was recorded 80 hours ago sees it.
                if (launchCount >= 3) {
                    if (System.currentTimeMillis() >= date_firstLaunch + 259200000) {
                        AppRaterMaterial.create(true, Color.parseColor(ColorUtil.secondaryColor[secondaryPosition])).show(getSupportFragmentManager(), "changelog");
                        flag = true;
                    }
                }
                editor.apply();
            }
            if (!flag) {
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            }
            backPressedOnce = true;

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;

                }
            }, 2000);
        }
    }

    /**
     * Pages through items. Each page inflates rss_item, attaches a PhotoViewAttacher for zooming,
     * and loads the image through Glide. The position and photoAttacher fields hold whatever the
     * most recent instantiateItem call set.
     */
    private class RssItemPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        PhotoViewAttacher photoAttacher;
        int position;
        private boolean ready = true;

        public RssItemPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so a page matches its key object only
            // by identity.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Because every page reports POSITION_UNCHANGED, notifyDataSetChanged never makes the
            // pager rebuild pages it already holds.
            return POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            // Reports one page when there are no items, so the pager still has a page to show
            // while the list is null or empty.
            if (items != null && items.size() > 0) {
                return items.size();
            }
            return 1;
        }

        /**
         * Returns the link of the page the pager currently shows, or null when the list is empty.
         * It requires items to be non-null.
         */
        public String getCurrentLink() {
            if (items.isEmpty()) {
                return null;
            }
            return items.get(viewPager.getCurrentItem()).getImageViewLink();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycleView((View) object);
        }

        /**
         * Recursively detaches background drawables and empties view groups, so a destroyed page
         * no longer holds callbacks to its views.
         */
        protected void recycleView(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            this.position = position;
            View itemView = inflater.inflate(R.layout.rss_item, container, false);
            final PhotoView imageUrl = (PhotoView) itemView.findViewById(R.id.imageView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relViewpager);
            ProgressBarCircularIndeterminate progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.progressBarCircularRssItem);
            progressBar.setBackgroundColor(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
            photoAttacher = new PhotoViewAttacher(imageUrl);
            progressBar.setVisibility(View.VISIBLE);
            if (items != null) {
                // GIFs use Glide's SOURCE disk cache, which stores the original bytes that the
                // animation is decoded from. Other images use ALL, which also caches the
                // transformed result.
                if (items.get(position).getImageViewLink().endsWith(".gif")) {
                    Glide.with(context)
                            .load(items.get(position).getImageViewLink())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageUrl);
                }
                else {
                    Glide.with(context)
                            .load(items.get(position).getImageViewLink())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageUrl);
                }
            }
            container.addView(relativeLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return relativeLayout;
        }

    }

    /**
     * Pages through urlList, loading each URL into a zoomable PhotoView with the same GIF cache
     * rule as the RSS adapter.
     */
    private class UrlPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        PhotoViewAttacher photoAttacher;
        int position;
        public UrlPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the index of the last page instantiated, instead of POSITION_UNCHANGED or
            // POSITION_NONE.
            return position;
        }

        @Override
        public int getCount() {
            if (urlList != null && urlList.size() > 0) {
                return urlList.size();
            }
            return 1;
        }

        /**
         * Returns the URL at the pager's current index, or null when urlList is empty.
         */
        public String getCurrentUrl() {
            if (urlList.isEmpty()) {
                return null;
            }
            return urlList.get(viewPager.getCurrentItem());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycleView((View) object);
        }

        protected void recycleView(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            this.position = position;
            View itemView = inflater.inflate(R.layout.rss_item, container, false);
            final PhotoView imageUrl = (PhotoView) itemView.findViewById(R.id.imageView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relViewpager);
            ProgressBarCircularIndeterminate progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.progressBarCircularRssItem);
            progressBar.setBackgroundColor(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
            photoAttacher = new PhotoViewAttacher(imageUrl);
            progressBar.setVisibility(View.VISIBLE);
            // An index past the end of urlList is caught and printed, so the page is still added
            // but stays blank.
            try {
                if (urlList != null) {
                    if (!urlList.get(position).endsWith(".gif")) {
                        Glide.with(context)
                                .load(urlList.get(position))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageUrl);
                    }
                    else {
                        Glide.with(context)
                                .load(urlList.get(position))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(imageUrl);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(relativeLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return relativeLayout;
        }

    }

    /**
     * Pages through submittedImagesList, caching every image with Glide's ALL strategy, with no
     * separate GIF handling.
     */
    private class SubmittedImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        PhotoViewAttacher photoAttacher;
        int position;
        public SubmittedImagePagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return position;
        }

        @Override
        public int getCount() {
            if (submittedImagesList != null && submittedImagesList.size() > 0) {
                return submittedImagesList.size();
            }
            return 1;
        }

        public String getCurrentUrl() {
            // Returns null for an empty list. After drawer item 1 the list is null until a new one
            // is installed, and in that case the call throws.
            if (submittedImagesList.isEmpty()) {
                return null;
            }
            return submittedImagesList.get(viewPager.getCurrentItem()).getUrl();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycleView((View) object);
        }

        protected void recycleView(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            this.position = position;
            View itemView = inflater.inflate(R.layout.rss_item, container, false);
            final PhotoView imageUrl = (PhotoView) itemView.findViewById(R.id.imageView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relViewpager);
            ProgressBarCircularIndeterminate progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.progressBarCircularRssItem);
            progressBar.setBackgroundColor(Color.parseColor(ColorUtil.secondaryColor[secondaryPosition]));
            photoAttacher = new PhotoViewAttacher(imageUrl);
            progressBar.setVisibility(View.VISIBLE);
            // A null list leaves the page blank, and an index past the end of the list is caught
            // and printed.
            try {
                if (submittedImagesList != null) {
                    Glide.with(context)
                            .load(submittedImagesList.get(position).getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageUrl);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(relativeLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return relativeLayout;
        }

    }
}
