/*
 * Holds unread exam and plan counts, each starting at zero.
 */
package com.priberix.wms.picker.cloudSchool.model

import com.priberix.wms.picker.model.BaseModel

open class CloudSchoolResult : BaseModel() {
    var unreadExams = 0

    var unreadPlans = 0
}
