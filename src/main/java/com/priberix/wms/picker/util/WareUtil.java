/*
 * Static helpers for the picking screens that compare wares and stored codes, match a parsed scan
 * against a ware's barcode fields, turn server product details into Ware objects, and build
 * request parameter lists for pricing, cancellation, SKU info and compensation. A scan parsed into
 * a PLUParseResult goes through filterMatchedWares, which runs matchWareByScanCode on each
 * candidate. That call records on the result which field the key code matched (its rCode), and
 * filterMatchedWares then clears the other field. filterWaresToPick calls findRateInfo, which
 * stores the matched rate entry on that same result, so the parse result is the shared state
 * callers must read only after these calls. buildMoneyTrialParams reads each ware's stored codes
 * from the database through buildUploadCodesParams.
 */
package com.priberix.wms.picker.util;

import android.text.TextUtils;
import android.util.Log;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.compensation.AcCreateWareInfo;
import com.priberix.wms.picker.compensation.AcQueryWareModel2;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.model.WareRateDesInfo;
import com.priberix.wms.picker.model.WareRateInfo;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.UploadCodesParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WareUtil {

    /**
     * 判断两个商品是否相同：比较orderId、skuId、orderWareId、买赠标识、商品类型、itemNum和matnr
     */
    public static boolean isSameWareWithTag(String TAG, Ware ware1, Ware ware2) {
        // Starts as false so that a null on either side returns false without any logging.
        boolean isEqual = false;
        if (ware1 != null && ware2 != null) {
            LogUtil.d(TAG, " " + ware1.getOrderId() + " " + ware1.getSkuId() + " " + ware1.getId() + " " + ware1.getBuyGiftSign() + " " + ware1.getWareType() + " " + ware1.getItemNum() + " " + ware1.getMatnr());
            LogUtil.d(TAG, " " + ware2.getOrderId() + " " + ware2.getSkuId() + " " + ware2.getId() + " " + ware2.getBuyGiftSign() + " " + ware2.getWareType() + " " + ware2.getItemNum() + " " + ware2.getMatnr());
            // All seven fields must agree: orderId, skuId and order-ware id by ==, the gift sign
            // by String.equals on the first ware's value, the ware type by ==, and itemNum and
            // matnr through CommonUtils.isEqual.
            if (ware1.getOrderId() == ware2.getOrderId() && ware1.getSkuId() == ware2.getSkuId() && ware1.getId() == ware2.getId()
                    && ware1.getBuyGiftSign().equals(ware2.getBuyGiftSign())
                    && ware1.getWareType() == ware2.getWareType()
                    && CommonUtils.isEqual(ware1.getItemNum(), ware2.getItemNum())
                    && CommonUtils.isEqual(ware1.getMatnr(), ware2.getMatnr())) {
                isEqual = true;
            }
            // This result line always uses the fixed "WareUtil" tag, whatever tag the caller
            // passed for the two detail lines.
            LogUtil.d("WareUtil", "isSameWare>>>>>>>>>>>>>>>isEqual: " + isEqual);
        }
        return isEqual;
    }

    public static boolean isSameWare(Ware ware1, Ware ware2) {
        // Same seven-field comparison, logged under an empty tag.
        return isSameWareWithTag("", ware1, ware2);
    }

    /**
     * 判断两个赠品是否相同：比较orderId、skuId、买赠标识和商品类型（赠品的id可能为0，不参与比较）
     */
    public static boolean isSameGiftWare(Ware ware1, Ware ware2) {
        // Unlike isSameWare, itemNum and matnr are not compared either, so two gift lines of one
        // SKU with different barcodes count as the same gift.
        return ware1 != null && ware2 != null
                && ware1.getOrderId() == ware2.getOrderId()
                && ware1.getSkuId() == ware2.getSkuId()
                && CommonUtils.isEqual(ware1.getBuyGiftSign(), ware2.getBuyGiftSign())
                && ware1.getWareType() == ware2.getWareType();
    }

    /**
     * 判断生鲜条码是否非法
     */
    public static boolean isFreshCtPluInvalid(Ware currentWare, PLUParseResult codeParseResult) {
        // The length rule applies only when the ware is a fresh-CT ware and the current vendor has
        // the feature enabled; in every other case the code is reported valid.
        if (currentWare.isFreshCtWare() && isFreshCtEnabled()) {
            // A blank PLU is not judged at all and falls through to false; for example a
            // 13-character PLU returns true while an 18-character one returns false.
            if (!TextUtils.isEmpty(codeParseResult.getScanPlu())) {
                boolean isInvalid = codeParseResult.getScanPlu().length() != 18;
                // PLU码长度不是18则判定为非法
                if (isInvalid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFreshCtEnabled() {

        // The vendor id from the user session is looked up in the type set held by Constants.
        return Constants.containsType(UserSession.getVenderId2());
    }

    public static List<Ware> matchWaresByCode(PLUParseResult codeParseResult, List<Ware> wareList) {
        // Uses the non-adapter mode, so "&" suffixes on matnr, itemNum and sales codes are kept as
        // they are.
        return filterMatchedWares(codeParseResult, wareList, false);
    }

    public static List<Ware> filterMatchedWares(PLUParseResult codeParseResult, List<Ware> wareList, boolean isAdapterSales) {
        //校验解析结果
        if (CommonUtils.isBlank(codeParseResult.getMatnr()) && CommonUtils.isBlank(codeParseResult.getItemNum())) {
            return null;
        }

        // A null or empty ware list also yields null.
        if (!CommonUtils.isListNotEmpty(wareList)) {
            return null;
        }
        List<Ware> resultWares = new ArrayList<Ware>();
        for (int i = 0; i < wareList.size(); i++) {
            // Only wares with a positive order-ware id are candidates; id 0 or negative entries
            // are never returned.
            if (wareList.get(i).getId() > 0) {
                Ware currentWare = wareList.get(i);
                // Each match may overwrite rCode on the shared parse result, so when several wares
                // match, the last one that set rCode decides which field is cleared below.
                boolean isMatch = matchWareByScanCode(currentWare, codeParseResult, isAdapterSales);

                if (isMatch) {
                    resultWares.add(currentWare);
                }
            }
        }
        // Clears the field that did not match so later steps see only the code that was actually
        // scanned; BOTH keeps both, and if no ware matched, rCode keeps whatever value it had on
        // entry.
        switch (codeParseResult.getrCode()) {
            case MATNR:
                codeParseResult.setItemNum(null);
                break;
            case ITEMNUM:
                codeParseResult.setMatnr(null);
                break;
            case BOTH:
                Log.d("WareUtil", "mantr===itemNum!");
                break;
            default:
                break;
        }
        return resultWares;
    }


    /**
     * 将商品详情转成界面的商品列表，商品类型为2且拣货数量清零
     */
    public static List<Ware> convertProDetailsToWares(List<QueryProDetailBean> wareList, long
            orderId) {
        // Stays null for a null or empty input list.
        List<Ware> resultWares = null;
        if (CommonUtils.isListNotEmpty(wareList)) {
            resultWares = new ArrayList<Ware>();
            for (QueryProDetailBean item : wareList) {
                Ware ware = createWareFromDetail(item, orderId);
                // Type 2 is the type that buildSkuInfoParams skips and getWareTagIcons marks with
                // the tag-goods icon; the counts seeded from wareNum in createWareFromDetail are
                // reset to 0 here, so these wares start unpicked.
                ware.setWareType(2);
                ware.setPickWareCount(0);
                ware.setModifiedWareCount(0);
                resultWares.add(ware);
            }
        }
        return resultWares;
    }


    /**
     * 从查询商品接口返回的数据中创建一个商品
     */
    public static Ware createWareFromDetail(QueryProDetailBean queryProDetail, long orderId) {
        if (queryProDetail == null) {
            return null;
        }
        Ware ware = new Ware();
        ware.setOrderId(orderId);
        ware.setItemNum(queryProDetail.getItemNum());
        ware.setSkuId(queryProDetail.getSkuId());
        ware.setWareName(queryProDetail.getWareName());
        ware.setWareStatus(queryProDetail.getWareStatus());
        ware.setWareImgUrl(queryProDetail.getImgUrl());
        ware.setMatnr(queryProDetail.getMatnr());
        // The price text is parsed with parseLongSafe before being stored as a long.
        ware.setWarePrice(CommonUtils.parseLongSafe(queryProDetail.getWarePrice()));
        ware.setIsOnline(queryProDetail.isSell());
        ware.setId(queryProDetail.getId());
        // pickNum, modifiedWareCount and pickWareCount all start at wareNum; with wareNum 3 all
        // three are 3, so filterWaresToPick drops such a ware unless it is a loose-sale ware with
        // no pick end time.
        ware.setPickNum(queryProDetail.getWareNum());
        ware.setModifiedWareCount(queryProDetail.getWareNum());
        ware.setPickWareCount(queryProDetail.getWareNum());
        ware.setWareType(1);
        // oldWare -1 makes getWareTagIcons show the warning icon for this ware.
        ware.setOldWare(-1);
        ware.setWarehouseIcon(queryProDetail.getWareHoseIcon());
        ware.setSkuType(queryProDetail.getSkuType());
        // A blank gift sign is stored as "" so the equals check in isSameWareWithTag and the blank
        // check in getWareTagIcons always get a non-null string.
        if (CommonUtils.isBlank(queryProDetail.getBuyGiftSign())) {
            ware.setBuyGiftSign("");
        } else {
            ware.setBuyGiftSign(queryProDetail.getBuyGiftSign());
        }
        // The boolean promotion flag becomes the int 1 or 0 that getWareTagIcons tests against 1.
        if (queryProDetail.isHasPromotion()) {
            ware.setHasPromotion(1);
        } else {
            ware.setHasPromotion(0);
        }
        ware.setStorageType(queryProDetail.getStorageType());
        return ware;
    }


    /**
     * 将商品详情转成界面的商品列表
     */
    public static List<Ware> toWareList(List<QueryProDetailBean> wareList, long orderId) {
        // Null for a null or empty input; each item becomes a type-1 ware with counts seeded from
        // its wareNum.
        List<Ware> resultWares = null;
        if (CommonUtils.isListNotEmpty(wareList)) {
            resultWares = new ArrayList<Ware>();
            for (QueryProDetailBean item : wareList) {
                Ware ware = createWareFromDetail(item, orderId);
                resultWares.add(ware);
            }
        }
        return resultWares;
    }

    /**
     * 服务端返回的主商品转成商品列表，同 toWareList
     */
    public static List<Ware> parseMajorWares(List<QueryProDetailBean> wareList, long orderId) {
        return toWareList(wareList, orderId);
    }

    /**
     * 服务端返回的赠品转成商品列表（商品类型为2且拣货数量清零），同 convertProDetailsToWares
     */
    public static List<Ware> parseGiftWares(List<QueryProDetailBean> wareList, long orderId) {
        return convertProDetailsToWares(wareList, orderId);
    }

    public static String emptyIfNull(String s) {
        // Anything CommonUtils.isBlank accepts becomes "", so whitespace-only names log as empty
        // too.
        return CommonUtils.isBlank(s) ? "" : s;
    }

    public static void printWareCodeLog(String TAG, String prefix, WareCode code) {
        // A null code logs nothing.
        if (code != null) {
            LogUtil.d(TAG, prefix + " id:" + code.dbId + " taskId:" + code.getOrderId()
                    + " skuId:" + code.getSku() + " orderWareID:" + code.getOrderWareId() + " wareCode:" + code.getWareCode()
                    + " buyGiftSign:" + code.getBuyGiftSign() + " wareType:" + code.getWareType()
                    + " codeJson:" + code.getParsedCodeJson() + " source:" + code.getSource());
        }
    }

    public static void printWareCodeLogs(String TAG, String prefix, List<WareCode> list) {
        // Null or empty lists log nothing, not even the size line.
        if (CommonUtils.isListNotEmpty(list)) {
            LogUtil.d(TAG, "printCLogs size: " + list.size());
            for (WareCode wareCode : list) {
                printWareCodeLog(TAG, prefix, wareCode);
            }
        }
    }

    public static void printWareLog(String TAG, String prefix, Ware ware) {
        // A null ware logs nothing.
        if (ware != null) {
            LogUtil.d(TAG, prefix + "  " + "wareName:" + emptyIfNull(ware.getWareName())
                    + " " + "orderId:" + ware.getOrderId() + " skuId:" + ware.getSkuId()
                    + " pickNum:" + ware.getPickNum() + " wareNum:" + ware.getWareNum()
                    + " modifyCount:" + ware.getModifiedWareCount() + " pickWareCount:" + ware.getPickWareCount()
                    + " orderWareId:" + ware.getId() + " wareStatus:" + ware.getWareStatus()
                    + " wareChangeState:" + ware.getWareChangeState() + " buyGiftSign:" + ware.getBuyGiftSign()
                    + " hasePromotion:" + ware.getHasPromotion() + " wareType:" + ware.getWareType()
                    + " oldWare:" + ware.getOldWare() + " pickEndTime:" + ware.getPickEndTime()
                    + " changeTIme:" + ware.getChangeTime() + " sortBatchCode:" + ware.getSortBatchCode()
                    + " scanChangeState: " + ware.getScanChangeState() + " skuType: " + ware.getSkuType()
                    + " barCode: " + ware.getItemNum() + " salseCodes: " + ware.getSalesCode()
                    + " matnr: " + ware.getMatnr() + " wareWeight: " + ware.getWareWeight() + " threshold: " + ware.getWeightLimitRatio()
                    + " weightLowerLimitRatio: " + ware.getWeightLowerLimitRatio()
                    + " attachInfo: " + ware.attachStr());
        }
    }

    public static void printWareLogs(String TAG, String prefix, List<Ware> list) {
        // Null or empty lists log nothing.
        if (list != null && list.size() != 0) {
            LogUtil.d(TAG, "printLogs1 size: " + list.size());
            for (Ware ware : list) {
                printWareLog(TAG, prefix, ware);
            }
        }
    }


    /**
     * 比对扫码和商品的条码（salesCode、matnr、itemNum），匹配时设置result的rCode并返回true
     */
    public static boolean matchWareByScanCode(Ware currentWare, PLUParseResult result, boolean isAdapterSales) {
        boolean isEqual = false;
        if (currentWare != null) {
            // The recovery code from the parse result is the key compared against the sales codes,
            // then against matnr and itemNum, always case-insensitively.
            String keyCode = result.getRecoveryCode();
            String mantr = currentWare.getMatnr();
            String itemNum = currentWare.getItemNum();
            LogUtil.d("WareUtil", "salesCodes: " + currentWare.getSalesCode());
            LogUtil.d("WareUtil", "itemNum: " + itemNum);
            LogUtil.d("WareUtil", "mantr: " + mantr);
            LogUtil.d("WareUtil", "codeMantr:" + result.getMatnr() + "  codeItemNum: " + result.getItemNum());
            LogUtil.d("WareUtil", "wareCount: " + currentWare.getWareNum());
            //兼容item列表为：4156162583&5，4156162585&0的判断的情况，split
            if (mantr.contains("&") && isAdapterSales) {
                mantr = mantr.split("&")[0];
            }
            if (itemNum.contains("&") && isAdapterSales) {
                itemNum = itemNum.split("&")[0];
            }

            //判断salesCodes
            boolean isInSales = false;
            String[] tempSales = null;
            // The trimmed sales-code text is split on commas, and a value with no comma becomes a
            // one-element array; in adapter mode "A,B&2" is compared as ["A","B"].
            if (!CommonUtils.isBlank(currentWare.getSalesCode())) {
                String originSalesCodes = currentWare.getSalesCode().trim();
                if (originSalesCodes.contains(",")) {
                    tempSales = originSalesCodes.split(",");
                } else {
                    tempSales = new String[]{originSalesCodes};
                }
                if (isAdapterSales) {
                    for (int i = 0; i < tempSales.length; i++) {
                        if (tempSales[i].contains("&")) {
                            tempSales[i] = tempSales[i].split("&")[0];
                        }
                        System.out.println(tempSales[i]);
                    }
                }
                for (String code : tempSales) {
                    // Blank entries are skipped, and the first entry equal to the key ignoring
                    // case ends the search.
                    if (!CommonUtils.isBlank(code) && code.equalsIgnoreCase(keyCode)) {
                        isInSales = true;
                        break;
                    }
                }
            }

            // A sales-code hit always returns true, and rCode is chosen here: a key equal to
            // neither matnr nor itemNum is an extra barcode recorded as ITEMNUM, a key equal only
            // to matnr gives MATNR, only to itemNum gives ITEMNUM, and a key equal to both leaves
            // rCode unchanged.
            if (isInSales) {
                if (!keyCode.equalsIgnoreCase(mantr) && !keyCode.equalsIgnoreCase(itemNum)) {
                    LogUtil.d("WareUtil", "multi itemNum scan");
                    result.setrCode(PLUParseResult.RealScanCode.ITEMNUM);
                }
                if (keyCode.equalsIgnoreCase(mantr) && !keyCode.equalsIgnoreCase(itemNum)) {
                    LogUtil.d("WareUtil", "mantr scan");
                    result.setrCode(PLUParseResult.RealScanCode.MATNR);
                }
                if (keyCode.equalsIgnoreCase(itemNum) && !keyCode.equalsIgnoreCase(mantr)) {
                    LogUtil.d("WareUtil", "itemNum scan");
                    result.setrCode(PLUParseResult.RealScanCode.ITEMNUM);
                }
                return true;
            }

            //--matnr或itemNum只要有一个匹配，就可以返回true
            boolean a = mantr.equalsIgnoreCase(keyCode);
            boolean b = itemNum.equalsIgnoreCase(keyCode);
            if (a && b) {
                LogUtil.d("WareUtil", "match matnr itemNum");
            }
            if (a && !b) {
                LogUtil.d("WareUtil", "match matnr");
                result.setrCode(PLUParseResult.RealScanCode.MATNR);
            }
            if (!a && b) {
                LogUtil.d("WareUtil", "match itemNum");
                result.setrCode(PLUParseResult.RealScanCode.ITEMNUM);
            }
            if (a || b) {
                isEqual = true;
            }
            return isEqual;
        }
        return isEqual;
    }


    public static String getWareNameWithRate(Ware ware) {
        // Appends the weight range text to the name, giving for example "Apple【0.45-0.55】".
        String rangeInfo = getRateText(ware);
        if (CommonUtils.isBlank(rangeInfo)) {
            return ware.getWareName();
        }
        String nameWithRate = ware.getWareName() + rangeInfo;
        return nameWithRate;
    }

    // 为单个code创建一个批量变更类型为3的附加商品
    public static Ware createAttachWare(Ware attachWare, WareCode code) {
        // Only the identity, promotion and type fields are copied; counts, barcodes and weights
        // stay at the defaults of a new Ware.
        Ware thisWare = new Ware();
        thisWare.setWareName(attachWare.getWareName());
        thisWare.setSkuId(attachWare.getSkuId());
        thisWare.setId(attachWare.getId());
        thisWare.setOrderId(attachWare.getOrderId());
        thisWare.setSkuType(attachWare.getSkuType());
        thisWare.setHasPromotion(attachWare.getHasPromotion());
        thisWare.setBuyGiftSign(attachWare.getBuyGiftSign());
        thisWare.setWareType(attachWare.getWareType());
        List<WareCode> codeInfos = new ArrayList<WareCode>();
        codeInfos.add(code);
        // Batch change type 3 with exactly one code is the shape that collectAttachWareCodes looks
        // for when it reads the first code back.
        BatchAttachWareInfo batchChange = new BatchAttachWareInfo();
        batchChange.setBatchChangeType(3);
        batchChange.setWareCodes(codeInfos);
        thisWare.setAttchInfo(batchChange);
        return thisWare;
    }

    public static List<Ware> createAttachWares(Ware attachWare, List<WareCode> list) {
        // Returns one attach ware per code, and an empty list rather than null when there are no
        // codes.
        List<Ware> list2 = new ArrayList<Ware>();
        if (CommonUtils.isListNotEmpty(list)) {
            for (WareCode code : list) {
                list2.add(createAttachWare(attachWare, code));
            }
        }
        return list2;
    }

    public static List<SkuInfoParams> buildSkuInfoParams(List<Ware> productList) {
        // Null for an empty input; type-2 wares are left out, so the list can be empty but not
        // null once the input has entries.
        List<SkuInfoParams> orderParams = null;
        if (CommonUtils.isListNotEmpty(productList)) {
            orderParams = new ArrayList<SkuInfoParams>();
            for (Ware item : productList) {
                if (item.getWareType() != 2) {
                    // The SKU param carries the current pickWareCount, not the ordered pickNum.
                    SkuInfoParams param = new SkuInfoParams(item.getSkuId(), item.getPickWareCount(), item.getMatnr(), item.getItemNum(), 0L, item.getBuyGiftSign());
                    orderParams.add(param);
                }
            }
        }
        return orderParams;
    }


    //过滤得到需要拣货的商品
    public static List<Ware> filterWaresToPick(List<Ware> wareList, PLUParseResult pluParseResult) {
        List<Ware> resultWares = null;
        if (CommonUtils.isListNotEmpty(wareList)) {
            //拣货完成的商品不需要扫描
            resultWares = new ArrayList<Ware>();
            for (Ware item : wareList) {
                // A loose-sale ware with no pick end time is always kept, whatever its counts; any
                // other ware is kept while pickWareCount is below modifiedWareCount or below
                // pickNum, so pickNum 5, modified 4 and picked 4 is still kept.
                if (item.isSanShou() && CommonUtils.isBlank(item.getPickEndTime())) {
                    resultWares.add(item);
                } else {
                    if (item.getPickWareCount() < item.getModifiedWareCount() ||
                            item.getPickWareCount() < item.getPickNum()) {//未处理完的
                        resultWares.add(item);
                    }
                }
            }
            LogUtil.d("WareUtil", "filterWareToPick_PluResult: " + pluParseResult.toString());
            //添加一个排序，优先拣货折扣金额最高的
            if (CommonUtils.isListNotEmpty(resultWares)) {
                // The rate lookup uses only the first remaining ware; if none of its rate entries
                // match, any rate info already on the parse result stays and is used below.
                Ware firstWare = resultWares.get(0);
                WareUtil.findRateInfo(firstWare, pluParseResult);
                if (firstWare.isStWare() && pluParseResult.getRateInfo() != null
                        && pluParseResult.getRateInfo().getRatio() > 1) {
                    // Walks backwards so removing an entry never shifts the indices still to be
                    // visited.
                    for (int i = resultWares.size() - 1; i >= 0; i--) {
                        Ware wareCheck = resultWares.get(i);
                        if (!wareCheck.isStWare()) {
                            LogUtil.i("WareUtil", "filterWareToPick data error!: " + wareCheck.getWareName());
                        }
                        // Removes wares whose remaining quantity cannot hold one package of the
                        // scanned rate; with ratio 6, pickNum 10 and 6 already picked, the
                        // remainder 4 is less than 6, so the ware is dropped. Wares that fail
                        // isStWare are logged and then checked the same way.
                        int ratio = wareCheck.getPickNum() - wareCheck.getPickWareCount();
                        if (ratio < pluParseResult.getRateInfo().getRatio()) {
                            resultWares.remove(i);
                        }
                    }
                } else {
                    // Without a package rate the list is ordered by discount amount, highest
                    // first, with the difference cast to int as the comparison result; the rate
                    // branch above keeps the original order.
                    Collections.sort(resultWares, new Comparator<Ware>() {
                        @Override
                        public int compare(Ware o1, Ware o2) {
                            return (int) (o2.getDiscountAmount() - o1.getDiscountAmount());
                        }
                    });
                }
            }

            for (Ware ware : resultWares) {
                LogUtil.d("WareUtil", "--lastCheck--: " + ware.getWareName() + ":" + ware.getPickWareCount() + ":"
                        + ware.getModifiedWareCount() + ":" + ware.getPickNum() + ":" + ware.getDiscountAmount() + ":" + ware.getExtendFields());
            }

        }
        return resultWares;
    }

    // 计算称重的上下限
    public static float[] getWeightRange(Ware ware) {
        float[] range = new float[2];
        // Each float goes through Float.toString before entering BigDecimal, so the math uses the
        // short decimal text, not the binary float value.
        BigDecimal weightLimitRatio = new BigDecimal(Float.toString(ware.getWeightLowerLimitRatio()));
        // The lower ratio is used as given while the upper ratio has 1 added; weight 0.5, lower
        // ratio 0.9 and limit ratio 0.1 give 0.45 and 1.1 × 0.5 = 0.55.
        BigDecimal weightUpperLimitRatio = new BigDecimal(Float.toString(ware.getWeightLimitRatio() + 1));
        BigDecimal wareWeight = new BigDecimal(Float.toString(ware.getWareWeight()));
        BigDecimal baseWeight = weightLimitRatio.multiply(wareWeight);
        BigDecimal uBaseWeight = weightUpperLimitRatio.multiply(wareWeight);
        // Both bounds are rounded toward negative infinity to two decimal places.
        range[0] = baseWeight.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        range[1] = uBaseWeight.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        return range;
    }

    // 构造acInfo
    public static List<AcCreateWareInfo> buildAcCreateWareInfos(List<AcQueryWareModel2> list) {
        // Null for an empty input.
        List<AcCreateWareInfo> resultWares = null;
        if (CommonUtils.isListNotEmpty(list)) {
            resultWares = new ArrayList<AcCreateWareInfo>();
            for (AcQueryWareModel2 item : list) {
                List<String> urlList = null;
                // Only the map's values are kept, in the map's iteration order; a null map gives a
                // null URL list.
                if (item.urlMap != null) {
                    urlList = new ArrayList<String>();
                    Set entrySet = item.urlMap.entrySet();
                    Iterator it = entrySet.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
                        urlList.add(me.getValue());
                    }
                }
                // 多箱情况下补偿数量要乘以多箱数量
                int num = 0;
                // A spec number of 1 or less, including 0 or negative, leaves acCount as is;
                // acCount 2 with specNum 6 gives 12.
                if (item.specNum <= 1) {
                    num = item.acCount;
                } else {
                    num = item.acCount * item.specNum;
                }
                AcCreateWareInfo info = new AcCreateWareInfo(item.skuId, item.wareName, item.matnr,
                        item.chine, urlList, num, item.reasonCode, item.reasonDesc, item.questDesc, item.arriveTime);
                resultWares.add(info);
            }
        }
        return resultWares;
    }

    /**
     * 获取取消订单参数
     */
    public static List<CancelOrderWareParams> buildCancelOrderWareParams(List<Ware> wareList) {
        // Null for a null or empty input.
        List<CancelOrderWareParams> resultWares = null;
        if (wareList != null && wareList.size() != 0) {
            resultWares = new ArrayList<CancelOrderWareParams>();
            for (int i = 0; i < wareList.size(); i++) {
                Ware ware = wareList.get(i);
                // Wares whose attach info has batch change type 2 are left out; wares without
                // attach info are kept.
                if (ware.getAttchInfo() == null || ware.getAttchInfo().getBatchChangeType() != 2) {//去除抛补处理商品
                    CancelOrderWareParams orderParams = new CancelOrderWareParams(ware.getSkuId(), ware.getWareStatus(), ware.getOosReasonCode(), ware.getOosReasonDesc(), ware.getOosWareHouseCodes());
                    LogUtil.i("WareUtil", "整单取消商品参数： " + orderParams.toString());
                    resultWares.add(orderParams);
                }
            }
        }
        return resultWares;
    }

    public static WareRateInfo findRateInfo(Ware dbWare, PLUParseResult result) {
        // Returns null and leaves the result's rate info unchanged when the ware has no rate
        // entries or none match.
        WareRateInfo rsultInfo = null;
        if (dbWare != null && dbWare.getExtendFields() != null
                && CommonUtils.isListNotEmpty(dbWare.getExtendFields().getOfcWareItemNums())) {
            List<WareRateInfo> ofcItemNums = dbWare.getExtendFields().getOfcWareItemNums();
            LogUtil.d("WareUtil", "rateInfo: " + ofcItemNums.toString());
            for (WareRateInfo item : ofcItemNums) {
                String itemNum = result.getItemNum();
                String matnr = result.getMatnr();
                // Within one entry the scanned itemNum is tried before the scanned matnr, and
                // across entries the first entry matching either one wins; a field cleared to null
                // by filterMatchedWares simply never matches.
                boolean isEqualItemNum = item.getItemNum().equalsIgnoreCase(itemNum);
                boolean isEqualMatnr = item.getItemNum().equalsIgnoreCase(matnr);
                if (isEqualItemNum) {//先判断itemNum是否相等
                    result.setRateInfo(item);
                    return item;
                } else if (isEqualMatnr) {
                    result.setRateInfo(item);
                    return item;
                }
            }
        }
        return rsultInfo;
    }

    public static List<String> getSellPackageTexts(Ware ware) {
        // Returns null when there are no sell-package entries; otherwise one front text per entry,
        // in list order.
        if (ware != null && ware.getExtendFields() != null
                && CommonUtils.isListNotEmpty(ware.getExtendFields().getOfcWareSellPackages())) {
            List<String> results = new ArrayList<String>();
            List<WareRateDesInfo> sellPackageInfos = ware.getExtendFields().getOfcWareSellPackages();
            for (WareRateDesInfo item : sellPackageInfos) {
                results.add(item.getFrontText());
            }
            LogUtil.d("WareUtil", "WareInfo: " + ware.getWareName() + ":" + ware.getPickNum() + ":" + ware.getId());
            LogUtil.d("WareUtil", "BoxInfo: " + results.toString());
            return results;
        }
        return null;
    }


    /**
     * 算价需要的商品参数
     */
    public static List<MoneyTrialParams1> buildMoneyTrialParams(List<Ware> ceList, int orderId) {
        // Null for an empty input.
        List<MoneyTrialParams1> resultWares = null;
        if (CommonUtils.isListNotEmpty(ceList)) {
            resultWares = new ArrayList<MoneyTrialParams1>();
            for (int i = 0; i < ceList.size(); i++) {
                Ware ware = ceList.get(i);
                long oldWareId = ware.getId();
                int pickNum = ware.getPickWareCount();
                // Skips lines with a negative id that have nothing picked; a negative id with a
                // positive pick count is still priced.
                if (oldWareId < 0 && pickNum <= 0) {//去除id小于0且未拣货的
                    continue;
                }
                // Lines whose attach info has batch change type 2 are left out of pricing, as in
                // buildCancelOrderWareParams.
                if (ware.getAttchInfo() == null || ware.getAttchInfo().getBatchChangeType() != 2) {//去除抛补处理商品
                    //构造Sku参数
                    MoneyTrialParams1 track = new MoneyTrialParams1(ware.getSkuId(),
                            pickNum, ware.getId(), ware.getWareType(), ware.getBuyGiftSign(),
                            buildUploadCodesParams(ware));
                    // These fields are set after construction because the constructor does not
                    // take them; the code list comes from the database through
                    // buildUploadCodesParams.
                    track.weightLimitRatio = ware.getWeightLimitRatio();
                    track.weightLowerLimitRatio = ware.getWeightLowerLimitRatio();
                    track.itemNum = ware.getItemNum();
                    track.wareStatus = ware.getWareStatus();
                    LogUtil.i("WareUtil", "试算价格商品参数： " + "商品名称: " + ware.getWareName() + " " + track.toJson());
                    resultWares.add(track);
                }

            }
        }
        return resultWares;
    }

    public static List<Integer> getWareTagIcons(Ware ware) {
        List<Integer> result = null;
        // Null only for a null ware; icons are added in a fixed order: warning, add, promotion,
        // tag goods.
        if (ware != null) {
            result = new ArrayList<Integer>();
            boolean hasOldWareIcon = false;
            if (ware.getOldWare() == -1) {//原单商品放置丢失的icon
                result.add(R.drawable.warn_ic);
                hasOldWareIcon = true;
            }
            // The warning icon appears at most once: an oldWare of -1 or an id of 0 each trigger
            // it, but a ware with both still gets one.
            if (ware.getId() == 0 && hasOldWareIcon == false) {//用来获取新导入的商品
                result.add(R.drawable.warn_ic);
            }
            if (ware.getOldWare() == 1) {//新添加的商品放置添加icon
                result.add(R.drawable.add_ic);
            }
            // Either the int promotion flag or any non-blank gift sign shows the promotion icon.
            if (ware.getHasPromotion() == 1 || !CommonUtils.isBlank(ware.getBuyGiftSign())) {
                result.add(R.drawable.promotion_ic);
            }
            if (ware.getWareType() == 2) {
                //补换商品
                result.add(R.drawable.taggoods_icon);
            }
        }
        return result;
    }

    //遍历所有商品得到补换商品的code
    public static List<WareCode> collectAttachWareCodes(List<Ware> wares) {
        // Always returns a list, empty for null or empty input.
        List<WareCode> list = new ArrayList<WareCode>();
        if (!CommonUtils.isListNotEmpty(wares)) {
            return list;
        }
        for (Ware ware : wares) {
            // Only type-3 attach wares with a non-zero id contribute, and each gives the first
            // code of its list, which for wares from createAttachWare is the only one.
            if ((ware.getAttchInfo().getBatchChangeType() == 3) && (ware.getId() != 0L)) {
                list.add(ware.getAttchInfo().getWareCodes().get(0));
            }
        }
        return list;
    }

    public static String getRateText(Ware currentWare) {
        // getWeightRange always returns two values, so this builds text such as "【0.45-0.55】".
        float[] range = getWeightRange(currentWare);
        StringBuilder rateBuilder = null;
        if (range != null && range.length == 2) {
            rateBuilder = new StringBuilder();
            rateBuilder.append("【").append(range[0]).append("-").append(range[1]).append("】");
        }
        return rateBuilder == null ? "" : rateBuilder.toString();
    }

    public static List<UploadCodesParams> buildUploadCodesParams(Ware ware) {
        // Codes are read from the local database for this ware on each call.
        List<WareCode> list2 = DaoManager.getWareHouseDao().queryWareCodes(ware);
        LogUtil.d("WareUtil", "[CODE INFO]: " + ware.getWareName() + " " + (list2 != null ? list2.size() : 0));
        List<UploadCodesParams> codesList = null;
        // Null when the ware has no stored codes; codes without a parsed result are skipped, and
        // each other code becomes its weight-or-count plus the scanned PLU.
        if (CommonUtils.isListNotEmpty(list2)) {
            codesList = new ArrayList<UploadCodesParams>();
            for (WareCode code : list2) {
                PLUParseResult tempParseR = code.getParsedCodeJson();
                if (tempParseR != null) {
                    UploadCodesParams codesParams = new UploadCodesParams(tempParseR.getWeightOrNum(), tempParseR.getScanPlu());
                    LogUtil.d("WareUtil", "single code info: " + codesParams.toString());
                    codesList.add(codesParams);
                }
            }
        }
        return codesList;
    }

    public static int countCodesOfWare(Ware ware) {
        // The stored-code count from the database is narrowed to int.
        int count = (int) DaoManager.getWareHouseDao().countWareCodes(ware);
        return count;
    }

    public static String joinWareHouseCodes(List<WareHouseCode> warehouseCodes) {
        // Joins "storehouse-container" pairs with commas and no trailing comma; a blank container
        // drops its suffix, so [(S1, C9), (S2, blank)] gives "S1-C9,S2". Null for an empty list.
        if (CommonUtils.isListNotEmpty(warehouseCodes)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < warehouseCodes.size(); i++) {
                WareHouseCode code = warehouseCodes.get(i);
                String cid = "";
                if (!CommonUtils.isBlank(code.getContainerId())) {
                    cid = "-" + code.getContainerId();
                }
                if (i != warehouseCodes.size() - 1) {
                    builder.append(code.getStorehouseId()).append(cid).append(",");
                } else {
                    builder.append(code.getStorehouseId()).append(cid);
                }
            }
            return builder.toString();
        }
        return null;
    }

    public static int getWareIconRes(int wt) {
        // Codes 0 to 9 each have their own icon; any other value falls to the default book icon.
        switch (wt) {
            case 0:
                return R.drawable.rbz_bb_item_icon;
            case 1:
                return R.drawable.zp_bb_item_icon;
            case 2:
                return R.drawable.zk_bb_item_icon;
            case 3:
                return R.drawable.book_bb_item_icon;
            case 4:
                return R.drawable.pengxian_icon;
            case 5:
                return R.drawable.zy_icon;
            case 6:
                return R.drawable.member_pricce_icon;
            case 7:
                return R.drawable.good_type_icon;
            case 8:
                return R.drawable.txzh_icon;
            case 9:
                return R.drawable.no_promotion;
            default:
                return R.drawable.book_small_icon;
        }
    }

    public static int getWareStatusIconRes(int wt) {
        // Codes 0 to 9 each map to a status icon; any other value gets the default icon.
        switch (wt) {
            case 0:
                return R.drawable.a_bb_item_icon;
            case 1:
                return R.drawable.b_bb_item_icon;
            case 2:
                return R.drawable.c_bb_item_icon;
            case 3:
                return R.drawable.d_bb_item_icon;
            case 4:
                return R.drawable.e_bb_item_icon;
            case 5:
                return R.drawable.f_bb_item_icon;
            case 6:
                return R.drawable.g_bb_item_icon;
            case 7:
                return R.drawable.h_bb_item_icon;
            case 8:
                return R.drawable.i_bb_item_icon;
            case 9:
                return R.drawable.t_bb_item_icon;
            default:
                return R.drawable.u_bb_item_icon;
        }
    }

    public static boolean matchWare(Ware ware, PLUParseResult codeParseResult) {
        // Non-adapter mode, so "&" suffixes are compared literally.
        return matchWareWithMode(ware, codeParseResult, false);
    }

    public static boolean matchWareWithMode(Ware ware, PLUParseResult codeParseResult, boolean isAdapterSales) {
        // A null ware is never a match, and the parse result is left untouched.
        if (ware != null) {
            return matchWareByScanCode(ware, codeParseResult, isAdapterSales);
        }
        return false;
    }

    public static boolean isWareFullyPicked(Ware ware) {
        // A ware with nothing to pick is never reported as fully picked.
        if (ware.getPickNum() == 0) {
            return false;
        }
        // Fully picked means the picked count equals pickNum and no pick end time is recorded yet;
        // pickNum 3 with 3 picked and a blank end time gives true.
        if (ware.getPickWareCount() == ware.getPickNum() && CommonUtils.isBlank(ware.getPickEndTime())) {
            return true;
        }
        return false;
    }

    public static boolean hasOtherNonGiftWare(List<Ware> wareList, int fromIndex) {
        if (CommonUtils.isListNotEmpty(wareList)) {
            // Checks every index except fromIndex, so an out-of-range fromIndex counts any
            // non-type-2 ware in the list.
            for (int i = 0; i < wareList.size(); i++) {
                if (fromIndex != i && wareList.get(i).getWareType() != 2) {
                    return true;
                }
            }
        }
        return false;
    }

    // 散售商品重量判断：散售且重量不为0时返回true
    public static boolean checkSanShouWeight(Ware ware) {
        LogUtil.i("WareUtil", "散售 ？ " + ware.isSanShou());
        // A ware that is not loose-sale returns false; a loose-sale ware returns true only when
        // its weight is not 0.
        if (!ware.isSanShou()) return false;
        return !ware.isSanShou() || ware.getWareWeight() != 0;
    }

    public static boolean containsSkuId(List<WareCode> list, long skuId) {
        // Null or empty lists contain nothing; otherwise the first code with an equal SKU returns
        // true.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (WareCode item : list) {
            if (skuId == item.getSku()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameCodeWithoutId(String TAG, WareCode codeA, WareCode codeB) {
        // Compares every identifying field of the two codes except the database id (dbId), so the
        // same scan saved twice counts as the same code.
        boolean isSame = false;
        if (codeA != null && codeB != null) {
            LogUtil.d(TAG, "codeA  " + codeA.getOrderId() + " "
                    + codeA.getSku() + " " + codeA.getOrderWareId() + " " + codeA.getWareCode()
                    + " " + codeA.getSource() + " " + codeA.getBuyGiftSign() + " "
                    + codeA.getWareType() + " " + codeA.getParsedCodeJson());

            LogUtil.d(TAG, "codeB  " + codeB.getOrderId() + " "
                    + codeB.getSku() + " " + codeB.getOrderWareId() + " " + codeB.getWareCode()
                    + " " + codeB.getSource() + " " + codeB.getBuyGiftSign() + " "
                    + codeB.getWareType() + " " + codeB.getParsedCodeJson());

            // Order, SKU, order-ware id, type and source are compared with ==, and the code text
            // and gift sign with String.equals on codeA's values.
            if (codeA.getOrderId() == codeB.getOrderId()
                    && codeA.getSku() == codeB.getSku()
                    && codeA.getOrderWareId() == codeB.getOrderWareId()
                    && codeA.getWareCode().equals(codeB.getWareCode())
                    && codeA.getWareType() == codeB.getWareType()
                    && codeA.getBuyGiftSign().equals(codeB.getBuyGiftSign())
                    && codeA.getWareCode().equals(codeB.getWareCode())
                    && codeA.getSource() == codeB.getSource()) {
                isSame = true;
            }
            LogUtil.d("WareUtil", "isSameCodeWithoutId>>>>>>>>>>>>>isSame: " + isSame);
        }

        return isSame;
    }

}
