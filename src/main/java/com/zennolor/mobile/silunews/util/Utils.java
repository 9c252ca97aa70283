package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.model.Version;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.lib_utils.TextDetailUtils;

/** The newer app's stored state (user, channels, search history, version, pop-up ad) and input helpers. */
public class Utils {
    private static final String FILE = "silunews_state";
    private static final String USER = "user";
    private static final String CHANNELS = "channels";
    private static final String MAIN_CHANNELS = "mainChannels";
    private static final String HISTORY = "history";
    private static final String VERSION = "version";
    private static final String AD_POP = "adPop";
    private static final String LANGUAGE_INDEX = "languageIndex";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        sp(context).edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    private static <T> T get(Context context, String key, Class<T> type) {
        String text = sp(context).getString(key, null);
        return text == null ? null : JSON.parseObject(text, type);
    }

    private static <T> List<T> getList(Context context, String key, Class<T> type) {
        String text = sp(context).getString(key, null);
        return text == null ? null : JSON.parseArray(text, type);
    }

    /** The logged-in user, null when logged out. */
    public static User getUserInfo(Context context) {
        return get(context, USER, User.class);
    }

    /** Stores the user; null logs out. */
    public static void setUserInfo(Context context, User user) {
        put(context, USER, user);
    }

    /** The user's channel choice (empty when none). */
    public static List<Channel> getChannelList(Context context) {
        List<Channel> list = getList(context, CHANNELS, Channel.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void setChannelList(Context context, List<Channel> list) {
        put(context, CHANNELS, list);
    }

    /** The channels of the home pager, in pager order. */
    public static List<Channel> getMainChannelList(Context context) {
        List<Channel> list = getList(context, MAIN_CHANNELS, Channel.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void setMainChannelList(Context context, List<Channel> list) {
        put(context, MAIN_CHANNELS, list);
    }

    /** Search history, null when none was stored. */
    public static List<String> getHistory(Context context) {
        return getList(context, HISTORY, String.class);
    }

    public static void setHistory(Context context, List<String> list) {
        put(context, HISTORY, list);
    }

    /** The newest version the server reported, null when none. */
    public static Version getVersion(Context context) {
        return get(context, VERSION, Version.class);
    }

    public static void setVersion(Context context, Version version) {
        put(context, VERSION, version);
    }

    /** The stored pop-up ad, an empty one when none. */
    public static AdInfo getAdPop(Context context) {
        AdInfo info = get(context, AD_POP, AdInfo.class);
        return info == null ? new AdInfo() : info;
    }

    /** Stores the pop-up ad; null removes it. */
    public static void setAdPop(Context context, AdInfo info) {
        put(context, AD_POP, info);
    }

    /** Position of the in-app language in the language list; 0 = follow the system. */
    public static int getLanguageIndex(Context context) {
        return sp(context).getInt(LANGUAGE_INDEX, 0);
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /** Letters and digits only, with at least one of each. */
    public static boolean isLetterDigit(String text) {
        return text != null && text.matches("^[A-Za-z0-9]+$") && text.matches(".*[A-Za-z].*") && text.matches(".*[0-9].*");
    }

    /** The field takes no spaces. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> source.toString().contains(" ")
                ? source.toString().replace(" ", "") : null;
        editText.setFilters(new InputFilter[]{filter});
    }

    /** The field takes digits only, at most maxLength of them. */
    public static void setEditTextInhibitInputOnlyNo(EditText editText, int maxLength) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter digits = (source, start, end, dest, dstart, dend) -> source.toString().matches("[0-9]*")
                ? null : source.toString().replaceAll("[^0-9]", "");
        editText.setFilters(new InputFilter[]{digits, new InputFilter.LengthFilter(maxLength)});
    }

    public static void closeKeybord(Activity activity) {
        TextDetailUtils.closeKeybord(activity);
    }
}
