package com.zennolor.mobile.silunews.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache folders: the external cache and the "splash" and "pop"
 * external files folders.
 */
public class DataCleanManager {

    public static void cleanAppCache(Context context) {
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getExternalFilesDir("splash"));
        deleteContents(context.getExternalFilesDir("pop"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Bytes as text with two decimals in the largest fitting unit, e.g. "0.00KB", "1.25MB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
