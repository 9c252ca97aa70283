/*
 * Template for pull-to-refresh list screens: onCreateView inflates the subclass layout, which must
 * contain the item_recy RecyclerView and the swipe_layout SwipeRefreshLayout, then wires them. A
 * pull-down gesture or DoRefresh calls getPulldownData, and the adapter's load-more footer calls
 * getPullupData once setBaseAdapter has connected it. Subclasses report outcomes through
 * pullDownComplete, pullDownFailure and the pullUp methods, which stop spinners and switch
 * load-more on or off by CanDoLoadMore. Until an adapter is set, the load-more calls do nothing.
 */
package com.zennolor.mobile.silunews.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zennolor.mobile.silunews.R;

public abstract class PtrFragment extends BaseFragment {
    private View ptrView;
    public RecyclerView item_recy;
    private BaseQuickAdapter BQadapter;
    public LinearLayoutManager manager;
    private SwipeRefreshLayout swipeFrame;
    /**
     * Bound to the main looper so delayed runnables touch the views on the UI thread.
     */
    public Handler handler;

    public abstract int LayoutResId();

    public abstract void getPulldownData();

    public abstract void getPullupData();

    public abstract boolean CanDoRefresh();

    public abstract boolean CanDoLoadMore();

    public abstract boolean CanDoAutoRefresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ptrView= inflater.inflate(LayoutResId(),container,false);
        // initView must run first because loadData uses the views it looks up and DoRefresh uses
        // the handler it creates.
        initView();
        loadData();
        return ptrView;
    }

    private void initView() {
        item_recy = ptrView.findViewById(R.id.item_recy);
        swipeFrame = ptrView.findViewById(R.id.swipe_layout);

        handler = new Handler(Looper.getMainLooper());
    }

    private void loadData() {
        manager = new LinearLayoutManager(getActivity());
        item_recy.setLayoutManager(manager);

        swipeFrame.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        swipeFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPulldownData();
            }
        });
        // With refresh disabled the pull gesture does nothing, so getPulldownData then runs only
        // through DoRefresh.
        swipeFrame.setEnabled(CanDoRefresh());
        if(CanDoAutoRefresh()){
            DoRefresh();
        }
    }

    /**
     * The adapter must provide a load-more module; load-more starts disabled and is first turned
     * on by checkLoadMore after a pull-down finishes.
     */
    public void setBaseAdapter(BaseQuickAdapter adapter){
        BQadapter = adapter;
        BQadapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPullupData();
            }
        });
        BQadapter.getLoadMoreModule().setEnableLoadMore(false);
    }
    private void checkLoadMore(){
        if(BQadapter!=null){
            if(CanDoLoadMore()){
                BQadapter.getLoadMoreModule().setEnableLoadMore(true);
                // Resets the footer from its loading state so the next scroll to the bottom can
                // trigger getPullupData again.
                BQadapter.getLoadMoreModule().loadMoreComplete();
            }else{
                BQadapter.getLoadMoreModule().setEnableLoadMore(false);
            }
        }
    }

    /**
     * setRefreshing(true) only shows the spinner and does not fire the refresh listener, so the
     * data fetch is called here directly, after a 100 ms delay.
     */
    public void DoRefresh(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeFrame.setRefreshing(true);
                getPulldownData();
            }
        },100);
    }

    /**
     * checkLoadMore runs at once, while the spinner stop and load-more reset follow 50 ms later on
     * the handler.
     */
    public void pullDownComplete(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeFrame.setRefreshing(false);
                pullUpComplete();
            }
        },50);
        checkLoadMore();
    }

    /**
     * Handled the same way as a completed pull-down, so the list stays usable after an error.
     */
    public void pullDownFailure(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeFrame.setRefreshing(false);
                pullUpComplete();
            }
        },50);
        checkLoadMore();
    }

    public void pullUpComplete(){
        if(BQadapter!=null){
            BQadapter.getLoadMoreModule().loadMoreComplete();
        }
    }
    public void pullUpFailure(){
        if(BQadapter!=null){
            BQadapter.getLoadMoreModule().loadMoreFail();
        }
    }
    /**
     * Marks that no more pages exist, so the footer stops requesting further loads.
     */
    public void pullUpEnd(){
        if(BQadapter!=null){
            BQadapter.getLoadMoreModule().loadMoreEnd();
        }
    }
}
