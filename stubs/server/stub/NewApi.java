/*
 * Serves the app's API from JSON seed files: register() loads them, clears the in-memory state and
 * binds each path to a handler. Paths bound through api() answer 401 unless an appKey header is
 * present and the Base64 appToken decodes to a nonzero multiple of 128 bytes; /news/, /download/
 * and /avatars/ skip that check and send HTML or raw bytes. Handlers scan snapshots taken by all()
 * under the class lock, change users and comments in place, and reply in the code/msg/info
 * envelope, with 201 marking a page past the end. A code from sendCode() passes takeCode() only
 * once.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in (see StubServer): the newer app's API (network.HttpConstants) on the seed data in
 * stubs/data/new: channels, news of every content type, ads, comments, users, version. Replies use the envelope
 * {"code","msg","info"}: 200 OK, 201 = page past the end, other codes with a message. Users, comments, codes sent and avatars are kept in memory for the JVM's life.
 * A verification code "sent" by e-mail/SMS is printed to stdout and kept for the check (issuedCode); ad clicks are
 * counted (adClicks).
 */
public final class NewApi {

    private static final String BASE = "http://app.svc.example";
    /** Fields of the seed kept by the server only, not sent with a news item. */
    private static final List<String> PRIVATE = Arrays.asList("body", "banner", "commentOff", "channelId");

    private static JSONArray channels;
    private static JSONArray news;
    private static JSONArray ads;
    private static JSONArray users;
    private static JSONArray comments;
    private static JSONObject version;
    /** Kept in the system properties: shared by every Robolectric sandbox of the JVM, whichever started the server. */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> codes = (Map<String, String>) System.getProperties()
            .computeIfAbsent("stub.codes", k -> new ConcurrentHashMap<String, String>());
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    @SuppressWarnings("unchecked")
    private static final Map<String, Integer> adClicks = (Map<String, Integer>) System.getProperties()
            .computeIfAbsent("stub.adClicks", k -> new ConcurrentHashMap<String, Integer>());
    private static final List<JSONObject> feedback = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private NewApi() {
    }

    /** The last verification code the server sent to this phone number or e-mail address (null if none). */
    public static String issuedCode(String address) {
        return codes.get(address);
    }

    /** How many clicks on this ad (advId) the server has counted (countAD). */
    public static int adClicks(String advId) {
        return adClicks.getOrDefault(advId, 0);
    }

    static void register() throws IOException {
        channels = JSON.parseArray(read("channels.json"));
        news = JSON.parseArray(read("news.json"));
        ads = JSON.parseArray(read("ads.json"));
        users = JSON.parseArray(read("users.json"));
        comments = JSON.parseArray(read("comments.json"));
        version = JSON.parseObject(read("version.json"));
        codes.clear();
        avatars.clear();
        adClicks.clear();
        feedback.clear();

        api("/app/content/v4/list", NewApi::newsList);
        api("/app/content/v3/search", NewApi::search);
        api("/app/content/v2/getContentById", NewApi::detail);
        api("/app/channel/v1/list", r -> ok(r, levelChannels(r.intParam("channelLevel", 1))));
        api("/app/channel/getAllChannelList", r -> {
            JSONObject site = new JSONObject();
            site.put("siteId", 1);
            site.put("channelList", levelChannels(1));
            ok(r, Arrays.asList(site));
        });
        api("/app/ams/v1", NewApi::ads);
        api("/app/ams/v1/count", r -> {
            adClicks.merge(r.param("advId", ""), 1, Integer::sum);
            ok(r, null);
        });
        api("/api/dsms/common/direct/save", r -> {
            JSONObject item = findNews(r.param("recordContentId", ""));
            if (item == null) {
                fail(r, 404, "No such content");
                return;
            }
            synchronized (NewApi.class) {
                item.put("pv", item.getIntValue("pv") + 1);
            }
            ok(r, null);
        });
        api("/app/version", r -> ok(r, version));
        api("/app/general/v1/feedback", NewApi::feedback);
        StubServer.route("/news/", NewApi::page);
        StubServer.route("/download/", NewApi::download);
        StubServer.route("/avatars/", r -> {
            byte[] bytes = avatars.get(new File(r.path).getName());
            if (bytes == null) {
                r.send(404, "text/plain", "not found");
            } else {
                r.send(200, "image/" + ext(r.path), bytes);
            }
        });

        api("/common/ct/info", NewApi::commentSwitch);
        api("/ct/dtl", NewApi::commentList);
        api("/ct/add", NewApi::addComment);

        api("/front/sendMessage", r -> sendCode(r, r.param("frontUserMobile", "")));
        api("/front/verify/email", r -> sendCode(r, r.param("email", "")));
        api("/front/login", NewApi::login);
        api("/front/register", NewApi::register);
        api("/front/getFrontUserByFrontUserId", r -> {
            JSONObject user = findUser("frontUserId", r.param("frontUserId", ""));
            if (user == null) {
                fail(r, 404, "No such user");
            } else {
                ok(r, publicUser(user));
            }
        });
        api("/front/uploadImage", NewApi::upload);
        api("/front/updateFrontUser", NewApi::updateUser);
        api("/front/updateUserPassword", NewApi::changePassword);
        api("/front/cancelAccountByEmail", NewApi::cancel);
    }

