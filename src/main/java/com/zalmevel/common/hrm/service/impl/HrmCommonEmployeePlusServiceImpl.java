/*
 * Reads employee data through MyBatis-Plus queries on the employee table and through the shared
 * cache. Most list queries start from one base filter: tenant, inside type, status not
 * unavailable, not permanently deleted. That filter is held in
 * getCommonConditionLambdaQueryWrapper and repeated in getCommonConditionWrapper. Subcompany
 * lookups walk the cache from the employee, or from the part-time extra organization, to the
 * department and then to the department's subcompany id. Name search is delegated to
 * HrmCommonEmployeeService, while external staff get their own filter.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeePlusDao;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 人员服务类 实现
 * </p>
 *
 */
@Service
public class HrmCommonEmployeePlusServiceImpl extends ServiceImpl<HrmCommonEmployeePlusDao, HrmEmployee> implements HrmCommonEmployeePlusService {
    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonEmployeePlusServiceImpl.class);

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Autowired
    private HrmComInfoCacheHandler cache;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;


    @Override
    public List<Long> findListBySubcompanyId(Long id, boolean containDepartment, String tenantKey) {

        // Only the id column is selected, so the returned entities carry just their ids.
        LambdaQueryWrapper<HrmEmployee> lambaQueryWrapper = getCommonConditionLambdaQueryWrapper(tenantKey).select(HrmEmployee::getId);
        // Without departments, only employees whose department column equals the subcompany id
        // itself are matched.
        if (!containDepartment) {//只取分部
            lambaQueryWrapper.eq(HrmEmployee::getDepartment, id);
        } else {//部门和分部的人(HrmDepartment有个分部的id)

            List<HrmDepartment> departments = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(id, tenantKey);
            List<Long> ids = departments.stream().map(hrmDepartment -> hrmDepartment.getId()).collect(Collectors.toList());
            // The subcompany id is added to its child departments. For example, subcompany 10 with
            // departments 11 and 12 gives department IN (11, 12, 10); with no child departments
            // the IN list still holds 10.
            ids.add(id);
            lambaQueryWrapper.in(HrmEmployee::getDepartment, ids);
        }

        List<Long> list = this.list(lambaQueryWrapper).stream().map(HrmEmployee::getId).collect(Collectors.toList());
        return list;
    }

    @Override
    public HrmEmployee getById(Long id, String tenantKey) {

        // Filtering by tenant as well as id means an id from another tenant yields null; if
        // several rows match, the first is returned.
        List<HrmEmployee> list = this.lambdaQuery().eq(HrmEmployee::getTenantKey, tenantKey).eq(HrmEmployee::getId, id).list();

        if(CollectionUtils.isEmpty(list)){
            return null;
        }

        return list.get(0);
    }

    @Override
    public Long getSubcompanyIdByEmployeeId(Long id, String tenantKey) {
        // The id goes through convertEmployeeId before it is used as the cache key.
        id = hrmCommonUtil.convertEmployeeId(id);
        HrmEmployeeComInfo info = cache.getCacheById(HrmEmployeeComInfo.class, id);
        // A missing employee or department entry ends the chain with null instead of an error.
        if (info == null) {
            return null;
        }
        Long department = info.getDepartment();
        HrmDepartmentComInfo departmentComInfo = cache.getCacheById(HrmDepartmentComInfo.class, department);
        if (departmentComInfo == null) {
            return null;
        }

        return departmentComInfo.getSubcompanyid();
    }

    @Override
    public WeaResult<Long> getSubcompanyIdByEmployee(SimpleEmployee employee, String tenantKey) {
        Long id = employee.getId();
        // A null isPartTime counts as not part-time.
        boolean isPartTime = Boolean.TRUE.equals(employee.getIsPartTime());
        Long currentExtraId = employee.getCurrentExtraId();
        // A part-time identity is resolved through its current extra organization: first the extra
        // organization, then its department, then that department's subcompany.
        if (isPartTime) {
            if (currentExtraId == null) {
                return HrmComWeaResultUtil.businessFail("currentExtraId is null>>" + currentExtraId);
            }
            HrmExtraOrgComInfo orgComInfo = cache.getCacheById(HrmExtraOrgComInfo.class, currentExtraId);
            if (orgComInfo == null) {
                return HrmComWeaResultUtil.businessFail("orgComInfo is null>>" + currentExtraId);
            }
            Long departmentId = orgComInfo.getDepartment_id();
            // An extra organization without a department is a success with a null value, unlike
            // the missing cache entries, which are business failures.
            if(departmentId == null){
                return WeaResult.success(null);
            }
            HrmDepartmentComInfo deptInfo = cache.getCacheById(HrmDepartmentComInfo.class, departmentId);
            if (deptInfo == null) {
                return HrmComWeaResultUtil.businessFail("department info is null>>" + departmentId);
            }
            return WeaResult.success(deptInfo.getSubcompanyid());
        }else{
            // This path returns success even when getSubcompanyIdByEmployeeId finds nothing, so
            // the value may be null.
            if (id == null) {
                return HrmComWeaResultUtil.businessFail("id is null>>" + id);
            }
            return WeaResult.success(getSubcompanyIdByEmployeeId(id, tenantKey));
        }


    }

    @Override
    public QueryWrapper<HrmEmployee> getCommonConditionWrapper(String tenantKey) {
        // Same base filter as getCommonConditionLambdaQueryWrapper, returned as a QueryWrapper
        // built through lambda(). A change to one copy doesn't reach the other.
        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();

        queryWrapper.lambda().eq(HrmEmployee::getTenantKey, tenantKey)
                .eq(HrmEmployee::getType, EmployeeType.inside.name())
                .ne(HrmEmployee::getStatus, UserStatus.unavailable.name())
                .eq(HrmEmployee::isPermanentlyDelete, 0);

        return queryWrapper;
    }

    @Override
    public Page<HrmEmployee> queryUnderlings(Long id, String tenantKey, int type, Page page) {
        // Delegates to the mapper's own paged query; how type selects the underlings is defined
        // there.
        return baseMapper.queryUnderlings(id, tenantKey, type, page);
    }

    @Override
    @Deprecated
    public List<Long> fuzzyQueryEmployeeByName(String username, String tenantKey) {
        // The employee service is fetched from the context on each call instead of being injected.
        HrmCommonEmployeeService commonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        // A blank name returns an empty list without querying.
        if(StringUtils.isBlank(username)){
            return Lists.newArrayList();
        }

        // Unlike the base filter, this search covers both inside and external employees and
        // includes unavailable ones. It matches the name by a like condition and asks only for
        // ids.
        List<Long> list = commonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setNameLikeList(Lists.newArrayList(username))
                        .setTenantKey(tenantKey)
                        .setTypeList(Lists.newArrayList(EmployeeType.inside.name(), EmployeeType.external.name()))
                        .setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable)),
                HrmConditionResultType.ID.name());

        // A null result from the service becomes an empty list.
        return Optional.ofNullable(list).orElse(Lists.newArrayList());

    }

    /**
     * 查询就职状态的外包人员
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> queryExternalEmployee(String tenantKey) {
        LambdaQueryWrapper<HrmEmployee> queryWrapper = new LambdaQueryWrapper<>();
        // Only external employees in normal status are matched, so unavailable ones are excluded
        // here, and only ids are selected.
        queryWrapper.select(HrmEmployee::getId)
                .eq(HrmEmployee::getTenantKey, tenantKey)
                .eq(HrmEmployee::getType, EmployeeType.external.name())
                .eq(HrmEmployee::getStatus, UserStatus.normal.name())
                .eq(HrmEmployee::isPermanentlyDelete, 0);

        List<HrmEmployee> hrmEmployees = this.list(queryWrapper);
        return hrmEmployees.stream().map(HrmEmployee::getId).collect(Collectors.toList());
    }

    private LambdaQueryWrapper<HrmEmployee> getCommonConditionLambdaQueryWrapper(String tenantKey) {
        return new LambdaQueryWrapper<HrmEmployee>().eq(HrmEmployee::getTenantKey, tenantKey)
                .eq(HrmEmployee::getType, EmployeeType.inside.name())
                .ne(HrmEmployee::getStatus, UserStatus.unavailable.name())
                .eq(HrmEmployee::isPermanentlyDelete, 0);
    }
}
