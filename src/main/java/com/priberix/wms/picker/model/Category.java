/*
 * One node of a category tree, with an id, a name, an image and a list of child categories of the
 * same type.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 商品分类，可含下级分类
 */
public class Category extends BaseModel {
    private long categoryId;
    private String categoryName;
    private String categoryImg;
    /**
     * Holds nodes of this same class, so a tree of any depth can be built; the list is null until
     * it is set.
     */
    private List<Category> categoryList;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }
}
