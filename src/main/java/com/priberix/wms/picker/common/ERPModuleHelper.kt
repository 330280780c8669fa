/*
 * Adjusts the ERP module list shown to the user. It adds default entries for modules 18 and 12
 * when they are missing and removes the ids listed in erpModuleIds.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.Global
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.ErpModule

/**
 * These are the ids that removeUnusedErpModule strips out.
 */
private val erpModuleIds: List<Int> = listOf(1, 2, 4, 5, 6, 8, 9, 10)

private val requiredModuleIds = listOf(18, 12)

/**
 * Only ids 12 and 18 have defaults. Any other id throws, so callers pass just the required ids.
 */
fun createDefaultModule(moduleId: Int): ErpModule {
  return when (moduleId) {
    12 -> createModule(moduleId.toLong(),
        Global.getString(R.string.search_ware),
        "http://img.picker.example/common/7bc0b377-204f-4fb9-9ae3-fa1e471da9bb")
    18 -> createModule(moduleId.toLong(),
        Global.getString(R.string.exception_report),
        "http://img.picker.example/common/0f9715c4-7f88-47b2-bed3-329cfff57082")
    else -> throw UnsupportedOperationException("Unsupported moduleId:$moduleId")
  }
}

fun createModule(moduleId: Long, moduleName: String, icon: String): ErpModule {
  val erpModule: ErpModule = ErpModule()
  erpModule.moduleId = moduleId
  erpModule.moduleName = moduleName
  erpModule.icon = icon
  return erpModule
}

fun isRequiredModule(moduleId: Int): Boolean {
  return requiredModuleIds.contains(moduleId)
}

/**
 * A null or empty input returns a new list holding 18 then 12. Otherwise the given list is changed
 * in place and returned. For example, ids [1, 12] become [1, 12, 18].
 */
fun ensureRequiredModules(list: MutableList<ErpModule>?): MutableList<ErpModule> {
  if (list == null || list.isEmpty()) {
    val newList = mutableListOf<ErpModule>()
    newList.add(createDefaultModule(18))
    newList.add(createDefaultModule(12))
    return newList
  }
  var includeShift = false
  var includeWallAssign = false
  list.forEach {
    // The Long id is narrowed with toInt before it is matched against 18 and 12.
    when (it.moduleId.toInt()) {
      18 -> {
        includeShift = true
      }
      12 -> {
        includeWallAssign = true
      }
    }
  }
  if (!includeShift) {
    list.add(createDefaultModule(18))
  }
  if (!includeWallAssign) {
    list.add(createDefaultModule(12))
  }
  return list
}

/**
 * 移除不需要的ERP模块
 */
fun removeUnusedErpModule(list: MutableList<ErpModule>?) {
  // A null list is left alone. For example, ids [1, 3, 18] become [3, 18].
  list?.removeAll { it.moduleId.toInt() in erpModuleIds }
}
