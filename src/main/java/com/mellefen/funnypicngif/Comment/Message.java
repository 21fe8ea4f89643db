/*
 * Maps a comment to the Parse class "Comment" as a ParseObject subclass; setters write keys with
 * put and getters read them back. Comment, date and time are also kept in local caches: a setter
 * fills the cache, and a getter fills it on the first read of a non-null value, after which the
 * stored value is no longer re-read.
 */
package com.mellefen.funnypicngif.Comment;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

/**
 * The class name here must match the Parse class that queries and saves target; CommentActivity
 * registers this subclass before querying.
 */
@ParseClassName("Comment")
public class Message extends ParseObject {

    private String commentCache = null;

    private String dateCache = null;
    private String hashPicCache = null;
    private String timeCache = null;

    private String userImageUrlCache;
    private boolean userImageUpdated = false;


    public String getUserId() {
        return getString("userId");
    }   //return user id

    public String getUserName() {
        return getString("username");
    }

    public int getIcon() {
        return getInt("icon");
    }  //return the icon

    public String getComment() {
        // A null stored value is not cached, so each call re-reads it until a non-null value
        // appears.
        if (commentCache != null) {
            return commentCache;
        } else {
            commentCache = getString("comment");
            return commentCache;
        }
    }  //return the comments


    public String getDate() {
        if (dateCache != null) {
            return dateCache;
        } else {
            dateCache = getString("date");
            return dateCache;
        }
    }  //return Date

    public String getTime() {
        if (timeCache != null) {
            return timeCache;
        } else {
            timeCache = getString("time");
            return timeCache;
        }
    }  //return time

    @Override
    public Date getUpdatedAt() {
        return super.getUpdatedAt();
    }  //return last update date and time

    /**
     * Reads the stored key, not the userImageUpdated field that is set alongside it.
     */
    public boolean isUserImageUpdated() {
        return getBoolean("isUserImageUpdated");
    }


    public String getUserImageUrl() {
        return getString("userImageUrl");


    }

    public void setUserId(String userId) {
        put("userId", userId);
    }  //set user id

    public void setUserName(String userName) {
        put("username", userName);
    }   //set user name

    public void setUserImageInfo(boolean isUserImageUpdated) {
        this.userImageUpdated = isUserImageUpdated;
        put("isUserImageUpdated", isUserImageUpdated);
    }

    public void setUserImageUrl(String userImageUrl) {
        userImageUrlCache = userImageUrl;
        // A null URL is stored as an empty string, while the cache keeps the original null.
        if (userImageUrl == null) {
            userImageUrl = "";
        }
        put("userImageUrl", userImageUrl);

    }

    public void setEmail(String email) {
        put("email", email);
    }   //set user email

    public void setIcon(int icon) {
        put("icon", icon);
    }  //set icon

    public void setComment(String comment) {
        commentCache = comment;
        put("comment", comment);
    }  //set comments

    public void setHashPic(String hashLink) {
        // Stored under "hashpic", the key CommentActivity filters on.
        put("hashpic", hashLink);
    }  //set picture hash

    public void setDate(String date) {
        dateCache = date;
        put("date", date);
    }  //set comment date

    public void setTime(String time) {
        timeCache = time;
        put("time", time);
    }  //set comment time
}
