/*
 * Serves paged, id-ordered lists of departments, positions and internal employees of one tenant to
 * an integration caller. Each query method returns null when the tenant key is blank. Otherwise it
 * builds a MyBatis-Plus QueryWrapper and fetches the page given by the query's current and
 * pageSize. Each row is converted to a map by HrmIntegrationGetDataUtil using the caller's
 * backlist, and the rows are wrapped by dualResult. The result echoes current, taskId and
 * tenantKey and reports the total across all pages.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDepartmentType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationEmployeeType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationPositionType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationQuery;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationQueryResult;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmIntegrationGetDataService;
import com.zalmevel.common.hrm.util.HrmIntegrationGetDataUtil;
import com.zalmevel.teams.domain.user.EmployeeType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @功能描述:  集成：部门，岗位，人员列表查询接口
 */
@Service
public class HrmIntegrationGetDataServiceImpl implements HrmIntegrationGetDataService {
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    
    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;
    
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    
    /**
     * 部门接口查询
     */
    @Override
    public HrmIntegrationQueryResult queryDepartmentList(HrmIntegrationQuery query,
            List<HrmIntegrationDepartmentType> backlist) {
        // A blank tenant key returns null rather than an empty result, so callers must check for
        // null.
        if (StringUtils.isBlank(query.getTenantKey())) {
            return null;
        }
        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();
        // Keeps only the tenant's rows with is_delete 0. Ordering by id keeps page boundaries
        // stable between calls: current 2 with pageSize 100 returns rows 101 to 200 of that order.
        queryWrapper.eq("tenant_Key",query.getTenantKey()).eq("is_delete",0).orderByAsc("id");
        Page<HrmDepartment> page = hrmCommonDepartmentPlusService.page(new Page<>(query.getCurrent(),query.getPageSize()),queryWrapper);
        List<Map<String, Object>> collect = page.getRecords().stream()
                .map(hrmDepartment -> HrmIntegrationGetDataUtil.department2Map(backlist, hrmDepartment)).collect(Collectors.toList());
        return dualResult(collect, page.getTotal(),query);
    }
    
    /**
     * 岗位接口查询
     */
    @Override
    public HrmIntegrationQueryResult queryPositionList(HrmIntegrationQuery query, List<HrmIntegrationPositionType> backlist) {
        if (StringUtils.isBlank(query.getTenantKey())) {
            return null;
        }
        QueryWrapper<HrmPosition> queryWrapper = new QueryWrapper<>();
        // Same tenant filter, deletion flag and id order as departments, applied to positions.
        queryWrapper.eq("tenant_Key",query.getTenantKey()).eq("is_delete",0).orderByAsc("id");
        Page<HrmPosition> page = hrmCommonPositionPlusService.page(new Page<>(query.getCurrent(),query.getPageSize()),queryWrapper);
        List<Map<String, Object>> collect = page.getRecords().stream()
                .map(position -> HrmIntegrationGetDataUtil.positon2Map(backlist, position)).collect(Collectors.toList());
        return dualResult(collect, page.getTotal(),query);
    }
    
    /**
     * 人员接口查询
     */
    @Override
    public HrmIntegrationQueryResult queryEmployeeList(HrmIntegrationQuery query,
            List<HrmIntegrationEmployeeType> backlist) {
        if (StringUtils.isBlank(query.getTenantKey())) {
            return null;
        }
        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
        // Employees are filtered on permanently_delete instead of is_delete and limited to the
        // inside type, so other employee types are left out.
        queryWrapper.eq("tenant_Key",query.getTenantKey()).eq("permanently_delete",0)
                .eq("type",EmployeeType.inside.name()).orderByAsc("id");
        Page<HrmEmployee> page = hrmCommonEmployeePlusService.page(new Page<>(query.getCurrent(),query.getPageSize()),queryWrapper);
        List<Map<String, Object>> collect = page.getRecords().stream()
                .map(hrmEmployee -> HrmIntegrationGetDataUtil.resource2Map(backlist, hrmEmployee))
                .collect(Collectors.toList());
        
        return dualResult(collect, page.getTotal(),query);
    }
    
    /**
     * Packs the page rows into the response, setting code "0" and msg "SUCCESS" unconditionally.
     */
    private HrmIntegrationQueryResult dualResult(List<Map<String, Object>> collect, long total,
            HrmIntegrationQuery query) {
        HrmIntegrationQueryResult result = new HrmIntegrationQueryResult();
        result.setData(collect);
        // The total covers all pages, not just this one. For example, 250 matching departments
        // with pageSize 100 give a total of 250 and at most 100 rows.
        result.setTotal(total);
        result.setCurrent(query.getCurrent());
        result.setTaskId(query.getTaskId());
        result.setTenantKey(query.getTenantKey());
        result.setCode("0");
        result.setMsg("SUCCESS");
        return result;
    }
}
