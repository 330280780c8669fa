/*
 * Lets a user file an exception report for one container: it shows the container id and any saved
 * reason and images, loads the reason list from a remote service, lets the user choose a reason
 * and fill up to three photo slots, then uploads new photos and posts the report. onClick sets
 * picIndex before a photo is picked, and onActivityResult saves the image locally and records its
 * path in imgPathMap under the slot key "0_ab", "1_ab" or "2_ab". submitReport runs on a
 * single-thread pool: it uploads local files synchronously, swaps the matching local paths for the
 * returned values, then sends the report and posts a reload event on success. onDestroy shuts the
 * pool down.
 */
package com.priberix.wms.picker.containerstatistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.api.FileUploadApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.ImageUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PermissionUtil;
import com.priberix.wms.picker.view.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提交上报异常单
 */
public class SSExceptionDetailActivity extends BaseActivity {

    /**
     * Both extras are Serializable and are read back in initViews under the same keys,
     * "containerData" and "shipmentDate", so a key renamed on one side breaks the other.
     */
    public static void start(Context context, Date shipmentDate, ContainerData containerData) {
        Intent intent = new Intent(context, SSExceptionDetailActivity.class);
        intent.putExtra("containerData", containerData);
        intent.putExtra("shipmentDate", shipmentDate);
        context.startActivity(intent);
    }

    private ImgUtil imgUtil;
    private CommonTitleBar titleBar;
    /**
     * Stays null until loaderExceptReasons stores a result, and onClick will not open the reason
     * dialog while it is null.
     */
    private List<ExceptReasonData> reasonList;
    private ContainerData containerData;
    private Date shipmentDate;

    private TextView containerIdText;
    private RelativeLayout reasonLayout;
    private TextView reasonText;
    /**
     * Reason sent with the report; initViews seeds it with only the container's saved name, and
     * chooseReason replaces it with a full dictionary entry.
     */
    private ExceptReasonData selectedReason;
    /**
     * Holds the Uri of the last camera capture or gallery pick; request 1 in onActivityResult
     * decodes from it.
     */
    private Uri cameraUri;
    /**
     * Maps a slot key such as "1_ab" to an image path; values start as local file paths, and after
     * a successful upload the matching ones become the server's values. Images already saved on
     * the container are not in this map.
     */
    private Map<String, String> imgPathMap;

    private RelativeLayout picLayout0;
    private RelativeLayout picLayout1;
    private RelativeLayout picLayout2;
    private ImageView picView0;
    private ImageView picView1;
    private ImageView picView2;
    /**
     * Slot 0, 1 or 2, set by onClick before picking; showPicture reads it when the result arrives,
     * so it decides which slot the new image fills.
     */
    private int picIndex;

    private LinearLayout submitLayout;

    /**
     * Created on the first submit and reused afterwards, so later submissions queue on the same
     * single thread.
     */
    private ExecutorPools.TaskExecutor uploadTask;

