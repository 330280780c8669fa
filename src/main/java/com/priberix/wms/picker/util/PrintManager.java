/*
 * Singleton facade that forwards printer lookup, default-printer saving and print jobs to
 * PrintUtil's shared instance. The list query adapts PrintUtil's List<PrintInfo1> callback into
 * the PrintInfo2 result its callers take, and every other call passes its callback straight
 * through. Each pair of names (getDefaultPrint and findDefaultPrinter, loadPrintList and
 * fetchPrintInfo, setDefaultPrint and setDefaultPrinter) runs the same code.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PrintInfo2;
import com.priberix.wms.picker.network.ResultCallback;

import java.util.List;

/**
 * 旧版退货入库页面（back2stock）的打印入口，转到 {@link PrintUtil}：
 * 打印机列表、默认打印机、提交打印任务（与 assetback2stock 中的调用相同）。
 * 参数中的 printerType 是旧版的打印机类型，当前接口不区分。
 */
public final class PrintManager {

    private static final PrintManager INSTANCE = new PrintManager();

    private PrintManager() {
    }

    public static PrintManager getInstance() {
        return INSTANCE;
    }

    /**
     * 本地保存的默认打印机，没有时返回 null
     */
    public PrintInfo1 getDefaultPrint(int printerType, long erpStoreId) {
        // Only erpStoreId selects the stored printer, so callers must null-check the result before
        // reading a device id from it.
        return PrintUtil.getInstance().getLocalDefaultPrinter(erpStoreId);
    }

    public PrintInfo1 findDefaultPrinter(int printerType, long erpStoreId) {
        return getDefaultPrint(printerType, erpStoreId);
    }

    /**
     * 查询门店的打印机列表（同时校验本地默认打印机），结果放在 {@link PrintInfo2#getDeviceList()}
     */
    public void loadPrintList(BaseActivity activity, int printerType, long erpStoreId, final ResultCallback<PrintInfo2> callback) {
        // On each success the anonymous callback wraps the returned list in a new PrintInfo2 that
        // has only its device list set.
        PrintUtil.getInstance().queryPrinters(activity, erpStoreId, new ResultCallback<List<PrintInfo1>>() {
            @Override
            public void onResult(List<PrintInfo1> list) {
                // With a null callback the query still runs, but both branches check for it, so
                // the results and the errors are both dropped.
                if (callback != null) {
                    PrintInfo2 info = new PrintInfo2();
                    info.setDeviceList(list);
                    callback.onResult(info);
                }
            }

            @Override
            public void onResultError(String message, int code) {
                if (callback != null) {
                    callback.onResultError(message, code);
                }
            }
        });
    }

    public void fetchPrintInfo(BaseActivity activity, int printerType, long erpStoreId, ResultCallback<PrintInfo2> callback) {
        loadPrintList(activity, printerType, erpStoreId, callback);
    }

    /**
     * 设置默认打印机：服务端保存成功后再保存到本地
     */
    public void setDefaultPrint(BaseActivity activity, int printerType, long erpStoreId, PrintInfo1 printInfo, ResultCallback<BaseDto> callback) {
        PrintUtil.getInstance().createDefaultPrinter(activity, erpStoreId, printInfo, callback);
    }

    public void setDefaultPrinter(BaseActivity activity, int printerType, long erpStoreId, PrintInfo1 printInfo, ResultCallback<BaseDto> callback) {
        setDefaultPrint(activity, printerType, erpStoreId, printInfo, callback);
    }

    /**
     * 打印退货单列表（printType 1：首次打印，2：重新打印）
     */
    public void printOrders(BaseActivity activity, String deviceId, int printType, List<String> orderNos, ResultCallback<BaseDto> callback) {
        // printOrders and printOrderNumbers take identical arguments but reach different PrintUtil
        // calls (printAssetOrder here, printAssetReturn below), so swapping them sends a different
        // job.
        PrintUtil.getInstance().printAssetOrder(activity, deviceId, printType, orderNos, callback);
    }

    /**
     * 新建退货单后打印退货单号
     */
    public void printOrderNumbers(BaseActivity activity, String deviceId, int printType, List<String> orderNos, ResultCallback<BaseDto> callback) {
        PrintUtil.getInstance().printAssetReturn(activity, deviceId, printType, orderNos, callback);
    }
}
