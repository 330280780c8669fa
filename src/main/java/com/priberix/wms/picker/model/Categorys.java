/*
 * Wraps the top-level list of Category nodes; each node can hold its own children, so this list is
 * the root of the tree.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 一级分类列表
 */
public class Categorys extends BaseModel {
    private List<Category> categoryList;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }
}
