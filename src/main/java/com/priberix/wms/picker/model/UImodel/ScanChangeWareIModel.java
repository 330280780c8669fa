/*
 * Declares the operations behind scanning wares and changing the wares of an order. Most methods
 * take the caller's current List<Ware>, together with a parsed PLUParseResult or a chosen Ware,
 * and return a result bean that describes the outcome. Three methods return void and report
 * through a listener instead, so callers must continue their work in that callback. No state is
 * declared here beyond the TAG constant, and the ware list is passed in on every call.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.base.listener.MergeListener;
import com.priberix.wms.picker.base.listener.PromotionQueryListener;
import com.priberix.wms.picker.base.listener.WareDetailListener;
import com.priberix.wms.picker.model.AddAndUpdateResult;
import com.priberix.wms.picker.model.AdjustCountResult;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.CheckFillAddUpdateBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.ScanDeleteUpdateInfo;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.params.SkuInfoParams;

import java.util.List;
import java.util.Map;

public interface ScanChangeWareIModel {
    /**
     * Interface fields are implicitly public static final, so this tag is one shared constant seen
     * through every implementation.
     */
    String TAG = "ScanChangeWareIModel";
    AddAndUpdateResult addAndUpdateRefWares(PLUParseResult pluInfo, BuyFeeResultBean2 buymethodresult, List<Ware> wares, int buyCount);

    CheckWareResultBean showSSwareResult(Ware ware, List<Ware> wares);

    boolean fillRefPresentWares(Ware wareTmp, List<Integer> presentPosList, List<Ware> wares, PLUParseResult pluInfo, int multi);

    /**
     * The multi argument also appears in fillRefPresentWares and stWareConfirm, so the three scan
     * paths take the same pair of a PLU result and a multiplier.
     */
    SingleSaveCodeResult singleSaveCode(List<Ware> wares, Ware confirmWare, PLUParseResult pluInfo, int multi);

    QueryResultInfo interceptInputCode(PLUParseResult pluInfo, Ware curPostion, List<Ware> wares);

    List<WareCode> getSourceWareCode(Ware ware);

    PerformAddBean checkPerFormAddCode(boolean isAddUpdateMode, Ware ware, String addboxqty, int pluMode, int classify);

    AdjustCountResult adjustCount(List<Ware> wares, int tag, int toPos, Ware singleWare);

    CheckFillAddUpdateBean checkFillOrAddUpdateResult(Ware ware, List<Ware> wares, PLUParseResult pluResult);

    /**
     * Returns void, so the outcome reaches the caller only through the PromotionQueryListener; the
     * order, vendor and store ids, the sku parameter list and the Long-to-Integer map are all
     * inputs to that one query.
     */
    void queryPromotionInfos(Context context, PLUParseResult plu, long orderId, String applyId, long vendorId,
                             long erpStoreId, List<SkuInfoParams> skuinfoparms, Map<Long, Integer> map, int skuType, PromotionQueryListener callback);

    /**
     * Also void: the detail for the given sku and barcode arrives through WareDetailListener, so
     * any follow-up belongs in that callback.
     */
    void queryWareDetail(Context context, PLUParseResult pluResult, String sku, String barcode, WareDetailListener callback);

    DeleteCodeResult deleteCode(WareCode deleteCode, int curIndex, Ware curPostionWare, List<Ware> wares);

    CheckWareResultBean ssScanDialogConfirm(boolean needExChangeResult, int pos, String addBoxNo, Ware confirmWare, List<Ware> wares);

    /**
     * Returns only a boolean, so the caller learns whether the merge took place but gets no result
     * bean with details.
     */
    boolean mergeBPromotionWares(BuyFeeResultBean2 queryResult, Map<Long, Integer> counts, List<Ware> wares);

    CheckWareResultBean stWareConfirm(List<Ware> wares, PLUParseResult pluInfo, int multi);

    /**
     * Single and multi deletion share the same arguments and result type; the caller chooses
     * between them by method, not by argument.
     */
    ScanDeleteUpdateInfo deleteSingleWare(List<Ware> wares, int position);

    ScanDeleteUpdateInfo deleteMutliWare(List<Ware> wares, int position);

    List<Ware> initAllData(Ware wareTmp);
    boolean checkIsFrontOrder(long orderId);
    /**
     * Completes through MergeListener rather than a return value, like the two query methods.
     */
    void mergeAllDatas(List<Ware> updateWareItems, Ware wareTmp, MergeListener listener);
    List<Ware> getRefByPreWares(long sorderId, long refSku);
    List<Ware> getRefNormalWares(long orderId, long refSku);
}
