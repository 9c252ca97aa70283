/*
 * Holds the fixed endpoint addresses that RequestCenter calls, grouped by the backend host each
 * belongs to, plus the web pages for the user, privacy, cancellation and registration agreements.
 * All fields are public static final Strings initialised with literals, so they are compile-time
 * constants that callers read directly and that get inlined into the classes using them.
 */
package com.zennolor.mobile.silunews.network;

public class HttpConstants {
    /**
     * Holds the same address as GETNEWSDETAILS; RequestCenter's detail calls read GETNEWSDETAILS.
     */
    public final static String GET_NEWS_DETAIL = "http://app.svc.example/app/content/v2/getContentById";
    /**
     * Ad host: GET_AD serves ad lists, and COUNT_AD, a subpath of it, receives the advId that
     * RequestCenter.countAD reports.
     */
    public final static String GET_AD = "http://ams.svc.example/app/ams/v1";
    public final static String COUNT_AD = "http://ams.svc.example/app/ams/v1/count";
    public final static String GET_VERSION = "http://ums.svc.example/app/version";
    /**
     * Content and channel endpoints share one host with FEEDBACK.
     */
    public final static String GETNEWSLIST = "http://app.svc.example/app/content/v4/list";
    public final static String GETNEWSCHANNEL = "http://app.svc.example/app/channel/v1/list";
    public final static String GETNEWSCHILDCHANNEL = "http://app.svc.example/app/channel/getAllChannelList";
    public final static String GETNEWSDETAILS = "http://app.svc.example/app/content/v2/getContentById";
    public final static String SEARCHNEWSLIST = "http://app.svc.example/app/content/v3/search";
    public final static String FEEDBACK = "http://app.svc.example/app/general/v1/feedback";
    /**
     * COUNT_NO is the only address on its host; RequestCenter.countNo posts a content id here.
     */
    public final static String COUNT_NO = "http://dsms.svc.example/api/dsms/common/direct/save";
    /**
     * User-account endpoints share one host with GET_VERSION and COMMENTONOFF, while SENDCOMMENT
     * and GETCOMMENTSLIST go to a separate comment host.
     */
    public final static String LOGIN = "http://ums.svc.example/front/login";
    public final static String REG = "http://ums.svc.example/front/register";
    public final static String GETPHONECODE = "http://ums.svc.example/front/sendMessage";
    public final static String COMMENTONOFF = "http://ums.svc.example/common/ct/info";
    public final static String SENDCOMMENT = "http://ctms.svc.example/ct/add";
    public final static String GETCOMMENTSLIST = "http://ctms.svc.example/ct/dtl";
    public final static String GETUSERINFO = "http://ums.svc.example/front/getFrontUserByFrontUserId";
    public final static String UPLOADUSERICON = "http://ums.svc.example/front/uploadImage";
    public final static String CHANGEUSERINFO = "http://ums.svc.example/front/updateFrontUser";
    public final static String CHANGEPWD = "http://ums.svc.example/front/updateUserPassword";
    public final static String CANCELLATIONBYEMAIL = "http://ums.svc.example/front/cancelAccountByEmail";
    public final static String GET_MAILVERIFICATION_CODE = "http://ums.svc.example/front/verify/email";


    /**
     * These are page addresses on their own web host rather than API endpoints.
     */
    public final static String USER_AGREEMENT = "http://www.portal.example/web/userAgreement.html";
    public final static String PRIVACY_AGREEMENT = "http://www.portal.example/web/userPrivacyPolicy.html";
    public final static String CANCELLATION_AGREEMENT = "http://www.portal.example/web/userCancelAgreement.html";
    public final static String REG_AGREEMENT = "http://www.portal.example/web/registerAgreement.html";
}
