package com.daltarix;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Images go under a "TVLogoE" folder in app external storage when media is mounted, else in the
 * internal cache directory; the folder is created on construction.
 */
public class DiskCache {

    private File cacheDir;

    public DiskCache(Context context) {
        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(context.getExternalFilesDir(null), "TVLogoE");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    // Cached files are named after the hash code of their url
    public File getCacheFile(String url) {
        // Different urls with the same hash code share one file, so one can overwrite the other.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; clear then does
        // nothing.
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
