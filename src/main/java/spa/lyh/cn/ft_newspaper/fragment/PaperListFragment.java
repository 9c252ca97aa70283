/*
 * A pull-to-refresh grid screen that first loads the journal list into sList. It picks the first
 * journal unless one is already selected, then loads that journal's first page of issues into
 * mList in a three-column grid. Tapping the switch label opens NewspaperSelectActivity with sList
 * as JSON. The returned index selects a new journal and reloads its issues. Issue items of type 1
 * open NewspaperDetailActivity, and items of type 2 open their link with ACTION_VIEW. Failures and
 * replies other than 200 replace mList with a single issue-type-0 entry, which fills the whole
 * row. banmianCall tracks the issue request in flight so that a newer one can cancel it.
 */
package spa.lyh.cn.ft_newspaper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.activity.NewspaperDetailActivity;
import spa.lyh.cn.ft_newspaper.activity.NewspaperSelectActivity;
import spa.lyh.cn.ft_newspaper.adapter.NewspaperListAdapter;
import spa.lyh.cn.ft_newspaper.base.PtrFragment;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;
import spa.lyh.cn.ft_newspaper.model.NewspaperSelect;
import spa.lyh.cn.ft_newspaper.model.PaperList;
import spa.lyh.cn.ft_newspaper.network.RequestCenter;
import spa.lyh.cn.ft_newspaper.view.EmptyFooterView;
import spa.lyh.cn.ft_newspaper.view.NewspaperItemDecoration;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;
import spa.lyh.cn.lib_utils.view.EmptyItemAnimator;

public class PaperListFragment extends PtrFragment {

    /**
     * The result code NewspaperSelectActivity sets with the picked position.
     */
    public static final int SELECT_RESULT = 555;
    /**
     * This is the request code for the selection screen. onActivityResult acts only when both this
     * and SELECT_RESULT match.
     */
    private static final int SELECT_REQUEST = 444;

    /**
     * When this is false, onResume never asks for the navigation height, so nav_bar and the footer
     * keep their layout sizes.
     */
    private boolean autoFitNavBar;
    private View footerView;
    private View nav_bar;  //页面底部的占位view
    private TextView banmain_name; //版面的名称
    private TextView click_select; //点击切换版面

    private List<NewspaperListBean> mList;
    private NewspaperListAdapter adapter;
    private NewspaperItemDecoration itemDecoration;  //列表的ItemDecoration
    private GridLayoutManager gridLayoutManager;

    private List<NewspaperSelect> sList;
    private NewspaperSelect select;

    /**
     * This also sets the threshold for CanDoLoadMore: load more is offered only once a full page
     * has arrived.
     */
    private static final int count = 48;  //每页的大小


