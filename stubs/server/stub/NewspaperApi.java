package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's routes for one API family (see StubServer): the newspaper module's journals, their issues
 * (paged, code 201 past the last page) and an issue's page images. Seed data: stubs/data/newspaper/journals.json
 * (journals with their page count) and issues-&lt;journalId&gt;.json (newest first), read at each request.
 */
final class NewspaperApi {

    private static final String IMAGES = "http://app.svc.example/images/";

    private NewspaperApi() {
    }

    static void register() {
        StubServer.route("/app/newspaper/v1/journal/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : read("journals.json")) {
                JSONObject journal = (JSONObject) o;
                JSONArray issues = read("issues-" + journal.getIntValue("journalId") + ".json");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("journalId", journal.getIntValue("journalId"));
                item.put("journalName", journal.getString("journalName"));
                item.put("journalLogo", IMAGES + journal.getString("journalLogo"));
                item.put("latestIssueTitle", issues.isEmpty() ? "" : issues.getJSONObject(0).getString("issueTitle"));
                list.add(item);
            }
            reply(r, 200, "success", list);
        });
        StubServer.route("/app/newspaper/v1/issue/list", r -> {
            if (journal(r.intParam("journalId", -1)) == null) {
                reply(r, 500, "no such journal", null);
                return;
            }
            JSONArray issues = read("issues-" + r.intParam("journalId", -1) + ".json");
            int pageSize = Math.max(1, r.intParam("pageSize", 48));
            int pageNum = Math.max(1, r.intParam("pageNum", 1));
            int from = Math.min(issues.size(), (pageNum - 1) * pageSize);
            List<Object> page = new ArrayList<>(issues.subList(from, Math.min(issues.size(), from + pageSize)));
            if (page.isEmpty() && pageNum > 1) {
                reply(r, 201, "no more", null);
                return;
            }
            for (Object o : page) {
                JSONObject issue = (JSONObject) o;
                issue.put("issueCover", IMAGES + issue.getString("issueCover"));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("pageNum", pageNum);
            info.put("list", page);
            reply(r, 200, "success", info);
        });
        StubServer.route("/app/newspaper/v1/issue/pages", r -> {
            JSONObject journal = journal(r.intParam("journalId", -1));
            JSONObject issue = null;
            for (Object o : journal == null ? new JSONArray() : read("issues-" + r.intParam("journalId", -1) + ".json")) {
                if (((JSONObject) o).getIntValue("issueId") == r.intParam("issueId", -1)) {
                    issue = (JSONObject) o;
                }
            }
            if (issue == null || issue.getIntValue("issueType") != 1) {
                reply(r, 500, "no such issue", null);
                return;
            }
            List<String> pages = new ArrayList<>();
            for (int i = 1; i <= journal.getIntValue("pages"); i++) {
                pages.add(IMAGES + "np_page_" + i + ".png");
            }
            reply(r, 200, "success", pages);
        });
    }

    private static JSONObject journal(int journalId) throws IOException {
        for (Object o : read("journals.json")) {
            if (((JSONObject) o).getIntValue("journalId") == journalId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray read(String name) throws IOException {
        File f = StubServer.data("newspaper/" + name);
        return f.isFile() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }

    private static void reply(StubServer.Request r, int code, String msg, Object info) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("info", info);
        r.json(JSON.toJSONString(body));
    }
}
