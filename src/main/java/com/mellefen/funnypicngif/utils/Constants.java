/*
 * Defines fixed identifier strings under the app's package namespace for use as shared keys, plus
 * one global logging switch that starts off.
 */
package com.mellefen.funnypicngif.utils;

public class Constants {

    static public final String TAKE_PHOTO = "com.mellefen.funnypicngif.takephoto";
    static public final String OPEN_GALLERY = "com.mellefen.funnypicngif.opengallery";
    static public final String BROADCAST_STATUS = "com.mellefen.funnypicngif.selfbroadcast";
    static public final String COMMENT_LIST = "com.mellefen.funnypicngif.commentself";
    static public final String UPDATE_IMAGE = "com.mellefen.funnypicngif.updateimage";
    static public final String DOWNLOAD_LIST = "com.mellefen.funnypicngif.download";
    /**
     * Unlike the final strings above, any code can change this at runtime.
     */
    public static boolean loggingEnable = false;
}
