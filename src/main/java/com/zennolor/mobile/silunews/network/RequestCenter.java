/*
 * Static entry points that turn app actions into HTTP calls against the endpoints in
 * HttpConstants. Each method fills a RequestParams with the fields its endpoint takes, adding
 * optional ones only when they carry a value, then hands it to the inherited getRequest,
 * postRequest, postFileRequest or downloadFile together with a header set that generateHeader
 * builds fresh for that call. Most calls also pass a fastjson TypeReference naming the
 * JsonFromServer payload type the response maps to, along with the caller's DisposeDataListener.
 * The class keeps no fields, and login state is read through Utils.getUserInfo each time a header
 * is built.
 */
package com.zennolor.mobile.silunews.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zennolor.cmp.token.CmpTokenUtil;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.ChannelList;
import com.zennolor.mobile.silunews.model.CommentList;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.NewsList;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.model.Version;
import com.zennolor.mobile.silunews.util.Utils;

import java.util.List;

import okhttp3.Call;

import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;
import spa.lyh.cn.lib_utils.SPUtils;

/**
 * Extends BaseRequestCenter to reach its request helpers; every member here is static.
 */
public class RequestCenter extends BaseRequestCenter {

    // Builds the auth headers; the token encrypts site, platform and (if logged in) user id
    private static HeaderParams generateHeader(Context context) {
        HeaderParams headerParams = new HeaderParams();

        headerParams.put("appKey", "YOUR_APP_KEY");

        // The token payload is hand-built JSON: for a user whose front id is 42 it ends with
        // "platform":"Android","userId":"42"}, and when Utils.getUserInfo returns null the userId
        // pair is left out entirely.
        StringBuilder token = new StringBuilder();
        token.append("{\"siteId\":\"YOUR_SITE_ID\",\"platform\":\"Android\"");
        User user = Utils.getUserInfo(context);
        if (user != null) {
            token.append(",\"userId\":\"");
            // The id is appended inside quotes, so it always goes out as a JSON string whatever
            // type getFrontUserId returns.
            token.append(user.getFrontUserId());
            token.append("\"");
        }
        token.append("}");
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWYWJvPKKbp5rabEIsV98ubfWeahj04O5uTSzQNDvBAZ7/FzwioILyjpSqE8GCCI8T0MCWd7WW6OWn2aMClvosUYq+BnBt7rH3d8yRwuraUDzpo0cah8amyrQBJ6ky42BPXbcloV12ogjG29GlQTPVJ2gCiKSYedOcgN2sb1u7PQIDAQAB";
        // The token is recomputed on every call, so a login or logout affects the next request
        // without any cached header to clear.
        String appToken = CmpTokenUtil.getCmpToken(token.toString(), publicKey);
        headerParams.put("appToken", appToken);
        return headerParams;
    }

    /**
     * Convenience overload that always passes 1 as the fourth argument of the inherited
     * downloadFile.
     */
    public static void downloadFile(Context context, String url, String dir,
                                    DisposeDownloadListener listener) {
        downloadFile(context, url, dir, 1, listener);
    }

