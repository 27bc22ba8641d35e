// Stands in for the CRM base's service over an entity's mapper; the subclass names its mapper (getEntityDao).
package com.zalmevel.teams.crm.base.service;

import com.zalmevel.teams.crm.base.dao.EntityDao;

public abstract class BaseEntityService<T> {

    public abstract EntityDao<T> getEntityDao();
}
