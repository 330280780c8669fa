/*
 * Static helpers for order wares used by picking pages: comparison and lookup, type tests,
 * picked-state checks, weight and range checks, tag icons, building wares from product-detail
 * beans, request parameters and logging. Many methods forward to WareUtil under several alias
 * names. The list scans, weight sums and ware construction run here. Every created ware starts
 * from WareUtil.createWareFromDetail and then has fields overridden, so a null from that call
 * becomes a null result or a skipped gift.
 */
package com.priberix.wms.picker.util;

import android.text.TextUtils;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.PromotionWare;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams1;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品工具（旧版页面入口），大部分规则在 {@link WareUtil} 中。
 */
public final class WareUtils {

    private WareUtils() {
    }

    // ---------- 比较 / 查找 ----------

    public static boolean isSameWare(Ware ware1, Ware ware2) {
        return WareUtil.isSameWare(ware1, ware2);
    }

    public static boolean isSameWare(String tag, Ware ware1, Ware ware2) {
        return WareUtil.isSameWareWithTag(tag, ware1, ware2);
    }

    public static boolean isMatchWare(Ware ware1, Ware ware2) {
        return WareUtil.isSameWare(ware1, ware2);
    }

    public static boolean isSameWareCode(String tag, WareCode code1, WareCode code2) {
        return WareUtil.isSameCodeWithoutId(tag, code1, code2);
    }

