/*
 * Binds issue items to a grid, with the item type choosing the layout. For types 1 and 2 the cell
 * gets the issue title and a cover image loaded from its URL.
 */
package spa.lyh.cn.ft_newspaper.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * The issue grid: type 0 is the empty placeholder, types 1 and 2 an issue cell (cover and title).
 */
public class NewspaperListAdapter extends BaseMultiItemQuickAdapter<NewspaperListBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Context used for image loading, given at construction.
     */
    Context context;

    public NewspaperListAdapter(Context context, List<NewspaperListBean> datas) {
        super(datas);
        this.context = context;
        addItemType(0, R.layout.newspaper_default);
        addItemType(1, R.layout.item_newspaper_issue);
        // Types 1 and 2 share one layout, so both kinds of issue look the same in the grid.
        addItemType(2, R.layout.item_newspaper_issue);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewspaperListBean item) {
        // Placeholder items carry no issue data, so nothing is bound.
        if (item.getItemType() == 0) {
            return;
        }
        helper.setText(R.id.issue_title, item.getIssueTitle());
        ImageView imageView = helper.getView(R.id.issue_cover);
        ImageLoadUtil.displayImage(context, item.getIssueCover(), imageView);
    }
}
