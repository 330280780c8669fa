package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.model.Reason;

import java.util.ArrayList;
import java.util.List;

/**
 * Reject reasons to choose one from: a tap checks that reason (selectedReason) and unchecks the
 * others, then tells the listener the position.
 */
public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonHolder> {
    private final Context context;
    private List<Reason> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /** The reason checked last; null until one is tapped. */
    public Reason selectedReason;

    public ReasonAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the caller's list; a reason already marked isCheck becomes the selection. */
    public void setData(List<Reason> data) {
        this.data = data != null ? data : new ArrayList<Reason>();
        selectedReason = null;
        for (Reason reason : this.data) {
            if (reason.isCheck) {
                selectedReason = reason;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView view = (CheckedTextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReasonHolder holder, int position) {
        Reason reason = data.get(position);
        holder.textView.setText(reason.dictName);
        holder.textView.setChecked(reason.isCheck);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                for (Reason r : data) {
                    r.isCheck = false;
                }
                selectedReason = data.get(pos);
                selectedReason.isCheck = true;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        final CheckedTextView textView;

        ReasonHolder(CheckedTextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
