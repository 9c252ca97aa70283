/*
 * Gives the picture picker a local file for a network image. Glide downloads the image, or reuses
 * its disk cache, and the file's absolute path is returned.
 */
package com.zennolor.mobile.silunews.pic;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * Gives the picture picker the local file of a network image from Glide's disk cache.
 */
public class GlideCacheEngine implements CacheResourcesEngine {
    /**
     * One shared instance, created the first time createCacheEngine is called.
     */
    private static GlideCacheEngine instance;

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            instance = new GlideCacheEngine();
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String url) {
        try {
            // submit().get() blocks the calling thread until the file is ready.
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or an interruption, gives an empty
            // path instead of an exception.
            return "";
        }
    }
}
