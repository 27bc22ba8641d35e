/*
 * Resolves an organisation unit ID or an employee ID to a pair of department and owning
 * subcompany, reading the records from ComInfoCache. If the cached record is a subcompany, the
 * department stays null and the subcompany is the record itself. Otherwise the record is the
 * department, and its subcompany comes from hrmCommonDepartmentPlusService.findSuperByDeparntId.
 * The employee variant reads the employee's department from the cache and passes it to the first
 * overload. A missing cache entry yields an organisation whose two parts are both null.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrganization;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonOrganizationService;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonOrganizationServiceImpl implements HrmCommonOrganizationService {

    @Autowired
    private ComInfoCache cache;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;


    @Override
    public HrmCommonOrganization getOrgInfoByOrgId(Long id, String tenantKey) {
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        HrmDepartmentComInfo department = null;
        HrmDepartmentComInfo subcompany = null;
        if (info == null) {
            return new HrmCommonOrganization(null, null);
        }
        // The two type checks are mutually exclusive, so exactly one of department or subcompany
        // is taken directly from the record.
        if (!HrmDepartmentUtil.isSubcompany(info.getType())) {
            department = info;
        }
        if (HrmDepartmentUtil.isSubcompany(info.getType())) {
            subcompany = info;
        } else {
            // Whatever the lookup returns is stored as is, with no null check.
            HrmDepartmentComInfo superSubcompanyInfo = hrmCommonDepartmentPlusService.findSuperByDeparntId(info.getId(), tenantKey);
            subcompany = superSubcompanyInfo;
        }
        return new HrmCommonOrganization(department, subcompany);
    }

    /**
     * Works like the first overload, but when subcompanySupport is false the subcompany is never
     * filled. In that case a subcompany ID yields an organisation with both parts null.
     */
    @Override
    public HrmCommonOrganization getOrgInfoByOrgId(boolean subcompanySupport, Long id, String tenantKey) {
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        HrmDepartmentComInfo department = null;
        HrmDepartmentComInfo subcompany = null;
        if (info == null) {
            return new HrmCommonOrganization(null, null);
        }
        if (!HrmDepartmentUtil.isSubcompany(info.getType())) {
            department = info;
        }
        if (subcompanySupport) {
            if (HrmDepartmentUtil.isSubcompany(info.getType())) {
                subcompany = info;
            } else {
                HrmDepartmentComInfo superSubcompanyInfo = hrmCommonDepartmentPlusService.findSuperByDeparntId(info.getId(), tenantKey);
                subcompany = superSubcompanyInfo;
            }
        }
        return new HrmCommonOrganization(department, subcompany);
    }

    @Override
    public HrmCommonOrganization getOrgInfoByEmployeeId(Long id, String tenantKey) {
        HrmEmployeeComInfo cacheById = cache.getCacheById(HrmEmployeeComInfo.class, id);
        if (cacheById == null) {
            return new HrmCommonOrganization(null, null);
        }
        // Always uses the overload that resolves the subcompany.
        return getOrgInfoByOrgId(cacheById.getDepartment(), tenantKey);
    }
}
