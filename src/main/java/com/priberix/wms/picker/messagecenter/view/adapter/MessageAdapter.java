/*
 * Binds message rows for the paged list on top of LoadMoreAdapter2's footer handling. Row clicks
 * go to the ItemClickListener set with setItemClickListener. The footer's retry goes to the
 * LoadMoreListener given in the constructor, which MessagePageInfoActivity implements with
 * onLoadMore.
 */
package com.priberix.wms.picker.messagecenter.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.messagecenter.model.MessageData;

import java.util.ArrayList;

public class MessageAdapter extends LoadMoreAdapter2<MessageData> {

    Context context;
    LoadMoreListener loadMoreListener;
    private ItemClickListener itemClickListener = null;

    public MessageAdapter(Context context, ArrayList<MessageData> items, LoadMoreListener loadMoreListener) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so rows appended through addItems
        // also appear in that list.
        this.items = items;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    protected void onRetry() {
        // Without a listener, a retry tap only changes the footer to its loading look.
        if (loadMoreListener == null) {
            return;
        }

        loadMoreListener.onLoadMore();
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        final MessageData data = items.get(position);
        // The listener is replaced on each bind, so the captured position and data belong to the
        // row now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.itemView, position, data);
            }
        });

        MessageViewHolder vh = (MessageViewHolder) holder;
        vh.titleView.setText(data.title);
        // The push time is formatted into the message_time string resource.
        vh.timeView.setText(context.getString(R.string.message_time, data.getPushTime()));
        vh.statusView.setText(data.getImportantStatusAsString());
        vh.statusView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // readStatus 0 draws the row in black with a red status; any other value, such as the 1
        // set by MessagePageInfoActivity after read feedback, draws the whole row in grey.
        if (data.getReadStatus() == 0) {
            vh.titleView.setTextColor(Color.BLACK);
            vh.timeView.setTextColor(Color.BLACK);
            vh.statusView.setTextColor(Color.RED);
        } else {
            vh.titleView.setTextColor(Color.GRAY);
            vh.timeView.setTextColor(Color.GRAY);
            vh.statusView.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_message, viewGroup, false));
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView, statusView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * 通知外界，当前item被点击
     *
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, MessageData data);
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
