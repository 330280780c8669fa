/*
 * Carries the outcome of checking a scanned code: a format flag, a result type code, the matched
 * ware and a PLU parse result.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

public class CheckSScodeResultBean extends BaseModel {

    public static final String TAG = "CheckSScodeResultBean";

    public boolean isFormat;


    /***
     * 结果类型
     */
    public int resultType;



    /***
     * 校验得到的商品
     */
    public Ware checkWare;


    /***
     * PLU解析结果
     */
    public PLUParseResult pluResult;


    /**
     * Replaces the inherited JSON output with newline-separated text. checkWare and pluResult are
     * appended only when non-null, each through its own toJson, so the result is not parseable
     * JSON.
     */
    @Override
    public String toJson() {
        StringBuilder builder=new StringBuilder();
        builder.append("isFormat: ").append(isFormat).append("\n");
        builder.append("checkWare: ").append(resultType).append("\n");
        if(checkWare!=null){
            builder.append("checkWare: ").append(checkWare.toJson());
        }
        if(pluResult!=null){
            builder.append("pluResult: ").append(pluResult.toJson());
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return "CheckSScodeResultBean{" +
                "isFormat=" + isFormat +
                ", resultType=" + resultType +
                ", checkWare=" + checkWare +
                ", pluResult=" + pluResult +
                '}';
    }
}
