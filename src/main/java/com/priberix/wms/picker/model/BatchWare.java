/*
 * Groups the order lines of many orders by SKU so that a batch-picking screen can show each
 * product once, with its quantities summed. getBatchWaresFromOrders creates one BatchWare per SKU
 * and passes each line to addWare. addWare sums the counts and records the line's order ID in
 * orderIdSet. makeBatchOrderInfos then turns those IDs into per-order BatchOrderInfo entries, each
 * with its own BatchWare copy that sums only that order's lines. Finally, each product's order
 * entries are sorted by the order's sort serial number.
 */
package com.priberix.wms.picker.model;

import android.text.TextUtils;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//用于批量配货界面，显示每一种商品
public class BatchWare extends Ware {
    private static final String TAG = BatchWare.class.getSimpleName();
    //包含该商品的所有订单信息
    private List<BatchOrderInfo> batchOrderInfos = new ArrayList<>();
    //订单ID信息
    private Set<Long> orderIdSet = new HashSet<>();
    //是否存在参考商品
    private boolean hasRefOrderWare = false;

    public boolean hasRefOrderWare() {
        return hasRefOrderWare;
    }

    public void setHasRefOrderWare(boolean hasRefOrderWare) {
        this.hasRefOrderWare = hasRefOrderWare;
    }

    public List<BatchOrderInfo> getBatchOrderInfos() {
        return batchOrderInfos;
    }

    /**
     * Returns null rather than an empty array when there are no order entries. Otherwise it holds
     * one order ID per entry, in list order, so the IDs follow the sort serial order only after
     * getBatchWaresFromOrders has sorted the list.
     */
    public long[] getOrderIds() {
        long[] orderId = null;
        if (batchOrderInfos != null && batchOrderInfos.size() != 0) {
            orderId = new long[batchOrderInfos.size()];
            for (int i = 0; i < batchOrderInfos.size(); i++) {
                orderId[i] = batchOrderInfos.get(i).getOrder().getOrderId();
            }
        }
        return orderId;
    }

    //从订单中获取用于批量配货界面显示的商品信息
    public static List<BatchWare> getBatchWaresFromOrders(List<Order> orders) {
        List<BatchWare> batchWareList = null;
        if (orders == null) {
            return null;
        } else {
            Map<Long, BatchWare> batchWareMap = new HashMap<Long, BatchWare>();
            for (Order order : orders) {
                List<Ware> warelist = order.getWareList();
                if (warelist != null) {
                    for (Ware ware : warelist) {
                        // Lines whose order-ware ID is 0 are skipped here and in
                        // makeBatchOrderInfos, so they never add to any product's counts or order
                        // list.
                        if (ware.getOrderWareId() != 0) {
                            // The SKU is the grouping key. The first line of a SKU seeds a
                            // BatchWare with descriptive fields only, and the addWare below then
                            // adds that same line's quantities.
                            if (!batchWareMap.containsKey(ware.getSku())) {
                                BatchWare batchWare = new BatchWare(ware);
                                batchWareMap.put(ware.getSku(), batchWare);
                            }
                            BatchWare batchWare = batchWareMap.get(ware.getSku());
                            batchWare.addWare(ware);
                            //判断该订单商品是否有参考商品
                            List<Ware> refOrderWares = DaoManager.getInstance().getRefWaresByOrder(order.getOrderId(), ware.getOrderWareId());
                            if (refOrderWares != null && refOrderWares.size() > 0) {
                                batchWare.setHasRefOrderWare(true);
                            }
                        }
                    }
                }
            }
            //批量订单配货中用于展示商品信息的集合
            batchWareList = new ArrayList<BatchWare>();
            //订单ID和订单信息的map
            Map<Long, Order> orderMap = new HashMap<Long, Order>();
            for (Order order : orders) {
                orderMap.put(order.getOrderId(), order);
            }
            // HashMap iteration order is not defined, so the order of products in the returned
            // list is unspecified; only the order entries inside each product are sorted.
            for (Long sku : batchWareMap.keySet()) {
                BatchWare batchWare = batchWareMap.get(sku);
                batchWare.makeBatchOrderInfos(orderMap);
                batchWareList.add(batchWare);
            }
            //对每一个商品包含的订单信息按照订单序号进行排序
            Comparator<BatchOrderInfo> comparator = new Comparator<BatchOrderInfo>() {
                @Override
                public int compare(BatchOrderInfo order1, BatchOrderInfo order2) {
                    int result = 0;
                    try {
                        // Orders are compared by subtracting their sort serial numbers. If getting
                        // either number throws, for example because the order is null, the
                        // exception is swallowed and the pair counts as equal (0).
                        result = order1.getOrder().getSortSerialNum() - order2.getOrder().getSortSerialNum();
                    } catch (Exception e) {
                    }
                    return result;
                }
            };
            for (BatchWare ware : batchWareList) {
                Collections.sort(ware.batchOrderInfos, comparator);
            }
        }
        return batchWareList;
    }

