/*
 * Declares the per-tenant HR field metadata operations: listing fields by data type or scope,
 * resolving them by relation id or full code, condition queries with optional paging, and seeding
 * or cache clearing per type.
 */
package com.zalmevel.common.hrm.service.hrmfield;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmFieldCondition;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.util.List;

public interface HrmFieldService extends IService<HrmField> {
    List<HrmField> listEmployee(String tenantKey);

    List<HrmField> listUserInfo(String tenantKey);

    List<HrmField> listDepartment(String tenantKey);

    List<HrmField> listSubcompany(String tenantKey);
    List<HrmField> listByType(String tenantKey,HrmIntegrationDataType type);

    List<HrmField> listPosition(String tenantKey);



    List<HrmField> listByRelationIds(List<String> selectedData, String tenantKey);

    /**
     * Expected to copy missing shared fields into the tenant for the given type before
     * tenant-specific listing.
     */
    void initByType(HrmIntegrationDataType type, String tenantKey);

    void removeCache(HrmIntegrationDataType type, String tenantKey);


    List<HrmField> queryByCondition(HrmFieldCondition condition, String tenantKey, Page<HrmField> page);

    List<HrmField> listByFullCode(List<String> fullCode, String tenantKey, HrmIntegrationDataType type);

    List<HrmField> listEmployeeAnduserInfo(String tenantKey);

    /**
     * filterUserInfo chooses whether fields whose data scope is userInfo are dropped from the
     * employee list.
     */
    List<HrmField> listEmployeeAnduserInfo(String tenantKey, boolean filterUserInfo);

}
