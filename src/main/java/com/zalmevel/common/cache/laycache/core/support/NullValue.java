/*
 * Serializable marker cached in place of null; the @class property lets Jackson write and read
 * back its concrete type.
 */
package com.zalmevel.common.cache.laycache.core.support;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * 空值
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
public final class NullValue implements Serializable {
    public static final Object INSTANCE = new NullValue();

    private static final long serialVersionUID = 1L;
}
