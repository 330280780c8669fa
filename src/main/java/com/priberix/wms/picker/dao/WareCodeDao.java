/*
 * Stores and finds the codes recorded for order wares, keyed by order, sku, order ware and ware
 * type. buildQuery is the shared matching rule: the find, count, delete and cursor methods all
 * start from it. Most other public methods are alternative names that forward to those. Order-wide
 * deletes and lookups use the order id alone. deleteRefWareCodes narrows either to added wares or
 * to wares tied to one original ware.
 */
package com.priberix.wms.picker.dao;

import android.database.Cursor;
import android.net.Uri;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.model.WareCode_;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WareCodeDao extends BaseDao<WareCode> {
    @Override
    protected Property<WareCode> getIdProperty() {
        return WareCode_.__ID_PROPERTY;
    }

    /**
     * Returns an unbuilt query so each caller can finish it with find, count, remove or an
     * ordering. A code matches only when its order id, sku, order ware id and ware type all equal
     * the ware's values.
     */
    public QueryBuilder<WareCode> buildQuery(Ware ware) {
        long orderId = ware.getOrderId();
        long skuId = ware.getSkuId();
        long orderWareId = ware.getId();
        String buyGiftSign = ware.getBuyGiftSign();
        int wareType = ware.getWareType();
        QueryBuilder<WareCode> qb = getBox().query();
        qb.equal(WareCode_.orderId, orderId);
        qb.equal(WareCode_.sku, skuId);
        qb.equal(WareCode_.orderWareId, orderWareId);
        qb.equal(WareCode_.wareType, wareType);
        // A ware added by the picker has no order ware id (0 or below), so order, sku and type
        // alone could join the codes of different added wares of one sku; the buy-gift sign keeps
        // them apart. Original wares are told apart by their positive order ware id and skip this
        // condition.
        if (orderWareId <= 0) {
            qb.equal(WareCode_.buyGiftSign, buyGiftSign);
        }
        return qb;
    }

    public WareCode findFirstMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.build().findFirst();
    }

    public long countMatchingWares(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.build().count();
    }

    public List<WareCode> findMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.build().find();
    }

    public List<WareCode> findAllMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.build().find();
    }


    /**
     * Sorts matches by descending database id, so the most recently stored code comes first. The
     * built Query is returned so a caller can run it more than once.
     */
    public Query<WareCode> buildSortedQuery(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        qb.orderDesc(WareCode_.__ID_PROPERTY);
        return qb.build();
    }

    // ---- names under which the callers reach the queries above ----

    /**
     * LocalProvider 用来清空全部表的地址
     */
    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data");

    /**
     * 删除订单的所有码
     */
    public long deleteByOrderId(long orderId) {
        // Passes back remove()'s count of deleted codes.
        QueryBuilder<WareCode> qb = getBox().query();
        qb.equal(WareCode_.orderId, orderId);
        return qb.build().remove();
    }

    /**
     * 删除订单中添加商品（orderWareId 为 0）的码
     */
    public long deleteRefWareCodes(long orderId) {
        QueryBuilder<WareCode> qb = getBox().query();
        qb.equal(WareCode_.orderId, orderId);
        // Codes with orderWareId 0 belong to wares the picker added; codes of original wares stay.
        qb.equal(WareCode_.orderWareId, 0L);
        return qb.build().remove();
    }

    /**
     * 订单的所有码
     */
    public List<WareCode> findByOrderId(long orderId) {
        QueryBuilder<WareCode> qb = getBox().query();
        qb.equal(WareCode_.orderId, orderId);
        return qb.build().find();
    }

    public List<WareCode> queryWareCodes(Ware ware) {
        return findMatching(ware);
    }

    public List<WareCode> getWareCodes(Ware ware) {
        return findMatching(ware);
    }

    public List<WareCode> queryUploadWareCodes(Ware ware) {
        return findAllMatching(ware);
    }

    public List<WareCode> queryModifyWareCodes(Ware ware) {
        return findAllMatching(ware);
    }

    public WareCode findWare(Ware ware) {
        return findFirstMatching(ware);
    }

    public WareCode queryWareCode(Ware ware) {
        return findFirstMatching(ware);
    }

    public WareCode getFirstWareCode(Ware ware) {
        return findFirstMatching(ware);
    }

    public long countWareCodes(Ware ware) {
        return countMatchingWares(ware);
    }

    /**
     * 删除商品的所有码
     */
    public long deleteWareCodes(Ware ware) {
        // Deletes exactly the codes the find methods would return for this ware, with the same
        // buy-gift sign rule for added wares.
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.build().remove();
    }

    public long deleteWareCode(Ware ware) {
        return deleteWareCodes(ware);
    }

    public long removeWare(Ware ware) {
        return deleteWareCodes(ware);
    }

    public void delete(long dbId) {
        deleteById(dbId);
    }

    public int insertWareCodes(List<WareCode> wareCodes) {
        return saveAll(wareCodes);
    }

    public long clearByOrderId(long orderId) {
        return deleteByOrderId(orderId);
    }

    // ---- 旧版界面使用的名称 ----

    public void deleteCodeById(int codeId) {
        deleteById(codeId);
    }

    public long deleteCodes(Ware ware) {
        return deleteWareCodes(ware);
    }

    public long removeWareCodes(Ware ware) {
        return deleteWareCodes(ware);
    }

    public List<WareCode> getCodes(Ware ware) {
        return findMatching(ware);
    }

    public List<WareCode> queryCodes(Ware ware) {
        return findMatching(ware);
    }

    public WareCode queryFirstCode(Ware ware) {
        return findFirstMatching(ware);
    }

    public int insertAll(List<WareCode> wareCodes) {
        return saveAll(wareCodes);
    }

    public int saveCodes(List<WareCode> wareCodes) {
        return saveAll(wareCodes);
    }

    /**
     * 商品的码，行的列名同旧码表，_id 为码的数据库 id
     */
    public Cursor queryCodeCursor(Ware ware) {
        return WareCodeTable.toCursor(findMatching(ware));
    }

    /**
     * 删除原单商品 orderWareId 的关联商品的码
     */
    public long deleteRefWareCodes(long orderId, long orderWareId) {
        QueryBuilder<WareCode> qb = getBox().query();
        qb.equal(WareCode_.orderId, orderId);
        // Matches on refOrderWareId, not orderWareId, so the original ware's own codes stay and
        // only codes of wares referring to it are removed.
        qb.equal(WareCode_.refOrderWareId, orderWareId);
        return qb.build().remove();
    }
}
