package com.priberix.wms.picker.ktx

/**
 * 上下班状态切换的回调（[ChangePickStatusLogic.changePickStatus]），即 [ScanCallback]。
 */
interface PickStatusCallback : ScanCallback
