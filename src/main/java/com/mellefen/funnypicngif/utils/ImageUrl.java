/*
 * Holds one global array of image URL strings, initially null.
 */
package com.mellefen.funnypicngif.utils;

public class ImageUrl {
    public static String ImageUrls[];

}
