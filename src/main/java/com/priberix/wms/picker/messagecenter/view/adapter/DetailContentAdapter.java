/*
 * Renders a message's content list, one row per string entry, showing each entry either as an
 * image or as text.
 */
package com.priberix.wms.picker.messagecenter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.messagecenter.view.AdaptationImage;
import com.priberix.wms.picker.util.ImageLoader;

import java.util.ArrayList;

public class DetailContentAdapter extends RecyclerView.Adapter<DetailContentAdapter.ContentViewHolder> {

    Context context;
    ArrayList<String> contents;

    /**
     * Keeps the given list as it is; onBindViewHolder reads its entries as strings.
     */
    public DetailContentAdapter(Context context, ArrayList contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_message_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        String content = contents.get(position);
        // Entries that start with http, which also covers https, are loaded as images, with
        // sku_default_picture passed to the loader; any other entry is set as text.
        if (content.startsWith("http")) {
            //表明内容为图片
            holder.imageView.setVisibility(View.VISIBLE);
            // Both views are set on every bind because holders are recycled and may still carry
            // the visibility from the other kind of entry.
            holder.textView.setVisibility(View.GONE);
            ImageLoader.loadUrlIntoNoStore(new ImageLoader.ImageViewTarget(holder.imageView), content, R.drawable.sku_default_picture);
        } else {
            //表明内容为字符串
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        // One row per content entry, with no header or footer.
        return contents.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        AdaptationImage imageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (AdaptationImage) itemView.findViewById(R.id.tv_time);
        }
    }
}
