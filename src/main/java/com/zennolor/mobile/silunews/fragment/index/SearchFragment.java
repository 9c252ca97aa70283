/*
 * Shows a news search screen that switches between a saved-keyword history panel and a paged
 * result list filled by RequestCenter.getSearchList. A search starts from the keyboard's search
 * action or from a tap on a history entry. It records the keyword through addKeyWord, resets
 * paging and calls goSearch for page 1, and load-more then calls getPullupData for pageIndex + 1.
 * Both replies pass through handleData, which colours each occurrence of the query in article
 * titles and puts the articles into list, the list that the result adapter and the detail jump
 * share. The content field holds the query that both requests and the highlighting use, so it must
 * be set before either runs.
 */
package com.zennolor.mobile.silunews.fragment.index;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.HistoryAdapter;
import com.zennolor.mobile.silunews.adapter.NewsDetailAdapter;
import com.zennolor.mobile.silunews.base.PtrFragment;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;
import com.zennolor.mobile.silunews.model.MyStringBuilder;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.NewsList;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.JumpUtils;
import com.zennolor.mobile.silunews.util.NavbarUtils;
import com.zennolor.mobile.silunews.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

/**
 * Search screen with two panels: the history list (llSearch) while the query is empty, and paged results
 * (llResult, 8 per request) after a search.
 */
