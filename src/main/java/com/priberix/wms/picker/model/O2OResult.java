/*
 * Carries the outcome of an o2o helper operation back to its caller as one flat object with many
 * optional slots, where logicType, and optionally subLogicType, tell the receiver which slots hold
 * meaningful data. Instances can only be made through the nested Builder: construct it with a
 * logicType, chain the setters for the slots a given result needs, then call build(), whose
 * private constructor copies each builder field across. Slots that were never set keep the Java
 * defaults (0, false, null), so a reader should branch on logicType rather than rely on nullness
 * alone. The fields stay public and mutable after build.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.changeware.o2omarket.WareLists;

import java.util.Arrays;
import java.util.List;

/**
 * 描述: o2o辅助功能的结果
 * <p>
 */
public class O2OResult extends BaseModel {

    public static final String TAG = "O2OResult";

    /**标记显示哪种数据*/
    public int logicType;
    public List<GroupWare> groupWares;
    /**过滤条件*/
    public int FilterCode;
    /**过滤条件的商品信息*/
    public Ware filterWare;
    /**操作之后的房号*/
    public String houseCode;
    /**操作之后的方式*/
    public int changeState;
    public List<Ware> allWares;
    /**包材条码*/
    public WareCode bpWareCode;
    /**业务逻辑的结果*/
    public KeyValue<String, Integer> keyValue;
    /**取消原因*/
    public List<CancelOrderReasonBean> cancelReasons;
    /**老订单ID */
    public long oldOrderId;
    /**新订单ID*/
    public long newOrderId;
    /**是否操作成功*/
    public boolean success;
    /**冰冻费用*/
    public MoneyTrialBean moneyTrialBean;
    /**批次数据*/
    public Batch batch;
    /**是否为少货订单*/
    public boolean isLess;
    /**(pos数据)正则解析结果*/
    public PLUParseResult pluParseResult;
    /**录入的body*/
    public String inputCode;
    //音频类型
    public int audioType;
    //防止播放捡货完成音频
    public int scanAddType;
    //重量范围
    public float[] range;
    //是否重量格式
    public boolean format;
    //验证SS结果
    public CheckSScodeResultBean checkSSbean;

    //是否自动播放分拣收货柜音频
    public boolean isPlayAuto;
    //播放多少次分拣收货柜异常
    public int codeCount;
    //播放订单
    public List<Order> orders;
    //返回boolead值
    public boolean aBoolean1;
    //返回int值
    public int IntValue1;
    // 返回Int值2
    public int IntValue2;
    //返回 String值
    public String strValue1;
    //返回易耗品bean
    public QueryWareDetialResult QWresult;
    //包材二维码
    public List<WareCode> wareCodes;
    //拓单二级页面数据
    public WareLists tdBean;
    //追色追码
    public List<WareSort> sorts;
    //当前色码
    public WareSort curWareSort;
    /**这里显示所有的商品*/
    public List<GroupWare> totalGroupWares;

    /**
     * Builds a one-line debug string of the slots. Object and list slots rely on their own
     * toString, and a null slot prints as the text null rather than failing.
     */
    @Override
    public String toString() {
        // range goes through Arrays.toString so the float values appear instead of the array's
        // identity hash; a range of {1.5f, 2.0f} prints as [1.5, 2.0].
        return "O2OResult{" +
                "logicType=" + logicType +
                ", subLogicType=" + subLogicType +
                ", groupWares=" + groupWares +
                ", FilterCode=" + FilterCode +
                ", filterWare=" + filterWare +
                ", houseCode='" + houseCode + '\'' +
                ", changeState=" + changeState +
                ", allWares=" + allWares +
                ", bpWareCode=" + bpWareCode +
                ", keyValue=" + keyValue +
                ", cancelReasons=" + cancelReasons +
                ", oldOrderId=" + oldOrderId +
                ", newOrderId=" + newOrderId +
                ", success=" + success +
                ", moneyTrialBean=" + moneyTrialBean +
                ", batch=" + batch +
                ", isLess=" + isLess +
                ", pluParseResult=" + pluParseResult +
                ", inputCode='" + inputCode + '\'' +
                ", audioType=" + audioType +
                ", scanAddType=" + scanAddType +
                ", range=" + Arrays.toString(range) +
                ", format=" + format +
                ", checkSSbean=" + checkSSbean +
                ", isPlayAuto=" + isPlayAuto +
                ", codeCount=" + codeCount +
                ", orders=" + orders +
                ", aBoolean1=" + aBoolean1 +
                ", IntValue1=" + IntValue1 +
                ", IntValue2=" + IntValue2 +
                ", strValue1='" + strValue1 + '\'' +
                ", QWresult=" + QWresult +
                ", wareCodes=" + wareCodes +
                ", tdBean=" + tdBean +
                ", sorts=" + sorts +
                ", totalGroupWares=" + totalGroupWares +
                '}';
    }

