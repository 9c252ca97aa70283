/*
 * Shows a list of journals that the caller passes in as a JSON string, and sends back the index of
 * the one tapped. The index goes back under the result code PaperListFragment.SELECT_RESULT, and
 * the screen then closes. The title joins a fixed label with the "name" extra. On each resume,
 * BarUtils reports the navigation bar's height and state. From that, the screen either pads the
 * list with a blank footer or gives the bottom placeholder view that height. The footer view is
 * created once and reused on later resumes.
 */
package spa.lyh.cn.ft_newspaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.adapter.NewspaperSelectAdapter;
import spa.lyh.cn.ft_newspaper.base.BlackFontActivity;
import spa.lyh.cn.ft_newspaper.fragment.PaperListFragment;
import spa.lyh.cn.ft_newspaper.model.NewspaperSelect;
import spa.lyh.cn.ft_newspaper.util.LanguageUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

public class NewspaperSelectActivity extends BlackFontActivity {

    private RelativeLayout rl_back;
    private TextView title;

    private RecyclerView recy;

    private List<NewspaperSelect> mList;
    NewspaperSelectAdapter adapter;

    private View nav_bar;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper_select);
        initView();
    }

    private void initView() {
        BarUtils.autoFitStatusBar(this, R.id.status_bar);

        nav_bar = findViewById(R.id.nav_bar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        // If the "name" extra is missing, getStringExtra gives null, and string concatenation then
        // shows the literal text null after the label.
        title.setText(getString(R.string.current_newspaper) + getIntent().getStringExtra("name"));
        recy = (RecyclerView) findViewById(R.id.recy);

        // Only an index is returned, so this list must keep the order of the caller's list it was
        // serialized from.
        mList = JSONObject.parseArray(getIntent().getStringExtra("listString"), NewspaperSelect.class);
        adapter = new NewspaperSelectAdapter(this, mList);
        recy.setLayoutManager(new LinearLayoutManager(this));
        recy.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                // The footer is added after the data rows, so a tapped row's position is also its
                // index in the caller's list.
                intent.putExtra("position", position);
                // A custom result code is used rather than RESULT_OK, and the caller checks both
                // this code and its own request code.
                setResult(PaperListFragment.SELECT_RESULT, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BarUtils.NavbarHeightCallback(this, new OnNavHeightListener() {
            @Override
            public void getHeight(int height, int navState) {
                // NAV_GESTURE moves the reported height into a list footer and collapses nav_bar
                // to 0. NAV_BOTTOM and state 1 drop the footer and give nav_bar the height. Other
                // states collapse it to 0.
                switch (navState) {
                    case BarUtils.NAV_BOTTOM:
                    case 1:
                        removeAdapterFooter();
                        break;

                    case BarUtils.NAV_GESTURE:
                        addAdapterFooter(height);
                        height = 0;
                        break;

                    default:
                        height = 0;
                        break;
                }
                // At this point height holds the reported value for NAV_BOTTOM and state 1, and 0
                // for every other state.
                ViewGroup.LayoutParams params = nav_bar.getLayoutParams();
                params.height = height;

                nav_bar.setLayoutParams(params);
            }
        });
    }

    /**
     * The footer is built with the height from the first gesture-navigation report. Later calls
     * reuse it without resizing it. The count check stops the same view from being added twice
     * across repeated resumes.
     */
    private void addAdapterFooter(int height) {
        if (footerView == null) {
            footerView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            footerView.setLayoutParams(params);
        }
        if (adapter.getFooterLayoutCount() == 0) {
            adapter.addFooterView(footerView);
        }
    }

    /**
     * Removes the footer only if the adapter holds one and it was created here. The view is kept
     * so a later gesture report can add it back.
     */
    private void removeAdapterFooter() {
        if (adapter.getFooterLayoutCount()>0&&footerView!=null)
            adapter.removeFooterView(footerView);
    }

    /**
     * This runs before onCreate, so getString in initView already reads from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //修改应用整体语言
        super.attachBaseContext(LanguageUtils.attach(newBase));
    }
}