public class SearchFragment extends PtrFragment implements View.OnClickListener {
    RelativeLayout rlBack;
    ImageView imgSearch;
    ImageView imgDel;
    RecyclerView rcHistory;
    LinearLayout ll_history;
    LinearLayout llSearch;
    RelativeLayout llResult;
    TextView tvDel;
    EditText etKey;
    RecyclerView rlKey;
    private HistoryAdapter adapter;
    /**
     * Most-recent-first keyword history, loaded from and saved back through Utils and passed to
     * HistoryAdapter; addKeyWord drops the last entry when a new keyword arrives while it holds 8.
     */
    private List<String> keyWords;
    /**
     * Current query, set before every search and reused by getPullupData and by the title
     * highlighting in handleData.
     */
    private String content;
    /**
     * Last page number the server reported rather than a local counter; getPullupData asks for the
     * page after it.
     */
    private int pageIndex = 1;
    private NewsDetailAdapter resultAdapter;
    /**
     * Backing list of the result adapter, cleared and refilled in place so that
     * notifyDataSetChanged shows the new contents.
     */
    private List<News> list = new ArrayList<>();
    private View navbarView;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlBack = view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        imgSearch = view.findViewById(R.id.img_search);
        imgDel = view.findViewById(R.id.img_del);
        imgDel.setOnClickListener(this);
        rcHistory = view.findViewById(R.id.rc_history);
        ll_history = view.findViewById(R.id.ll_history);
        llSearch = view.findViewById(R.id.ll_search);
        llResult = view.findViewById(R.id.ll_result);
        tvDel = view.findViewById(R.id.tv_del);
        tvDel.setOnClickListener(this);
        etKey = view.findViewById(R.id.et_key);
        navbarView = view.findViewById(R.id.nav_bar);
        keyWords = Utils.getHistory(getActivity());
        // A null history means nothing is stored yet, so an empty list is used and the history
        // section stays hidden until addKeyWord shows it.
        if (keyWords == null) {
            keyWords = new ArrayList<>();
            ll_history.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rcHistory.setLayoutManager(manager);
        adapter = new HistoryAdapter(getActivity(), keyWords);
        // Re-runs a saved keyword: it moves to the front of the history, and the panels swap to
        // results before the reply arrives.
        adapter.setOnHistroyClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                content = keyWords.get(position);
                etKey.setText(content);
                addKeyWord(content);
                pageIndex = 1;
                // Emptying the list first means a failed request finds it empty and shows the
                // EMPTY item instead of the previous query's results.
                list.clear();
                goSearch(content);
                llResult.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
            }
        });
        rcHistory.setAdapter(adapter);

        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear icon; an empty field returns to the history panel but
                // leaves the old results in list.
                if (s.toString().length() > 0) {
                    imgDel.setVisibility(View.VISIBLE);
                } else {
                    imgDel.setVisibility(View.INVISIBLE);
                    llResult.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and it returns true even when the trimmed
                // text is blank, so a blank query does nothing; other actions return false and
                // pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        addKeyWord(content);
                        pageIndex = 1;
                        list.clear();
                        goSearch(content);
                        llResult.setVisibility(View.VISIBLE);
                        llSearch.setVisibility(View.GONE);
                        TextDetailUtils.closeKeybord(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });
        resultAdapter = new NewsDetailAdapter(getActivity(), list);
        // The adapter wraps list itself and is registered with PtrFragment through setBaseAdapter
        // before it is attached to item_recy.
        setBaseAdapter(resultAdapter);
        item_recy.setAdapter(resultAdapter);

        resultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes list directly, so list and the adapter must hold the same items
                // in the same order.
                JumpUtils.jumpToDetail(getActivity(), list.get(position));
            }
        });
    }

    /**
     * Always requests page 1 with a page size of 8, whatever pageIndex holds. A 200 reply replaces
     * list through handleData(…, true), and every branch ends the pull state with pullDownComplete
     * or pullDownFailure.
     */
    private void goSearch(String key) {
        RequestCenter.getSearchList(getActivity(), 1, 8, "", key, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                if (json.code == 200) {
                    NewsList newsList = (NewsList) json.info;
                    // The page number is taken from the reply, so later load-more requests follow
                    // the server's numbering.
                    pageIndex = newsList.getArticleList().getPageNum();
                    handleData(newsList, true);
                    resultAdapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    // A non-200 reply replaces all results with a single News whose content type
                    // is EMPTY.
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(News.EMPTY);
                    list.add(news);
                    resultAdapter.notifyDataSetChanged();
                    pullDownComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the EMPTY item is added only when nothing is shown, so existing
                // results stay visible.
                if (list.size() == 0) {
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(News.EMPTY);
                    list.add(news);
                    resultAdapter.notifyDataSetChanged();
                }
                pullDownFailure();
            }
        });
    }

    /**
     * Moves an existing keyword to the front, or inserts a new one at the front after dropping the
     * last entry when the list holds 8. For example, history [a..h] plus a new "x" drops "h" and
     * gives [x, a..g], while repeating "c" gives [c, a, b, d..h] at the same size. Every call
     * saves the list, refreshes the adapter and shows the history section.
     */
    private void addKeyWord(String key) {
        if (keyWords.contains(key)) {
            keyWords.remove(keyWords.indexOf(key));
            keyWords.add(0, key);
        } else {
            if (keyWords.size() == 8) {
                keyWords.remove(keyWords.size() - 1);
            }
            keyWords.add(0, key);
        }
        Utils.setHistory(getActivity(), keyWords);
        adapter.setData(keyWords);
        ll_history.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is allowed only when at least 8 items are shown, so a short first page or the
        // single EMPTY item disables it.
        return list == null || list.size() < 8 ? false : true;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public void getPulldownData() {

    }

    /**
     * isPull true replaces the contents of list (first page), and false appends (next page). For
     * every article a MyStringBuilder over the title gets a ForegroundColorSpan in R.color.splash
     * for each literal match of content. For example, query "ab" in the title "ab-ab" marks ranges
     * 0–2 and 3–5. The text is stored on the article with setBuilder before all articles are added
     * to list.
     */
    public void handleData(NewsList newsList, boolean isPull) {
        if (isPull) {
            list.clear();
        }
        List<News> articles = newsList.getArticleList().getList();
        // highlight the search keyword as plain text
        Pattern p = Pattern.compile(Pattern.quote(content));
        for (int i = 0; i < articles.size(); i++) {
            MyStringBuilder builder = new MyStringBuilder(articles.get(i).getContentTitle());
            Matcher m = p.matcher(articles.get(i).getContentTitle());
            while (m.find()) {
                builder.setSpan(new ForegroundColorSpan(getActivity().getColor(R.color.splash)), m.start(), m.start() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            articles.get(i).setBuilder(builder);
        }
        list.addAll(articles);
    }

    @Override
    public void getPullupData() {
        // Asks for the page after the last reported one, with the same size of 8 and the stored
        // query.
        int number = pageIndex + 1;
        RequestCenter.getSearchList(getActivity(), number, 8, "", content, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                // 200 appends the page, and 201 ends load-more through pullUpEnd. Any other code,
                // or a transport failure, reports pullUpFailure and leaves list unchanged.
                switch (json.code) {
                    case 200:
                        NewsList newsList = (NewsList) json.info;
                        pageIndex = newsList.getArticleList().getPageNum();
                        handleData(newsList, false);
                        resultAdapter.notifyDataSetChanged();
                        pullUpComplete();
                        break;
                    case 201:
                        pullUpEnd();
                        break;
                    default:
                        pullUpFailure();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                pullUpFailure();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume to the nav_bar view.
        NavbarUtils.fitGestureBarHeight2Zero(getActivity(),navbarView);
    }

    @Override
    public void onClick(View view) {
        // Clearing history empties the list in place, saves it and hides the section. The clear
        // icon empties the field, and through the TextWatcher that also switches back to the
        // history panel.
        switch (view.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.tv_del:

                keyWords.clear();
                Utils.setHistory(getActivity(), keyWords);
                adapter.setData(keyWords);
                ll_history.setVisibility(View.GONE);
                break;
            case R.id.img_del:
                etKey.setText("");
                break;

        }
    }
}
