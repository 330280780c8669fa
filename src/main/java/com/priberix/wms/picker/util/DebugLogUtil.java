/*
 * Shows on-device debug dialogs only inside a 30-minute window that setDebugEnabled(true) opens.
 * Each log method checks the window, then shows a JSON dialog on the top activity with the config
 * info, a model, or an order detail loaded through the order DAO. The three long-click listeners
 * forward the model or order id they captured to those methods.
 */
package com.priberix.wms.picker.util;

import android.text.TextUtils;
import android.view.View;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BaseModel;

/**
 * 调试日志工具：30分钟内有效
 */
public final class DebugLogUtil {
  /**
   * Start of the debug window in epoch ms. Both the initial value and the disabled value are 0,
   * which puts the window far in the past, so debugging starts off.
   */
  private static long debugStartTime;

  /**
   * 是否开启日志输出
   */
  public static boolean isDebugEnabled() {
    // 30 * 60 * 1000 = 1,800,000 ms, so enabling at time T keeps the dialogs available until T +
    // 30 minutes.
    return System.currentTimeMillis() - debugStartTime <= 30 * 60 * 1000
        || TextUtils.equals("release", "debug");
  }

  public static void setDebugEnabled(boolean enabled) {
    if (enabled) {
      debugStartTime = System.currentTimeMillis();
    } else {
      debugStartTime = 0;
    }
  }

  public static void logConfigInfo() {
    if (isDebugEnabled()) {
      // The top activity is cast to BaseActivity, so this needs the foreground screen to extend
      // it.
      PickerDialogs.showJsonDialog((BaseActivity) DPApplication.getInstance().getTopActivity(),
          "配置信息", ConfigUtil.getConfigInfo());
    }
  }

  public static void logProductInfo(BaseModel wareOrOrder) {
    if (isDebugEnabled()) {
      PickerDialogs.showJsonDialog((BaseActivity) DPApplication.getInstance().getTopActivity(),
          "商品信息", wareOrOrder);
    }
  }

  public static void logOrderInfo(long orderId) {
    if (isDebugEnabled()) {
      PickerDialogs.showJsonDialog((BaseActivity) DPApplication.getInstance().getTopActivity(),
          "订单信息", DaoManager.getOrderDao().findOrderDetail(orderId));
    }
  }

  public static class ConfigLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
      logConfigInfo();
      // Returning false leaves the long click unconsumed, so the view's default long-click
      // handling still runs.
      return false;
    }
  }

  public static class ModelLongClickListener implements View.OnLongClickListener {

    private BaseModel model;

    public ModelLongClickListener(BaseModel model) {
      this.model = model;
    }

    @Override
    public boolean onLongClick(View v) {
      logProductInfo(model);
      return false;
    }
  }

  public static class OrderLongClickListener implements View.OnLongClickListener {

    private long orderId;

    public OrderLongClickListener(long orderId) {
      this.orderId = orderId;
    }

    @Override
    public boolean onLongClick(View v) {
      logOrderInfo(orderId);
      return false;
    }
  }
}
