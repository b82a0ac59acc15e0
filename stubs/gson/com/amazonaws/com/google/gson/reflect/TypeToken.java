/*
 * Stand-in for com.amazonaws.com.google.gson.reflect.TypeToken (see ../Gson.java): captures the
 * type argument of an anonymous subclass, as the app's `new TypeToken<...>(){}.getType()` needs.
 */
package com.amazonaws.com.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
