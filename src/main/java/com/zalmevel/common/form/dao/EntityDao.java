package com.zalmevel.common.form.dao;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The statements every form mapper offers for its entity (BaseOpenEntityService delegates to
 * them); each mapper's SQL names its own statements after these methods.
 */
public interface EntityDao<T> {

    T getById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /** The entity by id, read without a user (as getById(id, null)). */
    default T getById(Long id) {
        return getById(id, null);
    }

    void insert(T entity);

    void update(T entity);

    void delete(Long id);

    /**
     * Marks the row deleted; newId is a fresh id the statement may use to keep deleted rows apart.
     */
    void delete(@Param("id") Long id, @Param("newId") Long newId, @Param("employee") SimpleEmployee employee);

    void batchInsert(@Param("entitys") List<T> entitys, @Param("employee") SimpleEmployee employee);

    void batchUpdate(@Param("entitys") List<T> entitys, @Param("employee") SimpleEmployee employee);
}
