/*
 * Adds a load-more footer and paging state to a RecyclerView adapter whose rows come from items.
 * Subclasses supply items, row view holders, row binding and onRetry, and callers append pages
 * with addItems and switch the footer with showRetry or showNoMore. The footer is present only
 * when items holds at least pageSize entries. It sits at position items.size() and shows loading,
 * end of data or a tappable retry, depending on loadState.
 */
package com.priberix.wms.picker.messagecenter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter2<T> extends RecyclerView.Adapter {

    /**
     * Static, so one value is shared by every adapter and by MessagePageInfoActivity's page
     * requests and end-of-data check.
     */
    public static int pageSize = 50;
    boolean hasMore = true;
    /**
     * Starts at 0, which matches no case in onBindViewHolder, so the footer keeps its inflated
     * look until a state is set.
     */
    public int loadState;
    public static final int COMPLETE = 1;       //正常
    public static final int LOADEND = 2;        //无更多数据
    public static final int ERROR = 3;          //错误

    /**
     * The caller sets this when a load starts; addItems and showRetry clear it, but showNoMore
     * does not.
     */
    boolean loading = false;
    public ArrayList<T> items;

    /**
     * Notifies only the appended range, starting at the old size i and covering list.size() rows.
     * Coming out of ERROR, the footer at position items.size() is redrawn so that it leaves the
     * retry look.
     */
    public void addItems(List list) {
        int i = items.size();
        items.addAll(list);
        notifyItemRangeInserted(i, list.size());
        if (loadState == ERROR) {
            loadState = COMPLETE;
            notifyItemChanged(items.size());
        }
        setLoading(false);
    }

    protected abstract void onRetry();

    protected abstract void bindItem(RecyclerView.ViewHolder viewHolder, int i);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i);

    public int getPageSize() {
        return pageSize;
    }

    public boolean isLoading() {
        return loading;
    }

    public void showRetry() {
        loadState = ERROR;
        // items.size() is the footer's position, so only the footer is redrawn.
        notifyItemChanged(items.size());
        setLoading(false);
    }

    public void showNoMore() {
        loadState = LOADEND;
        notifyItemChanged(items.size());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // 数据满一页时在末尾多出一个footer
    @Override
    public int getItemCount() {
        // With pageSize 50, 0 items give 0 rows and 30 give 30 with no footer, while 50 or 120
        // give 51 or 121 with the footer last.
        if (items.size() == 0) {
            return 0;
        }
        if (items.size() < pageSize) {
            hasMore = false;
            return items.size();
        }
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the footer, as assigned by getItemViewType; any other type goes to the
        // subclass.
        if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_footer, parent,false));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Below a full page every position is a row, which matches getItemCount leaving the footer
        // out.
        if (items.size() < pageSize) {
            return 1;
        }
        if (position == items.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (2 == getItemViewType(position)) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            final ProgressBar progressBar = footerViewHolder.progressBar;
            final TextView textView = footerViewHolder.textView;
            final ImageView imageView = footerViewHolder.imageView;
            // Each state sets or clears the click listener, because footer holders are recycled
            // and may still hold the retry handler.
            switch (loadState) {
                case COMPLETE:
                    progressBar.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    textView.setText(R.string.loading);
                    holder.itemView.setOnClickListener(null);
                    hasMore = true;
                    break;
                case LOADEND:
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.icon_no_more_data);
                    textView.setText(R.string.disticity_done);
                    holder.itemView.setOnClickListener(null);
                    hasMore = false;
                    break;
                case ERROR:
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.hdxms_loading_failure);
                    textView.setText(R.string.loading_fail);
                    // A tap shows the loading look at once and calls onRetry; the state stays
                    // ERROR until addItems or another show call changes it.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            textView.setText(R.string.loading);
                            onRetry();
                        }
                    });
                    hasMore = true;
                    break;
                default:
                    break;
            }
        } else {
            // Non-footer positions map directly to indexes in items, since the footer is always
            // last.
            bindItem(holder, position);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView textView;
        ImageView imageView;

        public FooterViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.footer_text);
            imageView = (ImageView) view.findViewById(R.id.footer_image);
            progressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        }
    }
}
