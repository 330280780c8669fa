/*
 * Binds PropertyJsonConverter to WareExtends, the type its stored property converts to and from.
 */
package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.model.WareExtends;

public class WareExtendFieldConverter extends PropertyJsonConverter<WareExtends> {
}
