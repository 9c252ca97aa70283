package spa.lyh.cn.ft_newspaper.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: spacing between columns and below each row, edge at the left, right and
 * above the first row. Full-width rows get no gaps.
 */
public class NewspaperItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final int edge;

    public NewspaperItemDecoration(int spacing, int spanCount, int edge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() == spanCount) {
            return;
        }
        // Every cell gives up the same width: (2 * edge + (spanCount - 1) * spacing) / spanCount
        int share = (2 * edge + (spanCount - 1) * spacing) / spanCount;
        outRect.left = edge + params.getSpanIndex() * (spacing - share);
        outRect.right = share - outRect.left;
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = edge;
        }
        outRect.bottom = spacing;
    }
}
