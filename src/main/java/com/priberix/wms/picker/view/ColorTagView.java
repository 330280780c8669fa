/*
 * Shows a horizontally scrolling list of count tags, one per order, inside a frame inflated from a
 * layout. Each setTagsInfo call replaces the adapter and layout manager with new ones built from
 * the given list, so only the latest call's list is shown. Each item shows the order's ware count
 * on a background chosen by its color tag.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.util.WareUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorTagView extends FrameLayout {

    private View rootView;

    private RecyclerView tagList;

    private BaseRecyclerAdapter<BatchOrderInfo> adapter;


    public ColorTagView(@NonNull Context context) {
        this(context, null);
    }

    public ColorTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTagView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Delegates to the three-argument constructor, so initView runs on every construction path;
     * defStyleRes is not passed on.
     */
    public ColorTagView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        // With this frame as root the layout is attached to it and the frame itself is returned,
        // so rootView is this view.
        rootView =View.inflate(context, R.layout.color_tag_view_layout, this);
        tagList = (RecyclerView) rootView.findViewById(R.id.tag_recycleview);
    }

    public void setTagsInfo(Context context, List<BatchOrderInfo> orders){
        // A null list becomes an empty one, so an adapter is still set and simply shows no tags.
        if (orders == null){
            orders = new ArrayList<>();
        }
        // A new adapter and layout manager are made on every call rather than updating the
        // existing ones.
        adapter = new TagAdapter(orders, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagList.setLayoutManager(linearLayoutManager);
        tagList.setAdapter(adapter);
    }

    class TagViewHolder extends RecyclerView.ViewHolder{

        public TextView countText;

        public TagViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tag_oder_ware_count);
        }
    }

    class TagAdapter extends BaseRecyclerAdapter<BatchOrderInfo>{

        public TagAdapter(List<BatchOrderInfo> objects, Context context) {
            super(objects, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item without a parent, then wraps it in a holder that keeps its count
            // text view.
            View tagView = inflater.inflate(R.layout.color_tag_item_layout, null);
            TagViewHolder tagViewHolder = new TagViewHolder(tagView);
            return tagViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int po) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;
            // Ware count and color tag are both read directly from the item at this position.
            BatchOrderInfo batchOrderInfo = (BatchOrderInfo) getItem(po);
            if (tagViewHolder != null) {

                tagViewHolder.countText.setText(String.valueOf(batchOrderInfo.getBatchWare().getWareCount()));
                int color = batchOrderInfo.getOrder().getBatchColorTag();
                tagViewHolder.countText.setBackgroundResource(WareUtils.getColorTagBackground(color));
                // Tag value 9 gets black text and any other value white, the same rule
                // ColorBlockView uses.
                if(color == 9){
                    tagViewHolder.countText.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    tagViewHolder.countText.setTextColor(getResources().getColor(R.color.text_white));
                }
            }
        }
    }

}