    public static boolean containsSku(List<Ware> wares, long skuId) {
        // A null list holds nothing; the loop then compares skuId against each ware's getSkuId in
        // list order.
        if (wares == null) {
            return false;
        }
        for (Ware ware : wares) {
            if (skuId == ware.getSkuId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 扫到的码与商品的 matnr 或 itemNum 相同的第一个商品，没有返回 null
     */
    public static BatchWare findBatchWare(List<BatchWare> wares, String code) {
        // An empty or null code returns null before the loop, so a ware with an empty matnr can
        // never match.
        if (wares == null || TextUtils.isEmpty(code)) {
            return null;
        }
        for (BatchWare ware : wares) {
            // matnr is checked before itemNum on each ware, and the first ware in list order wins.
            // So if a code equals one ware's itemNum and a later ware's matnr, the earlier ware is
            // returned.
            if (code.equals(ware.getMatnr()) || code.equals(ware.getItemNum())) {
                return ware;
            }
        }
        return null;
    }

    public static List<WareCode> collectWareCodes(List<Ware> wares) {
        return WareUtil.collectAttachWareCodes(wares);
    }

    // ---------- 商品类型 ----------

    /**
     * 称重（散称）商品
     */
    public static boolean isWeighWare(Ware ware) {
        return ware != null && ware.isSanShou();
    }

    public static boolean isSanShou(Ware ware) {
        return isWeighWare(ware);
    }

    /**
     * 补换商品（wareType 2）
     */
    public static boolean isPresentWare(Ware ware) {
        return ware != null && ware.getWareType() == 2;
    }

    public static boolean isPresent(Ware ware) {
        return isPresentWare(ware);
    }

    /**
     * 挂在主商品下的补换商品（有 hostWareId）
     */
    public static boolean isPresentChildWare(Ware ware) {
        // The ware needs wareType 2 and a hostWareId that splitUnderscore turns into a non-null
        // result. An empty or "0" host id splits to null, so that present is not treated as a
        // child.
        return isPresentWare(ware) && CommonUtils.splitUnderscore(ware.getHostWareId()) != null;
    }

    public static boolean isPromotionWare(Ware ware) {
        // Either condition is enough: hasPromotion equal to 1, or a buyGiftSign that
        // CommonUtils.isBlank does not treat as blank.
        return ware != null && (ware.getHasPromotion() == 1 || !CommonUtils.isBlank(ware.getBuyGiftSign()));
    }

    public static boolean isPresaleWare(Ware ware) {
        // Writing "1".equals keeps a null promotionType from throwing and makes it count as not
        // presale.
        return ware != null && "1".equals(ware.getPromotionType());
    }

    /**
     * 可拣的商品：在售且应拣数量大于 0
     */
    public static boolean isCountable(Ware ware) {
        return ware != null && ware.isOnline() && ware.getPickNum() > 0;
    }

    public static boolean isWareModified(Ware ware) {
        // The ware counts as modified whenever the modified count differs from pickNum, whether
        // above or below it.
        return ware != null && ware.getModifiedWareCount() != ware.getPickNum();
    }

    // ---------- 拣货状态 ----------

    public static boolean hasPickedWare(List<Ware> wares) {
        if (wares != null) {
            for (Ware ware : wares) {
                // One ware with a positive picked count is enough, and the remaining wares are not
                // visited.
                if (ware.getPickWareCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasUnpickedWare(List<Ware> wares) {
        if (wares != null) {
            for (Ware ware : wares) {
                // A ware stays unpicked while its picked count is below pickNum, so a ware picked
                // above pickNum counts as done.
                if (ware.getPickWareCount() < ware.getPickNum()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list counts as all unpicked, because hasPickedWare returns false for both.
     */
    public static boolean isAllUnpicked(List<Ware> wares) {
        return !hasPickedWare(wares);
    }

    /**
     * 有已拣商品时需先退回任务
     */
    public static boolean needBackTask(List<Ware> wares) {
        return hasPickedWare(wares);
    }

    // ---------- 重量 / 价格 ----------

    private static float toKg(String grams) {
        // Parses the gram string and divides by 1000, so "1500" gives 1.5.
        return CommonUtils.parseFloatSafe(grams) / 1000f;
    }

    /**
     * 已拣重量（单件重量 x 已拣数量）加上本次扫到的重量（克）
     */
    public static float getWeight(Ware ware, String scannedGrams) {
        // The stored part is wareWeight × pickWareCount, and the scanned part is grams converted
        // by toKg. For example, weight 0.5, count 3 and "250" give 1.5 + 0.25 = 1.75.
        return ware.getWareWeight() * ware.getPickWareCount() + toKg(scannedGrams);
    }

    public static float getScannedWeight(Ware ware, String scannedGrams) {
        return getWeight(ware, scannedGrams);
    }

    public static float sumWeight(List<Ware> wares, String scannedGrams) {
        // The stored weight of every ware is summed first, then the scanned grams are added once,
        // not once per ware. A null list returns only the scanned weight.
        float total = 0f;
        if (wares != null) {
            for (Ware ware : wares) {
                total += ware.getWareWeight() * ware.getPickWareCount();
            }
        }
        return total + toKg(scannedGrams);
    }

    /**
     * 称重商品有重量上下限时校验价格/重量范围
     */
    public static boolean hasPriceRange(Ware ware) {
        // Only weighed wares qualify, and a positive upper or lower ratio alone is enough. With
        // both ratios at zero there is no range check.
        return ware != null && ware.isSanShou() && (ware.getWeightLimitRatio() > 0 || ware.getWeightLowerLimitRatio() > 0);
    }

    public static boolean needCheckPrice(Ware ware) {
        return hasPriceRange(ware);
    }

    public static boolean needsPriceCheck(Ware ware) {
        return hasPriceRange(ware);
    }

    /**
     * 条码中的重量超出商品允许的重量范围（{@link WareUtil#getWeightRange(Ware)}）
     */
    public static boolean isPriceOver(Ware ware, PLUParseResult result) {
        if (ware == null || result == null) {
            return false;
        }
        // The barcode's weight-or-number field is read as grams and converted to kg before the
        // range test, so "1250" becomes 1.25.
        float weight = toKg(result.getWeightOrNum());
        float[] range = WareUtil.getWeightRange(ware);
        // Both bounds are inclusive. With range [1.0, 2.0], weights of 1.0 and 2.0 pass and 2.01
        // is reported as over.
        return weight < range[0] || weight > range[1];
    }

    public static boolean isPriceExceeded(Ware ware, PLUParseResult result) {
        return isPriceOver(ware, result);
    }

    public static long getPromotionId(PromotionWare promotionWare) {
        // A null ware, a null list and an empty list all give 0. Otherwise only the first
        // promotion's id is used, even when several are attached.
        if (promotionWare == null || promotionWare.getPromotionList() == null || promotionWare.getPromotionList().isEmpty()) {
            return 0;
        }
        return promotionWare.getPromotionList().get(0).getPromotionId();
    }

    // ---------- 显示 ----------

    public static int getColorTagBackground(int colorTag) {
        // The three colour-tag getters map the same tag through WareUtil.getWareIconRes, so they
        // always return the same resource.
        return WareUtil.getWareIconRes(colorTag);
    }

    public static int getBatchColorBg(int colorTag) {
        return WareUtil.getWareIconRes(colorTag);
    }

    public static int getOrderColorBackground(int colorTag) {
        return WareUtil.getWareIconRes(colorTag);
    }

    /**
     * 商品名前的标签图标：有促销显示促销图标，补换商品显示补换图标
     */
    public static List<Integer> getTagImages(boolean isNew, PromotionWare promotionWare, int wareType, int oldWare) {
        List<Integer> icons = new ArrayList<>();
        // The icon order is fixed: the add icon, then promotion, then present, each at most once.
        // For example, isNew with wareType 2 and no promotion gives [add_ic, taggoods_icon].
        if (isNew || oldWare == 1) {
            icons.add(R.drawable.add_ic);
        }
        if (promotionWare != null) {
            icons.add(R.drawable.promotion_ic);
        }
        if (wareType == 2) {
            icons.add(R.drawable.taggoods_icon);
        }
        return icons;
    }

    // ---------- 创建商品 ----------

    /**
     * 查询到的商品转成订单商品，替换订单商品 orderWareId
     */
    public static Ware createWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        Ware ware = WareUtil.createWareFromDetail(bean, orderId);
        if (ware != null) {
            // The id of the replaced order ware is stored as sourceWareId only when WareUtil
            // returned a ware.
            ware.setSourceWareId(orderWareId);
        }
        return ware;
    }

    public static Ware toWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        return createWare(bean, orderId, orderWareId);
    }

    public static Ware findWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        return createWare(bean, orderId, orderWareId);
    }

    public static Ware createNormalWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        return createWare(bean, orderId, orderWareId);
    }

    public static Ware createPresentMainWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        Ware ware = createWare(bean, orderId, orderWareId);
        if (ware != null) {
            ware.setWareType(1);
        }
        return ware;
    }

    public static Ware createPromotionWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        Ware ware = createWare(bean, orderId, orderWareId);
        if (ware != null) {
            ware.setHasPromotion(1);
            // Setting hasPromotion to 1 makes isPromotionWare accept this ware, and the
            // PromotionWare comes from the same bean.
            ware.setPromotionWare(bean.getPromotionWare());
        }
        return ware;
    }

    public static Ware toPromotionWare(QueryProDetailBean bean, long orderId, long orderWareId) {
        return createPromotionWare(bean, orderId, orderWareId);
    }

    /**
     * 赠品：挂在 hostWareId（"主商品sku_0"）下的补换商品
     */
    public static List<Ware> createGiftWares(List<QueryProDetailBean> gifts, String hostWareId, int presentType,
                                             long orderId, long refOrderWareId) {
        List<Ware> result = new ArrayList<>();
        if (gifts == null) {
            return result;
        }
        // Gifts for which WareUtil returns null are skipped, so the result can be shorter than the
        // input. A null gift list gives an empty list, never null.
        for (QueryProDetailBean gift : gifts) {
            Ware ware = WareUtil.createWareFromDetail(gift, orderId);
            if (ware == null) {
                continue;
            }
            ware.setWareType(2);
            ware.setHostWareId(hostWareId);
            ware.setPresentType(presentType);
            ware.setRefOrderWareId(refOrderWareId);
            result.add(ware);
        }
        return result;
    }

    // ---------- 请求参数 ----------

    public static List<CancelOrderWareParams> formatWares(List<Ware> wares) {
        return WareUtil.buildCancelOrderWareParams(wares);
    }

    public static List<CancelOrderWareParams> buildWareParams(List<Ware> wares) {
        return WareUtil.buildCancelOrderWareParams(wares);
    }

    public static List<MoneyTrialParams1> buildMoneyTrialParams(List<Ware> wares, int value) {
        return WareUtil.buildMoneyTrialParams(wares, value);
    }

    public static List<MoneyTrialParams1> buildPriceParams(List<Ware> wares, long userId) {
        // Passes a value of 0 to WareUtil, while buildMoneyTrialParams above forwards the caller's
        // value.
        return WareUtil.buildMoneyTrialParams(wares, 0);
    }

    /**
     * 改单参数：每个商品的 sku、已拣数量、订单商品id、状态、类型和主品id
     */
    public static List<ChangeOrderParams1> buildModifyParams(List<Ware> wares, long userId) {
        List<ChangeOrderParams1> params = new ArrayList<>();
        if (wares != null) {
            for (Ware ware : wares) {
                // One parameter object is built per ware in list order, using the picked count
                // rather than pickNum. A null list gives an empty list.
                params.add(new ChangeOrderParams1(ware.getSku(), ware.getPickWareCount(), ware.getOrderWareId(),
                        ware.getWareStatus(), ware.getWareType(), ware.getHostWareId()));
            }
        }
        return params;
    }

    /**
     * 促销查询的商品键：条码_物料号_数量
     */
    public static String buildKey(String barCode, String matnr, int count) {
        // The parts are joined with "_" in order, so ("690123", "M01", 2) gives "690123_M01_2",
        // and a null part appears as "null".
        return barCode + "_" + matnr + "_" + count;
    }

    // ---------- 日志 ----------

    public static void log(String tag, Ware ware) {
        WareUtil.printWareLog(tag, "", ware);
    }

    public static void log(String tag, String prefix, Ware ware) {
        WareUtil.printWareLog(tag, prefix, ware);
    }

    public static void log(String tag, String prefix, List<Ware> wares) {
        WareUtil.printWareLogs(tag, prefix, wares);
    }

    public static void logWare(String tag, Ware ware) {
        log(tag, ware);
    }

    public static void logWare(String tag, String prefix, Ware ware) {
        log(tag, prefix, ware);
    }

    public static void logWare(String tag, String prefix, List<Ware> wares) {
        log(tag, prefix, wares);
    }

    public static void logWares(String tag, String prefix, List<? extends Ware> wares) {
        // The wildcard list is copied into a new ArrayList<Ware> so that it fits printWareLogs'
        // parameter type; a null list stays null.
        WareUtil.printWareLogs(tag, prefix, wares == null ? null : new ArrayList<Ware>(wares));
    }

    public static void logDebug(String tag, String prefix, Ware ware) {
        log(tag, prefix, ware);
    }

    public static void logDebug(String tag, String prefix, List<Ware> wares) {
        log(tag, prefix, wares);
    }

    public static void logDebug(String tag, String prefix, WareCode code) {
        WareUtil.printWareCodeLog(tag, prefix, code);
    }

    public static void logInfo(String tag, String prefix, List<WareCode> codes) {
        WareUtil.printWareCodeLogs(tag, prefix, codes);
    }

    public static void logObject(String tag, String prefix, Ware ware) {
        log(tag, prefix, ware);
    }

    public static void logObject(String tag, String prefix, List<Ware> wares) {
        log(tag, prefix, wares);
    }

    public static void logDetail(String tag, String prefix, List<?> items) {
        // This skips WareUtil and concatenates the list's toString onto the prefix, so a null list
        // logs as the prefix followed by "null".
        LogUtil.debug(tag, prefix + items);
    }

    public static void printWare(String tag, String prefix, Ware ware) {
        log(tag, prefix, ware);
    }

    public static void printWareDetail(String tag, Ware ware) {
        log(tag, ware);
    }

    public static void printWareList(String tag, String prefix, List<Ware> wares) {
        log(tag, prefix, wares);
    }
}
