package spa.lyh.cn.ft_newspaper.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import spa.lyh.cn.ft_newspaper.R;

/**
 * Load-more row of the issue grid (one cell wide): a spinner while loading, a retry text when
 * loading failed, nothing when a page is complete or the list has ended.
 */
public class EmptyFooterView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.newspaper_load_more, parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.newspaper_load_more_loading);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.newspaper_load_more_complete);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.newspaper_load_more_end);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.newspaper_load_more_fail);
    }
}
