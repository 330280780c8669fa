/*
 * Holds the outcome of submitting an added or substitute ware: result code, add type, barcode
 * parse result, the scanned code, the returned ware and a message, plus a readable text form.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

/**
 * 新增或替代商品后，提交成功接口后的返回对象
 */
public class PerformAddBean extends BaseModel {

    public static final String TAG = "PerformAddBean";
    public int resultCode;    //返回结果码
    public int addType;       //添加类型
    //通码解析结果
    public PLUParseResult mResult;
    //传入的条码
    public String inputCode;
    //通过接口传入后，返回的商品详细信息
    public Ware passedWare;
    //反馈给提示框的提示信息
    public String msg;
    public int noticeId;


    /**
     * Writes one "name: value" line per field, skipping mResult and passedWare when null; addType
     * and noticeId are not written, and a null inputCode or msg appears as "null".
     */
    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("resultCode: ").append(String.valueOf(resultCode)).append("\n");	// 返回结果码
        if (mResult != null) {
            sb.append("mResult: ").append(mResult.toJson()).append("\n");
        }
        sb.append("inputCode: ").append(inputCode).append("\n");

        if (passedWare != null) {
            sb.append("passedWare: ").append(passedWare.toJson()).append("\n");
        }

        sb.append("msg: ").append(msg);
        return sb.toString();
    }
}
