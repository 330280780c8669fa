/*
 * Captures T from the subclass's generic superclass at construction; getType and type return the
 * same value. Creating one without a type argument throws IllegalStateException.
 */
package com.priberix.wms.picker.ktx;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 捕获泛型参数的实际类型：子类（或匿名子类）写成 TypeToken2&lt;T&gt;，getType() 返回 T，
 * 供 HttpApi.requestData 按该类型解析返回数据。
 */
public abstract class TypeToken2<T> {
    private final Type type;

    protected TypeToken2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken2 must be created with a type argument");
        }
        // Only the direct superclass is read, so T must be given where TypeToken2 is extended.
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }

    public Type type() {
        return type;
    }
}
