/*
 * Binds PropertyJsonConverter to PromotionWare, the type its stored property converts to and from.
 */
package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.model.PromotionWare;

public class PromotionWareConverter extends PropertyJsonConverter<PromotionWare> {
}
