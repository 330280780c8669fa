package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.model.TaskStatus;

import io.objectbox.converter.PropertyConverter;

/**
 * Stores a TaskStatus as its int value; an unknown or missing value reads back as null.
 */
public class TaskStatusConverter implements PropertyConverter<TaskStatus, Integer> {

    @Override
    public TaskStatus convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return TaskStatus.valueOf(databaseValue.intValue());
    }

    @Override
    public Integer convertToDatabaseValue(TaskStatus entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}
