/*
 * Generic RecyclerView adapter over a caller-supplied list of BaseModel items, with helpers that
 * change the list and send the matching change notifications. The insert and remove helpers catch
 * any exception, then log it and print the stack trace. A bad position therefore does not crash,
 * but it also sends no refresh. Subclasses supply holder creation and binding.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler Adapter基类
 */
public abstract class BaseRecyclerAdapter<T extends BaseModel> extends RecyclerView.Adapter {

    public Context context;
    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(List<T> items, Context context) {
        // Stores the caller's list reference in place of the empty default, so the adapter and the
        // caller share one list.
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 插入单条数据
     */
    public void addItem(T model, int postion) {
        try {
            if (items != null) {
                items.add(postion, model);
                // After inserting, the rows from the position to the end are rebound so
                // position-based content stays right. Example: inserting at 2 into 5 items gives 6
                // items and rebinds 4 rows starting at 2.
                notifyItemInserted(postion);
                notifyItemRangeChanged(postion, items.size() - postion);
            }
        } catch (Exception e) {
            LogUtil.e("BaseRecycleAapter", "addSingleData2 error!");
            e.printStackTrace();
        }
    }

    public T getItem(int postion) {
        return items.get(postion);
    }

    /**
     * 移除单条数据
     */
    public void removeItem(int postion) {
        try {
            if (items != null) {
                if ((postion) >= 0) {
                    items.remove(postion);
                    notifyItemRemoved(postion);
                }
                // Rebinds the rows that shifted up. Example: removing index 1 from 5 items leaves
                // 4 and rebinds 3 rows starting at 1.
                notifyItemRangeChanged(postion, items.size() - postion);
            }
        } catch (Exception e) {
            LogUtil.e("BaseRecycleAapter", "removeSingleData error!");
            e.printStackTrace();
        }
    }

    /**
     * 移除单条数据并刷新全部
     */
    public void removeItemAndRefresh(int postion) {
        try {
            if (items != null) {
                items.remove(postion);
                // Redraws every row instead of animating a single removal.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.e("BaseRecycleAapter", "removeUpdateNormalData error!");
            e.printStackTrace();
        }
    }

    /**
     * 添加批量数据
     *
     * @param oldSize
     *            原有数据大小
     */
    public void addBatchData(int oldSize) {
        try {
            if (items != null) {
                // Sends a change for the one row at index oldSize only.
                notifyItemChanged(oldSize);
            }
        } catch (Exception e) {
            LogUtil.e("BaseRecycleAapter", "addBatchData error!");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

}
