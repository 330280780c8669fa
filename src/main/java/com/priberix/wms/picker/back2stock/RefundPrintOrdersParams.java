/*
 * Carries the request fields for printing return-to-stock slips. Every field is public and set
 * once by the constructor.
 */
package com.priberix.wms.picker.back2stock;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 返仓派件单打印参数
 */
public class RefundPrintOrdersParams extends ApiParam {
	public static final String TAG = "PrintOrdersParams";

	/**
	 * 登录名称
	 */
	public String loginName;

	/**
	 * 打印机代号
	 */
	public String deviceId;
	/**
	 * 打印类型
	 */
	public int printType;
	/**
	 * 打印样式
	 */
	public int template;
	/**
	 * 任务单号列表
	 */
	public List<String> tkdList;

	/**
	 * Assigns each argument unchanged. tkdList keeps the caller's list reference rather than a
	 * copy.
	 */
	public RefundPrintOrdersParams(String loginName, String deviceId,
			int printType, int template, List<String> tkdList) {
		this.loginName = loginName;
		this.deviceId = deviceId;
		this.printType = printType;
		this.template = template;
		this.tkdList = tkdList;
	}

}
