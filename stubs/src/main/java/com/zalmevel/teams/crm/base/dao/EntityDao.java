// Stands in for the CRM base's mapper of an entity: the statements every CRM mapper offers (its SQL names them).
package com.zalmevel.teams.crm.base.dao;

public interface EntityDao<T> {

    void insert(T entity);
}
