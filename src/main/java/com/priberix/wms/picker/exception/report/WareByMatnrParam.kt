package com.priberix.wms.picker.exception.report

/**
 * 获取商品信息的参数
 */
class WareByMatnrParam(val matnr: String) : BaseExceptionParam()
