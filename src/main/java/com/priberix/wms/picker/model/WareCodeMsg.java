/*
 * Pairs a list of wares with a list of ware codes, and stores both lists exactly as they are
 * passed to the constructor.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class WareCodeMsg {

    public static final String TAG = "WareCodeMsg";

    public List<Ware> wares;

    public List<WareCode> codes;

    public WareCodeMsg(List<Ware> wares, List<WareCode> codes) {
        this.wares = wares;
        this.codes = codes;
    }
}
