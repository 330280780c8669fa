/*
 * Gives loadPickerAbility a type token for decoding the full PickerAbility list before it filters
 * it.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.ktx.TypeToken2

class PickerAbilityListType : TypeToken2<List<PickerAbility>?>()
