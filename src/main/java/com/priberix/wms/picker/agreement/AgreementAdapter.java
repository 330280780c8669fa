/*
 * Shows each agreement as one blue TextView row holding its name in 《》 brackets. A tap opens the
 * agreement's url in WebViewActivity, with the name as title. The list is held as given, and a
 * null list shows no rows.
 */
package com.priberix.wms.picker.agreement;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.WebViewActivity;
import com.priberix.wms.picker.model.Agreements;

import java.util.List;

/**
 * Lists agreements by name; tapping one opens its page.
 */
public class AgreementAdapter extends RecyclerView.Adapter<AgreementAdapter.AgreementHolder> {
    private final List<Agreements> agreements;
    private final Context context;

    public AgreementAdapter(List<Agreements> agreements, Context context) {
        this.agreements = agreements;
        this.context = context;
    }

    @Override
    public AgreementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        // The TextView is the whole item, so the holder's nameText and the item view are the same
        // object.
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(context.getResources().getColor(R.color.common_blue));
        int padding = (int) (8 * density);
        // 8 dp above and below and no side padding; at density 2.0 that is 16 px.
        text.setPadding(0, padding, 0, padding);
        // RecyclerView item views need RecyclerView.LayoutParams: full width, with the height
        // wrapping the text.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AgreementHolder(text);
    }

    @Override
    public void onBindViewHolder(AgreementHolder holder, int position) {
        final Agreements agreement = agreements.get(position);
        holder.nameText.setText("《" + agreement.agreementName + "》");
        // Set on every bind so a recycled row opens the agreement now bound to it, not the one it
        // showed before.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An agreement without a page only shows its name.
                if (!TextUtils.isEmpty(agreement.url)) {
                    WebViewActivity.startByUrl(context, agreement.url, agreement.agreementName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return agreements == null ? 0 : agreements.size();
    }

    static class AgreementHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        AgreementHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}
