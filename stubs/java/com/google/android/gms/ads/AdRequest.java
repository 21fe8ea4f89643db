/*
 * Stand-in for Google's AdRequest (play-services-ads is not served, and ads are not rebuilt):
 * carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * This Builder offers no options, unlike the library's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
