package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.util.ReflectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmEmployeeUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil;
import com.zalmevel.common.hrm.util.datasecurity.HrmEmployeeDecryptFieldUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.teams.api.user.UserStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {


    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    @Override
    public <T> List<T> queryEmpsByCondidtion(@NotNull HrmOrgEmpCondition condition, String resultType) {
        // A blank result type means ids are returned.
        if(StringUtils.isBlank(resultType)){
            resultType = HrmConditionResultType.ID.name();
        }
        List<T> reslut = null;
        // Some conditions are split into two queries whose results are merged without duplicates,
        // left result first.
        if (isNeedPair(condition)) {
            Pair<HrmOrgEmpCondition, HrmOrgEmpCondition> pair = HrmEmployeeUtil.pairContainOtherDepartment(condition);
            List<T> leftList = cellQueryEmpsByCondition(pair.getLeft(), resultType);
            List<T> rightList = cellQueryEmpsByCondition(pair.getRight(), resultType);
            reslut = distinct(leftList, rightList, resultType);
        } else {
            reslut =  cellQueryEmpsByCondition(condition, resultType);
        }
        // Extra-organization entries are appended after the main results, so their ids can sit
        // next to main employee ids in the same list.
        if(condition.isContainExtrOrgEmployee()){
            List<T> extOrgEmployeeResult = queryExtraOrgEmpsByCondition(condition, resultType);
            if(CollectionUtils.isNotEmpty(extOrgEmployeeResult)){
                reslut.addAll(extOrgEmployeeResult);
            }
        }
        // Only bean results are decrypted. Id results, and an empty list, skip it.
        if (CollectionUtils.isNotEmpty(reslut) && reslut.get(0) instanceof HrmEmployee) {
            decrypt(reslut, condition.getTenantKey());
        }
        return reslut;
    }

    private HrmPage<HrmEmployee> pageExtraOrgEmpsByCondition(HrmOrgEmpCondition condition, int current, int pageSize,
                                                             boolean needCount) {
        QueryWrapper queryWrapper = wrapperExtraOrgCondtion(condition);
        if(queryWrapper == null){
            return new HrmPage<HrmEmployee>().setCurrent(current).setSize(pageSize);
        }
        HrmCommonExtraOrganizationService organizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        Page<HrmExtraOrganization> page = (Page) organizationService.page(new Page(current, pageSize,needCount), queryWrapper);
        // The pager reports a lower current page when the requested page is past the last one. The
        // result is then forced to an empty page at the requested number with total 0.
        if (page.getCurrent() < current) {
            page.setRecords(new ArrayList<>());
            page.setCurrent(current);
            page.setTotal(0L);
        }
        List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct(page.getRecords(),  HrmExtraOrganization::getEmployeeId);
        Map<Long, HrmEmployee> mainEmpMap = new HashMap<>();
        if(CollectionUtils.isNotEmpty(employeeIds)){
            // Main employees are looked up with the caller's tenant, return fields, type and
            // status filters, so extra-org entries follow the same filters.
            List<HrmEmployee> mainEmployees = queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setIds(employeeIds)
                            .setTenantKey(condition.getTenantKey())
                            .setReturnFieldList(condition.getReturnFieldList())
                            .setTypeList(condition.getTypeList())
                            .setUserStatusList(condition.getUserStatusList())
                    ,
                    HrmConditionResultType.BEAN.name());
            if(mainEmployees!=null) {
                HrmStreamsUtil.fillMapByList(mainEmpMap, mainEmployees, HrmEmployee::getId, Function.identity());
            }
        }
        // An extra-org record whose main employee was not found maps to null here.
        // queryExtraOrgEmpsByCondition builds an empty bean instead.
        HrmPage<HrmEmployee> employeePage  =  HrmPageUtil.transTo(page,
                HrmStreamsUtil.listToNonAndDictinct( page.getRecords(),  hrmExtraOrganization -> {
            HrmEmployee hrmEmployee =  mainEmpMap.get(hrmExtraOrganization.getEmployeeId());
            if(hrmEmployee== null){
                return null;
            }
            // The main employee bean is reused, but its id becomes the extra-org record id, and
            // department, position and superior come from the extra-org record.
            hrmEmployee.setId(hrmExtraOrganization.getId());
            hrmEmployee.setDepartment(hrmExtraOrganization.getDepartmentId());
            hrmEmployee.setPosition(hrmExtraOrganization.getPositionId());
            hrmEmployee.setSuperior(hrmExtraOrganization.getSuperiorId());
            return hrmEmployee;
        }));
        return employeePage;
    }

    private QueryWrapper wrapperExtraOrgCondtion(HrmOrgEmpCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<Long> ids = condition.getIds();
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        boolean hasCondition = false;
        QueryWrapper<HrmExtraOrganization> queryWrapper = new QueryWrapper<HrmExtraOrganization>();
        queryWrapper.lambda().eq(HrmExtraOrganization :: getIfBaseInfo, 0)
                .eq(HrmExtraOrganization :: getTenantKey, tenantKey)
                .eq(HrmExtraOrganization :: getStatus, 1);
        if (CollectionUtils.isNotEmpty(ids)) {
            List<Long> formatIds = HrmStreamsUtil.filterToNonAndDictinct(ids, hrmCommonUtil :: ifExtraOrgId);
            if (CollectionUtils.isEmpty(formatIds)) {
                // No id is an extra-organization id, so -1 keeps the IN filter in place and
                // matches nothing, instead of dropping the filter and returning every extra-org
                // row of the tenant.
                formatIds = Arrays.asList(-1l);
            }
            hasCondition = true;
            queryWrapper.lambda().in(HrmExtraOrganization :: getId, formatIds);
        }
        if (CollectionUtils.isNotEmpty(departmentIds)) {
            hasCondition = true;
            queryWrapper.lambda().in(HrmExtraOrganization :: getDepartmentId, departmentIds);
        }
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            hasCondition = true;
            String sqlwhere = HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition()
                    .setSubcompanyIds(subcompanyIds)
                    .setTenantKey(tenantKey));
            // Subcompanies are matched through a department subquery built for the same tenant.
            queryWrapper.lambda().apply(String.format("department_id in (%s)", sqlwhere));
        }
        // Null means no ids, departments or subcompanies were given. Callers then return an empty
        // result rather than scanning every active extra-org row of the tenant.
        if (!hasCondition) {
            return null;
        }
        return queryWrapper;
    }

    private <T> List<T> queryExtraOrgEmpsByCondition(HrmOrgEmpCondition condition, String resultType) {
        if(StringUtils.isBlank(resultType)){
            resultType = HrmConditionResultType.ID.name();
        }
        QueryWrapper<HrmExtraOrganization> queryWrapper = wrapperExtraOrgCondtion(condition);
        if(queryWrapper == null){
            return Lists.newArrayList();
        }
        // For id results only the id column is read.
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            queryWrapper.lambda().select(HrmExtraOrganization::getId);
        }

        HrmCommonExtraOrganizationService organizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        List<HrmExtraOrganization> list = organizationService.list(queryWrapper);
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            return HrmStreamsUtil.listToNonAndDictinct(list, HrmExtraOrganization::getId);
        }
        List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct( list,  HrmExtraOrganization::getEmployeeId);
        Map<Long, HrmEmployee> mainEmpMap = new HashMap<>();
        if(CollectionUtils.isNotEmpty(employeeIds)){
            List<HrmEmployee> mainEmployees = queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setIds(employeeIds)
                            .setTenantKey(condition.getTenantKey())
                            .setReturnFieldList(condition.getReturnFieldList())
                            .setTypeList(condition.getTypeList())
                            .setUserStatusList(condition.getUserStatusList())
                    ,
                    HrmConditionResultType.BEAN.name());
            if(mainEmployees!=null) {
                HrmStreamsUtil.fillMapByList(mainEmpMap, mainEmployees, HrmEmployee::getId, Function.identity());
            }
        }
         List<HrmEmployee> result =  HrmStreamsUtil.listToNonAndDictinct( list,  hrmExtraOrganization -> {
            HrmEmployee hrmEmployee =  mainEmpMap.get(hrmExtraOrganization.getEmployeeId());
            if(hrmEmployee== null){
                // An extra-org record whose main employee is missing or filtered out still comes
                // back, as a bean holding only the extra-org fields.
                hrmEmployee = new HrmEmployee();
            }
            hrmEmployee.setId(hrmExtraOrganization.getId());
            hrmEmployee.setDepartment(hrmExtraOrganization.getDepartmentId());
            hrmEmployee.setPosition(hrmExtraOrganization.getPositionId());
            hrmEmployee.setSuperior(hrmExtraOrganization.getSuperiorId());
            return hrmEmployee;
        });
        return (List<T>) result;
    }

    /**
     * Keeps first-seen order and drops later duplicates by id. Left [3, 5] and right [5, 7] give
     * [3, 5, 7]. Beans are compared by getId, not by equals.
     */
    private <T> List<T> distinct(List<T> leftList, List<T> rightList, String resultType) {
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            List<Long> leftIds = (List<Long>) leftList;
            List<Long> rightIds = (List<Long>) rightList;
            Set<Long> repeatSet = new HashSet<>();
            List<Long> list = new ArrayList<>();
            leftIds.forEach(id -> {
                if (repeatSet.contains(id)) {
                    return;
                }
                list.add(id);
                repeatSet.add(id);
            });
            rightIds.forEach(id -> {
                if (repeatSet.contains(id)) {
                    return;
                }
                list.add(id);
                repeatSet.add(id);
            });
            return (List<T>) list;
        } else {
            List<HrmEmployee> leftIds = (List<HrmEmployee>) leftList;
            List<HrmEmployee> rightIds = (List<HrmEmployee>) rightList;
            Set<Long> repeatSet = new HashSet<>();
            List<HrmEmployee> list = new ArrayList<>();
            leftIds.forEach(hrmEmployee -> {
                if (repeatSet.contains(hrmEmployee.getId())) {
                    return;
                }
                list.add(hrmEmployee);
                repeatSet.add(hrmEmployee.getId());
            });
            rightIds.forEach(hrmEmployee -> {
                if (repeatSet.contains(hrmEmployee.getId())) {
                    return;
                }
                list.add(hrmEmployee);
                repeatSet.add(hrmEmployee.getId());
            });
            return (List<T>) list;
        }
    }
    @Override
    public List<HrmEmployee> getByKeyAndStatus(List<String> tenantKeys, UserStatus[] status) {
        LambdaQueryWrapper<HrmEmployee> wrapper = new LambdaQueryWrapper<>();
        // Only employees that are not permanently deleted and of type "inside" are returned.
        wrapper.eq(HrmEmployee::isPermanentlyDelete, 0)
                .eq(HrmEmployee::getType, "inside")
        ;
        // Empty or null tenant keys mean all tenants. A null status array means any status.
        if(CollectionUtils.isNotEmpty(tenantKeys)){
            wrapper.in(HrmEmployee::getTenantKey,tenantKeys);
        }
        if(status != null){
            // Status is stored as the enum name.
            wrapper.in(HrmEmployee::getStatus, Arrays.stream(status).map(Enum::name).collect(Collectors.toList()));
        }
        List<HrmEmployee> list = hrmCommonEmployeePlusService.list(wrapper);
        return list;
    }
    private <T> List<T> cellQueryEmpsByCondition(HrmOrgEmpCondition condition, String resultType){
        QueryWrapper<HrmEmployee> queryWrapper = this.queryOrPageEmpsByCondidtionWrapper(condition, resultType);
        List<HrmEmployee> list = hrmCommonEmployeePlusService.list(queryWrapper);
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            return list.stream().map(HrmEmployee::getId).collect(Collectors.toList());
        }

        // fill each employee's subcompany from the cached department when requested
        if (HrmConditionResultType.BEAN.name().equals(resultType) && condition.isReturnContainSubcompany() &&
                hrmConfigSetCache.isSubcompanySupport(condition.getTenantKey())) {
            List<Long> deptIds = list.stream().map(HrmEmployee::getDepartment).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(deptIds)) {
                List<HrmDepartmentComInfo> depts = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
                if (CollectionUtils.isNotEmpty(depts)) {
                    Map<Long, HrmDepartmentComInfo> dataMap = depts.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
                    list.forEach(hrmEmployee -> {
                        Long department = hrmEmployee.getDepartment();
                        if (department != null) {
                            // Departments missing from the cache leave the subcompany null.
                            hrmEmployee.setSubcompanyId(Optional.ofNullable(dataMap.get(department)).map(HrmDepartmentComInfo::getSubcompanyid).orElse(null));
                        }
                    });

                }
            }
        }

        return (List<T>) list;
    }

    private <T> void decrypt(List<T> employeeList, String tenantKey) {
        try {
            Map<String, EncryptFieldConfig> encryptFieldConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
            DsDecryptUtil.FormatParam formatParam = new DsDecryptUtil.FormatParam();
            // turn off decryption for fields that are not encrypted employee fields
            encryptFieldConfigMap.forEach((key, value) -> {
                if (!StringUtils.equals(value.getTableName(), "employee") || !value.getIsEncrypt()) {
                    // The flag name is built from the config key, e.g. key "mobile" gives
                    // "formatMobile". Fields not encrypted on the employee table are switched off,
                    // so they are left as stored.
                    ReflectUtil.setFieldValue(formatParam, "format" + key.substring(0, 1).toUpperCase() + key.substring(1), false);
                }
            });
            DsDecryptUtil.formatHrmDecryptBatch(employeeList, formatParam, encryptFieldConfigMap);
        } catch (Exception e) {
            logger.error("com.zalmevel.common.hrm.service.impl.HrmCommonEmployeeServiceImpl.decrypt error", e);
        }
    }

    @Override
    public Page<HrmEmployee> pageEmpsByCondtion(HrmOrgEmpCondition condition, int currentPage, int pageSize) {
        // Counts the total by default.
        return pageEmpsByCondtion(condition, currentPage, pageSize, true);
    }

    @Override
    public Page<HrmEmployee> pageEmpsByCondtion(HrmOrgEmpCondition condition, int currentPage, int pageSize, boolean needCount) {
        // Page 0 or below becomes 1, page size is capped at 1000, and a size below 1 becomes 10.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (pageSize > 1000) {
            pageSize = 1000;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        Page<HrmEmployee> page = new Page(currentPage, pageSize, needCount);
        QueryWrapper<HrmEmployee> queryWrapper = this.queryOrPageEmpsByCondidtionWrapper(condition, HrmConditionResultType.BEAN.name());
        // Without an explicit order, rows are sorted by id so pages do not overlap or skip rows.
        if (CollectionUtils.isEmpty(condition.getOrderList())) {
            queryWrapper.orderByAsc("id");
        }
        // The condition's ignore flag turns off the count query even when needCount is true.
        if (condition.isIgnorePageCount()) {
            page.setSearchCount(false);
        }
        hrmCommonEmployeePlusService.page(page, queryWrapper);
        // A lower current page means the request ran past the last page. An empty page at the
        // requested number is returned instead of the clamped page, keeping the real total.
        if (page.getCurrent() < currentPage) {
            Page<HrmEmployee> page11 = new Page(currentPage, pageSize);
            page11.setRecords(Collections.EMPTY_LIST);
            page11.setTotal(page.getTotal());
            return page11;
        }
        // Only the returned page's records are decrypted.
        decrypt(page.getRecords(), condition.getTenantKey());
        return page;
    }

    @Override
    public QueryWrapper<HrmEmployee> queryOrPageEmpsByCondidtionWrapper(@NotNull HrmOrgEmpCondition condition, String resultType) {
        return this.queryOrPageEmpsByCondidtionWrapper(condition, resultType, false);
    }
}
