/*
 * Builds the three newspaper requests: the journal list, one page of a journal's issues, and one
 * issue's page images. Each goes through the inherited getRequest with the same generated headers.
 * Each names a fastjson TypeReference, so the reply is parsed into JsonFromServer with the
 * matching info type before the listener sees it.
 */
package spa.lyh.cn.ft_newspaper.network;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.zennolor.cmp.token.CmpTokenUtil;

import java.util.List;

import okhttp3.Call;

import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.model.NewspaperSelect;
import spa.lyh.cn.ft_newspaper.model.PaperList;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;

public class RequestCenter extends BaseRequestCenter {

    public final static String GET_JOURNAL_LIST = "http://app.svc.example/app/newspaper/v1/journal/list";
    public final static String GET_ISSUE_LIST = "http://app.svc.example/app/newspaper/v1/issue/list";
    public final static String GET_ISSUE_PAGES = "http://app.svc.example/app/newspaper/v1/issue/pages";

    // The same appKey/appToken headers as the app's calls (site and platform; no user is needed)
    private static HeaderParams generateHeader() {
        // Built fresh on every call, so the token is computed again for each request.
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("appKey", "YOUR_APP_KEY");
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWYWJvPKKbp5rabEIsV98ubfWeahj04O5uTSzQNDvBAZ7/FzwioILyjpSqE8GCCI8T0MCWd7WW6OWn2aMClvosUYq+BnBt7rH3d8yRwuraUDzpo0cah8amyrQBJ6ky42BPXbcloV12ogjG29GlQTPVJ2gCiKSYedOcgN2sb1u7PQIDAQAB";
        // The token is computed from a JSON that names the site and the Android platform, together
        // with the public key above.
        headerParams.put("appToken", CmpTokenUtil.getCmpToken("{\"siteId\":\"YOUR_SITE_ID\",\"platform\":\"Android\"}", publicKey));
        return headerParams;
    }

    // The journals ("kanwu")
    public static void getKanwuList(Context context, DisposeDataListener listener) {
        // The anonymous subclass keeps the generic type at runtime, so fastjson can build a
        // List<NewspaperSelect> inside info.
        TypeReference typeReference = new TypeReference<JsonFromServer<List<NewspaperSelect>>>() {
        };
        getRequest(context, GET_JOURNAL_LIST, null, generateHeader(),
                typeReference, null, true, listener);
    }

    // One page of a journal's issues ("meiqi"); code 201 when the page is past the last one
    public static Call getMeiqiList(Context context, int journalId, int pageSize, int pageNum, DisposeDataListener listener) {
        // Every parameter is sent as a string. pageSize and pageNum go through unchanged, so the
        // caller chooses the page numbering.
        RequestParams params = new RequestParams();
        params.put("journalId", String.valueOf(journalId));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        TypeReference typeReference = new TypeReference<JsonFromServer<PaperList>>() {
        };
        // The Call is returned so the caller can cancel a page load that is still in flight.
        return getRequest(context, GET_ISSUE_LIST, params, generateHeader(),
                typeReference, null, true, listener);
    }

    // The page images of one issue
    public static void getIssuePages(Context context, int journalId, int issueId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("journalId", String.valueOf(journalId));
        params.put("issueId", String.valueOf(issueId));
        // info is parsed as a list of page-image URL strings.
        TypeReference typeReference = new TypeReference<JsonFromServer<List<String>>>() {
        };
        getRequest(context, GET_ISSUE_PAGES, params, generateHeader(),
                typeReference, null, true, listener);
    }
}
