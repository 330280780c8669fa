/*
 * Shows a full-width popup of three radio buttons labelled from the given items, with the button
 * at selectedIndex checked at the start. Checking a button dismisses the popup and reports that
 * button's position, 0 to 2, to the ChoiceListener. Every dismissal, whether from a pick or not,
 * also calls onDismissed, so a pick produces both calls.
 */
package com.priberix.wms.picker.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

import java.util.ArrayList;

public class RadioChoicePopup extends PopupWindow {

    RadioGroup radioGroup;
    String[] items;
    /**
     * Position to check at the start; a value outside 0 to 2 leaves every button unchecked.
     */
    int selectedIndex = 0;
    /**
     * Buttons are kept in layout order, so a button's list position equals the index reported to
     * the listener.
     */
    ArrayList<RadioButton> radioButtons = new ArrayList<>();
    ChoiceListener listener;


    public interface ChoiceListener {
        void onItemSelected(int index);
        void onDismissed();
    }


    public RadioChoicePopup(@NonNull Context context, @NonNull String[] items, int selectedIndex, @NonNull ChoiceListener listener) {
        super(context);
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        initView(context);
    }


    private void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_radio_choice,null);
        setContentView(view);

        radioButtons.add(0, (RadioButton) view.findViewById(R.id.radioButton0));
        radioButtons.add(1, (RadioButton) view.findViewById(R.id.radioButton1));
        radioButtons.add(2, (RadioButton) view.findViewById(R.id.radioButton2));
        // Reads items[0] to items[2], so items needs at least three entries, and any entries past
        // the third are not shown.
        for (int i = 0;  i < 3 ; i++) {
            radioButtons.get(i).setText(items[i]);
            if (i == selectedIndex) {
                radioButtons.get(i).setChecked(true);
            }
        }

        // The change listener is attached only after the initial setChecked, so checking
        // selectedIndex at the start neither reports a selection nor dismisses the popup.
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The group raises no change when the already-checked button is tapped again, so
                // only a different choice reaches this point.
                RadioChoicePopup.this.dismiss();
                switch (checkedId) {
                    case R.id.radioButton0: {
                        listener.onItemSelected(0);
                    } break;
                    case R.id.radioButton1: {
                        listener.onItemSelected(1);
                    } break;
                    case R.id.radioButton2: {
                        listener.onItemSelected(2);
                    } break;
                    default:break;
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismissed();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupType1);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
