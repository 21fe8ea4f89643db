/*
 * Runs once per process: onCreate sets Parse up from string resources, initialises Dexter and
 * fills static fields with the current user's picture flags and file URLs. These statics are a
 * process-wide cache, so updateUserImageInfo must run again whenever the current user or their
 * picture fields change, as LoginActivity does after a login; otherwise the getters keep returning
 * the earlier values. getUserName and getHashUserEmail forward to ScreenSlidePagerActivity.
 */
package com.mellefen.funnypicngif.application;

import android.app.Application;
import android.content.Context;

import com.karumi.dexter.Dexter;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.parse.Parse;
import com.parse.ParseFile;
import com.parse.ParseUser;

/**
 * The Application: initializes Parse from the settings in res/values and Dexter, and keeps the
 * logged-in user's picture information.
 */
public class ParseActivity extends Application {
    /**
     * Application context for code that has no Context of its own; null until onCreate has run.
     */
    private static Context context;
    private static boolean userImageUpdated = false;
    private static boolean userBackImageUpdated = false;
    /**
     * An empty string, never null, stands for "no file", both at start and after every
     * updateUserImageInfo.
     */
    private static String userImageUrl = "";
    private static String userImageThumbnailUrl = "";
    private static String userBackImageUrl = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        Dexter.initialize(this);
        // Called at startup so a user whose session Parse still holds from an earlier run has
        // picture info ready before any activity reads it.
        updateUserImageInfo();
    }

    public static Context getContext() {
        return context;
    }

    public static String getUserName() {
        return ScreenSlidePagerActivity.getUserName();
    }

    public static String getHashUserEmail() {
        return ScreenSlidePagerActivity.getHashUserEmail();
    }

    /**
     * Reads the current user's picture fields again, as UserAccountActivity writes them.
     */
    public static void updateUserImageInfo() {
        ParseUser user = ParseUser.getCurrentUser();
        // With nobody logged in every field is reset, so a previous user's pictures are never
        // reported.
        if (user == null) {
            userImageUpdated = userBackImageUpdated = false;
            userImageUrl = userImageThumbnailUrl = userBackImageUrl = "";
            return;
        }
        userImageUpdated = user.getBoolean("isUserImageUpdated");
        userBackImageUpdated = user.getBoolean("isBackgroundImageUpdated");
        // A missing file field maps to "" through getUrl.
        userImageUrl = getUrl(user.getParseFile("profilepic"));
        userImageThumbnailUrl = getUrl(user.getParseFile("profilePicThumb"));
        userBackImageUrl = getUrl(user.getParseFile("backgroundPic"));
    }

    private static String getUrl(ParseFile file) {
        return file == null ? "" : file.getUrl();
    }

    public static boolean isUserImageUpdated() {
        return userImageUpdated;
    }

    public static String getUserImageUrl() {
        return userImageUrl;
    }

    public static String getUserImageThumbnailUrl() {
        return userImageThumbnailUrl;
    }

    public static boolean isUserBackImageUpdated() {
        return userBackImageUpdated;
    }

    public static String getUserBackImageUrl() {
        return userBackImageUrl;
    }
}
