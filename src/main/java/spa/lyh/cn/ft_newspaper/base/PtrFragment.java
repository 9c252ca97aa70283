package spa.lyh.cn.ft_newspaper.base;

/**
 * The module's pull-to-refresh list fragment: the app's one (layout with item_recy and
 * swipe_layout, load-more through the adapter's LoadMoreModule).
 */
public abstract class PtrFragment extends com.zennolor.mobile.silunews.base.PtrFragment {
}
