/*
 * Scans the FunnyDroid folder on external storage off the main thread, collecting a decoded file
 * URI string for each regular file, and on the main thread sends the list as a local broadcast for
 * receivers inside the app. When the folder is missing or cannot be listed, an empty list is sent,
 * never null.
 */
package com.mellefen.funnypicngif.useraccount;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.mellefen.funnypicngif.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images saved in FunnyDroid/ on external storage and sends them as the local
 * broadcast Constants.BROADCAST_STATUS under Constants.DOWNLOAD_LIST.
 */
public class AsyncDownloadedImageFetcher extends AsyncTask<Void, Void, ArrayList<String>> {
    /**
     * Used only to reach LocalBroadcastManager in onPostExecute; the given Context is held for the
     * task's lifetime.
     */
    private final Context context;

    public AsyncDownloadedImageFetcher(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> urls = new ArrayList<>();
        // listFiles returns null when the folder does not exist or is not a directory, which the
        // check below covers.
        File[] files = new File(Environment.getExternalStorageDirectory(), "FunnyDroid").listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped; the order is whatever listFiles returns.
                if (file.isFile()) {
                    // Uri.fromFile percent-escapes characters such as spaces, and Uri.decode turns
                    // them back, so "a b.png" is listed with its plain space rather than %20.
                    urls.add(Uri.decode(Uri.fromFile(file).toString()));
                }
            }
        }
        return urls;
    }

    @Override
    protected void onPostExecute(ArrayList<String> urls) {
        Intent intent = new Intent(Constants.BROADCAST_STATUS);
        intent.putExtra(Constants.DOWNLOAD_LIST, urls);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
