/*
 * Binds each order in the activity's shared list to a row showing its id, picker name, formatted
 * end time and confluence code. Orders with a status of 16 or more also get a badge, a highlight
 * colour and their formatted pack time. A long press on a row reports the order id to the listener
 * the activity sets.
 */
package com.priberix.wms.picker.pickup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

public class PickUpOrderAdapter extends BaseRecyclerAdapter<PickUpOrderInfo>  {
    private OnOrderLongClickListener longClickListener;
    public PickUpOrderAdapter(List<PickUpOrderInfo> data, Context context) {
        super(data,context);
    }

    public void setOnOrderLongClickListener(OnOrderLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final  PickUpOrderInfo data =  getItem(position);
        if(data !=null  && holder instanceof OrderViewHolder){
            OrderViewHolder orderViewHolder =(OrderViewHolder) holder;
            orderViewHolder.orderIdText.setText(String.valueOf(data.getOrderId()));
            orderViewHolder.pickerNameText.setText(data.getPickerName());
            orderViewHolder.endTimeText.setText(CommonUtils.formatTimestampString(data.getEndTime()));
            orderViewHolder.confluenceCodeText.setText(data.getConfluenceCode());
            if(data.getOrderStatus()>=16){
                //packed
                orderViewHolder.packedBadge.setVisibility(View.VISIBLE);
                orderViewHolder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.order_bg_checked));
                orderViewHolder.packTimeText.setText(CommonUtils.formatTimestampString(data.getPackTime()));
                orderViewHolder.packedContainer.setVisibility(View.VISIBLE);
            }else{
                orderViewHolder.packedBadge.setVisibility(View.GONE);
                orderViewHolder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.main_black));
                orderViewHolder.packedContainer.setVisibility(View.GONE);
            }

            orderViewHolder.rowContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(longClickListener !=null){
                        longClickListener.onOrderLongClick(data.getOrderId());
                    }
                    return true;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the RecyclerView.
        View view = inflater.inflate(R.layout.item_pick_up_order, null);
        return new OrderViewHolder(view);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    class OrderViewHolder extends RecyclerViewHolder {
       TextView orderIdText;

        TextView pickerNameText;
        TextView endTimeText;

        TextView packTimeText;

        TextView confluenceCodeText;
        ImageView packedBadge;
        LinearLayout rowContainer;
        LinearLayout packedContainer;
        public OrderViewHolder(View itemView) {
            super(itemView);
            orderIdText = (TextView)findView(R.id.txt_order_id);
            pickerNameText = (TextView)findView(R.id.txt_picker_name);
            endTimeText = (TextView)findView(R.id.txt_order_end_time);
            packTimeText = (TextView)findView(R.id.txt_pack_time);
            confluenceCodeText = (TextView)findView(R.id.txt_confluence_code);
            packedBadge = (ImageView)findView(R.id.img_packed_badge);
            rowContainer=(LinearLayout)findView(R.id.ll_pickup_row_container);
            packedContainer=(LinearLayout)findView(R.id.ll_pickup_pack_time_container);


        }
    }

    /**
     * Implemented by the activity to open the long-pressed order's details.
     */
    public interface OnOrderLongClickListener{
        public void onOrderLongClick(long orderId);
    }
}
