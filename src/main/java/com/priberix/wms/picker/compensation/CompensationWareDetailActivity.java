/*
 * Edits one compensation ware entry. It shows the ware's store room, name, code and spec count,
 * and collects a count, one reason from a server-loaded grid, up to two photos and an arrival
 * date. `start` passes the entry being edited, the other entries already in the list and an edit
 * flag; the base class lifecycle hooks read these and fill the screen. Photos go through
 * `openPicChooser`, `onActivityResult` and `applyPicPath` into two slots. Save checks the input,
 * uploads changed photos and then calls `submitWare`. `submitWare` either offers to merge with an
 * entry that has the same reason or posts an EventBus event with the updated model.
 */
package com.priberix.wms.picker.compensation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.priberix.wms.picker.BusEvent.DefaultEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ApiParamWrapper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PermissionUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.DatePicker.CustomDatePicker;
import com.priberix.wms.picker.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CompensationWareDetailActivity extends BaseActivity {
    /**
     * Tag passed to every LogUtil call in this activity.
     */
    private static final String TAG = "CompensationWareDetailActivity";

    private CommonTitleBar titleBar;
    private TextView storeRoomText;
    private TextView wareNameText;
    private TextView matnrText;
    private EditText countEdit;
    private MyGridView specGrid;
    private EditText descEdit;
    private ImageView picAddButton;
    private ImageView picView1;
    private ImageView picView2;
    private TextView specNumText;
    private TextView specHintText;
    private PicChooseDialog picSelectDialog;
    /**
     * The entry being edited; `afterInit` reads it to fill the form, and `submitWare` writes the
     * form back into it before posting it.
     */
    private AcQueryWareModel2 wareModel;
    /**
     * Entries already in the list; `findMatchedModel` searches them for one with the same reason
     * code. May be null, which counts as no match.
     */
    private List<AcQueryWareModel2> existingModels;
    /**
     * Stays null until a reason is tapped, or until edit mode restores one; save refuses to
     * continue while it is null.
     */
    private ExceptReasonModel selectedReason = null;
    /**
     * Number of filled photo slots; `uploadPicsAndSubmit` uses it to size its upload arrays.
     */
    private int picCount = 0;
    /**
     * Set by the chooser dialog callback and read in `onActivityResult`; the camera branch relies
     * on it having been set before the capture returns.
     */
    private Uri picUri;
    private String picPath;
    /**
     * Local file paths of photo slots one and two; a blank value means the slot is empty.
     */
    private String imgPath1;
    private String imgPath2;
    /**
     * Timestamps from DeviceUtil.getFileTimestamp, taken whenever a chooser opens for a slot and
     * copied onto the model at save.
     */
    private String timeStep1;
    private String timeStep2;
    /**
     * Set only when a new picture is shown in a slot; while false, save skips the upload and
     * submits directly.
     */
    private boolean picChanged;
    private boolean isEdit;
    private ExceptReasonAdapter adapter;
    private List<ExceptReasonModel> reasonList;
    private AcFileUtil fileUtil;
    private StatusLayoutManager statusView;
    /**
     * Tells `applyPicPath` which slot the next picture result fills; `onClick` sets it before each
     * chooser opens.
     */
    private int picTarget = 1;
    private InputMethodManager inputMethodManager;
    private CustomDatePicker datePicker;
    private TextView arriveTimeText;
    private TextView dcSendNumText;
    private TextView pickNumText;
    private TextView compensationNumText;
    /**
     * Holds the arrival time string; the observer registered in `afterInit` copies each new value
     * to the label and asks the server for quantities again.
     */
    private MutableLiveData<String> arriveTimeLiveData = new MutableLiveData<>();

    /**
     * Puts the entry info and edit flag into the extras that `initViews` reads back; the info
     * object must be Serializable because it is read with getSerializableExtra.
     */
    public static void start(Context context, AcWareDetailInfo request, boolean isEdit) {
        Intent intent = new Intent(context, CompensationWareDetailActivity.class);
        intent.putExtra("AC_WARES_INFOES", request);
        intent.putExtra("AC_WARE_EDIT", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_ware_detail;
    }

    @Override
    protected void initViews() {

        if (launchIntent != null) {
            AcWareDetailInfo acWareDetailInfo = (AcWareDetailInfo) launchIntent.getSerializableExtra("AC_WARES_INFOES");
            isEdit = launchIntent.getBooleanExtra("AC_WARE_EDIT", false);
            LogUtil.info(TAG, "edit: " + isEdit);
            if (acWareDetailInfo != null) {
                existingModels = acWareDetailInfo.existsModels;
                wareModel = acWareDetailInfo.queryModel;
                LogUtil.info(TAG, "existsModel: " + (null != existingModels ? existingModels.toString() : "[]"));
                LogUtil.info(TAG, "queryModel: " + wareModel.toJson());
            }
        }
        // The file helper is built over the base class's `photoCache` and handles saving, listing
        // and clearing the photos of this screen.
        fileUtil = new AcFileUtil(photoCache);
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        picAddButton.setOnClickListener(this);
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        // Adding the watcher here means later setText calls in `afterInit` also pass through it.
        countEdit.addTextChangedListener(countWatcher);
        findViewById(R.id.arrive_time_item).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = DeviceUtil.findActivityView(this, R.id.title_bar);
        storeRoomText = DeviceUtil.findActivityView(this, R.id.ac_detail_storeroom);
        wareNameText = DeviceUtil.findActivityView(this, R.id.ac_detail_wname);
        matnrText = DeviceUtil.findActivityView(this, R.id.ac_detail_wcode);
        countEdit = DeviceUtil.findActivityView(this, R.id.ac_detail_ccount);
        specGrid = DeviceUtil.findActivityView(this, R.id.ac_detail_reason_grid);
        descEdit = DeviceUtil.findActivityView(this, R.id.ac_detail_reason_desc);
        LinearLayout addItem = DeviceUtil.findActivityView(this, R.id.add_storeroom_item);
        specNumText = DeviceUtil.findActivityView(this, R.id.ac_detail_specnum);
        specHintText = DeviceUtil.findActivityView(this, R.id.pack_num_hint);
        picAddButton = DeviceUtil.findActivityView(this, R.id.ac_detail_addpic);
        picView1 = DeviceUtil.findActivityView(this, R.id.ac_detail_pic1);
        picView2 = DeviceUtil.findActivityView(this, R.id.ac_detail_pic2);
        arriveTimeText = (TextView) findViewById(R.id.arrive_time_some_hint);
        dcSendNumText = (TextView) findViewById(R.id.number_one);
        pickNumText = (TextView) findViewById(R.id.number_two);
        compensationNumText = (TextView) findViewById(R.id.number_three);

    }

    @Override
    protected void afterInit() {
        reasonList = new ArrayList<>();
        adapter = new ExceptReasonAdapter(this, reasonList);
        specGrid.setAdapter(adapter);

        // The status manager wraps the reason grid, so loading and error hints replace the grid
        // while a request is running.
        statusView = new StatusLayoutManager(specGrid);
        // A blank store room code is formatted as an empty string rather than left out.
        storeRoomText.setText(getString(R.string.ac_add_where, CommonUtils.isBlank(wareModel.storeRoomCode) ? "" : wareModel.storeRoomCode));
        storeRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileUtil.listPicFiles();
            }
        });
        wareNameText.setText(null != wareModel.wareName ? wareModel.wareName : "");
        matnrText.setText(null != wareModel.matnr ? wareModel.matnr : "");
        // For a spec count of one or less, the spec label is hidden and the generic hint is shown;
        // for example, specNum 6 shows the label formatted with "6" and the remaining-spec hint.
        if (wareModel.specNum <= 1) {
            specNumText.setVisibility(View.GONE);
            specHintText.setText(getString(R.string.ac_detail_hint));
        } else {
            specNumText.setVisibility(View.VISIBLE);
            specHintText.setText(getString(R.string.ac_detail_remain_spec));
            specNumText.setText(getString(R.string.ac_detail_specnum, String.valueOf(wareModel.specNum)));
        }

        // Edit mode restores reason, photos, timestamps, count and description from the model. The
        // count text passes through `countWatcher`, so a stored count of 0 opens the zero-count
        // dialog at once.
        if (isEdit) {
            selectedReason = new ExceptReasonModel(wareModel.reasonCode, wareModel.reasonDesc);
            imgPath1 = wareModel.imgPath1;
            imgPath2 = wareModel.imgPath2;
            timeStep1 = wareModel.timeStep1;
            timeStep2 = wareModel.timeStep2;
            countEdit.setText(String.valueOf(wareModel.acCount));
            descEdit.setText(!CommonUtils.isBlank(wareModel.questDesc) ? wareModel.questDesc : "");
            if (!CommonUtils.isBlank(wareModel.imgPath1)) {
                Bitmap bitmap = BitmapFactory.decodeFile(wareModel.imgPath1);
                if (null != bitmap) {
                    picView1.setVisibility(View.VISIBLE);
                    picView1.setImageBitmap(bitmap);
                }
                // The slot is counted whenever the path is non-blank, even if decoding failed. A
                // missing file therefore still fills the slot and can hide the add button.
                picCount++;
            }
            if (!CommonUtils.isBlank(wareModel.imgPath2)) {
                Bitmap bitmap = BitmapFactory.decodeFile(wareModel.imgPath2);
                if (null != bitmap) {
                    picView2.setVisibility(View.VISIBLE);
                    picView2.setImageBitmap(bitmap);
                }
                picCount++;
            }
            if (picCount >= 2) {
                picAddButton.setVisibility(View.GONE);
            } else {
                picAddButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A new entry starts with count 1, and the cursor goes after the single digit; index 1
            // matches the length of "1".
            countEdit.setText(String.valueOf(1));
            countEdit.setSelection(1);
        }
        loadReasonList();

        // The observer is attached before the first value is set. LiveData delivers that value
        // once the activity is active, which fills the label and triggers the first quantity
        // query.
        arriveTimeLiveData.observe(this, s -> setArriveTime(s));
        // The stored arrival time is used only in edit mode and only when it is non-blank;
        // otherwise the current date is formatted by CommonUtils.formatDate.
        String arriveTime = isEdit && !CommonUtils.isBlank(wareModel.arriveTime) ? wareModel.arriveTime : CommonUtils.formatDate(new Date());
        arriveTimeLiveData.setValue(arriveTime);
    }

    /**
     * Asks the server for the list of compensation reasons, sending a null body under key "req",
     * and shows a loading hint over the grid. On success it replaces the shared list's contents
     * and redraws the grid. An empty result or an error shows a message with a button that runs
     * this method again.
     */
    public synchronized void loadReasonList() {

        statusView.showHint(getString(R.string.loading_wait));
        ApiRequests.requestDubbo(this, "dwms-presale-compensation-DwmsPresaleCompensationService-getCompensationReasonList", ApiParamWrapper.wrap(null, "req"), new ResultCallback<AcExceptReasonModel>() {
            @Override
            public void onResult(AcExceptReasonModel result) {
                if (null != result && CommonUtils.isListNotEmpty(result.reasonList)) {
                    for (ExceptReasonModel model : result.reasonList) {
                        // Preselects the reason whose code equals the model's stored code; this
                        // only sets the highlight flag, and `selectedReason` is not changed here.
                        if (model.reasonCode == wareModel.reasonCode) {
                            model.choosed = true;
                        }
                    }
                    reasonList.clear();
                    reasonList.addAll(result.reasonList);
                    adapter.notifyDataSetChanged();
                    statusView.showContent();
                } else {
                    statusView.showErrorWithButton(getString(R.string.comm_no_data_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadReasonList();
                        }
                    });
                }
            }

            @Override
            public void onResultError(String message, int statusCode) {
                statusView.showErrorWithButton(getString(R.string.load_abnormal), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadReasonList();
                    }
                });
            }
        });
    }

    /**
     * Uploads the slot photos and then always calls `submitWare`. That happens even after an
     * upload error, so the entry is still saved, just without new URLs.
     */
    public synchronized void uploadPicsAndSubmit() {

        if (!picChanged) {
            LogUtil.info(TAG, "img not changed");
            submitWare();
        } else {
            showProgressMessage(getString(R.string.uploading_wait));
            // Caps the count at the two slots so the arrays never grow larger than the slots can
            // fill.
            if (picCount >= 2) {
                picCount = 2;
            }
            File[] pics = new File[picCount];
            String[] fileNames = new String[picCount];
            if (!CommonUtils.isBlank(imgPath1)) {
                fileNames[0] = imgPath1;
                pics[0] = new File(imgPath1);
            }
            if (!CommonUtils.isBlank(imgPath2)) {
                // Slot two writes to the last index, so a single photo in slot two lands at index
                // 0. For example, picCount 1 with only `imgPath2` set gives arrays of length 1
                // holding that path.
                fileNames[pics.length - 1] = imgPath2;
                pics[pics.length - 1] = new File(imgPath2);
            }

            ApiRequests.upload(this, "/file/presaleCompensation", fileNames, pics,
                    new ResultCallback<Map<String, String>>() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            dismissProgressDialog();
                            if (result != null) {
                                // The returned map is stored on the model; if fewer entries come
                                // back than photos were sent, this is only logged.
                                wareModel.urlMap = result;
                                if (result.size() != picCount) {
                                    LogUtil.error(TAG, "not all pic saved!!!");
                                }
                            }
                            submitWare();
                        }

                        @Override
                        public void onResultError(String message, int statusCode) {
                            dismissProgressDialog();
                            LogUtil.error(TAG, "save pic failed!!!");
                            submitWare();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // picture picked from the gallery
                case 3:
                    // The gallery URI is resolved to a file path, decoded down to about 300x300,
                    // and saved by the file helper under the chooser's `picPath`.
                    picUri = data.getData();
                    String path = ImageUtil.getFilePathFromUri(CompensationWareDetailActivity.this, picUri);
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(path, 300, 300);
                    String newFile = fileUtil.savePic(bitmap, wareModel, picPath);
                    LogUtil.info(TAG, "GALLERY_REQUEST PATH: " + newFile);
                    // `applyPicPath` records the path even when decoding gave null; only the view
                    // update and `picChanged` need both a bitmap and a target slot.
                    ImageView target = applyPicPath(newFile);
                    if (null != bitmap && null != target) {
                        target.setVisibility(View.VISIBLE);
                        target.setImageBitmap(bitmap);
                        picChanged = true;
                    }
                    break;
                // picture taken with the camera
                case 2:
                    if (null != picUri) {
                        LogUtil.info(TAG, "PIC_BIG PATH: " + picUri);
                        showProgressMessage(getString(R.string.compressing_big_pic));
                        // The full-size capture is decoded before its path goes to clearSpecPics,
                        // so the sampled bitmap is already in memory when the helper works on that
                        // file.
                        Bitmap picBitmap = ImageUtil.decodeSampledBitmap(picUri.getPath(), 300, 300);

                        fileUtil.clearSpecPics(CompensationWareDetailActivity.this, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Saving the small bitmap, filling the slot and closing the
                                // progress dialog all wait for the completion callback.
                                String bitPath = fileUtil.savePic(picBitmap, wareModel, picPath);
                                ImageView view = applyPicPath(bitPath);
                                if (null != picBitmap && null != view) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setImageBitmap(picBitmap);
                                    picChanged = true;
                                }
                                dismissProgressDialog();
                            }
                        }, picUri.getPath());
                    }
                    break;
            }
        } else {
            LogUtil.error(TAG, "get pic error!");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ac_detail_addpic:
                picTarget = 1;
                // On API 16 and later, the chooser opens from `onRequestPermissionsResult` after
                // storage and camera permissions are granted. On older versions it opens directly
                // for the first slot whose path is null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionMessage() {
                        @Override
                        public int getMessageRes() {
                            return R.string.permission_use_camera;
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    if (null == imgPath1) {
                        timeStep1 = DeviceUtil.getFileTimestamp();
                        openPicChooser(timeStep1);
                    } else if (null == imgPath2) {
                        timeStep2 = DeviceUtil.getFileTimestamp();
                        openPicChooser(timeStep2);
                    }
                }
                break;
            case R.id.ac_detail_pic1:
                timeStep1 = DeviceUtil.getFileTimestamp();
                picTarget = 2;
                openPicChooser(timeStep1);
                break;
            case R.id.ac_detail_pic2:
                picTarget = 3;
                timeStep2 = DeviceUtil.getFileTimestamp();
                openPicChooser(timeStep2);
                break;
            case R.id.arrive_time_item:
                showDatePicker();
                break;

            case R.id.ac_detail_save:
                LogUtil.info(TAG, "imgPath1: " + imgPath1);
                LogUtil.info(TAG, "imgPath2: " + imgPath2);
                LogUtil.info(TAG, "detailModel.imgPath1: " + wareModel.imgPath1);
                LogUtil.info(TAG, "detailModel.imgPath2: " + wareModel.imgPath2);
                LogUtil.info(TAG, "timeStemp1: " + timeStep1);
                LogUtil.info(TAG, "timeStemp2: " + timeStep2);
                if (null != selectedReason) {
                    LogUtil.info(TAG, "exceptReason: " + selectedReason.toJson());
                }
                LogUtil.info(TAG, "questDesc: " + getDescInput());
                LogUtil.info(TAG, "etCount: " + getCountInput());

                // Checks run in order: the count must parse to more than 0, then a reason must be
                // selected. If neither slot has a photo, a dialog asks first, and only its
                // positive button submits, without any upload.
                if (getCountInput() <= 0) {
                    PickerDialogs.showMessage(CompensationWareDetailActivity.this, R.string.hint_title, getString(R.string.ac_detail_tip_ccount));
                } else if (null == selectedReason) {
                    PlayAudioManager.getInstance(context).playPrompt(46);
                    PickerDialogs.showMessage(CompensationWareDetailActivity.this, R.string.hint_title, getString(R.string.ac_detail_tip_creason));
                } else {
                    if (CommonUtils.isBlank(imgPath1) && CommonUtils.isBlank(imgPath2)) {
                        PlayAudioManager.getInstance(context).playPrompt(43);
                        PickerDialogs.showPositionedDialogWithCallback(this, R.string.hint_title, R.string.ac_detail_tip_check, R.string.give_up, R.string.take_again, new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                submitWare();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        uploadPicsAndSubmit();
                    }
                }
                break;
            case R.id.back_operation:
                finish();
                break;
        }
    }

    /**
     * Looks for an existing entry with the same reason. If there is one, the user chooses between
     * editing that entry and leaving. If there is none, the form goes into the model and is posted
     * as an add or update event.
     */
    private void submitWare() {

        AcQueryWareModel2 existsModel = findMatchedModel();

        if (null != existsModel) {
            PlayAudioManager.getInstance(context).playPrompt(43);
            PickerDialogs.showStyledDialog(CompensationWareDetailActivity.this,
                    getString(R.string.ac_detail_merge, existsModel.reasonDesc, String.valueOf(existsModel.acCount)),
                    R.string.give_up, R.string.wait_a_moment,
                    new PickerDialogs.ActionCallback() {
                        @Override
                        public void onPositive() {
                            showProgressMessage(getString(R.string.clean_pic));
                            fileUtil.clearSpecPics(CompensationWareDetailActivity.this, new CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    dismissProgressDialog();
                                    existingModels.remove(existsModel.listPos);
                                    start(CompensationWareDetailActivity.this, new AcWareDetailInfo(existingModels, existsModel), true);
                                    finish();
                                }
                            }, imgPath1, imgPath2,
                                    wareModel.imgPath1, wareModel.imgPath2);
                        }

                        @Override
                        public void onNegative() {

                            showProgressMessage(getString(R.string.clean_pic));
                            fileUtil.clearSpecPics(CompensationWareDetailActivity.this, new CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    dismissProgressDialog();
                                    finish();
                                }
                            }, imgPath1, imgPath2,
                                    wareModel.imgPath1, wareModel.imgPath2);
                        }
                    });
        } else {
            LogUtil.info(TAG, "no merge to save");
            wareModel.imgPath1 = imgPath1;
            wareModel.imgPath2 = imgPath2;
            wareModel.timeStep1 = timeStep1;
            wareModel.timeStep2 = timeStep2;
            wareModel.reasonCode = selectedReason.reasonCode;
            wareModel.reasonDesc = selectedReason.reasonDesc;
            wareModel.questDesc = getDescInput();
            wareModel.acCount = getCountInput();
            // The arrival time is taken from the label text, which the LiveData observer keeps in
            // step with the selected date.
            wareModel.arriveTime = arriveTimeText.getText().toString();

            // Event type 22 carries the model under key AC_WARE_INFO; the action string depends on
            // `isEdit`, telling the listener whether to update an entry or add one.
            DefaultEvent event = new DefaultEvent();
            event.eventType = 22;
            if (isEdit) {
                event.action = "com.priberix.mws.picker.AC_UPDATE_WARE_LIST";
            } else {
                event.action = "com.priberix.mws.picker.AC_ADD_WARE_LIST";
            }
            event.datas = new HashMap<>();
            event.datas.put("AC_WARE_INFO", wareModel);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * Called by the LiveData observer for every new arrival time, so each date change refreshes
     * the three quantity labels.
     */
    private void setArriveTime(String time) {
        arriveTimeText.setText(time);
        queryWareNum();
    }

    private void queryWareNum() {

        Store store = ConfigRegistry.getStockConfig().getCurrentStore();
        if (null == store) {
            ToastUtil.showShortToastRes(R.string.notfound_store);
            return;
        }
        if (wareModel == null) {
            return;
        }
        // The arrival time is read from the LiveData rather than the label; both hold the same
        // value after the observer runs.
        QueryWareNumParam queryWareNumParam = new QueryWareNumParam(arriveTimeLiveData.getValue(), store.getErpStoreId(), wareModel.matnr);
        ApiRequests.requestDubbo(this, "dwms-presale-compensation-DwmsPresaleCompensationService-queryCompensationWareNum", ApiParamWrapper.request(queryWareNumParam), new ResultCallback<QueryWareNumRes>() {
            @Override
            public void onResult(QueryWareNumRes result) {
                dcSendNumText.setText(String.valueOf(result.dcSendNum));
                pickNumText.setText(String.valueOf(result.pickNum));
                compensationNumText.setText(String.valueOf(result.compensationWareNum));
            }

            @Override
            public void onResultError(String message, int statusCode) {
                // A failed query leaves the previous numbers in place and shows the server's
                // message.
                ToastUtil.showShortToast(message);
            }
        });
    }


    private void showDatePicker() {

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        datePicker = new CustomDatePicker(this, new CustomDatePicker.DatePickCallback() {
            @Override
            public void onDateSelected(String dateStr) {
                arriveTimeLiveData.setValue(dateStr);
                // The field is cleared on both selection and dismissal, so it is non-null only
                // while a picker is showing.
                datePicker = null;
            }

            @Override
            public void dismiss() {
                datePicker = null;
            }
        }, "2010-01-01 00:00", now);

        datePicker.setCancelable(false);

        datePicker.showSpecificTime(false);

        datePicker.show(arriveTimeLiveData.getValue());
    }


    /**
     * Scans the existing entries in order and returns the first whose reason code equals the
     * selected one, or null if the list is null or empty. It stamps each visited entry with its
     * index, which the merge path needs for removal. For example, [A(1), B(3)] with reason 3
     * stamps 0 and 1 and returns B. The caller must have a non-null `selectedReason`.
     */
    private AcQueryWareModel2 findMatchedModel() {
        if (CommonUtils.isListNotEmpty(existingModels)) {
            for (int i = 0; i < existingModels.size(); i++) {
                AcQueryWareModel2 model = existingModels.get(i);
                model.listPos = i;
                if (model.getReasonCode() == selectedReason.reasonCode) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Empty or non-numeric text gives 0, which save treats as a missing count.
     */
    private int getCountInput() {
        try {
            return Integer.parseInt(countEdit.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    private String getDescInput() {
        try {
            return descEdit.getText().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the count after each edit: 0 opens the zero-count dialog, and values of 1000 or more
     * are rewritten to 999. Rewriting triggers the watcher again with 999, which passes, so it
     * does not loop. Empty text throws a parse error, which is caught and logged.
     */
    private TextWatcher countWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int count = Integer.parseInt(s.toString());
                if (0 == count) {
                    showZeroCountDialog();
                } else if (count >= 1000) {
                    countEdit.setText(String.valueOf(999));
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "input is null");
            }
        }
    };

    private void showZeroCountDialog() {

        PickerDialogs.showPositionedDialogWithCallback(CompensationWareDetailActivity.this, R.string.hint_title, R.string.camera_funny,
                R.string.take_manual, R.string.take_again,
                new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        showProgressMessage(getString(R.string.clean_pic));
                        if (!isEdit) {
                            fileUtil.clearSpecPics(CompensationWareDetailActivity.this, new CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    dismissProgressDialog();
                                    finish();
                                }
                            }, imgPath1, imgPath2);
                        } else {
                            fileUtil.clearSpecPics(CompensationWareDetailActivity.this, new CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    dismissProgressDialog();
                                    DefaultEvent event = new DefaultEvent();
                                    event.eventType = 22;
                                    event.action = "com.priberix.mws.picker.AC_DELETE_WARE_LIST";
                                    event.datas = new HashMap<>();
                                    event.datas.put("AC_WARE_INFO", wareModel);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                    finish();
                                }
                            }, imgPath1, imgPath2,
                                    wareModel.imgPath1, wareModel.imgPath2);
                        }
                    }

                    @Override
                    public void onNegative() {
                        // The input method manager is looked up only once, then reused on later
                        // zero-count dialogs.
                        if (null == inputMethodManager) {
                            inputMethodManager = (InputMethodManager) countEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        countEdit.requestFocus();
                        inputMethodManager.showSoftInput(countEdit, 0);
                    }
                });
    }

    /**
     * Builds the picture chooser for the given timestamp. Its callback stores the URI and path
     * that `onActivityResult` later reads, so these must be set before the camera or gallery
     * result comes back.
     */
    private void openPicChooser(String timeStampe) {
        picSelectDialog = PicChooseDialog.newInstance(this, fileUtil, wareModel, timeStampe);
        picSelectDialog.setCallback(new PicChooseDialog.OnPicResultListener() {
            @Override
            public void onResult(Uri uri, String path) {
                picUri = uri;
                picPath = path;
            }
        });
    }

    // picTarget 1: first free slot, 2: first picture, 3: second picture
    private ImageView applyPicPath(String picPath) {
        // Only target 1 increments `picCount`; replacing a picture in slot one or two keeps the
        // count. If both slots are already filled under target 1, nothing is assigned and null is
        // returned. The add button is hidden once both paths are non-blank.
        ImageView target = null;
        LogUtil.info(TAG, "updateImgPath: " + picPath);
        switch (picTarget) {
            case 1:
                if (CommonUtils.isBlank(imgPath1)) {
                    imgPath1 = picPath;
                    target = picView1;
                    picCount++;
                } else if (CommonUtils.isBlank(imgPath2)) {
                    imgPath2 = picPath;
                    target = picView2;
                    picCount++;
                }
                break;
            case 2:
                imgPath1 = picPath;
                target = picView1;
                break;
            case 3:
                imgPath2 = picPath;
                target = picView2;
                break;
        }
        if ((!CommonUtils.isBlank(imgPath1)) && (!CommonUtils.isBlank(imgPath2)) && picAddButton.getVisibility() != View.GONE) {
            picAddButton.setVisibility(View.GONE);
        }
        return target;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == 11 && PermissionUtil.isAllGranted(grantResults)) {
                if (null == imgPath1) {
                    timeStep1 = DeviceUtil.getFileTimestamp();
                    openPicChooser(timeStep1);
                } else if (null == imgPath2) {
                    timeStep2 = DeviceUtil.getFileTimestamp();
                    openPicChooser(timeStep2);
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            showToastText(getString(R.string.permission_setting_exception), Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileUtil = null;
    }

    /**
     * Single-choice grid adapter over the shared reason list. Each item's `choosed` flag selects
     * the green or white style, and taps keep at most one item chosen while updating
     * `selectedReason`.
     */
    class ExceptReasonAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ExceptReasonModel> reasonItems;

        class ViewHolder {
            TextView descText;
        }

        public ExceptReasonAdapter(Context context, List<ExceptReasonModel> reasonItems) {
            super();
            this.context = context;
            this.reasonItems = reasonItems;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reasonItems.size();
        }

        @Override
        public ExceptReasonModel getItem(int position) {
            return reasonItems.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_exception, null);
                holder.descText = DeviceUtil.findChildView(convertView, R.id.item_exception_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ExceptReasonModel item = reasonItems.get(position);
            if (item != null) {
                boolean choosed = item.choosed;
                holder.descText.setText(reasonItems.get(position).reasonDesc);
                if (choosed) {
                    holder.descText.setBackgroundResource(R.drawable.bg_solid_green_corner_2dp);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.WHITE));
                } else {
                    holder.descText.setBackgroundResource(R.drawable.bg_solid_white_corner_2dp);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.GREY_2));
                }

                holder.descText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an unchosen item selects it and clears all others. Tapping the
                        // chosen item clears it and sets `selectedReason` to null. For example,
                        // with b chosen, tapping c leaves only c chosen; tapping c again leaves
                        // none. The flags are then redrawn.
                        for (int i = reasonItems.size() - 1; i >= 0; i--) {
                            boolean curChoosed = reasonItems.get(i).choosed;
                            if (i == position && (!curChoosed)) {
                                reasonItems.get(i).choosed = true;
                                selectedReason = reasonItems.get(i);
                            } else if (i == position) {
                                selectedReason = null;
                                reasonItems.get(i).choosed = false;
                            } else {
                                reasonItems.get(i).choosed = false;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }
    }
}
