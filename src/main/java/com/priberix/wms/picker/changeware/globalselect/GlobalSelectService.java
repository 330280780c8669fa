package com.priberix.wms.picker.changeware.globalselect;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * 全选模式下的扫码换货相关业务逻辑处理
 */

public interface GlobalSelectService {
    /**
     * 根据商品序号,获取List<Ware>商品清单中对应的ware对象
     */
    O2OResult getWareByIndex(int index, List<Ware> waresGroup);

    /**
     * 过滤指定的商品
     */
    O2OResult filterWares(List<Ware> waresGroup, int viewType, int itemType);

    /**
     * 根据PLU条码解析结果,获取该条码对应的相关ware信息
     * @param wareList 商品清单
     * @param parseResult PLUParseResult解析结果
     */
    O2OResult scanByPlu(List<Ware> wareList, PLUParseResult parseResult, int orderId);

    /**
     * 改变指定商品的状态
     * @param context 调用该接口的context
     * @param ware 需要改变状态的商品
     * @param reasonCode 当前商品的缺货编码
     * @param isOos 商品状态
     */
    O2OResult changeWareStatus(Context context, Ware ware, String reasonCode, int isOos);

    /**
     * 绑定Ware的相关信息
     */
    void bindWareCallback(Ware ware, ChangeWareResultCallback callback);

    /**
     * 确认送出商品清单
     */
    void confirmWares(Context context, List<Ware> pickWares, ChangeWareResultCallback callback);
}
