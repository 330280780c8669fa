/*
 * Wraps one CloudSchoolResult for delivery as an event, and data and planInfo both return that
 * same instance.
 */
package com.priberix.wms.picker.cloudSchool.event

import com.priberix.wms.picker.cloudSchool.model.CloudSchoolResult

class CloudSchoolEvent{
    val event: CloudSchoolResult
    constructor(event: CloudSchoolResult){
        this.event = event
    }

    /** The callers' names of [event]. */
    val data: CloudSchoolResult
        get() = event

    val planInfo: CloudSchoolResult
        get() = event
}
