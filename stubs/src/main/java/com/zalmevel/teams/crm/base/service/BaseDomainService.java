// Stands in for the CRM base's service of a record type: one record by id, and one as a record of a module.
package com.zalmevel.teams.crm.base.service;

import com.zalmevel.teams.domain.EntityType;

public interface BaseDomainService<T, ID> {

    T show(ID id);

    T getEntity(ID entityId, EntityType module);
}
