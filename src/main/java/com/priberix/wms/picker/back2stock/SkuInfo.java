/*
 * Plain BaseModel bean for one SKU's details: name, image, item numbers, count, and several
 * boolean and int attributes. Every field has a matching getter and setter, and no accessor
 * validates or derives anything, so any rules about these values are enforced by the code that
 * fills and reads them. The boolean fields all default to false until set.
 */
package com.priberix.wms.picker.back2stock;

import com.priberix.wms.picker.model.BaseModel;

public class SkuInfo extends BaseModel {
    private long sku;
    private String wareName;
    private String skuImg;
    private String itemNum;
    private String matnr;
    private int count;
    /**
     * checked, allowReturn and showEaDes are independent flags. Setting one never changes another.
     */
    private boolean checked;
    private boolean allowReturn;
    private int eaTag;
    /**
     * eaTag and specNum are ints that default to 0 until set.
     */
    private int specNum;
    /**
     * refItemNum and refMatnr are kept separately from itemNum and matnr and are never copied from
     * them here.
     */
    private String refItemNum;
    private String refMatnr;
    private boolean showEaDes;

    public boolean isShowEaDes() {
        return showEaDes;
    }

    public void setShowEaDes(boolean showEaDes) {
        this.showEaDes = showEaDes;
    }

    public boolean isAllowReturn() {
        return allowReturn;
    }

    public void setAllowReturn(boolean allowReturn) {
        this.allowReturn = allowReturn;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

	public int getEaTag() {
		return eaTag;
	}

	public void setEaTag(int eaTag) {
		this.eaTag = eaTag;
	}

	public int getSpecNum() {
		return specNum;
	}

	public void setSpecNum(int specNum) {
		this.specNum = specNum;
	}

	public String getRefItemNum() {
		return refItemNum;
	}

	public void setRefItemNum(String refItemNum) {
		this.refItemNum = refItemNum;
	}

	public String getRefMatnr() {
		return refMatnr;
	}

	public void setRefMatnr(String refMatnr) {
		this.refMatnr = refMatnr;
	}

}
