/*
 * Loads bitmaps from URLs into ImageViews off the UI thread, using a memory cache, a disk cache
 * and a five-thread pool. displayImage records the URL each view wants last, shows a memory-cached
 * bitmap at once, or shows a placeholder and queues a BitmapLoader. The loader reads the disk file
 * or downloads into it, decodes a downsampled bitmap, caches it in memory, and posts a
 * BitmapDisplayer to the UI thread. isImageViewReused runs before the download, before posting and
 * before display, so a view rebound to another URL never shows a stale image.
 */
package com.daltarix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * Weak keys let views that are no longer referenced drop out. The map is synchronized because
     * the UI thread writes it and pool threads read it.
     */
    private Map<ImageView, String> imageUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;

    final int placeholderResId = R.drawable.ic_launcher;

    DiskCache diskCache;

    MemoryCache memoryCache = new MemoryCache();

    public ImageLoader(Context context) {

        diskCache = new DiskCache(context);
        // Five worker threads; tasks beyond five wait in the pool's unbounded queue.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Two passes over the same file: first only the size, then a decode at a power-of-two
     * inSampleSize.
     */
    private Bitmap decodeSampledFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }

            // find scale factor to decode image
            int scale = 1;
            int requiredSize = 150;
            int width = bounds.outWidth, height = bounds.outHeight;
            // Halves while both halves stay at least 150. Example: 1000x800 becomes 500x400 (scale
            // 2), then 250x200 (scale 4); 125 is below 150, so the scale is 4. A size of zero or
            // less leaves the scale at 1.
            while ((width / 2 >= requiredSize) && (height / 2 >= requiredSize)) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options sampled = new BitmapFactory.Options();
            sampled.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                // decodeStream returns null for data it cannot decode, which downloadBitmap treats
                // as a cache miss.
                return BitmapFactory.decodeStream(in, null, sampled);
            }
        } catch (IOException ignored) {
            // A missing or unreadable cache file yields null, which makes downloadBitmap go to the
            // network.
            return null;
        }
    }

    private Bitmap downloadBitmap(String url) {

        File f = diskCache.getCacheFile(url);

        Bitmap b = decodeSampledFile(f);

        if (b != null)
            return b;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty(StringTable.get(254), StringTable.get(255));
            conn.setRequestProperty(StringTable.get(256), StringTable.get(257));
            conn.setRequestProperty(StringTable.get(258), StringTable.get(259));
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The response is streamed straight into the cache file, replacing any unreadable
            // content. It is then decoded from disk so the same downsampling applies.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                IoUtils.copyStream(is, os);
            } finally {
                conn.disconnect();
            }

            b = decodeSampledFile(f);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return b;
    }

    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        BitmapLoader bitmapLoader = new BitmapLoader(p);
        executor.submit(bitmapLoader);
    }

    public void clearCache() {
        memoryCache.clear();
        diskCache.clear();
    }

    private class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    /**
     * Task for the queue
     */
    class BitmapLoader implements Runnable {
        PhotoToLoad photoToLoad;

        BitmapLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Skips the download entirely if the view was given another URL before this task
            // started.
            if (isImageViewReused(photoToLoad))
                return;

            Bitmap bmp = downloadBitmap(photoToLoad.url);

            // The bitmap is cached under its URL before the second reuse check, so the work is
            // kept even when this view has moved on.
            memoryCache.put(photoToLoad.url, bmp);

            if (isImageViewReused(photoToLoad))
                return;

            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);

            // Show bitmap on UI
            @SuppressWarnings("CastToConcreteClass")
            Activity a = (Activity) photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    boolean isImageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageUrls.get(photoToLoad.imageView);

        // Example: a view asked for A, then B. The task for A finds tag B here and gets true, so
        // it is dropped.
        return tag == null || !tag.equals(photoToLoad.url);

    }

    /**
     * Used to display bitmap in the UI thread
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        public void run() {
            // Checked again on the UI thread, because the view may have been rebound while this
            // runnable waited.
            if (isImageViewReused(photoToLoad))
                return;

            // A failed load leaves the placeholder in place.
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
        }
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before anything else, so tasks still queued for this view's earlier URLs see a
        // mismatch and stop.
        imageUrls.put(imageView, url);

        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queuePhoto(url, imageView);
            imageView.setImageResource(placeholderResId);
        }
    }
}
