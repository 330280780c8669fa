/*
 * Answers connectivity questions through the system ConnectivityManager obtained from
 * PickerContext's context: one check for any active network, one for Wi-Fi only.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priberix.wms.picker.PickerContext;

/**
 * 网络相关工具类
 */
public class NetworkUtil {

  /**
   * 检查网络是否可用
   */
  public static boolean isNetworkConnected() {
    // Returns true only when an active network is reported and it is connected.
    ConnectivityManager cm = (ConnectivityManager) PickerContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  /**
   * 检测wifi是否连接
   */
  public static boolean isWifiConnected() {
    ConnectivityManager cm = (ConnectivityManager) PickerContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Looks up the Wi-Fi network even when another network is the active one; null info yields
    // false.
    NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
  }
}
