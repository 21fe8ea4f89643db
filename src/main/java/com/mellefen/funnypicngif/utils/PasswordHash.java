/*
 * Turns a string into a lowercase hex MD5 digest and returns an empty string if MD5 is
 * unavailable.
 */
package com.mellefen.funnypicngif.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHash {

    public static String getmd5(String source){

        String res = "";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, and a null source throws
            // NullPointerException, which is not caught.
            messageDigest.update(source.getBytes());
            byte byteData[] = messageDigest.digest();

            StringBuffer sb = new StringBuffer();
            for (byte aByteData : byteData) {
                // Each byte is masked to 0..255 and appended with no zero padding, so 0x0a adds
                // "a" rather than "0a" and the result can be shorter than 32 characters.
                sb.append(Integer.toHexString(aByteData & 0xff));
            }
            res = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }

}
