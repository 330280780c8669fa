/*
 * Stand-in for ObjectBox on Arm: io.objectbox.Property of objectbox-java 2.9.1 (no Linux arm64
 * native library is served). Besides the metadata the generated Xxx_ classes pass in, it reads
 * and writes the entity's field of the same name by reflection, converting through the
 * property's PropertyConverter, for the in-memory Box.
 */
package io.objectbox;

import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Property<ENTITY> implements Serializable {
    private static final long serialVersionUID = 8613291105982758093L;

    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final boolean isVirtual;
    public final String dbName;
    public final Class<? extends PropertyConverter<?, ?>> converterClass;
    public final Class<?> customType;

    private transient Field field;
    private transient PropertyConverter<Object, Object> converter;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter<?, ?>> converterClass, Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.isVirtual = false;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (ID: " + id + ")";
    }

    // ---- stand-in internals: field access and conversion ----

    private Field field(Class<?> entityClass) {
        Field f = field;
        // The field is looked up on the entity class and its superclasses, stopping before Object,
        // and then cached. The lookup runs again when the cached field's class is not one the
        // entity inherits from. ObjectBox's own Property holds only metadata and never reads or
        // writes objects; its generated cursors do that.
        if (f == null || !f.getDeclaringClass().isAssignableFrom(entityClass)) {
            for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(name);
                    break;
                } catch (NoSuchFieldException e) {
                    f = null;
                }
            }
            if (f == null) {
                throw new IllegalStateException("No field for " + this + " in " + entityClass.getName());
            }
            f.setAccessible(true);
            field = f;
        }
        return f;
    }

    @SuppressWarnings("unchecked")
    private PropertyConverter<Object, Object> converter() {
        if (converter == null && converterClass != null) {
            try {
                java.lang.reflect.Constructor<?> c = converterClass.getDeclaredConstructor();
                c.setAccessible(true);
                converter = (PropertyConverter<Object, Object>) c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create converter " + converterClass.getName(), e);
            }
        }
        return converter;
    }

    /** The value as stored: the field value, through the converter when there is one. */
    Object readDbValue(Object entity) {
        try {
            Object value = field(entity.getClass()).get(entity);
            if (value != null && converterClass != null) {
                value = converter().convertToDatabaseValue(value);
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field from a stored value, through the converter when there is one. */
    void writeDbValue(Object entity, Object dbValue) {
        if (dbValue == null) {
            return; // an absent value leaves the field as the constructor made it
        }
        try {
            Field f = field(entity.getClass());
            Object value = converterClass != null ? converter().convertToEntityProperty(dbValue) : dbValue;
            if (value == null && f.getType().isPrimitive()) {
                return;
            }
            f.set(entity, coerce(value, f.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void writeId(Object entity, long id) {
        try {
            Field f = field(entity.getClass());
            f.set(entity, coerce(id, f.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stored numbers and booleans are converted to the field's type, because Field.set rejects a
     * narrowing such as a Long into an int field. For example, a stored 1L becomes Integer 1 for
     * an int field and true for a boolean field.
     */
    private static Object coerce(Object value, Class<?> target) {
        if (!(value instanceof Number) && !(value instanceof Boolean)) {
            return value;
        }
        if (target == long.class || target == Long.class) {
            return value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : ((Number) value).longValue();
        } else if (target == int.class || target == Integer.class) {
            return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
        } else if (target == short.class || target == Short.class) {
            return ((Number) value).shortValue();
        } else if (target == byte.class || target == Byte.class) {
            return ((Number) value).byteValue();
        } else if (target == double.class || target == Double.class) {
            return ((Number) value).doubleValue();
        } else if (target == float.class || target == Float.class) {
            return ((Number) value).floatValue();
        } else if (target == boolean.class || target == Boolean.class) {
            return value instanceof Boolean ? value : ((Number) value).longValue() != 0;
        }
        return value;
    }
}