    /**支持两层逻辑类型*/
    public int subLogicType;

    /**
     * Collects the slots for one result before it is built. Each setter stores its argument as
     * given and returns this so calls can be chained; nothing is validated, checked for null or
     * copied.
     */
    public static class Builder {

        /**
         * Filled by the constructor, so every built result carries a logicType even if no other
         * setter is called.
         */
        private int logicType;
        public List<GroupWare> groupWares;
        private int FilterCode;
        private Ware filterWare;
        private String houseCode;
        private int changeState;
        private List<Ware> allWares;
        private WareCode bpWareCode;
        private KeyValue<String, Integer> keyValue;
        private List<CancelOrderReasonBean> cancelReasons;
        /**
         * Set only as a pair through onOrderIds, together with newOrderId.
         */
        private long oldOrderId;
        private long newOrderId;
        private boolean success;
        private MoneyTrialBean moneyTrialBean;
        private Batch batch;
        private boolean isLess;
        private PLUParseResult pluParseResult;
        private String inputCode;
        private int audioType;
        private int scanAddType;
        /**
         * Kept by reference, so later edits to the caller's array also show in any result built
         * from this builder.
         */
        private float[] range;
        private boolean format;
        private CheckSScodeResultBean checkSSbean;
        private boolean isPlayAuto;
        private int codeCount;
        private List<Order> orders;
        private boolean aBoolean1;
        private int IntValue1;
        private int IntValue2;
        private String strValue1;
        private QueryWareDetialResult QWresult;
        private List<WareCode> wareCodes;
        private WareLists tdBean;
        private List<WareSort> sorts;
        private WareSort curWareSort;
        private List<GroupWare> totalGroupWares;
        /**
         * Stays 0 unless subLogicType() is called, since the constructor takes only the top-level
         * type.
         */
        private int subLogicType;

        /**
         * logicType is the one value required up front; every other slot keeps its default until
         * its setter runs.
         */
        public Builder(int logicType) {
            this.logicType = logicType;
        }

        /**
         * Adds the second level of type under logicType, for receivers that need a finer branch.
         */
        public Builder subLogicType(int subLogicType) {
            this.subLogicType = subLogicType;
            return this;
        }

        public Builder groupWares(List<GroupWare> groupWare) {
            this.groupWares = groupWare;
            return this;
        }

        /**
         * Overwrites the value passed to the constructor; whichever call runs last before build()
         * decides the stored type.
         */
        public Builder logicType(int logicType) {
            this.logicType = logicType;
            return this;
        }

        public Builder filterCode(int FilterCode) {
            this.FilterCode = FilterCode;
            return this;
        }

        public Builder filterWare(Ware filterWare) {
            this.filterWare = filterWare;
            return this;
        }

        public Builder houseCode(String houseCode) {
            this.houseCode = houseCode;
            return this;
        }

        public Builder changeState(int changeState) {
            this.changeState = changeState;
            return this;
        }

        public Builder allWares(List<Ware> allWares) {
            this.allWares = allWares;
            return this;
        }

        public Builder bpWareCode(WareCode bpWareCode) {
            this.bpWareCode = bpWareCode;
            return this;
        }

        /**
         * Stores the business result pair as given, with no check on its key or value.
         */
        public Builder KeyValue(KeyValue<String, Integer> keyValue) {
            this.keyValue = keyValue;
            return this;
        }

        public Builder cancelReasons(List<CancelOrderReasonBean> cancelReasons) {
            this.cancelReasons = cancelReasons;
            return this;
        }

        /**
         * Sets both order IDs in one call, old first then new; onOrderIds(10, 20) gives oldOrderId
         * 10 and newOrderId 20.
         */
        public Builder onOrderIds(long oldOrderId, long newOrderId) {
            this.oldOrderId = oldOrderId;
            this.newOrderId = newOrderId;
            return this;
        }

        /**
         * Only this call sets success to true; without it a built result reports false.
         */
        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder MoneyTrialBean(MoneyTrialBean moneyTrialBean) {
            this.moneyTrialBean = moneyTrialBean;
            return this;
        }

        public Builder Batch(Batch batch) {
            this.batch = batch;
            return this;
        }

        public Builder isLess(boolean isLess) {
            this.isLess = isLess;
            return this;
        }

