/*
 * Shows a bottom-sheet grid of mutually exclusive options, each a checkbox labelled from parallel
 * value and label arrays. Tapping an option records it as selectedValue, reports it to the
 * listener and closes the dialog. The dismiss listener then calls onDismissed only while
 * selectedValue is still empty, so a close without a choice can be told apart from a pick. A
 * selectedValue passed in at construction pre-checks the matching option and also stops
 * onDismissed from firing.
 */
package com.priberix.wms.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;

public class OptionPickerDialog extends Dialog {
	RecyclerView optionList;
	String[] values;
	String[] labels;
	String selectedValue;
	OnOptionSelectedListener listener;

	public interface OnOptionSelectedListener {
		void onOptionSelected(String value, String label);
		void onDismissed();
	}

	public OptionPickerDialog(@NonNull Context context, @NonNull String[] values, @NonNull String[] labels, @Nullable String selectedValue, @Nullable OnOptionSelectedListener listener) {
		super(context, 2131755221);
		this.values = values;
		this.labels = labels;
		this.selectedValue = selectedValue;
		this.listener = listener;
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, 2131492982, null);
		setContentView(view);
		optionList = (RecyclerView) view.findViewById(R.id.option_list);
		// Options are laid out three per row.
		optionList.setLayoutManager(new GridLayoutManager(getContext(), 3));
		optionList.setAdapter(new OptionAdapter());
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closed without any option chosen
				if (TextUtils.isEmpty(selectedValue) && listener != null) {
					listener.onDismissed();
				}
			}
		});
		Window window = getWindow();
		// The window sits at the bottom at full width, and back or an outside touch closes it.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
		lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	class OptionAdapter extends RecyclerView.Adapter {
		class OptionViewHolder extends RecyclerView.ViewHolder {
			CheckBox checkBox;

			public OptionViewHolder(@NonNull View itemView) {
				super(itemView);
				checkBox = (CheckBox) itemView.findViewById(R.id.option_checkbox);
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(2131493038, parent, false);
			return new OptionViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
			OptionViewHolder vh = (OptionViewHolder) holder;
			vh.checkBox.setText(labels[position]);
			// The checked state is set in both branches because recycled holders may still show
			// the previous item's state.
			if (values[position].equals(selectedValue)){
				vh.checkBox.setChecked(true);
			} else {
				vh.checkBox.setChecked(false);
			}
			vh.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedValue is set before dismiss(), so the dismiss listener skips
					// onDismissed unless the chosen value is itself empty.
					selectedValue = values[position];
					if (listener != null) {
						listener.onOptionSelected(values[position], labels[position]);
					}
					dismiss();
				}
			});
		}

		@Override
		public int getItemCount() {
			// The count comes from labels while binding also indexes values, so values must be at
			// least as long as labels.
			return labels.length;
		}
	}
}
