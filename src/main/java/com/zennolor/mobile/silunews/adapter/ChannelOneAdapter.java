/*
 * Shows a list of Channel names and keeps one selected index, which starts at the first row.
 * During binding the selected row gets the theme text colour on white, and every other row gets
 * black on the page colour. A tap stores the tapped position and redraws every row so the old
 * selection loses its colours. It then reports the position to the listener.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;
import com.zennolor.mobile.silunews.model.Channel;

import java.util.List;

/** Parent channels of the channel picker; the selected one is marked. */
public class ChannelOneAdapter extends RecyclerView.Adapter<ChannelOneAdapter.Holder> {
    private final Context context;
    private final List<Channel> list;
    private final OnViewClickListener listener;
    /**
     * This is an index into list, and 0 marks the first row before any tap. Nothing here resets it
     * when the list contents change.
     */
    private int selected = 0;

    public ChannelOneAdapter(Context context, List<Channel> list, OnViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_channel_one, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.name.setText(list.get(position).getChannelName());
        boolean isSelected = position == selected;
        holder.name.setTextColor(context.getColor(isSelected ? R.color.theme_bg : R.color.black));
        holder.name.setBackgroundColor(context.getColor(isSelected ? R.color.nh_white : R.color.nh_page));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays
                // correct after rows move.
                selected = holder.getAdapterPosition();
                // The whole list is refreshed because the previously selected index is not kept,
                // so its row can't be targeted alone.
                notifyDataSetChanged();
                listener.onClick(v, selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_channel_one);
        }
    }
}
