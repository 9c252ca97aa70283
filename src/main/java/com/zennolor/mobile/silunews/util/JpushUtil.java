/*
 * Forwards push-service calls to a helper class looked up by name at runtime, so the app still
 * runs when that class is absent. Each method loads the class, finds a static method with matching
 * parameter types and invokes it; every exception, including a missing class or method, is
 * swallowed, so callers get no signal of failure.
 */
package com.zennolor.mobile.silunews.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 说明: jpush调用辅助类, 通过反射调用PushHelper, 找不到该类时不做任何处理
 */

public class JpushUtil {
    /**
     * Fully qualified name resolved by Class.forName on every call.
     */
    private static String helperName = "spa.lyh.cn.ft_jpush.app.PushHelper";

    /**
     * True only if the helper class can be loaded.
     */
    public static boolean isActivited() {
        try {
            Class.forName(helperName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void init(Context context) {
        try {
            Class<?> helper = Class.forName(helperName);
            Method method = helper.getMethod("init", Context.class);
            // A null receiver works only because the target method is static.
            method.invoke(null, context);
        } catch (Exception e) {
        }
    }

    public static void resume(Context context) {
        try {
            Class<?> helper = Class.forName(helperName);
            Method method = helper.getMethod("resume", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
        }
    }

    public static void stop(Context context) {
        try {
            Class<?> helper = Class.forName(helperName);
            Method method = helper.getMethod("stop", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
        }
    }

    public static void setTags(Context context, String... tags) {
        try {
            Class<?> helper = Class.forName(helperName);
            Method method = helper.getMethod("setTags", Context.class, String[].class);
            // With two arguments, the tags array is passed as one String[] parameter rather than
            // spread out.
            method.invoke(null, context, tags);
        } catch (Exception e) {
        }
    }
}
