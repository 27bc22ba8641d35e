/*
 * Contract for looking up related data either by name, returning a name-keyed map, or by id. The
 * tenant comes either from the current context or from the passed employee.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RelateDataService extends BaseDefaultInterface {
    /**
     * This overload has no employee argument, so the implementation has to take the tenant from
     * TenantContext.
     */
    Map<String,RelateData> selectRelateDataMap(Set<String> names,String module,Long targetId,Long employeeId);


    Map<String,RelateData> selectRelateDataMap(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee simpleEmployee);

    Map<String,RelateData> selectRelateDataMapByWx(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee simpleEmployee);

    List<RelateData> selectRelateData(Set<Long> ids,String module,SimpleEmployee simpleEmployee);
}
