/*
 * Bundles the data a batch detail screen starts from: every group of wares, every ware sort, the
 * currently chosen sort and that sort's wares. Those four are final and fixed by the constructor.
 * The back-to-warehouse and batch-assigned ware and sort lists are public and mutable, and stay
 * null until a caller assigns them.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;

import java.util.List;

/**
 * 描述：实体类 包含所有分组商品信息 包含选择分组的商品信息 包含所有返仓的商品列表 包含所有已分配商品列表
 */

public class BatchDetailInitData extends BaseModel {
    /**
     * 所有商品
     */
    public final List<GroupWare> allGroupWares;

    /**
     * 所有分组
     */
    public final List<WareSort> allWareSorts;

    /**
     * 当前选择分组
     */
    public final WareSort chosenWareSort;

    /**
     * 当前选择分组所有商品
     */
    public final List<GroupWare> chosenGroupWares;

    /**
     * 所有返仓可拣商品
     */
    public List<Ware> backHouseWareList;

    /**
     * 返仓需要拣选所有分类sortName
     */
    public List<WareSort> backHouseWareSortList;

    /**
     * 本批次分配所有商品
     */
    public List<Ware> batchWareList;

    /**
     * 本批次分配所有商品所有分组sortName
     */
    public List<WareSort> batchWareSortList;

    /**
     * Stores the given references with no copying and no null checks, so callers keep sharing
     * these lists.
     */
    public BatchDetailInitData(List<GroupWare> allGroupWares, List<WareSort> allWareSorts,
            WareSort chosenWareSort, List<GroupWare> chosenGroupWares) {
        this.allGroupWares = allGroupWares;
        this.allWareSorts = allWareSorts;
        this.chosenWareSort = chosenWareSort;
        this.chosenGroupWares = chosenGroupWares;
    }
}