    /**
     * Copies only the descriptive fields and the pick end time from the given ware. The count
     * fields start at "" or 0 so that addWare can sum into them. Copying a BatchWare this way
     * keeps its identity but not its totals, order IDs or order entries.
     */
    public BatchWare(Ware ware) {
        if (ware == null) {
            throw new NullPointerException("ware can not be null!");
        }
        setWareId(ware.getWareId());
        setSku(ware.getSku());
        setWareImg(ware.getWareImg());
        setMatnr(ware.getMatnr());
        setBarCode(ware.getBarCode());
        setWareName(ware.getWareName());
        setWarePrice(ware.getWarePrice());
        setCategoryIdL1(ware.getCategoryIdL1());
        setCategoryNameL1(ware.getCategoryNameL1());
        setCategoryIdL2(ware.getCategoryIdL2());
        setCategoryNameL2(ware.getCategoryNameL2());
        setSortCode(ware.getSortCode());
        setSortName(ware.getSortName());
        setWarehouseIcon(ware.getWarehouseIcon());
        //数量相关属性由addWare累加，先置为初始值
        setPickEndTime(ware.getPickEndTime());
        setWareCount("");
        setModifiedWareCount("");
        setOriginWareNum(0);
        setPickWareCount(0);
    }

    //将包含该商品的订单信息添加到BatchWare对象中
    private void makeBatchOrderInfos(Map<Long, Order> orderMap) {
        // When no line was added, it returns without replacing batchOrderInfos, so the field keeps
        // its initial empty list.
        if (orderMap == null || orderIdSet.size() == 0) {//空值不处理
            return;
        }
        batchOrderInfos = new ArrayList<BatchOrderInfo>();
        for (Long orderId : orderIdSet) {//所有包含该商品的订单ID信息
            Order order = orderMap.get(orderId);
            if (order != null) {
                BatchOrderInfo batchOrderInfo = new BatchOrderInfo();
                batchOrderInfo.setOrder(order);
                if (order.getWareList() != null) {
                    List<Ware> wares = new ArrayList<Ware>();
                    for (Ware ware : order.getWareList()) {
                        // Keeps only this order's lines for this SKU that have a non-zero
                        // order-ware ID, the same filter used when the totals were built.
                        if (this.getSku() == ware.getSku() && ware.getOrderWareId() != 0) {
                            wares.add(ware);
                        }
                    }
                    batchOrderInfo.setWares(wares);
                }
                // Builds a fresh copy of this product and adds only this order's lines to it. For
                // example, if order A has wareCount 3 and order B has wareCount 2, the shared
                // BatchWare shows 5 and the two per-order copies show 3 and 2.
                BatchWare batchWare = new BatchWare(this);
                batchWare.addWares(batchOrderInfo.getWares());
                batchOrderInfo.setBatchWare(batchWare);
                batchOrderInfos.add(batchOrderInfo);
            }

        }
    }

    //一个个添加指定BatchWare对应的订单商品信息
    public void addWares(List<Ware> wareList) {
        if (wareList != null) {
            for (Ware ware : wareList) {
                addWare(ware);
            }
        }
    }

    //添加指定BatchWare对应的订单商品信息
    public void addWare(Ware ware) {
        // A null ware or a ware with a different SKU is ignored without error. Pick and origin
        // counts are added as numbers, and wareCount is summed through addStrs.
        if (ware != null && this.getSku() == ware.getSku()) {
            this.setWareCount(addStrs(this.getWareCount(), ware.getWareCount()));
            this.setPickWareCount(this.getPickWareCount() + ware.getPickWareCount());
            this.setModifiedWareCount(this.getModifiedWareCount() + ware.getModifiedWareCount());
            this.setOriginWareNum(this.getOriginWareNum() + ware.getOriginWareNum());
            orderIdSet.add(ware.getOrderId());
            // Once any added line has an empty pick end time, the product's pick end time becomes
            // empty and stays empty, because no later line sets it back. It keeps the first line's
            // time only while every added line has a time.
            if (TextUtils.isEmpty(ware.getPickEndTime())) {
                this.setPickEndTime("");
            }
        }
    }

    //字符串相加
    private String addStrs(String str1, String str2) {
        // Parses both strings with StringUtils.toNumber, adds the results and turns the sum back
        // into a string.
        return "" + (StringUtils.toNumber(str1) + StringUtils.toNumber(str2));
    }


}
