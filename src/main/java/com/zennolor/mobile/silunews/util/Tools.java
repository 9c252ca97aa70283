/*
 * Collects independent static helpers. They save channel lists as Base64 Java serialization,
 * format dates, parse numbers with defaults, strip HTML, check emails and convert dp. They also
 * download and scale images, read streams, look up the package version, read the screen width and
 * open the store page. getBitmap builds on readInputStream and dp2px, and getDateStrFromLong
 * builds on getDateStringFromLongWithoutSecond.
 */
package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.zennolor.mobile.silunews.entity.ChannelItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tools {

	/** 频道列表序列化为Base64字符串（保存到SharedPreferences） */
	public static String SceneList2String(List<ChannelItem> list) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The list and every ChannelItem in it must be Serializable; otherwise writeObject throws
		// NotSerializableException.
		out.writeObject(list);
		// Closing flushes the object stream's buffer into bytes before they are read.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/** Base64字符串还原为频道列表 */
	@SuppressWarnings("unchecked")
	public static List<ChannelItem> String2SceneList(String str) throws IOException, ClassNotFoundException {
		// Reverses SceneList2String. The cast is unchecked, so a stream that holds some other list
		// type only fails later, when an element is used.
		byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return (List<ChannelItem>) in.readObject();
		} finally {
			in.close();
		}
	}

	public static String getDateStringFromLong(long time) {
		// Uses a new formatter on each call, so no SimpleDateFormat, which is not thread-safe, is
		// shared. Times are formatted in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	public static String getDateStringFromLongWithoutSecond(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/** 日期 + 来源 */
	public static String getDateStrFromLong(long time, String origin) {
		String date = getDateStringFromLongWithoutSecond(time);
		if (origin == null || origin.length() == 0) {
			return date;
		}
		// Two spaces separate the date from the source. A null or empty source gives the date
		// alone.
		return date + "  " + origin;
	}

	/** 评论时间 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static int getIntFromString(String str, int dflt) {
		try {
			// Trims first, so " 42 " gives 42. Null, empty or non-numeric text, or a value outside
			// the int range, returns dflt.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public static long getLongFromString(String str, long dflt) {
		try {
			// Behaves like getIntFromString, but uses the long range.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** 去掉脚本、样式和除 img、p、br 外的标签 */
	public static String deleteHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Order matters: script and style blocks are removed with their contents before the
		// generic tag pattern runs, which would otherwise drop only their tags and leave the code
		// as text. The last pattern keeps img, p and br tags, opening or closing, and removes all
		// other tags. (?is) makes matching case-insensitive and lets . cross line breaks.
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
				.replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("(?is)<!--.*?-->", "")
				.replaceAll("(?is)</?(?!img\\b|p\\b|br\\b)[a-z][^>]*>", "");
	}

	public static boolean checkMail(String mail) {
		return mail != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
	}

	public static int dp2px(Context context, int dp, int dpValue) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String leftString(String str, int n) {
		// Null or short strings come back unchanged; longer ones are cut to their first n
		// characters.
		if (str == null || str.length() <= n) {
			return str;
		}
		return str.substring(0, n);
	}

	/** 下载图片并缩放到给定大小（dp） */
	public static Bitmap getBitmap(String url, int width, int height, Context context) {
		try {
			// The request runs on the calling thread; only the connect timeout, 6 seconds, is set.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			InputStream in = conn.getInputStream();
			byte[] data = readInputStream(in);
			in.close();
			// decodeByteArray returns null for data that is not an image, and null is then
			// returned here.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			// width and height are in dp and are converted to pixels, so 100 dp at density 3 gives
			// 300 px. true applies filtering for smoother scaling.
			return Bitmap.createScaledBitmap(bitmap, dp2px(context, width, width), dp2px(context, height, height), true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读完输入流，返回字节数 */
	public static long getFileSize(InputStream in) throws IOException {
		long size = 0;
		byte[] buffer = new byte[4096];
		int len;
		// Counts bytes until the end of the stream, which leaves the stream fully read.
		while ((len = in.read(buffer)) != -1) {
			size += len;
		}
		return size;
	}

	public static byte[] readInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	public static int getVersionCode(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// versionCode is the int field, deprecated since API 28 in favour of getLongVersionCode.
		return info.versionCode;
	}

	public static String getVersionName(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return info.versionName;
	}

	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width in pixels of the default display, as reported to this activity.
		return dm.widthPixels;
	}

	/** 打开应用商店的本应用页面 */
	public static void openStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets this run from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
