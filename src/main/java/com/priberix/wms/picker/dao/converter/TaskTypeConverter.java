package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.model.TaskType;

import io.objectbox.converter.PropertyConverter;

/**
 * Stores a TaskType as its int value; an unknown or missing value reads back as null.
 */
public class TaskTypeConverter implements PropertyConverter<TaskType, Integer> {

    @Override
    public TaskType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return TaskType.valueOf(databaseValue.intValue());
    }

    @Override
    public Integer convertToDatabaseValue(TaskType entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}
