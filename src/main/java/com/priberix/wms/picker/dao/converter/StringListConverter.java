/*
 * Stores a list of strings as a JSON array string column.
 */
package com.priberix.wms.picker.dao.converter;

import java.util.List;

public class StringListConverter extends PropertyJsonConverter<List<String>> {
}
