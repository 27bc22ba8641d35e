/*
 * Queries virtual employee records with MyBatis-Plus, paged or as lists, from a condition object.
 * buildQueryWrapper turns each non-empty condition field into a filter on top of the fixed tenant
 * and deleteType 0 restriction. listByCondition, queryByCondition, pageByCondition and getByCache
 * all go through it. pageByConditionForXml instead passes the condition to the mapper's own
 * pageByCondition query, so its filtering is whatever that mapper SQL applies. Paged results are
 * converted to HrmPage by HrmPageUtil.transTo.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.virtual.HrmCommonEmployeeVirtualPlusDao;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 虚拟人员服务
 *
 */
@Service
public class HrmCommonEmployeeVirtualPlusServiceImpl extends ServiceImpl<HrmCommonEmployeeVirtualPlusDao, HrmEmployeeVirtual> implements HrmCommonEmployeeVirtualPlusService {

    @Override
    public HrmPage<HrmEmployeeVirtual> pageByConditionForXml(HrmEmployeeVirtualCondition condition, Long current, Long pageSize) {
        // The wrapper built by buildQueryWrapper is not used here; the condition object goes
        // straight to the mapper method.
        Page<HrmEmployeeVirtual> hrmEmployeeVirtualPage = getBaseMapper().pageByCondition(condition, new Page<>(current, pageSize));
        return HrmPageUtil.transTo(hrmEmployeeVirtualPage);
    }

    @Override
    public List<HrmEmployeeVirtual> listByCondition(HrmEmployeeVirtualCondition condition) {
        QueryWrapper<HrmEmployeeVirtual> queryWrapper = buildQueryWrapper(condition);
        return this.list(queryWrapper);
    }

    @Override
    public HrmPage<HrmEmployeeVirtual> pageByCondition(HrmEmployeeVirtualCondition condition, Long current, Long pageSize) {
        Page<HrmEmployeeVirtual> hrmEmployeeVirtualPage = new Page<>(current, pageSize);
        QueryWrapper<HrmEmployeeVirtual> queryWrapper = buildQueryWrapper(condition);
        // The page object carries current and pageSize into the query, and the returned page holds
        // both the rows and the total.
        Page<HrmEmployeeVirtual> page = this.page(hrmEmployeeVirtualPage, queryWrapper);
        return HrmPageUtil.transTo(page);
    }

    @Override
    public List<HrmEmployeeVirtual> queryByCondition(HrmEmployeeVirtualCondition condition) {
        QueryWrapper<HrmEmployeeVirtual> queryWrapper = buildQueryWrapper(condition);
        return this.list(queryWrapper);
    }


    private QueryWrapper<HrmEmployeeVirtual> buildQueryWrapper(HrmEmployeeVirtualCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<Long> employeeIdList = condition.getEmployeeIdList();
        List<Long> virtualIdList = condition.getVirtualIdList();
        List<Long> departmentList = condition.getDepartmentList();
        List<Long> superiorList = condition.getSuperiorList();
        String sqlwhere = condition.getSqlwhere();
        List<String> selectList = condition.getSelectList();
        List<Long> subcompanyList = condition.getSubcompanyList();

        QueryWrapper<HrmEmployeeVirtual> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmEmployeeVirtual::getTenantKey, tenantKey)
                .eq(HrmEmployeeVirtual::getDeleteType, 0);

        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            // Employee ids go through the shared id helper instead of a plain in(...).
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), employeeIdList, HrmEmployeeVirtual::getEmployeeid);
        }
        if (CollectionUtils.isNotEmpty(virtualIdList)) {
            queryWrapper.lambda()
                    .in(HrmEmployeeVirtual::getVirtualId, virtualIdList);
        }
        if (CollectionUtils.isNotEmpty(departmentList)) {
            queryWrapper.lambda()
                    .in(HrmEmployeeVirtual::getOrgid, departmentList);
        }
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            queryWrapper.lambda()
                    .and(t-> t.apply(HrmDepartmentSqlBuilderUtil.buildSubcompanyQuery(subcompanyList, tenantKey, "employee_virtual.id"))
                            .or()
                            .in(HrmEmployeeVirtual::getOrgid, subcompanyList));
        }
        if (StringUtils.isNotBlank(sqlwhere)) {
            // sqlwhere is appended verbatim as a SQL fragment and is combined with AND.
            queryWrapper.lambda().apply(sqlwhere);
        }
        if (CollectionUtils.isNotEmpty(superiorList)) {
            queryWrapper.lambda().in(HrmEmployeeVirtual::getSuperior, superiorList);
        }
        if (CollectionUtils.isNotEmpty(selectList)) {
            // Limits the selected columns to the listed ones, joined after dropping blanks and
            // duplicates. Fields not selected stay unset on the returned entities.
            queryWrapper.select(HrmStreamsUtil.listToNonAndDistinctJoin(selectList));
        }

        return queryWrapper;
    }

    @Override
    public HrmEmployeeVirtual getByCache(Long virtualId, Long employeeId, String tenantKey) {
        // Runs a direct query limited to the one employee id and the one virtual id under this
        // tenant. When several rows match, the first one in query order is returned, and null is
        // returned when none match.
        List<HrmEmployeeVirtual> hrmEmployeeVirtuals = this.queryByCondition(new HrmEmployeeVirtualCondition().setTenantKey(tenantKey).setEmployeeIdList(Arrays.asList(employeeId)).setVirtualIdList(Arrays.asList(virtualId)));
        if (CollectionUtils.isNotEmpty(hrmEmployeeVirtuals)) {
            return hrmEmployeeVirtuals.get(0);
        }
        return null;
    }

    @Override
    public HrmEmployeeVirtual removeCache(Long virtualId, Long employeeId, String tenantKey) {

        return null;
    }
}
