/*
 * Holds a scanned code's PLU text and its weight or count value, both as strings.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 上传条形码参数
 */
public class UploadCodesParams extends BaseModel{

	public String inPlu;
	public String wareWeight;
	
	/**
	 * Note the argument order: weight comes first, then PLU.
	 */
	public UploadCodesParams(String wareWeight, String inPlu) {
		this.wareWeight = wareWeight;
		this.inPlu = inPlu;
	}

	@Override
	public String toString() {
		// The label prints wareWeight as weightOrNum.
		return "UploadCodesParams{" + "inPlu='" + inPlu + '\'' + ", weightOrNum='" + wareWeight + '\'' + '}';
	}
}