    /** A route of the API proper: the app signs every call with appKey and appToken (RSA blocks, Base64). */
    private static void api(String path, StubServer.Route route) {
        StubServer.route(path, r -> {
            String key = r.header("appKey");
            String token = r.header("appToken");
            int size;
            try {
                size = token == null ? 0 : Base64.getDecoder().decode(token).length;
            } catch (IllegalArgumentException e) {
                size = 0;
            }
            if (key == null || key.isEmpty() || size == 0 || size % 128 != 0) {
                fail(r, 401, "Missing or bad app token");
            } else {
                route.handle(r);
            }
        });
    }

    // ---- news ----

    /** channelId: one id or several joined by commas (a channel includes its child channels); empty = the video feed. */
    private static void newsList(StubServer.Request r) throws IOException {
        String channelId = r.param("channelId", "");
        int typeId = r.intParam("typeId", 0);
        Set<String> wanted = new HashSet<>();
        for (String id : channelId.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
                wanted.addAll(childIds(id.trim()));
            }
        }
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> banners = new ArrayList<>();
        for (JSONObject n : all(news)) {
            boolean inFeed = wanted.isEmpty() ? n.getIntValue("contentTypeId") == 1300 : wanted.contains(n.getString("channelId"));
            if (inFeed && (typeId <= 0 || n.getIntValue("contentTypeId") == typeId)) {
                (n.getBooleanValue("banner") ? banners : items).add(n);
            }
        }
        pagedNews(r, items, banners);
    }

    /** Search by title (case-insensitive); no title lists everything. */
    private static void search(StubServer.Request r) throws IOException {
        String title = r.param("title", "").toLowerCase(Locale.ROOT);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : all(news)) {
            if (n.getString("contentTitle").toLowerCase(Locale.ROOT).contains(title)) {
                items.add(n);
            }
        }
        pagedNews(r, items, new ArrayList<>());
    }

    private static void pagedNews(StubServer.Request r, List<JSONObject> items, List<JSONObject> banners) throws IOException {
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        List<JSONObject> page = page(items, pageNum, r.intParam("pageSize", 8));
        if (page == null) {
            fail(r, 201, "No more content");
            return;
        }
        JSONObject articleList = new JSONObject();
        articleList.put("pageNum", pageNum);
        articleList.put("list", publicNews(page));
        JSONObject info = new JSONObject();
        info.put("bannerList", publicNews(pageNum == 1 ? banners : new ArrayList<>()));
        info.put("articleList", articleList);
        ok(r, info);
    }

    private static void detail(StubServer.Request r) throws IOException {
        JSONObject item = findNews(r.param("contentId", ""));
        if (item == null) {
            fail(r, 404, "No such content");
        } else {
            ok(r, publicNews(Arrays.asList(item)).get(0));
        }
    }

    /** The article pages (/news/<contentId>.html) and ad landing pages (/news/ad<id>.html). */
    private static void page(StubServer.Request r) throws IOException {
        String name = new File(r.path).getName().replace(".html", "");
        String title = null;
        String body = "";
        String img = null;
        JSONObject item = findNews(name);
        if (item != null) {
            title = item.getString("contentTitle");
            body = item.getString("body");
            img = item.getJSONArray("contentListImg").getString(0);
        } else if (name.startsWith("ad")) {
            for (JSONObject ad : all(ads)) {
                if (ad.getString("id").equals(name.substring(2))) {
                    title = ad.getString("title");
                    img = ad.getString("img");
                }
            }
        }
        if (title == null) {
            r.send(404, "text/html;charset=utf-8", "<html><body>Not found</body></html>");
            return;
        }
        r.send(200, "text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><img src=\"" + img + "\" width=\"100%\"><p>" + body + "</p></body></html>");
    }

    private static void download(StubServer.Request r) throws IOException {
        File file = StubServer.data("new/download/" + new File(r.path).getName());
        if (!file.isFile()) {
            r.send(404, "text/plain", "not found");
        } else {
            r.send(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    /** Ads of one slot (type 2 = feed, 3 = article page, 4 = pop-up), at most num of them. */
    private static void ads(StubServer.Request r) throws IOException {
        int slot = r.intParam("type", 0);
        int num = Math.max(1, r.intParam("num", 1));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ad : all(ads)) {
            if (ad.getIntValue("slot") == slot && list.size() < num) {
                JSONObject copy = (JSONObject) ad.clone();
                copy.remove("slot");
                list.add(copy);
            }
        }
        ok(r, list);
    }

    private static void feedback(StubServer.Request r) throws IOException {
        String content = r.param("content", "");
        if (content.trim().isEmpty()) {
            fail(r, 400, "Please write your feedback");
            return;
        }
        JSONObject entry = new JSONObject();
        entry.put("content", content);
        entry.put("phone", r.param("phone", ""));
        entry.put("qq", r.param("qq", ""));
        synchronized (feedback) {
            feedback.add(entry);
        }
        ok(r, "Thank you for your feedback");
    }

    // ---- comments ----

    private static void commentSwitch(StubServer.Request r) throws IOException {
        JSONObject item = findNews(r.param("contentId", ""));
        if (item == null) {
            fail(r, 404, "No such content");
        } else if (item.getBooleanValue("commentOff")) {
            fail(r, 403, "Comments are closed");
        } else {
            ok(r, "open");
        }
    }

    /** Top-level comments, newest first, each with all replies below it (oldest first); total counts all. */
    private static synchronized void commentList(StubServer.Request r) throws IOException {
        long contentId = Long.parseLong(r.param("contentId", "0"));
        List<JSONObject> top = new ArrayList<>();
        int total = 0;
        for (JSONObject c : all(comments)) {
            if (c.getLongValue("contentId") == contentId) {
                total++;
                if (c.getLongValue("parentId") == 0) {
                    top.add(0, c);
                }
            }
        }
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        List<JSONObject> page = page(top, pageNum, r.intParam("pageSize", 8));
        if (page == null) {
            fail(r, 201, "No more comments");
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject parent : page) {
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject c : all(comments)) {
                if (c.getLongValue("parentId") != 0 && rootOf(c) == parent.getLongValue("id")) {
                    replies.add(publicComment(c));
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("parentBean", publicComment(parent));
            entry.put("secoundBeans", replies);
            list.add(entry);
        }
        JSONObject info = new JSONObject();
        info.put("total", total);
        info.put("list", list);
        ok(r, info);
    }

    private static synchronized void addComment(StubServer.Request r) throws IOException {
        JSONObject item = findNews(r.param("contentId", ""));
        String text = r.param("commContent", "");
        long parentId = Long.parseLong(r.param("parentId", "0"));
        JSONObject parent = parentId == 0 ? null : findComment(parentId);
        if (item == null) {
            fail(r, 404, "No such content");
        } else if (item.getBooleanValue("commentOff")) {
            fail(r, 403, "Comments are closed");
        } else if (text.trim().isEmpty()) {
            fail(r, 400, "The comment is empty");
        } else if (parentId != 0 && (parent == null || parent.getLongValue("contentId") != item.getLongValue("contentId"))) {
            fail(r, 404, "No such comment to reply to");
        } else {
            long id = 0;
            for (JSONObject c : all(comments)) {
                id = Math.max(id, c.getLongValue("id"));
            }
            JSONObject c = new JSONObject();
            c.put("id", id + 1);
            c.put("contentId", item.getLongValue("contentId"));
            c.put("commContent", text);
            c.put("commUsername", r.param("commUsername", "guest"));
            c.put("commUserid", r.param("commUserid", ""));
            c.put("commTime", System.currentTimeMillis());
            c.put("commIp", r.exchange.getRemoteAddress().getAddress().getHostAddress());
            c.put("parentId", parentId);
            comments.add(c);
            JSONObject reply = envelope(200, "Comment posted");
            reply.put("info", String.valueOf(id + 1));
            r.json(reply.toJSONString());
        }
    }

    private static long rootOf(JSONObject c) {
        JSONObject at = c;
        while (at != null && at.getLongValue("parentId") != 0) {
            at = findComment(at.getLongValue("parentId"));
        }
        return at == null ? -1 : at.getLongValue("id");
    }

    private static JSONObject publicComment(JSONObject c) {
        JSONObject copy = (JSONObject) c.clone();
        copy.remove("contentId");
        JSONObject parent = findComment(c.getLongValue("parentId"));
        if (parent != null) {
            copy.put("parentName", parent.getString("commUsername"));
        }
        return copy;
    }

    private static JSONObject findComment(long id) {
        for (JSONObject c : all(comments)) {
            if (c.getLongValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    // ---- users ----

    private static void sendCode(StubServer.Request r, String address) throws IOException {
        if (address.trim().isEmpty()) {
            fail(r, 400, "Enter a phone number or e-mail address");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        System.out.println("[stub] verification code for " + address + ": " + code);
        ok(r, "The code was sent");
    }

    /** True (and the code used up) when code is the one last sent to address. */
    private static boolean takeCode(String address, String code) {
        return address != null && code != null && !code.isEmpty() && codes.remove(address, code);
    }

    private static synchronized void login(StubServer.Request r) throws IOException {
        String account = r.param("frontUserMobile", "");
        JSONObject user = findUser("frontUserMobile", account);
        if (user == null) {
            user = findUser("frontUserEmail", account);
        }
        if (user == null || !user.getString("frontUserPassword").equals(r.param("frontUserPassword", ""))) {
            fail(r, 401, "Wrong account or password");
        } else if (user.getIntValue("frontUserState") == 2) {
            fail(r, 403, "This account was cancelled");
        } else {
            user.put("frontUserLoginCount", user.getIntValue("frontUserLoginCount") + 1);
            user.put("frontUserLastlogintime", now());
            user.put("frontUserLastip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
            ok(r, publicUser(user));
        }
    }

    private static synchronized void register(StubServer.Request r) throws IOException {
        String name = r.param("frontUserName", "");
        String password = r.param("frontUserPassword", "");
        String mobile = r.param("frontUserMobile", null);
        String email = r.param("frontUserEmail", null);
        String address = email != null ? email : mobile;
        if (name.isEmpty() || password.isEmpty() || address == null) {
            fail(r, 400, "Name, password and a phone number or e-mail address are needed");
        } else if ((email != null && findUser("frontUserEmail", email) != null)
                || (mobile != null && findUser("frontUserMobile", mobile) != null)) {
            fail(r, 409, "This account is already registered");
        } else if (!takeCode(address, r.param("message", ""))) {
            fail(r, 400, "Wrong verification code");
        } else {
            long id = 1000;
            for (JSONObject u : all(users)) {
                id = Math.max(id, Long.parseLong(u.getString("frontUserId")));
            }
            JSONObject user = new JSONObject();
            user.put("frontUserId", String.valueOf(id + 1));
            user.put("frontUserName", name);
            user.put("frontUserPassword", password);
            user.put("frontUserMobile", mobile);
            user.put("frontUserEmail", email);
            user.put("frontUserCreateTime", now());
            user.put("frontUserLoginCount", 0);
            user.put("frontUserState", 1);
            user.put("frontUserTypeId", 1);
            users.add(user);
            ok(r, publicUser(user));
        }
    }

    /** Changes the fields sent; a new e-mail address needs the code sent to it. */
    private static synchronized void updateUser(StubServer.Request r) throws IOException {
        JSONObject user = findUser("frontUserId", r.param("frontUserId", ""));
        String email = r.param("frontUserEmail", null);
        String mobile = r.param("frontUserMobile", null);
        if (user == null) {
            fail(r, 404, "No such user");
            return;
        }
        if (email != null && !email.equals(user.getString("frontUserEmail"))) {
            JSONObject other = findUser("frontUserEmail", email);
            if (other != null) {
                fail(r, 409, "This e-mail address is already used");
                return;
            }
            if (!takeCode(email, r.param("message", ""))) {
                fail(r, 400, "Wrong verification code");
                return;
            }
            user.put("frontUserEmail", email);
        }
        if (mobile != null) {
            user.put("frontUserMobile", mobile);
        }
        if (r.param("frontUserName", null) != null) {
            user.put("frontUserName", r.param("frontUserName", null));
        }
        if (r.param("frontUserImage", null) != null) {
            user.put("frontUserImage", r.param("frontUserImage", null));
        }
        ok(r, publicUser(user));
    }

    private static synchronized void changePassword(StubServer.Request r) throws IOException {
        JSONObject user = findUser("frontUserId", r.param("frontUserId", ""));
        String newPassword = r.param("newPassword", "");
        if (user == null) {
            fail(r, 404, "No such user");
        } else if (!user.getString("frontUserPassword").equals(r.param("frontUserPassword", ""))) {
            fail(r, 400, "The old password is wrong");
        } else if (newPassword.isEmpty()) {
            fail(r, 400, "Enter a new password");
        } else {
            user.put("frontUserPassword", newPassword);
            ok(r, publicUser(user));
        }
    }

    private static synchronized void cancel(StubServer.Request r) throws IOException {
        String email = r.param("email", "");
        JSONObject user = findUser("frontUserEmail", email);
        if (user == null || user.getIntValue("frontUserState") == 2) {
            fail(r, 404, "No account with this e-mail address");
        } else if (!takeCode(email, r.param("code", ""))) {
            fail(r, 400, "Wrong verification code");
        } else {
            user.put("frontUserState", 2);
            ok(r, "The account was cancelled");
        }
    }

    /** The multipart part "multipartFile" is kept and served at /avatars/<name>; info = its URL. */
    private static void upload(StubServer.Request r) throws IOException {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            fail(r, 400, "Expected multipart/form-data");
            return;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"multipartFile\"")) {
                String filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String name = "a" + (avatars.size() + 1) + "." + ext(filename);
                avatars.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                ok(r, "http://ums.svc.example/avatars/" + name);
                return;
            }
            start = next;
        }
        fail(r, 400, "No image in the upload");
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("frontUserPassword");
        return copy;
    }

    private static JSONObject findUser(String field, String value) {
        for (JSONObject u : all(users)) {
            if (value != null && value.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    // ---- helpers ----

    private static List<JSONObject> levelChannels(int level) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : all(channels)) {
            if (c.getIntValue("channelLevel") == level) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<String> childIds(String id) {
        List<String> ids = new ArrayList<>();
        for (JSONObject c : all(channels)) {
            if (id.equals(c.getString("channelId")) && c.getJSONArray("childChannel") != null) {
                for (Object child : c.getJSONArray("childChannel")) {
                    ids.add(((JSONObject) child).getString("channelId"));
                }
            }
        }
        return ids;
    }

    private static JSONObject findNews(String id) {
        for (JSONObject n : all(news)) {
            if (n.getString("contentId").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<JSONObject> publicNews(List<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : items) {
            JSONObject copy = (JSONObject) n.clone();
            copy.keySet().removeAll(PRIVATE);
            list.add(copy);
        }
        return list;
    }

    /** One page of a list; null for a page past the end (page 1 of an empty list is an empty page). */
    private static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = (pageNum - 1) * Math.max(1, pageSize);
        if (pageNum > 1 && from >= list.size()) {
            return null;
        }
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + Math.max(1, pageSize), list.size())));
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<JSONObject> all(JSONArray array) {
        return new ArrayList<>((List<JSONObject>) (List<?>) array);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "png" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(StubServer.data("new/" + name).toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject envelope(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static void ok(StubServer.Request r, Object info) throws IOException {
        JSONObject reply = envelope(200, "success");
        reply.put("info", info);
        r.json(JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static void fail(StubServer.Request r, int code, String msg) throws IOException {
        r.json(envelope(code, msg).toJSONString());
    }
}
