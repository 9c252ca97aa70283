/*
 * Shows one issue: the toolbar title comes from the "issueTitle" extra, and a vertical list shows
 * one image per page URL. The list starts empty and is filled by one page request for the
 * "journalId" and "issueId" extras. If the request fails, or the reply code is not 200, the list
 * stays empty and only the placeholder layout shows.
 */
package spa.lyh.cn.ft_newspaper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.base.BlackFontActivity;
import spa.lyh.cn.ft_newspaper.network.RequestCenter;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * Reads one issue in the app: its title and its page images, one below the other.
 */
public class NewspaperDetailActivity extends BlackFontActivity {

    /**
     * Holds the page URLs; it is a field so the asynchronous reply handler can replace its list.
     */
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper_detail);
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("issueTitle"));

        // Starts empty; the reply handler replaces this list rather than appending to it.
        List<String> pages = new ArrayList<>();
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_newspaper_page, pages) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.page_img);
                // Each row loads its own page image from the URL item, using the activity as
                // context.
                ImageLoadUtil.displayImage(NewspaperDetailActivity.this, item, imageView);
            }
        };
        RecyclerView recy = findViewById(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(this));
        recy.setAdapter(adapter);

        // A missing id extra is sent as 0.
        RequestCenter.getIssuePages(this, getIntent().getIntExtra("journalId", 0),
                getIntent().getIntExtra("issueId", 0), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object t) {
                        // The request's type reference parsed the reply into
                        // JsonFromServer<List<String>>, so info is the list of page-image URLs.
                        JsonFromServer jsonFromServer = (JsonFromServer) t;
                        if (jsonFromServer.code == 200) {
                            adapter.setList((List<String>) jsonFromServer.info);
                        }
                        // Shown only while there are no pages
                        adapter.setEmptyView(R.layout.newspaper_default);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On a network, HTTP or parse failure no pages are set, so the placeholder
                        // shows.
                        adapter.setEmptyView(R.layout.newspaper_default);
                    }
                });
    }
}
