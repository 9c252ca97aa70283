/*
 * Holds process-wide state for the app as an Application subclass: a static self reference set in
 * onCreate, a lazily created Volley request queue, and settings such as user, night mode, font
 * size, page size and channel index that screens read through getInstance. It also keeps a static
 * list of content ids, filled from the list being browsed, so article pages can move between
 * neighbouring items. Callers of getInstance depend on onCreate having run; before that it returns
 * null.
 */
package com.zennolor.mobile.silunews.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zennolor.mobile.silunews.entity.Channel;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.entity.ContentInfo;
import com.zennolor.mobile.silunews.entity.SystemInfo;
import com.zennolor.mobile.silunews.entity.User;

import java.util.ArrayList;
import java.util.List;

public class SiluNewsApp extends Application {

    /**
     * Static, so every instance shares it; setChannels writes this static field.
     */
    public static List<Channel> channels;
    private List<String> imageList;

    private Context context;
    private SystemInfo systemInfo;

    private User user;

    private int fontSizeMode; // 字体大小模式
    /**
     * Read by fragments when inflating: 0 means day theme, other values night.
     */
    private int nightMode; // 日夜间
    private int channelIndex;

    private Content content;


    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * contentIdList is static, so it is created only when still null and keeps its contents once
     * created.
     */
    public SiluNewsApp() {
        if (contentIdList == null) {
            contentIdList = new ArrayList<Integer>();
        }
    }

    private static SiluNewsApp instance;
    private int fontSize;//字体大小
    private int pageSize;//每页数量
    /**
     * Filled by setContentIds in the order of the browsed list.
     */
    public static List<Integer> contentIdList;//用于保存文章浏览
    public static final String TAG = "VolleyPatterns";

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Setting the singleton here makes getInstance and getDebugMode usable for the rest of the
        // process.
        instance = this;
        //是否检测到新版本
        SharedPreferences sp = getSharedPreferences("oushi", MODE_PRIVATE);
        sp.getInt("checkedFlag", 0);
    }

    public static synchronized SiluNewsApp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {

        // The unlocked check skips locking once the queue exists; the second check under the lock
        // stops two threads from each building a queue.
        if (mRequestQueue == null) {
            synchronized (SiluNewsApp.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(getApplicationContext());
                }
            }
        }
        return mRequestQueue;

    }

    /**
     * 检查应用是否为可调试版本
     */
    public static boolean getDebugMode() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as instance
        // still being null, leaves the result false.
        boolean debug = false;
        try {
            int flags = instance.getApplicationInfo().flags;
            debug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debug;
    }

    //是否有新版本
    private boolean hasNewVersion;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * 添加一个网络请求到请求队列中
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so every request added here can be cancelled by
        // some tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public void cancelPendingRequests(Object tag) {
        // Does nothing when no request queue has been created yet; otherwise cancels every queued
        // or running request carrying this tag.
        if (mRequestQueue != null) {
            //你可以取消在请求队列中属于某个范围的请求。
            // 要使用这个功能就必须提供一个对象或是一个指定各自请求哪方面的同步标志
            mRequestQueue.cancelAll(tag);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public List<Integer> getContentIdList() {
        return contentIdList;
    }

    public void setContentIdList(List<Integer> contentIdList) {
        this.contentIdList = contentIdList;
    }

    //保存正在浏览的列表的文章id，文章页左右滑动时按此切换
    public void setContentIds(List<ContentInfo> contents) {
        // Replaces rather than appends: clears the shared list and adds each entry's id in order,
        // so it needs contentIdList to be non-null.
        contentIdList.clear();
        for (ContentInfo content : contents) {
            contentIdList.add(content.getId());
        }
    }

    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getNightMode() {
        return nightMode;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public int getFontSizeMode() {
        return fontSizeMode;
    }

    public void setFontSizeMode(int fontSizeMode) {
        this.fontSizeMode = fontSizeMode;
    }
}
