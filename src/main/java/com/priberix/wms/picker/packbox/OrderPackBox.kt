/*
 * Stores a packing box as an ObjectBox entity keyed by its server id, which is also sent as an API
 * parameter and uses its box code as its name. Order ids and ware lists are held in memory only
 * and never persisted. Equality and hashing use id alone, so two instances with the same id count
 * as the same box in sets and maps.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.common.Nameable
import com.priberix.wms.picker.network.params.ApiParam

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient

@Entity
class OrderPackBox : ApiParam(), Nameable {
    /**
     * An assignable id makes ObjectBox keep the id it is given, so putting a box with a known
     * server id overwrites that stored box.
     */
    @Id(assignable = true)
    var id: Long = 0            //服务端id
    var boxCode: String? = null //箱码
    /*- 1-大件装箱
        2-小件装箱*/
    var boxType: Long = 0       //集团物理箱类型
    var boxTypeName: String? = null //集团物理箱类型名称
    /*-
    1-散件打包
    2-分播板打包*/
    var boxPackType: Int = 0        //箱类型编号
    var created: Long? = null
    var modified: Long? = null
    var versions: Long = 0
    var erpStoreId: Long? = null    //erp仓库id
    var erpStoreName: String? = null //erp仓库名称
    var vendorId: Long? = null //货主id
    var vendorName: String? = null //货主名称
    var pickerId: Long? = null
    var groupId: String? = null //集团ID
    var groupName: String? = null//集团名称
    var groupBatchNum: String? = null //集团批次
    var boxStatus: Int = 0          //装箱状态
    /*-
    1-大仓出库任务
    2-门店退仓任务*/
    var shipmentType: Int = 0      //  加货任务  1 配送单   2门店退货
    var bindTime: Long? = null   //绑定物理箱的时间
    var remark: String? = null//备注
    @Deprecated("no longer used")
    var pickBatchCode: String? = null //拣货批次（No longer used  改成单独的表）

    var localTime: Long = 0     //本地时间（当前本地打包的时间）
    @Transient
    var orderIds: List<Long>? = null //订单id集合
    @Transient
    var wareList: List<PackBoxWare>? = null//商品信息集合

    override val name: String?
        get() = boxCode

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrderPackBox

        if (id != other.id) return false

        return true
    }

}
