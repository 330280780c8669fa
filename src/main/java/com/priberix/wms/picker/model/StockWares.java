/*
 * Holds one StockSearchWares in a private field with a getter and setter, on top of BaseModel.
 */
package com.priberix.wms.picker.model;

public class StockWares extends BaseModel {

    private StockSearchWares searchWares;

    public StockSearchWares getSearchWares() {
        return searchWares;
    }

    public void setSearchWares(StockSearchWares searchWares) {
        this.searchWares = searchWares;
    }
}
