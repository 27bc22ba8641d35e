/*
 * Resolves a tenant key and passes it, together with the caller's filters, to RelateDataDao. The
 * four-argument overload reads the tenant from TenantContext, and the others read it from the
 * supplied SimpleEmployee. The id lookup is routed through the inherited listPartitions helper.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RelateDataServiceImpl implements RelateDataService {

    @Autowired
    private RelateDataDao relateDataDao;

    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> names, String module, Long targetId, Long employeeId) {
        // Requires TenantContext to hold a current tenant; if it returns null, the next line
        // throws a NullPointerException.
        Tenant current = TenantContext.getCurrentTenant();
        return relateDataDao.selectRelateDataMap(current.getTenantKey(), module,targetId,employeeId,names);
    }

    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee simpleEmployee) {
        return relateDataDao.selectRelateDataMap(simpleEmployee.getTenantKey(), module,targetId,employeeId,names);
    }

    @Override
    public Map<String, RelateData> selectRelateDataMapByWx(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee simpleEmployee) {
        return relateDataDao.selectRelateDataMapByWx(simpleEmployee.getTenantKey(), module,targetId,employeeId,names);
    }

    @Override
    public List<RelateData> selectRelateData(Set<Long> ids, String module, SimpleEmployee simpleEmployee) {
        // The id set is copied into a list for listPartitions. The callback turns each sublist it
        // receives back into a HashSet for the mapper, and the result is whatever listPartitions
        // assembles from those calls.
        return listPartitions(new ArrayList<>(ids),idList->relateDataDao.selectRelateData(new HashSet<>(idList),module,simpleEmployee.getTenantKey()));
    }
}
