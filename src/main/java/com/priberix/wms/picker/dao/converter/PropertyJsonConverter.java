/*
 * Maps an entity property to and from a JSON string column for ObjectBox, using fastjson in both
 * directions. Each concrete subclass only has to fix the type argument; the read side finds that
 * type by reflection.
 */
package com.priberix.wms.picker.dao.converter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.util.LogUtil;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.ParameterizedType;

public abstract class PropertyJsonConverter<T> implements PropertyConverter<T, String>
{
	private final String TAG = "PropertyJsonConverter";

	@Override
	public String convertToDatabaseValue(T entityProperty)
	{
		// A null property becomes a null column value, so nothing is serialized for it.
		if (entityProperty != null)
			return JSON.toJSONString(entityProperty);
		return null;
	}

	@Override
	public T convertToEntityProperty(String databaseValue)
	{
		// Null and empty strings both read back as null without trying to parse. The reflection
		// cast only works when the concrete class directly extends this one with a concrete type
		// argument.
		if (!TextUtils.isEmpty(databaseValue))
			try
			{
				// The target type is the concrete subclass's type argument
				return JSON.parseObject(databaseValue,
					((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
			}
			catch (Exception e)
			{
				// Any failure, including malformed JSON, is logged and turned into a null property
				// instead of being thrown.
				LogUtil.error(TAG, e.getMessage());
				return null;
			}
		return null;
	}
}
