/*
 * Shows a confirmation dialog for one delivery person and passes the user's choice to a listener.
 * The dialog displays the person's name, icon and black flag, and adds carrier and phone rows when
 * the delivery id is negative. A caller creates it with newInstance, sets the person and the
 * listener through the setters, and then calls showDialog. onCreateView reads the person, and
 * onResume sizes the window. Tapping close calls onCancel and tapping submit calls onConfirm, and
 * neither tap dismisses the dialog, so closing it is left to the listener.
 */
package com.priberix.wms.picker.dmscheck;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.material.widget.PaperButton;

public class ChangeDmserDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout closeLayout;
    private PaperButton confirmButton;
    private TextView nameText;
    private ImageView iconImage;
    private ImageView blackFlagImage;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout carrierLayout;
    private TextView carrierText;

    /**
     * Callback for the dialog's two controls: onCancel is called from the close area and onConfirm
     * from the submit button.
     */
    public interface ChangeDmserListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * onClick calls this without a null check, so setListener has to be called before the dialog
     * is shown.
     */
    private ChangeDmserListener listener;
    /**
     * Filled only by setPersonInfo and never saved to a Bundle, so a fragment rebuilt by the
     * system has it null.
     */
    private DmsPersonInfo personInfo;

    /**
     * Takes no arguments: the person and the listener arrive later through the setters, not
     * through fragment arguments.
     */
    public static ChangeDmserDialog newInstance() {
        ChangeDmserDialog dlg = new ChangeDmserDialog();
        return dlg;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentActivity activitey = (FragmentActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Made again by the system (a turned screen), the dialog has neither the person nor the
        // listener, and the screen no longer waits for its answer: it closes.
        if (personInfo == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // With no title bar and outside touches ignored, only the two controls (or the back key)
        // lead away from the dialog.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);
        // Inflated with a null parent; the window width is set afterwards in onResume.
        rootView = inflater.inflate(R.layout.wms_layout_change_dmser_dialog, null);
        closeLayout = (RelativeLayout) DeviceUtil.findChildView(rootView, R.id.close);
        closeLayout.setOnClickListener(this);
        confirmButton = (PaperButton) DeviceUtil.findChildView(rootView, R.id.submit);
        confirmButton.setOnClickListener(this);
        nameText = (TextView) DeviceUtil.findChildView(rootView, R.id.delivery_name);
        iconImage = (ImageView) DeviceUtil.findChildView(rootView, R.id.delivery_icon);
        blackFlagImage = (ImageView) DeviceUtil.findChildView(rootView, R.id.dms_black_flag);
        nameText.setText(personInfo.getDeliveryName());
        // GONE rather than INVISIBLE, so an unflagged person leaves no gap beside the name.
        blackFlagImage.setVisibility(personInfo.isBlack() ? View.VISIBLE : View.GONE);
        // The default head drawable is passed as the placeholder for the icon image.
        ImageLoader.loadUrlWithPlaceholder(iconImage, personInfo.getIconImage(), R.drawable.priberix_default_head_small);
        phoneLayout = (LinearLayout) DeviceUtil.findChildView(rootView, R.id.phone_layout);
        phoneText = (TextView) DeviceUtil.findChildView(rootView, R.id.delivery_phone);
        carrierLayout = (LinearLayout) DeviceUtil.findChildView(rootView, R.id.carrier_layout);
        carrierText = (TextView) DeviceUtil.findChildView(rootView, R.id.carrier_name);
        // A negative delivery id hides the icon and fills and shows the carrier and phone rows.
        // For zero or positive ids these rows keep the visibility they have in the layout file.
        if (personInfo.getDeliveryId() < 0) {
            iconImage.setVisibility(View.GONE);
            carrierLayout.setVisibility(View.VISIBLE);
            carrierText.setText(personInfo.getCarrierName());
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(personInfo.getDeliveryPhone());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog can return null, in which case the layout is left alone.
        Dialog dialog = getDialog();
        LogUtil.debug("ChangeDmserDialog", "dialog: " + dialog);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 90% of the screen, so a 1080 px wide display gives a 972 px window, and
            // the height wraps the content.
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setListener(final ChangeDmserListener listener) {
        this.listener = listener;
    }

    public void setPersonInfo(final DmsPersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    @Override
    public void onClick(final View v) {
        // Only close and submit are wired to this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.close:
                listener.onCancel();
                break;
            case R.id.submit:
                listener.onConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the fragment under a tag equal to the activity's local class name. commit() runs
     * asynchronously, so onCreateView comes later and the setters must already have been called by
     * then.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, activity.getLocalClassName());
        transaction.commit();
    }
}
