/*
 * Lists news read from the local database through DbHelperImpl.findNewsList, shown with
 * NewsListAdapter under a back bar titled with the collection string. Tapping a row opens its
 * detail through JumpUtils, using the same list the adapter shows. The list is read only once in
 * onCreate, so the rows shown do not change until the activity is created again.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.db.DbHelperImpl;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.JumpUtils;

import java.util.List;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class MyCollectActivity extends BlackFontActivity {
    private RecyclerView rc_collect;
    private NewsListAdapter adapter;
    private RelativeLayout rl_back;
    private TextView title;
    /**
     * Database helper created in onCreate and used only to read the list.
     */
    DbHelperImpl impl;
    private List<News> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        impl=new DbHelperImpl(this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.collection));

        //设置展示列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_collect = findViewById(R.id.rc_collect);
        rc_collect.setLayoutManager(manager);

        // Read once here, not in onResume, so the rows reflect the database at creation time.
        list=impl.findNewsList();
        adapter = new NewsListAdapter(MyCollectActivity.this, list);
        rc_collect.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the same list given to the adapter, so the two have to stay
                // the same object for a tap to open the row shown.
                JumpUtils.jumpToDetail(MyCollectActivity.this,list.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status and navigation bars are fitted again on each resume.
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
    }
}
