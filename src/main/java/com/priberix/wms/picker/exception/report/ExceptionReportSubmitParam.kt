/*
 * Body for submitting an exception report; it adds the user name, phone, and the chosen type's
 * code and tag to the base IDs.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.base.LocalDataManager

/**
 * 提交上报
 */
class ExceptionReportSubmitParam(
        val configId: Long,     //配置ID
        exceptionType: ExceptionType,           //提交上报时的异常类型对象
        val causeCode: String?,     //原因code
        val remark: String?=null,     //上报描述,可以为空
        val requiredElements: List<RequiredElementVo>?      //必传字段
) : BaseExceptionParam() {
    val userName: String          //用户名
    val phoneNo: String           //手机号
    val typeCode: String?          //异常code
    val typeTag: Int

    /**
     * Runs after BaseExceptionParam's init, so the base IDs are already set; only typeCode and
     * typeTag are copied, and exceptionType itself is not kept.
     */
    init {
        this.userName = LocalDataManager.getUserName()
        this.phoneNo = LocalDataManager.getUserPhone()
        this.typeCode = exceptionType.typeCode
        this.typeTag = exceptionType.typeTag
    }
}