    @Override
    public int LayoutResId() {
        return R.layout.fragment_paper_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments Bundle, because getArguments() is read
        // here without a null check.
        autoFitNavBar = getArguments().getBoolean("autoFitNavBar", true);
        nav_bar = view.findViewById(R.id.nav_bar);
        banmain_name = (TextView) view.findViewById(R.id.banmain_name);
        click_select = (TextView) view.findViewById(R.id.click_select);
        click_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the journal list has loaded, since sList stays empty
                // before the first success and is cleared by any failure.
                if (sList.size() > 0) {
                    Intent intent = new Intent(getActivity(), NewspaperSelectActivity.class);
                    // This sends the journal name currently shown, which the selection screen adds
                    // to its title.
                    intent.putExtra("name", banmain_name.getText().toString());
                    intent.putExtra("listString", JSONObject.toJSONString(sList));
                    startActivityForResult(intent, SELECT_REQUEST);
                }
            }
        });

        // Both lists are later changed in place, and each change to mList is followed by
        // notifyDataSetChanged.
        mList = new ArrayList<>();
        sList = new ArrayList<>();

        adapter = new NewspaperListAdapter(getActivity(), mList);

        //设置空布局
        View empty = View.inflate(getActivity(), R.layout.newspaper_default, null);
        adapter.setEmptyView(empty);
        //设置加载更多
        EmptyFooterView loadMoreView = new EmptyFooterView();
        adapter.getLoadMoreModule().setLoadMoreView(loadMoreView);

        // The decoration is created here and added in setOption, so it is attached to the
        // RecyclerView only once.
        itemDecoration = new NewspaperItemDecoration(PixelUtils.dip2px(getActivity(), 18), 3,
                PixelUtils.dip2px(getActivity(), 0));

        item_recy.setItemAnimator(new EmptyItemAnimator());
        item_recy.setAdapter(adapter);
        setBaseAdapter(adapter);
        setOption();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Taps on items of any other type, such as the type-0 placeholder, do nothing.
                switch (mList.get(position).getItemType()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), NewspaperDetailActivity.class);
                        intent.putExtra("issueTitle", mList.get(position).getIssueTitle());
                        intent.putExtra("issueId", mList.get(position).getIssueId());
                        // The journal id comes from the current selection rather than the item.
                        // select is always set before issues load, because getBanmianList reads
                        // it.
                        intent.putExtra("journalId", select.getJournalId());
                        startActivity(intent);
                        break;

                    case 2:
                        // A null link makes Uri.parse throw, and startActivity throws if no app
                        // can handle the link. In either case the catch shows the empty-URL toast.
                        try {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mList.get(position).getIssueLink()));  //打开报纸的网址
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.empty_newspaper_url));
                        }
                        break;
                }
            }
        });

        // The first load starts here, not through auto-refresh, which CanDoAutoRefresh turns off.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoFitNavBar) {
            BarUtils.NavbarHeightCallback(getActivity(), new OnNavHeightListener() {
                @Override
                public void getHeight(int height, int navState) {
                    // The navigation states are handled as in NewspaperSelectActivity. Under
                    // gesture navigation the height moves into a blank list footer. Under
                    // NAV_BOTTOM and state 1, nav_bar takes the height and the footer is removed.
                    switch (navState) {
                        case BarUtils.NAV_BOTTOM:
                        case 1:
                            if (adapter.getFooterLayoutCount() > 0 && footerView != null)
                                adapter.removeFooterView(footerView);
                            break;

                        case BarUtils.NAV_GESTURE:
                            // The footer is sized by the first gesture report and reused
                            // afterwards. The count check keeps later resumes from adding it a
                            // second time.
                            if (footerView == null) {
                                footerView = new View(getActivity());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                footerView.setLayoutParams(params);
                            }
                            if (adapter.getFooterLayoutCount() == 0) {
                                adapter.addFooterView(footerView);
                            }
                            height = 0;
                            break;

                        default:
                            height = 0;
                            break;
                    }
                    ViewGroup.LayoutParams params = nav_bar.getLayoutParams();
                    params.height = height;

                    nav_bar.setLayoutParams(params);
                }
            });
        }
    }

    private void initData() {
        // Fetches the journal list, and on success chains into getBanmianList, so an issue request
        // always follows a good journal reply.
        RequestCenter.getKanwuList(getActivity(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object t) {
                JsonFromServer jsonFromServer = (JsonFromServer) t;
                switch (jsonFromServer.code) {
                    case 200:
                        // The journal list is replaced whole on each refresh, so the indexes
                        // returned by the selection screen refer to the latest list.
                        sList.clear();
                        sList.addAll((List<NewspaperSelect>) jsonFromServer.info);
                        if (sList.isEmpty()) {  // no journal: the empty view, as on a failure
                            onFailure(null);
                            break;
                        }
                        // An existing selection is kept, so a pull-down refresh reloads the same
                        // journal rather than jumping back to the first.
                        if (select == null) {
                            select = sList.get(0);
                        }
                        getBanmianList();
                        break;

                    default:
                        // A reply with a non-200 code clears the journals, the name and the issues
                        // just like a network failure. However, it ends the pull-down with
                        // pullDownComplete instead of pullDownFailure.
                        sList.clear();
                        banmain_name.setText("");
                        mList.clear();
                        NewspaperListBean newspaperListBean = new NewspaperListBean();
                        newspaperListBean.setIssueType(0);  //0则显示空界面
                        mList.add(newspaperListBean);
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                sList.clear();
                banmain_name.setText("");
                mList.clear();
                NewspaperListBean newspaperListBean = new NewspaperListBean();
                newspaperListBean.setIssueType(0);  //0则显示空界面
                mList.add(newspaperListBean);
                adapter.notifyDataSetChanged();
                pullDownFailure();
            }
        });
    }

    private List<NewspaperSelect> fakedata1() {
        List<NewspaperSelect> list = new ArrayList<>();
        NewspaperSelect select = new NewspaperSelect();
        select.setJournalName("没用的东西");
        list.add(select);
        return list;
    }

    /**
     * Sets up three columns in which ordinary issues take one cell each, while the footer and a
     * placeholder in the first position take the whole row.
     */
    private void setOption() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        item_recy.setLayoutManager(gridLayoutManager);
        item_recy.addItemDecoration(itemDecoration);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 48 issues and a footer, position 48 equals mList.size(), so the footer gets
                // all 3 spans. Position 0 is full width when the adapter reports an empty view or
                // mList's first entry has issue type 0.
                if (isFooterView(position) || position == 0 && adapter.hasEmptyView() ||
                        position == 0 && isEmptyView(position)) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    private boolean isFooterView(int position) {
        // The footer follows the data rows directly, so its position is mList.size(). There is no
        // header to shift it.
        return adapter.hasFooterLayout() && position == mList.size();
    }

    private boolean isEmptyView(int position) {
        return mList.get(position).getIssueType() == 0;
    }

    /**
     * Holds the latest issue request. A first-page load or a load-more sets it, and each
     * first-page reply clears it.
     */
    private Call banmianCall;

    private void getBanmianList() {
        // Cancels any earlier request so a slow reply for an old journal or page cannot overwrite
        // the new one. onFailure ignores failures reported as CANCEL.
        if (banmianCall != null) banmianCall.cancel();
        banmain_name.setText(select.getJournalName());
        // Requests page 1 with up to count issues.
        banmianCall = RequestCenter.getMeiqiList(getActivity(), select.getJournalId(), count, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object t) {
                // Cleared at once so that a later getBanmianList does not try to cancel a call
                // that has already finished.
                banmianCall = null;
                JsonFromServer jsonFromServer = (JsonFromServer) t;
                switch (jsonFromServer.code) {
                    case 200:
                        PaperList paperList = (PaperList) jsonFromServer.info;
                        // pageIndex takes the page number from the server, not a local counter.
                        // For example, if page 1 comes back, the next pull-up asks for page 2.
                        pageIndex = paperList.getPageNum();
                        mList.clear();
                        mList.addAll(paperList.getList());
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                        break;

                    default:
                        mList.clear();
                        NewspaperListBean newspaperListBean = new NewspaperListBean();
                        newspaperListBean.setIssueType(0);  //0则显示空界面
                        mList.add(newspaperListBean);
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                banmianCall = null;
                // Cancelled requests leave the list and the pull-down state untouched.
                if (((OkHttpException) reasonObj).getEcode() != OkHttpException.CANCEL) {
                    mList.clear();
                    NewspaperListBean newspaperListBean = new NewspaperListBean();
                    newspaperListBean.setIssueType(0);  //0则显示空界面
                    mList.add(newspaperListBean);
                    adapter.notifyDataSetChanged();
                    pullDownFailure();
                }
            }
        });
    }

    private List<NewspaperListBean> fakedata2() {
        List<NewspaperListBean> list = new ArrayList<>();
        NewspaperListBean newspaperListBean = new NewspaperListBean("1", 1);
        list.add(newspaperListBean);
        newspaperListBean = new NewspaperListBean("2", 1);
        list.add(newspaperListBean);
        newspaperListBean = new NewspaperListBean("3", 1);
        list.add(newspaperListBean);
        newspaperListBean = new NewspaperListBean("4", 1);
        list.add(newspaperListBean);
        newspaperListBean = new NewspaperListBean("5", 1);
        list.add(newspaperListBean);
        newspaperListBean = new NewspaperListBean("6", 1);
        list.add(newspaperListBean);
        return list;
    }

    //----------------------------- 以下是刷新加载之间的回调 --------------------

    private int pageIndex = 1;

    @Override
    public void getPulldownData() {
        initData();
    }

    @Override
    public void getPullupData() {
        // Appends to the current list rather than replacing it. Tracked by banmianCall, so switching
        // the journal or refreshing cancels it and its late reply is not appended.
        banmianCall = RequestCenter.getMeiqiList(getActivity(), select.getJournalId(), count, pageIndex + 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object t) {
                JsonFromServer jsonFromServer = (JsonFromServer) t;
                switch (jsonFromServer.code) {
                    case 200:
                        PaperList paperList = (PaperList) jsonFromServer.info;
                        // Each success moves pageIndex to the page just received, so repeated
                        // pull-ups walk forward one page at a time.
                        pageIndex = paperList.getPageNum();
                        mList.addAll(paperList.getList());
                        adapter.notifyDataSetChanged();
                        pullUpComplete();
                        break;

                    case 201://没有更多了
                        pullUpEnd();
                        break;

                    default:
                        pullUpFailure();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (((OkHttpException) reasonObj).getEcode() != OkHttpException.CANCEL) {
                    pullUpFailure();
                }
            }
        });
    }

    @Override
    public boolean CanDoLoadMore() {
        return mList.size() >= count;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_REQUEST && resultCode == SELECT_RESULT) {
            // The position indexes sList, which the selection screen received in this same order.
            // If the extra is missing, the -1 default skips the update.
            int position = data.getIntExtra("position", -1);
            // Picking the journal already shown skips the reload.
            if (position >= 0 && select.getJournalId() != sList.get(position).getJournalId()) {
                select = sList.get(position);
                // The old issues are cleared and the grid is redrawn before the new request, so
                // they vanish while the new journal loads.
                mList.clear();
                adapter.notifyDataSetChanged();
                getBanmianList();
            }
        }
    }
}
