/*
 * Declares getUserInfo, taking a user name and a broadcast action string.
 */
package com.mellefen.funnypicngif.useraccount;

public class AsyncOtherUserInfoDownload {
    public void getUserInfo(String userName, String broadcastMsg) {
    }
}
