/*
 * Holds one report from the user's own exception report list, with status fields that drive two
 * derived flags: waiting for confirmation when status and statusCode are both 1, and finished when
 * status is 2.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.BaseModel
import com.priberix.wms.picker.util.AppContext

/**
 * 我的的异常上报
 */
class MyExceptionReport:BaseModel() {
    //状态
    var status:Int = 0

    //状态码
    var statusCode:Int = 0

    //转态描述
    var statusDesc:String? = null

    /**
     * 其他备注
     */
    var remark: String? = null

    //等待人员确定 完成的
    val isWaitSure:Boolean get() = this.status == 1 && statusCode ==1

    /**
     * 上报id
     */
    var reportId: Long = 0

    /**
     * 上报人id
     */
    var userId: Long = 0

    /**
     * 异常类型
     */
    var exceptionType: String? = null

    /**
     * 异常原因
     */
    var exceptionCause: String? = null

    /**
     * 业务员处理意见
     */
    var operComments: String? = null

    /**
     * 需要填写的项目
     */
    var requiredElements: List<RequiredElementVo>? = null

    //已完成
    val isFinished:Boolean get() = this.status == 2


    /**
     * Sets both codes to 2, so isFinished becomes true and isWaitSure false, and the description
     * comes from a string resource.
     */
    fun markFinish(){
        this.status = 2
        this.statusCode = 2
        this.statusDesc = AppContext.getAppContext().getString(com.priberix.wms.picker.R.string.res_6_1)
    }

}
