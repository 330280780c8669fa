/*
 * Binds PropertyJsonConverter to PickStoreConfig, the type its stored property converts to and
 * from.
 */
package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.POSPreScan.PickStoreConfig;

public class PickStoreConfigConverter extends PropertyJsonConverter<PickStoreConfig> {
}
