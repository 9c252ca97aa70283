package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the server stand-in: the older CMS's article, comment, account and search routes (see StubServer), working
 * on the seed data in stubs/data/old/od_articles.json and od_users.json: article detail by id, comments stored and
 * listed, users registered (one per e-mail) and logged in by MD5 password, search by title with paging.
 */
final class OldContentApi {

    static final String COMMENT_LIST = "/hwzxadmin/wap/c_list.do";

    private static final Map<Integer, JSONObject> ARTICLES = new LinkedHashMap<>();
    private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();
    private static int nextCommentId = 1000;

    private OldContentApi() {
    }

    static void register() throws IOException {
        ARTICLES.clear();
        for (Object o : JSON.parseArray(read("old/od_articles.json"))) {
            JSONObject a = (JSONObject) o;
            ARTICLES.put(a.getIntValue("id"), a);
        }
        USERS.clear();
        for (Object o : JSON.parseArray(read("old/od_users.json"))) {
            JSONObject u = (JSONObject) o;
            u.put("password", md5(u.getString("password")));
            USERS.put(u.getString("email").toLowerCase(Locale.ROOT), u);
        }
        StubServer.route("/hwzxadmin/wap/c_content.do", OldContentApi::detail);
        StubServer.route("/hwzxadmin/add_comment.do", OldContentApi::addComment);
        StubServer.Route contentList = StubServer.routeOf(COMMENT_LIST);
        StubServer.route(COMMENT_LIST, r -> {
            if (r.params.containsKey("contentId")) {
                commentList(r);
            } else if (contentList != null) {
                contentList.handle(r);
            } else {
                r.send(404, "text/plain", "no such endpoint: " + r.path);
            }
        });
        StubServer.route("/oushi/hwzxadmin/hwzxcms/wap_register.do", OldContentApi::register);
        StubServer.route("/oushi/hwzxadmin/hwzxcms/wap_login.do", OldContentApi::login);
        StubServer.route("/hwzxadmin/wap/getContentListByTitle.do", OldContentApi::search);
    }

    /** The seed articles in order (for other routes that list them). */
    static List<JSONObject> articles() {
        return new ArrayList<>(ARTICLES.values());
    }

    private static void detail(StubServer.Request r) throws IOException {
        JSONObject a = ARTICLES.get(r.intParam("content_id", -1));
        if (a == null) {
            r.send(404, "text/plain", "no such article");
            return;
        }
        JSONObject d = new JSONObject(true);
        for (String key : new String[] {"title", "channelId", "superchannelId", "author", "origin", "des", "content",
                "url", "mediaPath", "staticurl", "picPaths", "picDesc", "pic_add", "wapImg", "pics"}) {
            d.put(key, a.get(key));
        }
        d.put("id", String.valueOf(a.getIntValue("id")));
        d.put("date", String.valueOf(a.getLongValue("date")));
        d.put("wapCommentBean", a.getJSONArray("comments"));
        r.json(d.toJSONString());
    }

    private static void addComment(StubServer.Request r) throws IOException {
        JSONObject a = ARTICLES.get(r.intParam("contentId", -1));
        String text = r.param("text", "").trim();
        JSONObject reply = new JSONObject(true);
        if (a == null) {
            reply.put("result", false);
            reply.put("status", "The article does not exist.");
        } else if (text.isEmpty()) {
            reply.put("result", false);
            reply.put("status", "The comment is empty.");
        } else {
            JSONObject c = new JSONObject(true);
            synchronized (OldContentApi.class) {
                c.put("id", nextCommentId++);
            }
            c.put("author", "Reader");
            c.put("content", text);
            c.put("platForm", "Android");
            c.put("date", System.currentTimeMillis());
            a.getJSONArray("comments").add(0, c);
            reply.put("result", true);
        }
        r.json(reply.toJSONString());
    }

    private static void commentList(StubServer.Request r) throws IOException {
        JSONObject a = ARTICLES.get(r.intParam("contentId", -1));
        JSONArray out = new JSONArray();
        if (a != null) {
            for (Object o : page(a.getJSONArray("comments"), r.intParam("pageNo", 1), r.intParam("pageSize", 10))) {
                JSONObject c = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", String.valueOf(c.getIntValue("id")));
                row.put("author", c.getString("author"));
                row.put("content", c.getString("content"));
                row.put("date", String.valueOf(c.getLongValue("date")));
                row.put("platForm", c.getString("platForm"));
                out.add(row);
            }
        }
        r.json(out.toJSONString());
    }

    private static void register(StubServer.Request r) throws IOException {
        String email = r.param("email", "").trim().toLowerCase(Locale.ROOT);
        JSONObject reply = new JSONObject(true);
        synchronized (USERS) {
            if (email.isEmpty() || r.param("password", "").isEmpty()) {
                reply.put("result", false);
                reply.put("status", "E-mail and password are required.");
            } else if (USERS.containsKey(email)) {
                reply.put("result", false);
                reply.put("status", "This e-mail is already registered.");
            } else {
                JSONObject u = new JSONObject(true);
                u.put("id", USERS.size() + 1);
                u.put("email", email);
                u.put("userName", r.param("username", email));
                u.put("password", r.param("password", ""));
                USERS.put(email, u);
                reply.put("result", true);
            }
        }
        r.json(reply.toJSONString());
    }

    private static void login(StubServer.Request r) throws IOException {
        JSONObject u;
        synchronized (USERS) {
            u = USERS.get(r.param("username", "").trim().toLowerCase(Locale.ROOT));
        }
        JSONObject reply = new JSONObject(true);
        if (u != null && u.getString("password").equalsIgnoreCase(r.param("password", ""))) {
            reply.put("result", true);
            reply.put("user_name", u.getString("userName"));
            reply.put("user_id", u.getIntValue("id"));
        } else {
            reply.put("result", false);
            reply.put("errorReson", u == null ? 1 : 2);
        }
        r.json(reply.toJSONString());
    }

    private static void search(StubServer.Request r) throws IOException {
        String title = r.param("mobileTitle", "").trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (JSONObject a : ARTICLES.values()) {
            if (!title.isEmpty() && a.getString("title").toLowerCase(Locale.ROOT).contains(title)) {
                found.add(a);
            }
        }
        JSONArray out = new JSONArray();
        JSONObject head = new JSONObject(true);
        head.put("total", found.size());
        out.add(head);
        for (Object o : page(found, r.intParam("pageNo", 1), r.intParam("pageSize", 20))) {
            out.add(listItem((JSONObject) o));
        }
        r.json(out.toJSONString());
    }

    /** One row of an article list in the older CMS's list shape. */
    static JSONObject listItem(JSONObject a) {
        JSONObject row = new JSONObject(true);
        row.put("id", a.getIntValue("id"));
        row.put("title", a.getString("title"));
        row.put("category", a.getString("category"));
        row.put("channelId", a.getIntValue("channelId"));
        row.put("commentCount", a.getJSONArray("comments").size());
        row.put("date", a.getLongValue("date"));
        row.put("des", a.getString("des"));
        row.put("mediaPath", a.getString("mediaPath"));
        row.put("staticurl", a.getString("staticurl"));
        row.put("uniqueIdentify", a.getString("uniqueIdentify"));
        row.put("origin", a.getString("origin"));
        row.put("wapImg", a.getString("wapImg"));
        row.put("pics", a.getJSONArray("pics"));
        row.put("maticIdentify", a.getString("maticIdentify"));
        row.put("maticLink", a.getString("maticLink"));
        return row;
    }

    private static List<Object> page(List<Object> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() || pageSize <= 0 ? new ArrayList<>()
                : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(StubServer.data(name).toPath()), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
