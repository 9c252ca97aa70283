/*
 * Binds each NewspaperSelect to an item_select_kanwu row, filling in the journal name, a "newest"
 * line built from the latest issue title, and the logo loaded through ImageLoadUtil.
 */
package spa.lyh.cn.ft_newspaper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.model.NewspaperSelect;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;

public class NewspaperSelectAdapter extends BaseQuickAdapter<NewspaperSelect, BaseViewHolder> {

    Context context;
    RequestOptions options;

    public NewspaperSelectAdapter(Context context, List<NewspaperSelect> datas) {
        super(R.layout.item_select_kanwu, datas);
        this.context = context;
        // The options are built once per adapter and shared by all rows. They give 5dp corners,
        // converted to pixels for this context, and turn off the load animation.
        options = RequestOptions.bitmapTransform(new RoundedCorners(PixelUtils.dip2px(context, 5)))
                .dontAnimate();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewspaperSelect item) {
        helper.setText(R.id.kanwu_name, item.getJournalName());
        // A null or empty title sets the text to "" so a recycled row does not keep the previous
        // item's date.
        if (!TextUtils.isEmpty(item.getLatestIssueTitle())) {
            helper.setText(R.id.kanwu_time, context.getString(R.string.newest_date) + item.getLatestIssueTitle());
        } else {
            helper.setText(R.id.kanwu_time, "");
        }
        ImageView imageView = helper.getView(R.id.kanwu_img);
        ImageLoadUtil.displayImage(context, item.getJournalLogo(), imageView, options);
    }
}
