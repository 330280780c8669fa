/*
 * Printer operations for an activity: querying a store's printers from a remote service and
 * reconciling the user's default printer with a per-store local cache, registering a new default,
 * asking the server to print group-box and asset labels, and pushing raw bytes to a network
 * printer over a socket. Lookups run as a chain: queryPrinters loads the device list, then
 * checkDefaultPrinter fetches the server's default, caches it only if it appears in that list, and
 * hands the list back. Remote calls show the activity's progress dialog first and hide it in both
 * result callbacks. One shared instance is reached through getInstance.
 */
package com.priberix.wms.picker.util;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.assetback2stock.AssetPrintOrdersParams;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.printer.SocketHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.DefPrintParams;
import com.priberix.wms.picker.network.params.PrintPtOrderParams;
import com.priberix.wms.picker.network.params.QueryPrinterListParams;
import com.priberix.wms.picker.network.params.UpdatePrintParams;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;

public class PrintUtil {

	/**
	 * sendToPrinter calls these synchronously on the thread that called it.
	 */
	public interface PrintCallback {
		/**
		 * 发送成功
		 */
		void onSuccess();
		/**
		 * 发送失败
		 * @param errorMsg 错误信息
		 */
		void onError(String errorMsg);
	}

	/**
	 * If erpStoreId is not positive, the first store of the logged-in user is used instead; with
	 * no stores, the non-positive id is sent as is. With checkDefault set, the list, or null on
	 * failure, goes through checkDefaultPrinter, which always answers through
	 * listCallback.onResult. In that mode a failed list query reaches the caller as
	 * onResult(null), never as onResultError.
	 */
	private void loadPrinters(final BaseActivity activity, long erpStoreId, final boolean checkDefault, final ResultCallback<List<PrintInfo1>> listCallback) {
		showLoading(activity, null);
		if (erpStoreId <= 0 && CommonUtils.isListNotEmpty(UserSession.getUserInfo().stores)) {
			erpStoreId = UserSession.getUserInfo().stores.get(0).getErpStoreId();
		}
		// The parameter is reassigned above, so it cannot be captured by the anonymous callback;
		// this final copy can.
		final long erpStoreId2 = erpStoreId;
		LogUtil.d("PrintUtil", "erpStoreId: " + erpStoreId);
		ApiRequests.requestDubbo(activity, "priberix-fulfillment-print-api-DeviceService-queryDeviceByStoreId",
				AppProxyParamWrapper.wrap(new QueryPrinterListParams(erpStoreId, UserSession.getUserIdValue()), "request"),
				new ResultCallback<List<PrintInfo1>>() {
					@Override
					public void onResult(List<PrintInfo1> list) {
						dismissLoading(activity);
						// Loading is hidden before checkDefaultPrinter because that method shows
						// its own loading for its second request.
						if (checkDefault) {
							checkDefaultPrinter(activity, erpStoreId2, false, list, null, listCallback);
						} else {
							if (null != listCallback) {
								listCallback.onResult(list);
							}
						}
					}

					@Override
					public void onResultError(String msg, int errorCode) {
						dismissLoading(activity);
						if (checkDefault) {
							checkDefaultPrinter(activity, erpStoreId2, false, null, null, listCallback);
						} else {
							if (null != listCallback) {
								listCallback.onResultError(msg, errorCode);
							}
						}
					}
				});
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization ensures it is created once.
	 */
	private static class InstanceHolder {
		private static final PrintUtil INSTANCE = new PrintUtil();
	}

	public static final PrintUtil getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private PrintUtil() {}

	private void dismissLoading(BaseActivity activity) {
		if (null != activity) {
			activity.dismissProgressDialog();
		}
	}

	/**
	 * Falls back to the default progress title when msg is blank. A null activity makes both
	 * loading helpers do nothing.
	 */
	private void showLoading(BaseActivity activity, String msg) {
		if (null != activity) {
			String message = activity.getString(R.string.progress_title);
			if (!CommonUtils.isBlank(msg)) {
				message = msg;
			}
			activity.showProgressMessage(message);
		}
	}

	/**
	 * 打印服务接口，连接打印机后并发送内容，发送过程中不可以执行其它操作
	 * @param ip 打印机IP地址
	 * @param message 内容
	 * @param callback 打印结果回调
	 */
	@SuppressWarnings("resource")
	public void sendToPrinter(String ip, String message, PrintCallback callback) {
		// message holds comma-separated decimal byte values; for example, "27,64" becomes bytes 27
		// and 64. Values above 127 wrap through byteValue, so 200 becomes -56, the same bit
		// pattern 0xC8. A piece that is not a plain integer, including one with spaces, throws
		// NumberFormatException before any connection, and no callback runs.
		String[] arrayMessage = message.split(",");
		Vector<Byte> Vmessage = new Vector<>();
		for (String value : arrayMessage) {
			Vmessage.add(Integer.valueOf(Integer.parseInt(value)).byteValue());
		}

		SocketHelper helper = new SocketHelper();
		Socket socket = null;
		try {
			socket = helper.connect(ip, 9100);
			if (null != socket) {
				helper.write(Vmessage, socket.getOutputStream());
			}
			if (null != callback) {
				callback.onSuccess();
			}
		} catch (SocketException e) {
			if (null != callback) {
				callback.onError("打印机连接失败!");
			}
		} catch (SocketTimeoutException e) {
			if (null != callback) {
				callback.onError("打印机连接超时!");
			}
		} catch (Exception e) {
			if (null != callback) {
				callback.onError("打印机连接异常!" + e.getMessage());
			}
			e.printStackTrace();
		} finally {
			// The socket is closed whether the send succeeded or failed. A close failure is only
			// logged, after the callback has already run.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					LogUtil.e(PrintUtil.class.getSimpleName(), "ioexception = " + e1.getMessage());
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查询用户对应仓，所有的打印机
	 * @param activity 当前Activity，用来查询请求的执行与回调管理
	 * @param erpStoreId erp仓库Id
	 * @param resultCallback 查询结果回调
	 */
	public void queryPrinters(BaseActivity activity, long erpStoreId, ResultCallback<List<PrintInfo1>> resultCallback) {
		// Always runs with checkDefault, so the store's cached default printer is refreshed before
		// the caller receives the list.
		loadPrinters(activity, erpStoreId, true, resultCallback);
	}

	/**
	 * 检查默认打印机，通过打印机列表校验并存储到本地
	 */
	protected void checkDefaultPrinter(final BaseActivity activity, final long erpStoreId, final boolean checkOnly, final List<PrintInfo1> list, final ResultCallback<PrintInfo1> resultCallback, final ResultCallback<List<PrintInfo1>> listCallback) {
		// Runs a second remote query for the server-side default printer of this user and store.
		showLoading(activity, null);
		ApiRequests.requestDubbo(activity, "priberix-fulfillment-print-api-DeviceService-queryDefaultDevice",
				AppProxyParamWrapper.wrap(new DefPrintParams(UserSession.getUserIdValue(), erpStoreId), "request"),
				new ResultCallback<PrintInfo1>() {
					@Override
					public void onResult(PrintInfo1 printer) {
						List<PrintInfo1> _list = list;
						// The default is cached only if some list entry has the same non-blank
						// device id. A null default, a null or empty list, or no match clears the
						// store's cached default. For example, a default id P2 with list ids P1
						// and P2 is saved; with P1 and P3 it is removed.
						if (null != printer && CommonUtils.isListNotEmpty(_list)) {
							boolean exital = false;
							for (PrintInfo1 item : _list) {
								String deviceId = printer.getDeviceId();
								String id = item.getDeviceId();
								if (!CommonUtils.isBlank(deviceId) && !CommonUtils.isBlank(id) && deviceId.equals(id)) {
									exital = true;
									break;
								}
							}
							LogUtil.d("PrintUtil", "def print exists: " + exital);
							if (exital) {
								ConfigRegistry.getPrintDeviceConfig().saveDefaultPrinter(erpStoreId, printer.toJson().toString());
							} else {
								ConfigRegistry.getPrintDeviceConfig().removeDefaultPrinter(erpStoreId);
							}
						} else {
							ConfigRegistry.getPrintDeviceConfig().removeDefaultPrinter(erpStoreId);
						}
						// listCallback gets the original list before resultCallback gets the
						// server's default, and that default is passed on even when it was just
						// rejected from the cache.
						dismissLoading(activity);
						if (null != listCallback) {
							listCallback.onResult(list);
						}
						if (null != resultCallback) {
							resultCallback.onResult(printer);
						}
					}

					@Override
					public void onResultError(String msg, int errorCode) {
						dismissLoading(activity);
						if (null != listCallback) {
							listCallback.onResult(list);
						}
						if (null != resultCallback) {
							String value = ConfigRegistry.getPrintDeviceConfig().getDefaultPrinter(erpStoreId);
							PrintInfo1 _printInfo = null;
							try {
								if (!CommonUtils.isBlank(value)) {
									_printInfo = JSON.parseObject(value, PrintInfo1.class);
								}
							} catch (Exception e) {
								LogUtil.e(PrintUtil.class.getSimpleName(), "onResultError get local default error!");
							}
							resultCallback.onResult(_printInfo);
						}
					}
				});
	}

	/**
	 * Reads the same per-store cache with no network call; parse errors are logged and yield null.
	 */
	public PrintInfo1 getLocalDefaultPrinter(long erpStoreId) {
		String json = ConfigRegistry.getPrintDeviceConfig().getDefaultPrinter(erpStoreId);
		PrintInfo1 _printInfo = null;
		try {
			_printInfo = JSON.parseObject(json, PrintInfo1.class);
		} catch (Exception e) {
			LogUtil.e(PrintUtil.class.getSimpleName(), "onResultError get local default error!");
		}
		return _printInfo;
	}

	/**
	 * Checks before any request: an empty item list or no network shows a toast and returns. The
	 * server does the printing. Success shows a long toast, while an error shows an info dialog
	 * built from userId, not from the server's message.
	 */
	public void printGroupBox(final BaseActivity activity, String userId, String ptNo, List<String> printItems) {

		if (printItems == null || printItems.size() == 0 ) {
			Toast.makeText(activity,activity.getString(R.string.ptPrint_box_null),Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showProgressMessage(activity.getString(R.string.ptPrint_dialog_title_message));
		ApiRequests.requestDubbo(activity, "priberix-fulfillment-print-api-PrintService-printGroupBoxNew",
				AppProxyParamWrapper.wrap(new PrintPtOrderParams(userId,UserSession.getUserIdValue(),ptNo,printItems),"commonPrintVo"),
				new ResultCallback<BaseDto>() {

					@Override
					public void onResult(BaseDto baseDto) {
						activity.dismissProgressDialog();
						BaseActivity.showToastText("打印成功",Toast.LENGTH_LONG);
					}

					@Override
					public void onResultError(String msg, int errorCode) {
						activity.dismissProgressDialog();
						PickerDialogs.showInfoDialog(activity, activity.getString(R.string.ptPrint_label_ok_msg, userId));
					}
		});
	}

	/**
	 * A blank orderNo returns silently with no callback. The user's id, as text, and the user's
	 * name are sent with the items, and both outcomes go straight to callback after the loading is
	 * hidden.
	 */
	public void printAssetOrder(BaseActivity activity, @NonNull String orderNo, int isMainBox, List<String> srItems, final ResultCallback<BaseDto> callback) {
		if (CommonUtils.isBlank(orderNo)) {
			return;
		}
		showLoading(activity, null);
		ApiRequests.requestDubbo(activity, "priberix-fulfillment-print-api-PrintService-printAssertOrder",
				AppProxyParamWrapper.wrap(new AssetPrintOrdersParams(orderNo, isMainBox, UserSession.getUserIdValue() + "", UserSession.getUserName(), srItems), "request"),
				new ResultCallback<BaseDto>() {
					@Override
					public void onResult(BaseDto baseDto) {
						dismissLoading(activity);
						if (null != callback) {
							callback.onResult(baseDto);
						}
					}
					@Override
					public void onResultError(String msg, int errorCode) {
						dismissLoading(activity);
						if (null != callback) {
							callback.onResultError(msg, errorCode);
						}
					}
				});
	}

	/**
	 * Same checks, parameters and callback flow as printAssetOrder, sent to a different remote
	 * method.
	 */
	public void printAssetReturn(BaseActivity activity, @NonNull String orderNo, int isMainBox, List<String> srItems, final ResultCallback<BaseDto> callback) {
		if (CommonUtils.isBlank(orderNo)) {
			return;
		}
		showLoading(activity, null);
		ApiRequests.requestDubbo(activity, " priberix-fulfillment-print-api-PrintService-printAssertReturn",
				AppProxyParamWrapper.wrap(new AssetPrintOrdersParams(orderNo, isMainBox, UserSession.getUserIdValue() + "", UserSession.getUserName(), srItems), "request"),
				new ResultCallback<BaseDto>() {
					@Override
					public void onResult(BaseDto baseDto) {
						dismissLoading(activity);
						if (null != callback) {
							callback.onResult(baseDto);
						}
					}
					@Override
					public void onResultError(String msg, int errorCode) {
						dismissLoading(activity);
						if (null != callback) {
							callback.onResultError(msg, errorCode);
						}
					}
				});
	}

	/**
	 * A null printInfo returns silently with no callback. Uses the same store fallback as
	 * loadPrinters.
	 */
	public void createDefaultPrinter(BaseActivity activity, long erpStoreId, @NonNull PrintInfo1 printInfo, ResultCallback<BaseDto> callback) {

		if (null == printInfo) {
			return;
		}

		showLoading(activity, null);

		if (erpStoreId <= 0 && CommonUtils.isListNotEmpty(UserSession.getUserInfo().stores)) {
			erpStoreId = UserSession.getUserInfo().stores.get(0).getErpStoreId();
		}
		LogUtil.d(PrintUtil.class.getSimpleName(), "erpStoreId: " + erpStoreId);
		final long erpStoreId2 = erpStoreId;
		ApiRequests.requestDubbo(activity, "priberix-fulfillment-print-api-DeviceService-createDefaultDevice",
				AppProxyParamWrapper.wrap(new UpdatePrintParams(erpStoreId, UserSession.getUserIdValue(), printInfo.getDeviceId()), "request"), new ResultCallback<BaseDto>() {
					@Override
					public void onResult(BaseDto baseDto) {
						// The printer's JSON goes into the per-store cache only after the server
						// accepts it, so a failed call leaves the old cached default unchanged.
						dismissLoading(activity);
						if (null != printInfo) {
							ConfigRegistry.getPrintDeviceConfig().saveDefaultPrinter(erpStoreId2, printInfo.toJson().toString());
						}
						if (null != callback) {
							callback.onResult(baseDto);
						}
					}

					@Override
					public void onResultError(String msg, int errorCode) {
						dismissLoading(activity);
						if (null != callback) {
							callback.onResultError(msg, errorCode);
						}
					}
				});
	}

}
