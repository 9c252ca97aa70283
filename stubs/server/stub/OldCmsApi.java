package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the server stand-in: the older CMS's list, channel, banner and version routes (see StubServer). Lists are
 * the seed articles of OldContentApi (stubs/data/old/od_articles.json) plus the link rows of
 * stubs/data/old/oc_cms.json, filtered by channel (root, one id or several joined by ","; an article is also listed
 * in the channels that oc_cms.json "alsoIn" names for it), paged by pageNo/pageSize; element 0 of a list reply is a
 * summary row (the app skips it). typeId 5 is the banner: the articles named in oc_cms.json "banner".
 */
final class OldCmsApi {

    private static JSONObject seed;

    private OldCmsApi() {
    }

    static void register() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(StubServer.data("old/oc_cms.json").toPath()),
                StandardCharsets.UTF_8));
        StubServer.route("/hwzxadmin/wap/c_list.do", OldCmsApi::list);
        StubServer.route("/hwzxadmin/wap/c_jiaAllList.do", r -> r.json(seed.getJSONArray("allChannels").toJSONString()));
        StubServer.route("/hwzxadmin/wap/c_myAllList.do", r -> r.json(seed.getJSONArray("myChannels").toJSONString()));
        StubServer.route("/hwzxadmin/mobile_getversion.do", r -> r.json(seed.getJSONObject("version").toJSONString()));
    }

    private static void list(StubServer.Request r) throws IOException {
        List<JSONObject> rows = new ArrayList<>();
        if ("5".equals(r.param("typeId", "6"))) {
            List<Object> ids = seed.getJSONArray("banner");
            for (JSONObject a : OldContentApi.articles()) {
                if (ids.contains(a.getIntValue("id"))) {
                    rows.add(a);
                }
            }
        } else {
            List<String> roots = Arrays.asList(r.param("root", "").split(","));
            List<JSONObject> all = new ArrayList<>(OldContentApi.articles());
            for (Object o : seed.getJSONArray("links")) {
                all.add((JSONObject) o);
            }
            JSONObject alsoIn = seed.getJSONObject("alsoIn");
            for (JSONObject a : all) {
                boolean listed = roots.contains(a.getString("root"));
                for (String root : roots) {
                    listed |= alsoIn.containsKey(root) && alsoIn.getJSONArray(root).contains(a.getIntValue("id"));
                }
                if (listed) {
                    rows.add(a);
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("date"), a.getLongValue("date")));
        int pageNo = Math.max(r.intParam("pageNo", 1), 1);
        int pageSize = Math.max(r.intParam("pageSize", 20), 1);
        JSONArray out = new JSONArray();
        JSONObject summary = new JSONObject(true);
        summary.put("total", rows.size());
        summary.put("pageNo", pageNo);
        summary.put("pageSize", pageSize);
        out.add(summary);
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
            JSONObject a = rows.get(i);
            JSONObject row = new JSONObject(true);
            for (String key : new String[] {"id", "title", "category", "channelId", "date", "des", "mediaPath", "origin",
                    "staticurl", "uniqueIdentify", "wapImg", "pics", "maticIdentify", "maticLink"}) {
                row.put(key, a.get(key));
            }
            row.put("commentCount", a.getJSONArray("comments").size());
            out.add(row);
        }
        r.json(out.toJSONString());
    }
}
