/*
 * Runs the pre-scan pipeline for a scanned code: parse it with CodeParser, check weight and price
 * ranges with RangeVerify, and record the outcome in a single ScanResultHolder that is reused for
 * every scan. Parse failures carry a map of the code and its JSON result, and the holder's error
 * event makes the manager send that map as an analytics event. createWrapper hands the same holder
 * to the ware wrapper chosen by SKU type.
 */
package com.priberix.wms.picker.POSPreScan;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.wrapperware.CountPickWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.FreshWeightWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.SanWrapperWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.StWrapperWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.beans.PropertyChangeEvent;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PreScanManager {

    private static final String TAG = "g";
    /**
     * Held softly so the process-wide singleton doesn't keep the context strongly reachable; the
     * analytics call gets whatever the reference still holds.
     */
    private static SoftReference<Context> contextRef;
    private static PreScanManager instance;
    private ScanResultHolder resultHolder;

    private PreScanManager(Context context) {

        contextRef = new SoftReference<>(context);

        resultHolder = new ScanResultHolder();
        // Every error set on the holder fires this listener, but only errors carrying a verify
        // map, which come from parse failures, produce an analytics event.
        resultHolder.addErrorListener(evt -> sendVerifyLog(evt));

    }

    public static PreScanManager getInstance(Context context) {
        // Double-checked creation. The context from the first call is kept, and contexts passed in
        // later calls are ignored.
        if (instance == null || contextRef == null) {
            synchronized (PreScanManager.class) {
                if (instance == null || contextRef == null) {
                    instance = new PreScanManager(context);
                }
            }
        }
        return instance;
    }

    private void sendVerifyLog(PropertyChangeEvent evt) {
        try {
            if (resultHolder.getVerifyInfo() != null && resultHolder.getVerifyInfo().size() > 0) {
                LogUtil.debug(TAG, "LogSend!");
                MobclickAgent.onEvent(contextRef.get(), "verifyInfo", resultHolder.getVerifyInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScanResultHolder scan(String plu) {
        // The holder is shared, so each scan clears it and returns the same object; callers must
        // read it before the next scan.
        resultHolder.clear();

        CodeParser.ParseResult prResult = CodeParser.parse(plu);
        if (!CommonUtils.isBlank(prResult.getNotice())) {

            Map<String, String> mapInfo = new HashMap<>();
            // The key carries the scanned code and the value carries the JSON of the partial
            // result, for the analytics event.
            mapInfo.put("code: " + plu, prResult.getResult().toJson());

            resultHolder.setErrorWithInfo(prResult.getNotice(), mapInfo);
            return resultHolder;
        }

        PLUParseResult pluParseResult = prResult.getResult();

        LogUtil.debug(TAG, "parseResult: " + prResult.toString());

        String errorInfo = verifyResult(pluParseResult);

        // A range error leaves parseResult unset, so callers see either an error or a parse
        // result, never both.
        if (!CommonUtils.isBlank(errorInfo)) {
            resultHolder.setErrorMsg(errorInfo);
            return resultHolder;
        }

        resultHolder.setParseResult(pluParseResult);
        return resultHolder;
    }

    /**
     * Returns the parse result even when a notice was set, so it may be an empty or partial
     * result.
     */
    public PLUParseResult parsePlu(String plu) {
        CodeParser.ParseResult result = CodeParser.parse(plu);
        return result.getResult();
    }

    /**
     * Returns null whenever parsing set a notice.
     */
    public PLUParseResult parseResultOnly(String plu) {
        CodeParser.ParseResult result = CodeParser.parse(plu);
        if (!CommonUtils.isBlank(result.getNotice())) {
            return null;
        }
        return result.getResult();
    }


    public String verifyResult(PLUParseResult pluParseResult) {

        String checkRange = RangeVerify.checkRange(pluParseResult);

        return checkRange;
    }

    public VwrapperWare createWrapper(Ware ware, PLUParseResult pluParseResult) {
        int skuType = ware.getSkuType();
        // skuType values 1 to 4 map to the four wrappers; any other value throws.
        switch (skuType) {
            case 1:
                return new StWrapperWare(ware, pluParseResult, resultHolder);
            case 2:
                return new SanWrapperWare(ware, pluParseResult, resultHolder);
            case 3:
                return new FreshWeightWare(ware, pluParseResult, resultHolder);
            case 4:
                return new CountPickWare(ware, pluParseResult, resultHolder);
            default:
                throw new RuntimeException("skuType error!");
        }
    }


}
