/*
 * Declares a single grade lookup by tenant key and id that returns a ResultBean.
 */
package com.zalmevel.teams.domain.service.employee;

import com.zalmevel.common.hrm.domain.ResultBean;

public interface RemoteOpenGradeService {

    ResultBean findByTenantKeyAndId(String tenantKey,Long id);

}
