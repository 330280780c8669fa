/*
 * Shows one storage container's code as the title and the wares in it as a list. newInstance
 * stores both in the arguments bundle and onCreateView reads them back, so they outlive a
 * recreated fragment, then binds the wares through HouseWareAdapter and WareViewHolder. show adds
 * the fragment in a transaction, and the confirm button dismisses it.
 */
package com.priberix.wms.picker.houseshelves;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.util.DeviceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 存储容器内的货品明细：shows the container code and the wares it holds; the confirm button
 * closes it.
 */
public class WareHouseDetailDialog extends DialogFragment {

    private String storeHouseId;
    private List<HouseWare> wareList;

    /**
     * Use this instead of the constructor, since onCreateView reads both values only from the
     * arguments.
     */
    public static WareHouseDetailDialog newInstance(String storeHouseId, List<HouseWare> wareList) {
        WareHouseDetailDialog fragment = new WareHouseDetailDialog();
        Bundle b = new Bundle();
        b.putString("STORE_HOUSE_ID", storeHouseId);
        // The list must be Serializable at runtime, or this cast throws ClassCastException.
        b.putSerializable("WARES", (Serializable) wareList);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The tag is the activity's local class name, so every such dialog in one activity shares it;
     * commit() throws if the activity has already saved its state.
     */
    public void show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, activity.getLocalClassName()).commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before the window gets its content, which
        // DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        storeHouseId = getArguments().getString("STORE_HOUSE_ID");
        // Unchecked cast back to the list stored by newInstance; a null list leaves the adapter
        // empty.
        wareList = (List<HouseWare>) getArguments().getSerializable("WARES");
        View rootView = inflater.inflate(R.layout.fragment_detail_warehouse_dialog, null);
        TextView titleView = DeviceUtil.findChildView(rootView, R.id.tv_store_name);
        Button confirmButton = DeviceUtil.findChildView(rootView, R.id.btn_confirm);
        RecyclerView recyclerView = DeviceUtil.findChildView(rootView, R.id.lv_server_warehouse);
        titleView.setText(getString(R.string.duiqi1067, storeHouseId));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss keeps the dismiss from throwing after the state is saved.
                dismissAllowingStateLoss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new HouseWareAdapter(getContext(), wareList));
        return rootView;
    }

    /**
     * Holds the list it is given, so later changes to it show only after a notify call.
     */
    static class HouseWareAdapter extends RecyclerView.Adapter<WareViewHolder> {
        private final Context context;
        private final List<HouseWare> wares;
        private final LayoutInflater inflater;

        HouseWareAdapter(Context context, List<HouseWare> wares) {
            this.context = context;
            this.wares = wares;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public WareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WareViewHolder(inflater.inflate(R.layout.item_house_shelves, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WareViewHolder holder, int position) {
            HouseWare ware = wares.get(position);
            // Shows the name alone when matnr is null, otherwise the name, two spaces and matnr,
            // such as "Milk  A12".
            holder.nameText.setText(ware.matnr == null ? ware.wareName : ware.wareName + "  " + ware.matnr);
            holder.countText.setText(context.getString(R.string.str_ware_quantity, ware.wareNum));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return wares == null ? 0 : wares.size();
        }
    }

    static class WareViewHolder extends RecyclerViewHolder {
        TextView nameText;
        TextView countText;

        WareViewHolder(View itemView) {
            super(itemView);
            nameText = findView(R.id.tv_name);
            countText = findView(R.id.tv_count);
        }
    }
}