    /**
     * Shows a progress message and asks the remote service for the reason dictionary; the dialog
     * is dismissed on the success, null and error paths alike.
     */
    private void loaderExceptReasons() {

        showProgressMessageCancelable(getString(R.string.loading_tip), false);
        ApiRequests.requestDubbo(this, "priberix-container-api-PriberixContainerService-getExceptionDict",
                new BaseAppProxyParam(), new ResultCallback<ExceptReasonResult>() {
            @Override
            public void onResult(ExceptReasonResult ret) {
                if (ret != null) {
                    // If the result holds a null list, reasonList stays null and the reason picker
                    // stays blocked.
                    reasonList = ret.getDictVoList();
                } else {
                    showToastText(getString(R.string.module_info_score_essay_get_err), Toast.LENGTH_LONG);//获取异常原因失败，请再试试
                }
                dismissProgressDialog();
            }

            @Override
            public void onResultError(String msg, int errorType) {
                dismissProgressDialog();
                // A blank server message falls back to the generic load-failure text.
                if (CommonUtils.isBlank(msg)) {
                    msg = getString(R.string.get_employee_data_failed);//获取数据失败
                }
                showToastText(msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * True when there is no container data or its image URL is blank, meaning nothing was saved
     * earlier; submit combines this with imgPathMap to require at least one picture.
     */
    private boolean hasNoImage() {
        return containerData == null || CommonUtils.isBlank(containerData.getImgUrl());
    }

    /**
     * Runs from the reason dialog; replacing the seeded reason means the dictionary code, not only
     * the name, goes into the report.
     */
    private void chooseReason(ExceptReasonData item) {
        selectedReason = item;
        LogUtil.d("BaseActivity", "choose reason: " + selectedReason.toJson());
        reasonText.setText(selectedReason.getDictName());
    }

    private void setCameraUri(Uri uri) {
        cameraUri = uri;
    }

    private void checkPermissionAndPick(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // the image is picked from onRequestPermissionsResult once permissions are granted
            PermissionUtil.requestPermissions(this, () -> 2131689539,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
        } else {
            // Older platforms skip the permission request and open the picker at once.
            pickImage(index);
        }
    }

    /**
     * The callback only stores the camera Uri; the image itself arrives later in onActivityResult,
     * which uses picIndex for the slot.
     */
    private void pickImage(int index) {
        PicChooseDialog.show(this, containerData.getContainerId(), imgUtil, uri -> {
            setCameraUri(uri);
        });
    }

    /**
     * The whole submission runs on the pool thread, so the upload finishes before the report is
     * built.
     */
    private void submitReport() {
        if (uploadTask == null) {
            uploadTask = ExecutorPools.getSinglePool();
        }
        showProgressMessage(getString(R.string.common_uploading));//图片上传中
        uploadTask.execute(new Runnable() {
            @Override
            public void run() {
                List<File> imgFiles = null;
                List<String> paths = null;
                // Each non-null path adds one File and one path string at the same position, so
                // both arrays given to FileUploadApi line up by index; {"0_ab": "/a.jpg", "2_ab":
                // "/c.jpg"} yields two files in HashMap iteration order.
                for (String path : imgPathMap.values()) {
                    if (path != null) {
                        if (imgFiles == null) {
                            imgFiles = new ArrayList<>();
                        }
                        if (paths == null) {
                            paths = new ArrayList<>();
                        }
                        imgFiles.add(new File(path));
                        paths.add(path);
                    }
                }

                // set to true when the local image upload fails
                boolean[] uploadResult = {false};
                // With no local files, as when only saved images exist, the upload is skipped and
                // the flow goes straight to the report.
                if (CommonUtils.isNotEmpty(imgFiles)) {
                    File[] imgFileArray = new File[imgFiles.size()];
                    String[] imgPathArray = new String[paths.size()];
                    // The failure flag is a one-element array so the anonymous callback can set
                    // it; it is read right after this call returns.
                    ApiRequests.requestSync(
                            new FileUploadApi("/file/presaleCompensation", paths.toArray(imgPathArray),
                                    imgFiles.toArray(imgFileArray)),
                            new ResultCallback<Map<String, String>>() {
                                @Override
                                public void onResult(Map<String, String> uploadImageStringMap) {
                                    // Each returned key replaces every slot whose local path
                                    // contains it: a key "c.jpg" with value "u1" turns {"2_ab":
                                    // "/x/c.jpg"} into {"2_ab": "u1"}.
                                    if (uploadImageStringMap != null) {
                                        for (Map.Entry<String, String> entry : uploadImageStringMap.entrySet()) {
                                            for (Map.Entry<String, String> entry2 : imgPathMap.entrySet()) {
                                                if (entry2.getValue() != null && entry2.getValue().contains(entry.getKey())) {
                                                    imgPathMap.put(entry2.getKey(), entry.getValue());
                                                    LogUtil.d("BaseActivity", "index: " + entry2.getKey() + "  imgPath: " + entry.getValue());
                                                }
                                            }
                                        }
                                    } else {
                                        // A null map counts as a failed upload and stops the
                                        // report.
                                        dismissProgressDialog();
                                        showToastText(getString(R.string.submit_exception_failed), Toast.LENGTH_LONG);//图片提交失败
                                        uploadResult[0] = true;
                                    }
                                }

                                @Override
                                public void onResultError(String msg, int errorType) {
                                    dismissProgressDialog();
                                    LogUtil.e("BaseActivity", "save pic failed!!!");
                                    showToastText(getString(R.string.new_pick_save_pic_err), Toast.LENGTH_LONG);
                                    uploadResult[0] = true;
                                }
                            });
                }
                // After a failed upload no report is sent; the callback has already dismissed the
                // progress dialog and shown a toast.
                if (uploadResult[0]) {
                    LogUtil.w("BaseActivity", "new local img upload error, return!");
                    return;
                }

                // The progress text is changed through runOnUiThread because this code runs on the
                // pool thread.
                runOnUiThread(() -> {
                    showProgressMessage(getString(R.string.post_exception_ing));//正在提交异常单
                });

                // Built from the current store, the container id, the reason name and code, the
                // current time, the slot map and the shipment date; a reason seeded from
                // containerData carries only a name.
                ExceptionReportParams params = new ExceptionReportParams(UserSession.getCurrentStore().getErpStoreId(),
                        containerData.getContainerId(), selectedReason.getDictName(), selectedReason.getDictCode(), new Date(),
                        imgPathMap, shipmentDate);
                ApiRequests.requestDubbo(SSExceptionDetailActivity.this,
                        "priberix-container-api-PriberixContainerService-reportExceptionInfo", params, new ResultCallback<Void>() {

                            @Override
                            public void onResult(Void baseOutResult) {
                                dismissProgressDialog();
                                showToastText(getString(R.string.post_exception_success), Toast.LENGTH_LONG);//提交异常单成功
                                // ReloadSSEvent is posted before finish so subscribers can refresh
                                // the list this screen was opened from.
                                EventBus.getDefault().post(new ReloadSSEvent());
                                finish();
                            }

                            @Override
                            public void onResultError(String msg, int errorType) {
                                // Only a null message is replaced here, whereas
                                // loaderExceptReasons also replaces blank ones.
                                if (msg == null) {
                                    msg = getString(R.string.post_exception_failed);//提交异常单失败
                                }
                                showToastText(msg, Toast.LENGTH_LONG);
                                dismissProgressDialog();
                            }
                        });
            }
        });
    }

    /**
     * Stores the path under the key for picIndex, clears that slot's placeholder background and
     * returns its ImageView for the caller to fill. A repeat pick for the same slot overwrites its
     * key, and any index other than 0 or 1 goes to slot 2.
     */
    ImageView showPicture(String imgPath) {
        LogUtil.d("BaseActivity", picIndex + "_path: " + imgPath);
        imgPathMap.put(picIndex + "_ab", imgPath);
        ImageView picView = null;
        if (picIndex == 0) {
            picLayout0.setBackgroundColor(Color.TRANSPARENT);
            picView = picView0;
        } else if (picIndex == 1) {
            picLayout1.setBackgroundColor(Color.TRANSPARENT);
            picView = picView1;
        } else {
            picLayout2.setBackgroundColor(Color.TRANSPARENT);
            picView = picView2;
        }
        return picView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ss_exception_detail_road;
    }

    @Override
    protected void initViews() {
        imgUtil = ImgUtil.ins(photoCache);

        imgPathMap = new HashMap<>();
        // Reads back the extras written by start; either may be null if the screen was opened
        // another way.
        containerData = (ContainerData) launchIntent.getSerializableExtra("containerData");
        shipmentDate = (Date) launchIntent.getSerializableExtra("shipmentDate");
        if(containerData!=null){
            LogUtil.d("BaseActivity", "containerData: " + containerData.toJson());
            // Seeding the name lets an edited report be submitted without reopening the reason
            // dialog.
            selectedReason = new ExceptReasonData();
            selectedReason.setDictName(containerData.getReason());
        }
    }

    @Override
    protected void initData() {
        // Uses fields assigned in initListeners, so that method has to run before this one.
        titleBar.setOnClickListener(this);

        picLayout0.setOnClickListener(this);
        picLayout1.setOnClickListener(this);
        picLayout2.setOnClickListener(this);
        picView0.setOnClickListener(this);
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Despite its name this method only looks up the view fields used by initData and
        // afterInit.
        titleBar = findViewById(R.id.title_bar);
        containerIdText = findViewById(R.id.container_id_text);
        reasonLayout = findViewById(R.id.reason_layout);
        reasonText = findViewById(R.id.reason_text);
        picLayout0 = findViewById(R.id.pic_layout0);
        picLayout1 = findViewById(R.id.pic_layout1);
        picLayout2 = findViewById(R.id.pic_layout2);
        picView0 = findViewById(R.id.pic_view0);
        picView1 = findViewById(R.id.pic_view1);
        picView2 = findViewById(R.id.pic_view2);
        submitLayout = findViewById(R.id.submit_layout);
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        // Fills in saved state: the container id, the reason text and each saved image by slot
        // key; keys other than the three slot keys are ignored.
        if(containerData!=null){
            containerIdText.setText(getString(R.string.ss_id_hint,containerData.getContainerId()));
            if(containerData.getReason()!=null){
                reasonText.setText(containerData.getReason());
            }
            Map<String, String> imgMap = containerData.getImgUrlMap();
            if(imgMap!=null && imgMap.size()>0){
                // An exception while loading images is printed and stops the remaining slots from
                // loading.
                try{
                    Set<String> set=imgMap.keySet();
                    Iterator it=set.iterator();
                    while (it.hasNext()) {
                        String s = (String) it.next();
                        switch (s){
                            case "0_ab":
                                ImageLoader.loadUrl(picView0,imgMap.get(s));
                                picLayout0.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            case "1_ab":
                                ImageLoader.loadUrl(picView1,imgMap.get(s));
                                picLayout1.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            case "2_ab":
                                ImageLoader.loadUrl(picView2,imgMap.get(s));
                                picLayout2.setBackgroundColor(Color.TRANSPARENT);
                                break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The dictionary is requested on every launch, after the saved state is shown.
        loaderExceptReasons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, leaving the slot and imgPathMap unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: decoded from cameraUri's file path, sampled toward 300 by 300,
                // saved under the container id and shown in the current slot.
                case 1://拍照
                    if (cameraUri != null) {
                        showProgressMessage(getString(R.string.common_saving));
                        Bitmap photoBitmap = ImageUtil.decodeSampledBitmap(
                                cameraUri.getPath(), 300, 300);
                        //保存图片，返回路径
                        String imgPath = imgUtil.savePic(photoBitmap, containerData.getContainerId());
                        ImageView imageView = showPicture(imgPath);
                        if (photoBitmap != null && imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(photoBitmap);
                        }
                        dismissProgressDialog();
                    }
                    break;

                // Gallery result: the content Uri is first resolved to a file path, then handled
                // as for the camera, without a progress dialog.
                case 2://相册
                    if (intent != null && intent.getData() != null) {
                        cameraUri = intent.getData();
                        String path = ImageUtil.getFilePathFromUri(this, cameraUri);
                        Bitmap photoBitmap = ImageUtil.decodeSampledBitmap(path, 300, 300);
                        String imgPath = imgUtil.savePic(photoBitmap, containerData.getContainerId());
                        ImageView imageView = showPicture(imgPath);
                        if (photoBitmap != null && imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(photoBitmap);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each slot's layout and image share one case, which sets picIndex before the permission
        // check so the returned image lands in that slot.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.pic_view0:
            case R.id.pic_layout0://1
                picIndex = 0;
                checkPermissionAndPick(picIndex);
                break;

            case R.id.pic_view1:
            case R.id.pic_layout1://2
                picIndex = 1;
                checkPermissionAndPick(picIndex);
                break;

            case R.id.pic_view2:
            case R.id.pic_layout2://3
                picIndex = 2;
                checkPermissionAndPick(picIndex);
                break;

            case R.id.reason_layout:
                // The picker stays closed until the dictionary has loaded.
                if (reasonList == null) {
                    showToastText(getString(R.string.module_info_score_essay_get_err), Toast.LENGTH_SHORT);
                    return;
                }
                ExceptReasonDialog.show(this, reasonList, item -> {
                    chooseReason(item);
                });
                break;
            case R.id.submit_layout:
                // Submit needs a reason name, and at least one image either added now or already
                // saved on the container.
                if (selectedReason == null || CommonUtils.isBlank(selectedReason.getDictName())) {
                    showToastText(getString(R.string.notice_choose_reason), Toast.LENGTH_LONG);//请选择异常原因
                    return;
                }
                //编辑状态，但是没有图片，弹窗提示
                if (imgPathMap.size() <= 0 && hasNoImage()) {
                    showToastText(getString(R.string.notice_take_pic), Toast.LENGTH_LONG);//请拍照后再试试
                    return;
                }
                submitReport();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool created by submitReport; clearing the field means a later submit would
        // create a new one.
        if (uploadTask != null) {
            uploadTask.shutdown();
            uploadTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // Only request code 11 with every permission granted opens the picker, for the current
            // picIndex; other results go to the base class, and any exception shows the
            // camera-permission toast.
            if (requestCode == 11 && PermissionUtil.allGranted(grantResults)) {
                LogUtil.d("BaseActivity", "onRequestPermissionsResult>>");
                pickImage(picIndex);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            showToastText(getString(R.string.scan_camera_permission_disable), Toast.LENGTH_LONG);//没有相机权限，请确认后再试
            e.printStackTrace();
        }
    }

}
