package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;

import java.util.ArrayList;

/**
 * Fixed grid of 21 names. Each setData call toggles that row's selection; every row is coloured from its flag.
 */
public class MineFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private VIewHolder holder = null;
    ArrayList<String> clickTemp = new ArrayList<String>();

    /**
     * data and flag are matched by index and must stay the same length. A name added without a
     * flag entry makes flag[clickedPosition] throw for that position.
     */
    String[] data = {"一带一路", "友好往来",
            "经济观察", "华人华侨", "中亚观察", "经贸交流", "留学生活",
            "孔字学院", "中亚华商", "中亚东干人", "中亚维吾尔人","中企之星", "走进哈萨克斯坦", "走进吉尔吉斯斯坦", "哈萨克斯坦新移民","美图", "视频",
            "使领馆信息", "医疗服务", "进出服务", "投资信息"};
    boolean flag[] = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * -1 means nothing clicked yet and matches no position.
     */
    private int clickedPosition = -1;

    public MineFragmentAdapter(Context mContext) {
        super();
        this.mContext = mContext;

    }

    /**
     * Records the position, toggles its selection once and redraws.
     */
    public void setData(int position) {
        clickedPosition = position;
        flag[clickedPosition] = !flag[clickedPosition];
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return data[position];
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gd_item, null);
            holder = new VIewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_bg);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (VIewHolder) convertView.getTag();
        }
        // Every row gets the colours of its own flag, so a rebind or a recycled view shows the
        // row's selection.
        if (!flag[position]) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more));
            holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.line_night));
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more2));
            holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.bg_more));
        }
        holder.tv_item.setText(data[position]);
        return convertView;


    }

    static class VIewHolder {

        RelativeLayout layout;
        TextView tv_item;

    }
}
