package com.priberix.wms.picker.base

/**
 * The session values the exception-report params read, taken from UserSession.
 */
object LocalDataManager {

    @JvmStatic
    fun getVenderId2(): Int = UserSession.getVenderId2()

    @JvmStatic
    fun getErpStoreId2(): Long = UserSession.getErpStoreId2()

    @JvmStatic
    fun getUserIdValue(): Long = UserSession.getUserIdValue()

    @JvmStatic
    fun getUserName(): String = UserSession.getUserName()

    @JvmStatic
    fun getUserPhone(): String = UserSession.getPhoneNo()
}