    /**
     * Requests num ads of the given type with whatever location detail is known; locateInfo must
     * not be null because it is dereferenced before any check.
     */
    public static void getAD(Context context, LocateInfo locateInfo, int type, int num, DisposeDataListener listener) {
        RequestParams params = new RequestParams();

        params.put("deviceName", "Android");
        params.put("type", type + "");
        params.put("num", String.valueOf(num));
        // deviceId is read through SPUtils and is sent even when none has been saved, in which
        // case the default is used.
        String deviceId = SPUtils.getString("deviceId", "", context);
        params.put("deviceId", deviceId);
        // Country and city are each sent only when the country info exists and that field is
        // non-empty, so one can be sent without the other.
        if (locateInfo.getCountryInfo() != null) {
            if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCountry())) {
                String countryName = locateInfo.getCountryInfo().getCountry();
                params.put("countryName", countryName);
            }
            if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCity())) {
                String cityName = locateInfo.getCountryInfo().getCity();
                params.put("cityName", cityName);
            }
        }
        // Coordinates go out only when both are non-zero, joined as "lat,lon": 31.2 and 121.5 give
        // "31.2,121.5", while latitude 0 with longitude 121.5 sends no location at all.
        if (locateInfo.latitude != 0 && locateInfo.longitude != 0) {
            String location = locateInfo.latitude + "," + locateInfo.longitude;
            params.put("location", location);
        }
        // The anonymous subclass lets fastjson keep the full generic type
        // JsonFromServer<List<AdInfo>> at runtime, which type erasure would otherwise drop.
        TypeReference typeReference = new TypeReference<JsonFromServer<List<AdInfo>>>() {
        };
        getRequest(context, HttpConstants.GET_AD, params, generateHeader(context),
                typeReference, null, true, listener);

    }

    /**
     * Reports one ad hit with typeId fixed at 1, applying the same optional country, city and
     * location rules as getAD.
     */
    public static void countAD(Activity context, LocateInfo locateInfo, String id) {
        RequestParams params = new RequestParams();
        params.put("advId", id + "");
        params.put("typeId", String.valueOf(1));
        if (locateInfo.getCountryInfo() != null) {
            if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCountry())) {
                String countryName = locateInfo.getCountryInfo().getCountry();
                params.put("countryName", countryName);
            }
            if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCity())) {
                String cityName = locateInfo.getCountryInfo().getCity();
                params.put("cityName", cityName);
            }
        }
        if (locateInfo.latitude != 0 && locateInfo.longitude != 0) {
            String location = locateInfo.latitude + "," + locateInfo.longitude;
            params.put("location", location);
        }

        // No type reference or listener is supplied, so the caller receives nothing back from this
        // call.
        getRequest(context, HttpConstants.COUNT_AD, params, generateHeader(context),
                null, null, true, null);

    }


    /**
     * Sends the fixed sign value "1" and maps the reply to a Version.
     */
    public static void getVersion(Activity context, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("sign", "1");
        TypeReference typeReference = new TypeReference<JsonFromServer<Version>>() {
        };
        getRequest(context, HttpConstants.GET_VERSION, params, generateHeader(context),
                typeReference, null, true, listener);

    }

    /**
     * index is sent unchanged as pageNum, with no offset applied.
     */
    public static void getNewsList(Activity context, int index, int pageSize, String channelId, int typeId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("pageNum", String.valueOf(index));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("channelId", channelId);
        // typeId is optional: 0 or any negative value leaves it out of the query.
        if (typeId > 0) {
            params.put("typeId", String.valueOf(typeId));
        }
        TypeReference typeReference = new TypeReference<JsonFromServer<NewsList>>() {
        };
        getRequest(context, HttpConstants.GETNEWSLIST, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * This and getNewsChildChannel are the only methods that return the okhttp Call, which lets
     * the caller cancel the request.
     */
    public static Call getNewsChannel(Activity context, DisposeDataListener listener) {
        RequestParams params = new RequestParams();

        params.put("channelLevel", String.valueOf(1));
        TypeReference typeReference = new TypeReference<JsonFromServer<List<Channel>>>() {
        };
        return getRequest(context, HttpConstants.GETNEWSCHANNEL, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    public static Call getNewsChildChannel(Activity context, DisposeDataListener listener) {
        TypeReference typeReference = new TypeReference<JsonFromServer<List<ChannelList>>>() {
        };
        // Passing null RequestParams sends the request with headers alone; the reply maps to a
        // List<ChannelList>.
        return getRequest(context, HttpConstants.GETNEWSCHILDCHANNEL, null, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * tag and title are each optional, so with both empty only the paging fields are sent.
     */
    public static void getSearchList(Activity context, int index, int pageSize, String tag, String title, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("pageNum", String.valueOf(index));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        TypeReference typeReference = new TypeReference<JsonFromServer<NewsList>>() {
        };
        getRequest(context, HttpConstants.SEARCHNEWSLIST, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * This is the only call that hands a Dialog to getRequest; the Dialog is built from this
     * Activity.
     */
    public static void feedback(Activity context, String content, String phone, String qq, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        // phone and qq are optional contact fields, while content is always sent.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        getRequest(context, HttpConstants.FEEDBACK, params, generateHeader(context),
                typeReference, new Dialog(context), true, listener);
    }

    /**
     * Posts the content id with recordPlatform 2 and no listener, so nothing reports back to the
     * caller.
     */
    public static void countNo(Activity context, long id) {
        RequestParams params = new RequestParams();
        params.put("recordContentId", String.valueOf(id));
        params.put("recordPlatform", String.valueOf(2));
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        postRequest(context, HttpConstants.COUNT_NO, params, generateHeader(context),
                typeReference, null, true, null);
    }

    /**
     * Hits the same endpoint with the same parameters as getContentById; the two differ only in
     * name.
     */
    public static void getNewsDetail(Activity context, long id, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("contentId", String.valueOf(id));
        TypeReference typeReference = new TypeReference<JsonFromServer<News>>() {
        };
        getRequest(context, HttpConstants.GETNEWSDETAILS, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Posts mobile and password as given, together with the fixed site id; the reply maps to a
     * User.
     */
    public static void login(Activity context, String mobile, String pwd, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("frontUserMobile", mobile);
        params.put("frontUserPassword", pwd);
        params.put("frontUserSiteId", "YOUR_SITE_ID");
        TypeReference typeReference = new TypeReference<JsonFromServer<User>>() {
        };
        postRequest(context, HttpConstants.LOGIN, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Username, password, site id and the code sent under message always go out; phone and mail
     * are each added only when non-empty, so a caller may pass just one of them.
     */
    public static void upRegister(Activity context, String username, String pwd, String phone, String mail, String code, DisposeDataListener listener) {
        RequestParams params = new RequestParams();

        params.put("frontUserName", username);
        params.put("frontUserPassword", pwd);
        params.put("frontUserSiteId", "YOUR_SITE_ID");
        if (!TextUtils.isEmpty(phone)) {
            params.put("frontUserMobile", phone);
        }
        if (!TextUtils.isEmpty(mail)) {
            params.put("frontUserEmail", mail);
        }
        params.put("message", code);

        TypeReference typeReference = new TypeReference<JsonFromServer<User>>() {
        };
        postRequest(context, HttpConstants.REG, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Asks the server to send a message to phone; type becomes typeId and code becomes areaCode,
     * each only when non-empty.
     */
    public static void getPhoneCode(Activity context, String phone, String type, String code, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("frontUserMobile", phone);
        params.put("siteId", "YOUR_SITE_ID");
        if (!TextUtils.isEmpty(type)) {
            params.put("typeId", type);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("areaCode", code);
        }
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        getRequest(context, HttpConstants.GETPHONECODE, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * The "CMS" value goes under appSign here, under sign in getCommentList and under
     * applicationSign in sendComment, so keep each spelling as it stands when editing one of these
     * calls.
     */
    public static void commentonoff(Activity context, long newsId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("appSign", "CMS");
        params.put("contentId", String.valueOf(newsId));
        params.put("siteId", "YOUR_SITE_ID");
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        postRequest(context, HttpConstants.COMMENTONOFF, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    public static void getContentById(Activity context, long newsId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("contentId", String.valueOf(newsId));
        TypeReference typeReference = new TypeReference<JsonFromServer<News>>() {
        };
        getRequest(context, HttpConstants.GETNEWSDETAILS, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Pages through one news item's comments using the same pageNum and pageSize convention as
     * getNewsList.
     */
    public static void getCommentList(Activity context, long newsId, int index, int pageSize, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("pageNum", String.valueOf(index));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("siteId", "YOUR_SITE_ID");
        params.put("sign", "CMS");
        params.put("contentId", String.valueOf(newsId));

        TypeReference typeReference = new TypeReference<JsonFromServer<CommentList>>() {
        };
        getRequest(context, HttpConstants.GETCOMMENTSLIST, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * commUsername carries the given display name and commUserid carries frontId, both sent as
     * passed.
     */
    public static void sendComment(Activity context, long newsId, String content, String username, long parentId, String frontId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();

        params.put("commContent", content);
        params.put("commUsername", username);
        params.put("contentId", String.valueOf(newsId));
        params.put("siteId", "YOUR_SITE_ID");
        params.put("applicationSign", "CMS");

        // A parentId of 0 leaves the field out; any other value, such as 57, is sent as "57".
        if (parentId != 0) {
            params.put("parentId", String.valueOf(parentId));
        }
        params.put("commUserid", frontId);
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        postRequest(context, HttpConstants.SENDCOMMENT, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Looks the user up with a POST, unlike the content reads above, which use GET.
     */
    public static void getUserInfo(Activity context, String userId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("frontUserId", userId);

        TypeReference typeReference = new TypeReference<JsonFromServer<User>>() {
        };
        postRequest(context, HttpConstants.GETUSERINFO, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * Sends files through postFileRequest with no form fields; the reply payload is parsed as a
     * String.
     */
    public static void uploadUserIcon(Activity context, List<FilePart> files, DisposeDataListener listener) {
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };

        postFileRequest(context, HttpConstants.UPLOADUSERICON, null, files, generateHeader(context),
                typeReference, null, true, listener, null);
    }

    /**
     * Every field except userId is optional, and empty ones are left out, so only non-empty fields
     * are sent.
     */
    public static void changeUserInfo(Activity context, String userId, String name, String phone, String mail, String icon, String code, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(name)) {
            params.put("frontUserName", name);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("frontUserMobile", phone);
        }
        // A new email brings the code and site id with it; neither is ever sent without an email.
        if (!TextUtils.isEmpty(mail)) {
            params.put("frontUserEmail", mail);
            params.put("message", code);
            params.put("frontUserSiteId", "YOUR_SITE_ID");
        }
        if (!TextUtils.isEmpty(icon)) {
            params.put("frontUserImage", icon);
        }
        params.put("frontUserId", userId);

        TypeReference typeReference = new TypeReference<JsonFromServer<User>>() {
        };
        postRequest(context, HttpConstants.CHANGEUSERINFO, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * The current password goes under frontUserPassword and the new one under newPassword; the
     * reply is parsed as a User.
     */
    public static void changePwd(Activity context, String userId, String oldPwd, String newPwd, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("frontUserId", userId);
        params.put("frontUserPassword", oldPwd);
        params.put("newPassword", newPwd);
        TypeReference typeReference = new TypeReference<JsonFromServer<User>>() {
        };
        postRequest(context, HttpConstants.CHANGEPWD, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * code is optional, so the same call can be made with just the email.
     */
    public static void cancellationByEmail(Activity context, String email, String code, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        if (!TextUtils.isEmpty(code))
            params.put("code", code);
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        postRequest(context, HttpConstants.CANCELLATIONBYEMAIL, params, generateHeader(context),
                typeReference, null, true, listener);
    }

    /**
     * This is the only call here that passes false rather than true as the flag argument to the
     * inherited request helper.
     */
    public static void getMailVerificationCode(Activity context, String email, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>() {
        };
        postRequest(context, HttpConstants.GET_MAILVERIFICATION_CODE, params, generateHeader(context),
                typeReference, null, false, listener);
    }

}
