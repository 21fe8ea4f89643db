/*
 * DisplayImage records which URL each ImageView wants, serves the bitmap from memory when it can,
 * and otherwise queues a download on a pool of three threads. The worker's getBitmap reads or
 * fills a file cache, decodes, stores the bitmap in memory, then posts to the main thread, where
 * it is set only if the view still wants that URL. That check keeps a reused view, such as a
 * recycled list row, from showing an image that finished late for an earlier request.
 */
package com.mellefen.funnypicngif.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.mellefen.funnypicngif.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread into a file cache, keeps them in a memory cache, and shows
 * each in the ImageView that last asked for it.
 */
public class ImageLoader {
    /**
     * With the default sizeOf every entry counts as 1, so up to 32 bitmaps are kept whatever their
     * byte size, least recently used first out.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    /**
     * Latest URL per view; weak keys let an ImageView that is otherwise unreachable drop out of
     * the map.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Cleared so a reused view does not show its previous image while the new one loads.
        imageView.setImageDrawable(null);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                if (loaded == null) {
                    // On failure the view stays blank and nothing is cached, so a later
                    // DisplayImage call tries again.
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The name depends only on the URL, so a file left by an earlier run is reused without
        // going to the network.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                InputStream is = new URL(url).openStream();
                // Written to a temp file and renamed, so an interrupted download never leaves a
                // partial file under the final name that the exists check would accept.
                File part = File.createTempFile("part", null, cacheDir);
                OutputStream os = new FileOutputStream(part);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                part.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example a network error, deletes the cache file and returns null,
            // so the next request downloads afresh.
            file.delete();
            return null;
        }
    }
}
