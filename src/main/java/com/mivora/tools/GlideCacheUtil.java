/*
 * Measures and empties the directory of Glide's default disk cache under the app cache dir. The
 * size is a recursive sum of file lengths, formatted as B, KB, MB or GB. Clearing deletes
 * everything beneath the directory, depth first, and reports whether all deletes succeeded. Each
 * getInstance call builds a fresh object.
 */
package com.mivora.tools;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 磁盘缓存大小与清除
 */
public class GlideCacheUtil {

    private File cacheDir;

    private GlideCacheUtil(Context context) {
        // Only the default cache directory name is used, so a cache placed elsewhere is not seen.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    public static GlideCacheUtil getInstance(Context context) {
        return new GlideCacheUtil(context);
    }

    /**
     * 缓存大小，如 "1.25MB"
     */
    public String getCacheSize() {
        return getFormatSize(getFolderSize(cacheDir));
    }

    /**
     * 清除磁盘缓存（直接删除缓存文件，可在主线程调用）
     */
    public boolean cleanCatchDisk() {
        return deleteFolderFile(cacheDir);
    }

    private long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a missing directory or a plain file, which counts as size 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private boolean deleteFolderFile(File file) {
        boolean ok = true;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children go first because File.delete fails on a non-empty directory.
                    ok &= deleteFolderFile(f);
                }
                // &= keeps going after a failure but remembers it. cacheDir itself is not deleted,
                // only its contents.
                ok &= f.delete();
            }
        }
        return ok;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 1310720 bytes gives 1280 KB, then 1.25 MB, which is returned as "1.25MB".
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounded half up to two places. toPlainString keeps the text free of exponent
            // notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
