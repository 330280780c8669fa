/*
 * Pairs a text key with a value of any type; since String is final, K can only be String itself.
 */
package com.priberix.wms.picker.model;

/**
 * 键值对：key 是提示文字，value 是附带的值（如错误码）
 */
public class KeyValue<K extends String, V> extends BaseModel {
    public K key;
    public V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
