package com.priberix.wms.picker.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.base.listener.MergeListener;
import com.priberix.wms.picker.base.listener.PromotionQueryListener;
import com.priberix.wms.picker.base.listener.WareDetailListener;
import com.priberix.wms.picker.contract.ScanView;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.QueryWareDetialResult;
import com.priberix.wms.picker.model.ScanQueryPromoResultBean;
import com.priberix.wms.picker.model.UImodel.ScanChangeWareIModel;
import com.priberix.wms.picker.model.UImodel.ScanChangeWareModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the scan change-ware screen (activity.ScanChangeWareActivity) over
 * ScanChangeWareModel. Each call runs one step of the model on the screen's ware list and hands
 * the result to the screen; after release the results are dropped.
 */
public class ScanPresenter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanView view;
    private final ScanChangeWareIModel model;

    public ScanPresenter(ScanView view) {
        this.view = view;
        this.model = new ScanChangeWareModel();
    }

    public void release() {
        view = null;
    }

    /**
     * Loads the source ware and the wares related to it.
     */
    public void setSourceWare(Ware sourceWare) {
        List<Ware> wares = model.initAllData(sourceWare);
        if (view != null) {
            view.onAllDataResult(wares);
        }
    }

    public void loadWares(long orderId) {
        boolean frontOrder = model.checkIsFrontOrder(orderId);
        if (view != null) {
            view.onFrontOrderResult(frontOrder);
        }
    }

    /**
     * A code typed or scanned in the input: addType is the add mode chosen, scanSource where the
     * code came from.
     */
    public void scanCode(boolean frontOrder, Ware sourceWare, String code, int addType, int scanSource) {
        if (view != null) {
            view.onPerformAddResult(model.checkPerFormAddCode(frontOrder, sourceWare, code, addType, scanSource));
        }
    }

    /**
     * A code scanned in the weighing dialog of the ware.
     */
    public void scanCode(boolean frontOrder, int scanSource, String code, Ware ware, List<Ware> wares) {
        if (view != null) {
            view.onSsDialogScanResult(model.ssScanDialogConfirm(frontOrder, scanSource, code, ware, wares));
        }
    }

    public void addPluWare(List<Ware> wares, Ware ware, PLUParseResult pluResult, int scanSource) {
        if (view != null) {
            view.onSingleSaveResult(model.singleSaveCode(wares, ware, pluResult, scanSource));
        }
    }

    public void addPlu(List<Ware> wares, PLUParseResult pluResult, int scanSource) {
        if (view != null) {
            view.onShowSSwareResult(model.stWareConfirm(wares, pluResult, scanSource));
        }
    }

    /**
     * A code that fills the source ware: checked against the list before the ware is queried.
     */
    public void fillAddWare(PLUParseResult pluResult, Ware ware, List<Ware> wares) {
        if (view != null) {
            view.onQueryResult(model.interceptInputCode(pluResult, ware, wares));
        }
    }

    public void confirmWare(Ware ware, List<Ware> wares) {
        if (view != null) {
            view.onShowSSwareResult2(model.showSSwareResult(ware, wares));
        }
    }

    public void deleteCode(WareCode code, int position, Ware ware, List<Ware> wares) {
        if (view != null) {
            view.onDeleteCodeResult(model.deleteCode(code, position, ware, wares));
        }
    }

    /**
     * Queries the ware of the code; storeId and venderId authorise the call.
     */
    public void queryWareInfo(Context context, PLUParseResult pluResult, String storeId, String venderId) {
        model.queryWareDetail(context, pluResult, storeId, venderId, new WareDetailListener() {
            @Override
            public void onQuerySuccess(QueryWareDetialResult result) {
                if (view != null) {
                    view.onQueryWareDetail(result);
                }
            }

            @Override
            public void onQueryError(String message, int code) {
                if (view != null) {
                    view.onMessageResult(message, 1);
                }
            }
        });
    }

    /**
     * The queried ware was confirmed: whether it fills wares of the list or is added with its
     * promotions.
     */
    public void addWare(Ware ware, List<Ware> wares, PLUParseResult pluResult) {
        if (view != null) {
            view.onCheckFillResult(model.checkFillOrAddUpdateResult(ware, wares, pluResult));
        }
    }

    public void fillWareCount(Ware ware, List<Integer> fillIndexes, List<Ware> wares, PLUParseResult pluResult,
                              int scanSource) {
        if (view != null) {
            view.onFillRefPresentResult(model.fillRefPresentWares(ware, fillIndexes, wares, pluResult, scanSource));
        }
    }

    /**
     * Queries the promotions of the ware of key ("barCode_matnr_count", see WareUtils.buildKey);
     * queryType 2 asks for gifts, 3 for promotions.
     */
    public void queryPromo(Context context, PLUParseResult pluResult, long sessionStoreId, long venderId,
                           long storeId, long orderId, String key, Map<Long, Integer> refCountMap, int queryType) {
        model.queryPromotionInfos(context, pluResult, sessionStoreId, String.valueOf(venderId), storeId, orderId,
                buildSkuInfos(key), refCountMap, queryType, new PromotionQueryListener() {
                    @Override
                    public void onQuerySuccess(ScanQueryPromoResultBean result) {
                        if (view != null) {
                            view.onScanQueryPromoResult(result);
                        }
                    }

                    @Override
                    public void onQueryError(String message, int code) {
                        if (view != null) {
                            view.onMessageResult(message, 1);
                        }
                    }
                });
    }

    public void addGiftWares(BuyFeeResultBean2 result, Map<Long, Integer> refCountMap, List<Ware> wares) {
        if (view != null) {
            view.onDataRefreshed(model.mergeBPromotionWares(result, refCountMap, wares));
        }
    }

    public void addPromoWares(PLUParseResult pluResult, BuyFeeResultBean2 result, List<Ware> wares, int buyCount) {
        if (view != null) {
            view.onAddAndUpdateResult(model.addAndUpdateRefWares(pluResult, result, wares, buyCount));
        }
    }

    public void updateWareCount(List<Ware> wares, int position, int count, Ware ware) {
        if (view != null) {
            view.onAdjustCountResult(model.adjustCount(wares, position, count, ware));
        }
    }

    public void deleteWare(List<Ware> wares, int position) {
        if (view != null) {
            view.onDeleteSingleWareResult(model.deleteSingleWare(wares, position));
        }
    }

    public void deleteWarePresent(List<Ware> wares, int position) {
        if (view != null) {
            view.onDeleteMultiWareResult(model.deleteMutliWare(wares, position));
        }
    }

    /**
     * Stores the changed list of the source ware. The model stores it on a thread of its own; the
     * result reaches the screen on the main thread.
     */
    public void submitWares(List<Ware> wares, Ware sourceWare) {
        model.mergeAllDatas(wares, sourceWare, new MergeListener() {
            @Override
            public void onMergeSuccess() {
                postMergeResult(true, null);
            }

            @Override
            public void onMergeFailed(String message, int code) {
                postMergeResult(false, message);
            }
        });
    }

    private void postMergeResult(final boolean result, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (!result && message != null) {
                        view.onMessageResult(message, 1);
                    }
                    view.onMergeDataResult(result);
                }
            }
        });
    }

    /**
     * One sku entry from "barCode_matnr_count".
     */
    private static List<SkuInfoParams> buildSkuInfos(String key) {
        List<SkuInfoParams> skuInfos = new ArrayList<SkuInfoParams>();
        String[] parts = key == null ? new String[0] : key.split("_", -1);
        String barCode = parts.length > 0 ? parts[0] : null;
        String matnr = parts.length > 1 ? parts[1] : null;
        int count = parts.length > 2 ? StringUtils.toInt(parts[2]) : 0;
        skuInfos.add(new SkuInfoParams(0, count, matnr, barCode, 0, null));
        return skuInfos;
    }
}
