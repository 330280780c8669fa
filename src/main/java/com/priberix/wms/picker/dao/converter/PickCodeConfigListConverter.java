package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.POSPreScan.PickCodeConfig;

import java.util.List;

/**
 * The full List<PickCodeConfig> argument is read, so stored text parses back into a list of
 * PickCodeConfig.
 */
public class PickCodeConfigListConverter extends PropertyJsonConverter<List<PickCodeConfig>> {
}