        public Builder PLUParseResult(PLUParseResult pluResult) {
            this.pluParseResult = pluResult;
            return this;
        }

        public Builder inputCode(String inputCode) {
            this.inputCode = inputCode;
            return this;
        }

        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder scanAddType(int scanAddType) {
            this.scanAddType = scanAddType;
            return this;
        }

        /**
         * Stores the array itself, not a copy, so the caller and the result share the same
         * elements.
         */
        public Builder range(float[] range) {
            this.range = range;
            return this;
        }

        public Builder format(boolean format) {

            this.format = format;
            return this;
        }

        public Builder CheckSScodeResultBean(CheckSScodeResultBean checkSSbean) {
            this.checkSSbean = checkSSbean;
            return this;
        }

        public Builder isPlayAuto(boolean isPlayAuto) {
            this.isPlayAuto = isPlayAuto;
            return this;
        }

        /**
         * Stores the count unchecked, so zero or a negative number passes through to the result.
         */
        public Builder codeCount(int codeCount) {
            this.codeCount = codeCount;
            return this;

        }

        public Builder orders(List<Order> orders) {
            this.orders = orders;
            return this;
        }

        public Builder aBoolean1(boolean aBoolean1) {
            this.aBoolean1 = aBoolean1;
            return this;
        }

        public Builder IntValue1(int intValue) {
            this.IntValue1 = intValue;
            return this;
        }

        public Builder IntValue2(int intValue) {
            this.IntValue2 = intValue;
            return this;
        }

        public Builder strValue1(String strValue1) {
            this.strValue1 = strValue1;
            return this;
        }

        /**
         * The value ends up in the QWresult slot, not in a field named after the method.
         */
        public Builder QueryWareDetialResult(QueryWareDetialResult QWresult) {
            this.QWresult = QWresult;
            return this;
        }

        public Builder WareCodes(List<WareCode> wareCodes) {
            this.wareCodes = wareCodes;
            return this;
        }

        /**
         * The value ends up in the tdBean slot; the method name and the field name differ.
         */
        public Builder TabInitDataBean(WareLists tdBean) {
            this.tdBean = tdBean;
            return this;
        }

        /**
         * Fills sorts, the full list; the current entry is set separately through CurWareSort.
         */
        public Builder WareSorts(List<WareSort> sorts) {
            this.sorts = sorts;
            return this;
        }

        public Builder CurWareSort(WareSort sort) {
            this.curWareSort = sort;
            return this;
        }

        public Builder TotalGroupWares(List<GroupWare> totalGroupWares) {
            this.totalGroupWares =totalGroupWares;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new O2OResult, but all of them share the
         * lists, arrays and objects held by this builder.
         */
        public O2OResult build() {
            return new O2OResult(this);
        }
    }

    /**
     * Private, so code outside this class can only get results from Builder.build(). Each builder
     * field is copied one for one, and each assignment reads a different field, so their order has
     * no effect.
     */
    private O2OResult(Builder builder) {
        subLogicType = builder.subLogicType;
        groupWares = builder.groupWares;
        logicType = builder.logicType;
        FilterCode = builder.FilterCode;
        filterWare = builder.filterWare;
        houseCode = builder.houseCode;
        changeState = builder.changeState;
        allWares = builder.allWares;
        bpWareCode = builder.bpWareCode;
        keyValue = builder.keyValue;
        cancelReasons = builder.cancelReasons;
        oldOrderId = builder.oldOrderId;
        newOrderId = builder.newOrderId;
        success = builder.success;
        moneyTrialBean = builder.moneyTrialBean;
        batch = builder.batch;
        isLess = builder.isLess;
        pluParseResult = builder.pluParseResult;
        inputCode = builder.inputCode;
        audioType = builder.audioType;
        scanAddType = builder.scanAddType;
        // Copies the reference only; the result and the builder point to the same float array.
        range = builder.range;
        format = builder.format;
        checkSSbean = builder.checkSSbean;
        isPlayAuto = builder.isPlayAuto;
        codeCount = builder.codeCount;
        orders = builder.orders;
        aBoolean1 = builder.aBoolean1;
        IntValue1 = builder.IntValue1;
        IntValue2 = builder.IntValue2;
        strValue1 = builder.strValue1;
        QWresult = builder.QWresult;
        wareCodes = builder.wareCodes;
        tdBean = builder.tdBean;
        sorts = builder.sorts;
        totalGroupWares = builder.totalGroupWares;
        // curWareSort is copied like the other slots, so whatever CurWareSort set is kept in the
        // result.
        curWareSort = builder.curWareSort;
    }
}
