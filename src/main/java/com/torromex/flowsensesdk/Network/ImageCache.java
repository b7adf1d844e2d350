package com.torromex.flowsensesdk.Network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.torromex.flowsensesdk.TorromexLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Memory cache of the notification images, keyed by URL. Downloads block, so they run on the
 * presenting task's worker thread.
 */
public class ImageCache {

    private static final int TIMEOUT_MS = 15000;

    private static LruCache<String, Bitmap> cache;

    /**
     * Idempotent: the cache is made once, sized to an eighth of the app's memory class.
     */
    public static synchronized void init(Context context) {
        if (cache != null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxBytes = activityManager.getMemoryClass() * 1024 * 1024 / 8;
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * With onlyCached the lookup never downloads and gives null on a miss; otherwise a miss is
     * downloaded.
     */
    public static Bitmap getBitmap(String url, boolean onlyCached) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null && !onlyCached) {
            bitmap = download(url);
        }
        return bitmap;
    }

    /**
     * Fetches the image and stores it before returning; null when it cannot be fetched or decoded.
     */
    public static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            Bitmap bitmap;
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            TorromexLog.log(1, "Image not downloaded: " + url + " (" + e + ")");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
