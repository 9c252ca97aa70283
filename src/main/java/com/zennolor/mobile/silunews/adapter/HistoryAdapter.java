/*
 * Shows keyword strings, one TextView per row, and reports taps by adapter position to an optional
 * listener. setData swaps the held list reference and redraws every row. The adapter keeps the
 * caller's list object rather than a copy.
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

import java.util.List;

/** Search history keywords, newest first. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    private final Context context;
    private List<String> list;
    private OnViewClickListener listener;

    public HistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Setting a listener is optional, and taps are ignored until one is set.
     */
    public void setOnHistroyClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list must not be null, because getItemCount reads its size directly.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.text.setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it matches the list that is current
                    // after setData.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_history);
        }
    }
}
