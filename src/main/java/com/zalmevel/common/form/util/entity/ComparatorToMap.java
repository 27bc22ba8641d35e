/*
 * Contract for taking a Long id from an entity of type T.
 */
package com.zalmevel.common.form.util.entity;

/**
 * 获取实体id
 *
 */
public interface ComparatorToMap<T> {

    /**
     * 获取实体id
     *
     */
    Long getEntityId(T t);

    @Override
    boolean equals(Object obj);
}
