/*
 * Turns lists of HRM ids into BrowserDataDto rows for browse boxes, taking names and flags from
 * ComInfoCache tables, the employee browser utility, the role service or the common browser
 * service, and translating names into a chosen language. The id-list format overloads all end in
 * format with HrmBrowserFormatParam, which removes duplicate and null ids, calls formatInner and
 * puts the rows back into the caller's id order. The map-based format builds rows with null bizIds
 * and then stamps bizIds through bindBizId. Each batchBuild method appends to a list owned by its
 * caller, so the order of calls sets the order of rows. The formatField family maps
 * field-descriptor ids to names through integration enums, HrmFieldService or the field cache.
 * Employee requests over 1000 ids are loaded in parallel on a short-lived thread pool.
 */
package com.zalmevel.common.hrm.util;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.google.common.collect.Lists;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.browser.RoleBrowser;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmFieldComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmJobsetComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserFormatParam;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDepartmentType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationEmployeeType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationPositionType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.syncdata.HrmFieldBrowserDataDto;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.dataformat.HrmBrowserDataFormatUtil;
import com.zalmevel.common.hrm.util.hrmfield.HrmFieldUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * @description: 人力资源 浏览框数据
 */
public class HrmBrowserDataFormat {

    /**
     * Shared logger, also used by the parallel employee loader to record an interrupted wait.
     */
    public static final Logger log = LoggerFactory.getLogger(HrmBrowserDataFormat.class);

    /**
     * Throwing here means even a reflective call cannot create an instance; every member is
     * static.
     */
    private HrmBrowserDataFormat() throws InstantiationException {
        throw new InstantiationException("Utilities are not allowed to be instantiated");
    }

    /**
     * 格式化人力资源浏览数据
     */
    public static List<BrowserDataDto> formatField(HrmBrowserTypeEnums browserType, List<String> ids, String tenantKey) {
        // Delegates with a null orgType, which only the department branch reads when it resolves a
        // display name.
        return formatField(browserType, ids, tenantKey, null);
    }

    /**
     * 根据关联Id格式化字段
     */
    public static List<HrmFieldBrowserDataDto> formatFieldByRelationId(HrmBrowserTypeEnums browserType,
                                                                       List<String> releationIds, String tenantKey) {
        // A browserType not listed in the switch matches no case, and the empty list is returned.
        List<HrmFieldBrowserDataDto> list = new ArrayList<>();
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);
        // The language id comes from the current request context, not from an employee argument,
        // so every row is named in the caller's language.
        int langId = HrmContextUtil.getLangId();
        switch (browserType) {
            case HRM_DEPARTMENT_FIELD:
                // Department fields are loaded by relation id, and each HrmField becomes a dto
                // tagged as department data.
                List<HrmField> hrmFields = hrmFieldService.listByRelationIds(releationIds, tenantKey);
                list.addAll(hrmFields.stream().map(h -> HrmFieldUtil.formatToBrowserDataDto(h,
                        HrmIntegrationDataType.department, langId)).collect(Collectors.toList()));
                break;
            case HRM_EMPLOYEE_FIELD:
                // Employee fields go through HrmBrowserDataFormatUtil instead of HrmFieldService.
                list.addAll(HrmBrowserDataFormatUtil.listEmployeeFieldDto(releationIds, tenantKey, langId));
                break;
            case HRM_POSTION_FIELD:
                // Position and subcompany fields follow the department route, each with its own
                // integration data type.
                list.addAll(hrmFieldService.listByRelationIds(releationIds, tenantKey).stream().map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.position, langId)).collect(Collectors.toList()));
                break;
            case HRM_SUBCOMPANY_FIELD:
                list.addAll(hrmFieldService.listByRelationIds(releationIds, tenantKey).stream().map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.subcompany, langId)).collect(Collectors.toList()));
                break;
        }
        return list;
    }

    /**
     * 根据全码格式化字段
     */
    public static List<BrowserDataDto> formatFieldByFullCode(HrmBrowserTypeEnums browserType, List<String> fullCodes, String tenantKey) {
        // The switch has the same shape as formatFieldByRelationId, but the ids are full codes;
        // types with no case yield an empty list.
        List<BrowserDataDto> list = new ArrayList<>();
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);
        int langId = HrmContextUtil.getLangId();
        switch (browserType) {
            case HRM_DEPARTMENT_FIELD:
                // Departments, employees and subcompanies by full code go through
                // HrmBrowserDataFormatUtil helpers, each given the context language.
                list.addAll(HrmBrowserDataFormatUtil.listDepartmentFieldDtoByFullCode(fullCodes, tenantKey, langId));
                break;
            case HRM_EMPLOYEE_FIELD:
                list.addAll(HrmBrowserDataFormatUtil.listEmployeeFieldDtoByFullcode(fullCodes, tenantKey, langId));
                break;
            case HRM_POSTION_FIELD:
                // Only positions are resolved directly through HrmFieldService.listByFullCode with
                // the position data type.
                list.addAll(hrmFieldService.listByFullCode(fullCodes, tenantKey, HrmIntegrationDataType
                        .position).stream().map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.position, langId)).collect(Collectors.toList()));
                break;
            case HRM_SUBCOMPANY_FIELD:
                list.addAll(HrmBrowserDataFormatUtil.listSubcompanyFieldDtoByFullCode(fullCodes, tenantKey, langId));
                break;
        }
        return list;
    }

    /**
     * 格式化人力资源浏览数据
     */
    public static List<BrowserDataDto> formatField(HrmBrowserTypeEnums browserType, List<String> ids, String tenantKey, String orgType) {
        // Each id here is a symbolic name, not a number. It is looked up in an integration enum by
        // name, and the row keeps the id even when no constant matches, leaving the name unset.
        // Example: an id that HrmIntegrationEmployeeType.findByName does not find still yields an
        // employeeDesc row with a null name.
        List<BrowserDataDto> list = new ArrayList<>();
        switch (browserType) {
            case HRM_DEPARTMENT_FIELD:
                ids.forEach(id -> {
                    BrowserDataDto browserDataDto = new BrowserDataDto();
                    // Entity types in these branches end in "Desc", and the row name comes from
                    // the enum, never from a data lookup.
                    browserDataDto.set_entityType("departmentDesc");
                    browserDataDto.setId(id);
                    HrmIntegrationDepartmentType byName = HrmIntegrationDepartmentType.findByName(id);
                    if (byName != null) {
                        // Department names depend on orgType, so the same constant can display
                        // differently for each organisation type passed in.
                        browserDataDto.setName(byName.getfName(orgType));
                    }
                    list.add(browserDataDto);
                });
                break;
            case HRM_EMPLOYEE_FIELD:
                ids.forEach(id -> {
                    BrowserDataDto browserDataDto = new BrowserDataDto();
                    browserDataDto.set_entityType("employeeDesc");
                    browserDataDto.setId(id);
                    HrmIntegrationEmployeeType byName = HrmIntegrationEmployeeType.findByName(id);
                    if (byName != null) {
                        browserDataDto.setName(byName.getfName());
                    }
                    list.add(browserDataDto);
                });
                break;
            case HRM_POSTION_FIELD:
                ids.forEach(id -> {
                    BrowserDataDto browserDataDto = new BrowserDataDto();
                    browserDataDto.set_entityType("positionDesc");
                    browserDataDto.setId(id);
                    HrmIntegrationPositionType byName = HrmIntegrationPositionType.findByName(id);
                    if (byName != null) {
                        browserDataDto.setName(byName.getfName());
                    }
                    list.add(browserDataDto);
                });
                break;
            case FIELD:
                // FIELD ids are looked up in the HrmFieldComInfo cache, and each cached entry
                // supplies its numeric id and description.
                ComInfoCache cache = I18nContextUtil.getBean(ComInfoCache.class);
                List<HrmFieldComInfo> cacheList = cache.getCacheList(HrmFieldComInfo.class, ids);
                // The mapper builds one "field" row per cache entry through
                // HrmStreamsUtil.listToNonAndDictinct.
                List<BrowserDataDto> fields = HrmStreamsUtil.listToNonAndDictinct(cacheList,
                        (info) -> {
                            BrowserDataDto browserDataDto = new BrowserDataDto();
                            browserDataDto.set_entityType("field");
                            // Rows keep the cached numeric id as text and use the field's
                            // description as the display name.
                            browserDataDto.setId(String.valueOf(info.getId()));
                            browserDataDto.setName(info.getDescription());
                            return browserDataDto;
                        });
                list.addAll(fields);
                break;
        }

        return list;
    }


    /**
     * @return java.util.List<com.zalmevel.common.hrm.entity.BrowserDataDto>
     * @description 格式化并将过滤
     */
    public static List<BrowserDataDto> formatAndFilterByTenantKey(HrmBrowserTypeEnums browserType, List<Long> ids, String tenantKey) {
        // Rows come from format with the current employee. Only rows whose tenant key equals
        // tenantKey, ignoring case, are kept. A null tenant key fails equalsIgnoreCase, so such
        // rows are dropped, including the "all" row, because buildAllUserBrowserData sets no
        // tenant key.
        List<BrowserDataDto> format = format(browserType, ids, tenantKey);
        if (CollectionUtils.isEmpty(format)) {
            return format;
        }
        return format.stream().filter(browserDataDto ->
                tenantKey.equalsIgnoreCase(browserDataDto.getTenantKey()))
                .collect(Collectors.toList());

    }


    /**
     * @return java.util.List<com.zalmevel.common.hrm.entity.BrowserDataDto>
     * @description 格式化浏览按钮
     */
    public static List<BrowserDataDto> format(HrmBrowserTypeEnums browserType, List<Long> ids, String tenantKey) {
        // Uses the employee from the current context and a new default HrmBrowserFormatParam, so
        // full paths and onlyName stay at that object's defaults.
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        return format(tenantKey, employeeId, browserType, ids, new HrmBrowserFormatParam());
    }

    public static List<BrowserDataDto> format(String tenantKey, Long employeeId, HrmBrowserTypeEnums browserType, List<Long> ids, HrmBrowserFormatParam formatParam) {
        // Null or empty ids, or a null type, return a new mutable empty list at once.
        if (CollectionUtils.isEmpty(ids) || browserType == null) {
            return new ArrayList<>();
        }

        // 跳过去重的数据
        if (HrmBrowserTypeEnums.ALL.equals(browserType)) {
            // ALL goes straight through with the raw ids, nulls and duplicates included;
            // formatInner builds a single "all" row for it whatever the ids are.
            return formatInner(tenantKey, employeeId, browserType, ids, formatParam);
        }
        // Nulls and duplicates are removed so each id is fetched once; if only nulls were given,
        // an empty list comes back. Example: [3, null, 3, 5] becomes [3, 5].
        List<Long> formatIds = ids.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(formatIds)) {
            return new ArrayList<>();
        }
        List<BrowserDataDto> browserDataDtos = formatInner(tenantKey, employeeId, browserType, formatIds, formatParam);
        // Personnel-status rows can match by id or by dataId. A row found only through dataId gets
        // its id replaced by the dataId, so the caller sees the key it asked for.
        if (HrmBrowserTypeEnums.hrm_personnelStatus.equals(browserType)) {
            // 在职状态需要多一个映射关系
            Map<Long, BrowserDataDto> map = HrmStreamsUtil.listToMap(browserDataDtos, (dto) -> Util.getLongValue(dto.getId()));
            Map<Long, BrowserDataDto> dataIdMap = HrmStreamsUtil.listToMap(browserDataDtos, (dto) -> Util.getLongValue(dto.getDataId()));
            return HrmStreamsUtil.listToNonAndDictinct(ids, (id) -> {
                BrowserDataDto browserDataDto = map.get(id);
                if (browserDataDto == null) {
                    browserDataDto = dataIdMap.get(id);
                    if (browserDataDto != null) {
                        browserDataDto.setId(browserDataDto.getDataId());
                    }
                }
                return browserDataDto;
            });
        }
        // Rows are indexed by numeric id and then emitted in the caller's original order, skipping
        // ids with no row. Tracing [3, null, 3, 5] where 3 and 5 resolved: the output is the row
        // for 3, the same row object again, then the row for 5. Collectors.toMap throws
        // IllegalStateException if two rows carry the same id.
        Map<Long, BrowserDataDto> map = Optional.ofNullable(browserDataDtos).map(l -> l.stream().collect(Collectors.toMap(dto -> Util.getLongValue(dto.getId()), Function.identity()))).orElse(new HashMap<>());
        return ids.stream().map(map::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 输入id列表以及浏览框类型,格式返回对应的浏览框数据
     */
    private static List<BrowserDataDto> formatInner(String tenantKey, Long employeeId, HrmBrowserTypeEnums browserType, List<Long> ids, HrmBrowserFormatParam formatParam) {
        // Every branch appends to this one list, which is returned in the order the builder added
        // rows; the id-list format restores input order afterwards.
        List<BrowserDataDto> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }

        // One cache bean is fetched here and shared by every builder below.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);

        switch (browserType) {
            case RESOURCE:
                // 本地人员
                List<SimpleEmployee> employeeList = loadEmpListForFormat(tenantKey, employeeId, ids, formatParam);
                // Rows get type "user" and a null bizId here; bizIds are only filled on the
                // map-based path.
                batchBuildEmpBrowserData(tenantKey, employeeId, employeeList, list, "user", null, formatParam);
                break;
            case EXTERNAL:
                // 外部人员
                batchBuildExternalEmpBrowserData(comInfoCache, tenantKey, employeeId, ids, list, "external", null, formatParam);
                break;
            case CHANNEL:
                // 讨论组
                batchBuildChannelBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case POSITION:
                // 本地岗位
                batchBuildPositionBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case HRMJOBSET:
                // 职务
                batchBuildJobsetBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case GRADE:
                // 等级
                batchBuildGradeBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case DEPARTMENT:
                // 本地部门
                batchBuildDeptBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case SUBCOMPANY:
                // 本地分部
                batchBuildSubBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case ORGANIZATION:
                // 本地分部或部门
                batchBuildOrgBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case ROLE:
                // 角色
                RoleBrowser roleBrowser = I18nContextUtil.getBean(RoleBrowser.class);
                // Roles use the list form of buildRoleBrowserData with a null bizId.
                buildRoleBrowserData(roleBrowser, list, ids, null, tenantKey);
                break;
            case EMPLOYEE_MANAGER:
                // 直属上级
                batchBuildEmpManagerBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case ALL:
                // 所有人
                buildAllUserBrowserData(list, 0L);
                break;
            default:
                // Any other type is resolved through the generic CommonBrowserService, using the
                // enum's module and description.
                buildCommonBrowserData(browserType, list, ids, tenantKey);
                break;
        }
        return list;
    }


    private static void batchBuildOrgBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Departments and subcompanies live in the same HrmDepartmentComInfo cache; the ids are
        // passed to HrmCommonUtil.exeWithPartition with a partition size of 500.
        List<HrmDepartmentComInfo> deptComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmDepartmentComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(deptComInfoList)) {
            return;
        }
        // Nulls in the cache result are dropped here, so the translation step and the row builder
        // never see them.
        deptComInfoList = deptComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(deptComInfoList)) {
            return;
        }
        // The language comes from the employee passed in, unlike formatField, which uses the
        // request context.
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(deptComInfoList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        deptComInfoList.forEach(departmentComInfo -> {
            // The row type is "subcompany" or "dept" depending on the entry's own type, so one
            // ORGANIZATION request can mix both.
            String entityType = HrmDepartmentUtil.isSubcompany(departmentComInfo.getType()) ? "subcompany" : "dept";
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType(entityType);
            // The icon depends on three flags: whether the entry is a subcompany, whether status
            // equals 1, and whether is_delete equals 1.
            browserDataDto.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(departmentComInfo.getType()), departmentComInfo.getStatus() == 1, Objects.equals(1, departmentComInfo.getIs_delete())));
            browserDataDto.setId(String.valueOf(departmentComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(departmentComInfo.getName());
            // A null is_delete counts as not deleted; only the value 1 marks a row deleted.
            browserDataDto.setDelete(departmentComInfo.getIs_delete() != null && departmentComInfo.getIs_delete() == 1);
            // The tenant key comes from the cached entry, not from the argument;
            // formatAndFilterByTenantKey later compares against this value.
            browserDataDto.setTenantKey(departmentComInfo.getTenant_key());
            list.add(browserDataDto);
        });
    }

    private static void batchBuildSubBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Same load, null filter and translation steps as the organisation builder, but every row
        // is typed "subcompany" regardless of the entry's type.
        List<HrmDepartmentComInfo> subComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmDepartmentComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(subComInfoList)) {
            return;
        }
        subComInfoList = subComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(subComInfoList)) {
            return;
        }
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(subComInfoList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        // The tenant's showFullName setting is read once per call, not once per row.
        boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);
        subComInfoList.forEach(departmentComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType("subcompany");
            browserDataDto.setIcon(HrmCommonIconUtil.findOrgIconContainDel(true, departmentComInfo.getStatus() == 1, Objects.equals(1, departmentComInfo.getIs_delete())));
            browserDataDto.setId(String.valueOf(departmentComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(departmentComInfo.getName());
            browserDataDto.setDelete(departmentComInfo.getIs_delete() != null && departmentComInfo.getIs_delete() == 1);
            browserDataDto.setTenantKey(departmentComInfo.getTenant_key());
            // Full path names are built per row only when requested, each through a separate
            // HrmBrowserFieldService call, so the number of calls grows with the number of
            // subcompanies.
            if (formatParam.isSubcompanyFullPath()) {
                HrmBrowserFieldService hrmBrowserFieldService = I18nContextUtil.getBean(HrmBrowserFieldService.class);
                HrmBrowserField browserField = new HrmBrowserField();
                // A null order type in the parameter falls back to ascending.
                FullPathOrderTypeEnum orderTypeEnum = Optional.ofNullable(formatParam.getSubcompanyOrderTypeEnum()).orElse(FullPathOrderTypeEnum.ASC);
                browserField.setFullPathOrderType(orderTypeEnum.name());
                // Subcompany full paths are built with the tenantKey argument. The department
                // branch below passes tenantKey and employeeId.
                String fullPathDeptName = hrmBrowserFieldService.buildFullPathDeptName(HrmBrowserTypeEnums.SUBCOMPANY, browserField, departmentComInfo.getId(), tenantKey);
                browserDataDto.setFullPathName(fullPathDeptName);
            }
            if (showFullName) {
                // The full name goes into the info map under "fullName" and does not replace the
                // display name.
                browserDataDto.putInfoItem("fullName", departmentComInfo.getFullname());
            }

            list.add(browserDataDto);
        });
    }

    private static void batchBuildDeptBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Department rows mirror the subcompany builder, with type "dept" and the parameter
        // object's department flags.
        List<HrmDepartmentComInfo> deptComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmDepartmentComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(deptComInfoList)) {
            return;
        }
        deptComInfoList = deptComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(deptComInfoList)) {
            return;
        }
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(deptComInfoList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);
        deptComInfoList.forEach(departmentComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType("dept");
            browserDataDto.setIcon(HrmCommonIconUtil.findOrgIconContainDel(false, departmentComInfo.getStatus() == 1, Objects.equals(1, departmentComInfo.getIs_delete())));
            browserDataDto.setId(String.valueOf(departmentComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(departmentComInfo.getName());
            browserDataDto.setDelete(departmentComInfo.getIs_delete() != null && departmentComInfo.getIs_delete() == 1);
            browserDataDto.setTenantKey(departmentComInfo.getTenant_key());
            // showFullName and the full-path option are independent, so a row can carry both the
            // info item and a full path name.
            if (showFullName) {
                browserDataDto.putInfoItem("fullName", departmentComInfo.getFullname());
            }
            if (formatParam.isDeptFullPath()) {
                HrmBrowserFieldService hrmBrowserFieldService = I18nContextUtil.getBean(HrmBrowserFieldService.class);
                HrmBrowserField browserField = new HrmBrowserField();
                // Ordering falls back to ascending when the parameter leaves it null, as it does
                // for subcompanies.
                FullPathOrderTypeEnum orderTypeEnum = Optional.ofNullable(formatParam.getDeptOrderTypeEnum()).orElse(FullPathOrderTypeEnum.ASC);
                browserField.setFullPathOrderType(orderTypeEnum.name());
                String fullPathDeptName = hrmBrowserFieldService.buildFullPathDeptName(HrmBrowserTypeEnums.DEPARTMENT, browserField, departmentComInfo.getId(), tenantKey, employeeId);
                browserDataDto.setFullPathName(fullPathDeptName);
            }
            list.add(browserDataDto);
        });
    }

    private static void batchBuildGradeBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Grade rows get no entity type or icon, only id, bizId, name, delete flag and tenant key.
        List<HrmGradeComInfo> gradeComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmGradeComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(gradeComInfoList)) {
            return;
        }
        gradeComInfoList = gradeComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(gradeComInfoList)) {
            return;
        }
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(gradeComInfoList, langId, tenantKey, HrmMultiLangType.GRADE_NAME, HrmGradeComInfo::getId, HrmGradeComInfo::getName, HrmGradeComInfo::setName);
        gradeComInfoList.forEach(gradeComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.setId(String.valueOf(gradeComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(gradeComInfo.getName());
            // Grades read the isdelete field; 1 means deleted and null means not deleted.
            browserDataDto.setDelete(gradeComInfo.getIsdelete() != null && gradeComInfo.getIsdelete() == 1);
            browserDataDto.setTenantKey(gradeComInfo.getTenant_key());
            list.add(browserDataDto);
        });
    }

    private static void batchBuildJobsetBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Jobsets translate and display getJobName, and take their tenant key from getTenantKey
        // rather than a tenant_key field.
        List<HrmJobsetComInfo> jobsetComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmJobsetComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(jobsetComInfoList)) {
            return;
        }
        jobsetComInfoList = jobsetComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(jobsetComInfoList)) {
            return;
        }
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(jobsetComInfoList, langId, tenantKey, HrmMultiLangType.JOBSET_NAME, HrmJobsetComInfo::getId, HrmJobsetComInfo::getJobName, HrmJobsetComInfo::setJobName);
        jobsetComInfoList.forEach(jobsetComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType("jobset");
            browserDataDto.setId(String.valueOf(jobsetComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(jobsetComInfo.getJobName());
            // Deletion for jobsets is read from deleteType, where 1 marks a deleted row.
            browserDataDto.setDelete(jobsetComInfo.getDeleteType() != null && jobsetComInfo.getDeleteType() == 1);
            browserDataDto.setTenantKey(jobsetComInfo.getTenantKey());
            list.add(browserDataDto);
        });
    }

    private static void batchBuildChannelBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Channels have no separate null filter or batch translation step: nulls are skipped
        // inside the loop, and each name is translated on its own.
        List<HrmChannelComInfo> channelComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmChannelComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(channelComInfoList)) {
            return;
        }
        channelComInfoList.forEach(channelComInfo -> {
            if (channelComInfo == null) {
                return;
            }
            BrowserDataDto browserDataDto = new BrowserDataDto();
            // The avatar is derived from the head image and the untranslated name.
            browserDataDto.setAvatar(AvatarTransferUtil.transfer(channelComInfo.getHead_img(), channelComInfo.getName()));
            browserDataDto.set_entityType("group");
            browserDataDto.setId(String.valueOf(channelComInfo.getId()));
            browserDataDto.setBizId(bizId);
            // Each channel name is translated in its own call with the "channel.name" key, the
            // tenant and the channel id, so the cost grows with the row count.
            browserDataDto.setName(HrmI18nUtil.covertMultiLangData(channelComInfo.getName(), "channel.name", tenantKey, channelComInfo.getId()));
            // Only a deleted value of 1 marks a channel deleted; null counts as not deleted.
            browserDataDto.setDelete(channelComInfo.getDeleted() != null && channelComInfo.getDeleted() == 1);
            browserDataDto.setTenantKey(channelComInfo.getTenant_key());
            list.add(browserDataDto);
        });
    }

    @Deprecated
    private static List<BrowserDataDto> formatInner(HrmBrowserTypeEnums browserType, List<Long> ids, String tenantKey) {
        return Collections.emptyList();
    }

    /**
     * 根据浏览框类型和ids 格式化浏览框数据
     */
    public static List<BrowserDataDto> loadCommonBrowserData(String browserType, String module, List<?> ids, String tenantKey) {
        // Unlike buildCommonBrowserData, the browser type arrives as a plain string and the caller
        // supplies the module.
        List<BrowserDataDto> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }
        CommonBrowserService commonBrowserService = I18nContextUtil.getBean(CommonBrowserService.class);
        BrowserParam cellParam = new BrowserParam();
        cellParam.setModule(module);
        // Ids of any type are sent as their String.valueOf text.
        cellParam.setDataIds(ids.stream().map(String::valueOf).collect(Collectors.toList()));
        cellParam.setBrowserType(browserType);
        // The request user is a SimpleEmployee with only the tenant key set.
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setTenantKey(tenantKey);
        cellParam.setUser(simpleEmployee);
        Map<String, List<BrowserEntity>> map = commonBrowserService.queryBrowserByParam(Lists.newArrayList(cellParam));
        // The enum is found by matching its description to the given string. When nothing matches,
        // the row type falls back to the raw browserType string; when a constant matches, its name
        // becomes the type.
        HrmBrowserTypeEnums typeEnums = HrmStreamsUtil.findByEnumFunc(HrmBrowserTypeEnums.class, HrmBrowserTypeEnums::getDescription, browserType);
        if (map == null) {
            return list;
        }
        // Results from every key of the returned map are flattened into one list. Both id and
        // dataId take the entity's dataId, and the tenant key is the argument, not a value from
        // the service.
        map.forEach((k, vlist) -> {
            vlist.stream().forEach(browserEntity -> {
                BrowserDataDto browserDataDto = new BrowserDataDto();
                browserDataDto.setId(browserEntity.getDataId());
                browserDataDto.setName(browserEntity.getContent());
                browserDataDto.setTenantKey(tenantKey);
                browserDataDto.setType(HrmStreamsUtil.ofNullValueWithDefValue(typeEnums, Enum::name, browserType));
                browserDataDto.setDataId(browserEntity.getDataId());
                list.add(browserDataDto);
            });
        });
        return list;
    }

    /**
     * 构建控件浏览框数据
     */
    private static void buildCommonBrowserData(HrmBrowserTypeEnums browserType, List<BrowserDataDto> list, List<Long> ids, String tenantKey) {
        // Called from formatInner for types without a dedicated builder; by then the ids are
        // non-empty, and except for ALL, free of nulls and duplicates.
        CommonBrowserService commonBrowserService = I18nContextUtil.getBean(CommonBrowserService.class);
        BrowserParam cellParam = new BrowserParam();
        // Enum constants without a module are queried under "hrm".
        cellParam.setModule(Optional.ofNullable(browserType.getModule()).orElse("hrm"));
        cellParam.setDataIds(ids.stream().map(String::valueOf).collect(Collectors.toList()));
        String description = browserType.getDescription();
        // The service is queried by the enum's description, while the rows are labelled with the
        // enum's name.
        cellParam.setBrowserType(description);
        Map<String, List<BrowserEntity>> map = commonBrowserService.queryBrowserByParam(Lists.newArrayList(cellParam));
        // A null map adds no rows, and an empty map adds none either.
        if (map == null) {
            return;
        }
        map.forEach((k, vlist) -> {
            vlist.stream().forEach(browserEntity -> {
                BrowserDataDto browserDataDto = new BrowserDataDto();
                browserDataDto.setId(browserEntity.getDataId());
                browserDataDto.setName(browserEntity.getContent());
                browserDataDto.setTenantKey(tenantKey);
                browserDataDto.setType(browserType.name());
                browserDataDto.setDataId(browserEntity.getDataId());
                list.add(browserDataDto);
            });
        });
    }


    /**
     * 输入id列表以及浏览框类型,格式返回对应的浏览框数据
     */
    public static List<BrowserDataDto> format(HrmBrowserTypeEnums browserType, List<Long> ids, String tenantKey, Boolean fullPath, FullPathOrderTypeEnum orderTypeEnum) {
        // A null fullPath counts as false through Boolean.TRUE.equals, and the same flag and order
        // apply to both departments and subcompanies.
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrowserFormatParam formatParam = new HrmBrowserFormatParam().setDeptFullPath(Boolean.TRUE.equals(fullPath)).setDeptOrderTypeEnum(orderTypeEnum).setSubcompanyFullPath(Boolean.TRUE.equals(fullPath)).setSubcompanyOrderTypeEnum(orderTypeEnum);
        return format(tenantKey, employeeId, browserType, ids, formatParam);
    }

    /**
     * 查询员工直属上级。【伪员工对象】
     */
    private static void batchBuildEmpManagerBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Manager rows query the employee cache with all ids in one call instead of in partitions
        // of 500.
        List<HrmEmployeeComInfo> employeeComInfoList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeComInfoList)) {
            return;
        }
        employeeComInfoList = employeeComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(employeeComInfoList)) {
            return;
        }

        // Usernames are translated in place before the rows read them.
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(employeeComInfoList, langId, tenantKey, HrmMultiLangType.EMPLOYEE_NAME, HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getUsername, HrmEmployeeComInfo::setUsername);

        employeeComInfoList.forEach(employeeComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType("employeeManager");
            // Every manager row gets the same fixed icon and a delete flag of false.
            browserDataDto.setIcon("Icon-mail-list-o");
            browserDataDto.setId(String.valueOf(employeeComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(employeeComInfo.getUsername());
            browserDataDto.setDelete(false);
            browserDataDto.setTenantKey(employeeComInfo.getTenant_key());
            list.add(browserDataDto);
        });
    }

    /**
     * 本地岗位
     */
    private static void batchBuildPositionBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<BrowserDataDto> list, List<Long> ids, Long bizId, HrmBrowserFormatParam formatParam) {
        // Positions follow the same partitioned load, null filter and translation as departments,
        // and each row gets a fixed icon.
        List<HrmPositionComInfo> positionComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmPositionComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(positionComInfoList)) {
            return;
        }
        positionComInfoList = positionComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(positionComInfoList)) {
            return;
        }

        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(positionComInfoList, langId, tenantKey, HrmMultiLangType.POSITION_NAME, HrmPositionComInfo::getId, HrmPositionComInfo::getName, HrmPositionComInfo::setName);

        positionComInfoList.forEach(positionComInfo -> {
            if (positionComInfo == null) {
                return;
            }
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType("position");
            browserDataDto.setIcon("Icon-post02");
            browserDataDto.setId(String.valueOf(positionComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(positionComInfo.getName());
            // A null is_delete counts as not deleted; only 1 marks a deleted position.
            browserDataDto.setDelete(positionComInfo.getIs_delete() != null && positionComInfo.getIs_delete() == 1);
            browserDataDto.setTenantKey(positionComInfo.getTenant_key());
            list.add(browserDataDto);
        });

    }

    /**
     * @return java.util.List<com.zalmevel.common.hrm.entity.BrowserDataDto>
     * @description 格式化并将过滤
     */
    public static List<BrowserDataDto> formatAndFilterByTenantKey(HrmBrowserTypeEnums browserType, Map<Long, Long> idAndBizIds, String tenantKey) {
        // Map-keyed counterpart of the list filter: rows are built by the map-based format with
        // bizIds bound, then only rows whose tenant key equals tenantKey, ignoring case, remain.
        List<BrowserDataDto> format = format(browserType, idAndBizIds, tenantKey);
        if (CollectionUtils.isEmpty(format)) {
            return format;
        }
        return format.stream().filter(browserDataDto ->
                tenantKey.equalsIgnoreCase(browserDataDto.getTenantKey()))
                .collect(Collectors.toList());

    }

    /**
     * Stamps each row's bizId from the map, keyed by the row's numeric id, and overwrites any
     * bizId set earlier. Rows whose id is not a number, or is not a key, keep what they had.
     * Example: a row with id "7" and the map {7: 42} gets bizId 42; a row with id "abc" is left
     * alone.
     */
    private static <T> void bindBizId(List<T> dataList, Map<Long, Long> idAndBizIds, Function<T, String> getIdFunc,
                                      BiConsumer<T, Long> setBizIdFunc) {
        // Nothing happens when either the rows or the map are empty.
        if (CollectionUtil.isEmpty(dataList) || CollectionUtil.isEmpty(idAndBizIds)) {
            return;
        }

        dataList.forEach(data -> {
            String idStr = getIdFunc.apply(data);
            // isCreatable screens out non-numeric text ids before parseLong is called.
            if (!NumberUtils.isCreatable(idStr)) {
                return;
            }
            long id = Long.parseLong(idStr);
            Long bizId = idAndBizIds.get(id);
            if (bizId != null) {
                setBizIdFunc.accept(data, bizId);
            }

        });
    }


    /**
     * 批量格式化浏览按钮数据。 idAndBizIds key: id，value: bizId
     */
    public static List<BrowserDataDto> format(HrmBrowserTypeEnums browserType, Map<Long, Long> idAndBizIds, String tenantKey) {
        // This path does not reorder rows to the key order and has no default branch, so types not
        // listed, such as SUBCOMPANY, ORGANIZATION or HRMJOBSET, return an empty list.
        List<BrowserDataDto> list = new ArrayList<>();

        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrowserFormatParam formatParam = new HrmBrowserFormatParam();
        // Map keys are already unique, so only null keys need removing; the bizIds are not passed
        // to the builders but bound afterwards.
        List<Long> ids = idAndBizIds.keySet().stream().filter(Objects::nonNull).collect(Collectors.toList());

        switch (browserType) {
            case RESOURCE:
            // External-resource requests are handled like local employees and built as "user"
            // rows.
            case resourceExternal:
                // 本地&外部人员
                List<SimpleEmployee> employeeList = loadEmpListForFormat(tenantKey, employeeId, ids, formatParam);
                batchBuildEmpBrowserData(tenantKey, employeeId, employeeList, list, "user", null, formatParam);
                break;
            case EXTERNAL:
                // 外部人员
                batchBuildExternalEmpBrowserData(comInfoCache, tenantKey, employeeId, ids, list, "external", null, formatParam);
                break;
            case CHANNEL:
                // 讨论组
                batchBuildChannelBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case POSITION:
                // 本地岗位
                batchBuildPositionBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case GRADE:
                // 等级
                batchBuildGradeBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case DEPARTMENT:
                // 本地部门
                batchBuildDeptBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case ROLE:
                // 角色
                RoleBrowser roleBrowser = I18nContextUtil.getBean(RoleBrowser.class);
                // Roles are built one entry at a time, so each row starts with its own bizId.
                for (Map.Entry<Long, Long> entry : idAndBizIds.entrySet()) {
                    buildRoleBrowserData(roleBrowser, list, entry.getKey(), entry.getValue(), tenantKey);
                }
                break;
            case EMPLOYEE_MANAGER:
                // 直属上级
                batchBuildEmpManagerBrowserData(comInfoCache, tenantKey, employeeId, list, ids, null, formatParam);
                break;
            case ALL:
                // 所有人
                for (Map.Entry<Long, Long> entry : idAndBizIds.entrySet()) {
                    buildAllUserBrowserData(list, entry.getValue());
                }

                break;
        }

        // bindBizId runs last, which lets every builder pass a null bizId. For employees with a
        // current extra id, the lookup uses that extra id, because it became the row id.
        bindBizId(list, idAndBizIds, BrowserDataDto::getId, BrowserDataDto::setBizId);
        return list;
    }

    /**
     * 查询员工信息。超过1000分批
     */
    private static List<SimpleEmployee> loadEmpListForFormat(String tenantKey, Long employeeId, List<Long> ids, HrmBrowserFormatParam formatParam) {
        // Up to 1000 ids are loaded in one call on the calling thread; above that they are split
        // into groups of 800 and loaded in parallel. Example: 2500 ids give groups of 800, 800,
        // 800 and 100, which is four tasks on a pool of max(4, 5) = 5 threads; 1001 ids give
        // groups of 800 and 201.
        if (ids.size() <= 1000) {
            return loadEmpByIds(tenantKey, ids, formatParam);
        }
        // Employees are appended in the order tasks finish, so the combined list does not follow
        // the input order; the id-list format reorders rows afterwards.
        List<SimpleEmployee> allEmployeeList = new ArrayList<>(ids.size());
        List<List<Long>> idGroupList = Lists.partition(ids, 800);
        CountDownLatch countDownLatch = new CountDownLatch(idGroupList.size());
        // The pool is wrapped by TtlExecutors, so the calling thread's TransmittableThreadLocal
        // values are visible inside each task.
        ExecutorService executorService = TtlExecutors.getTtlExecutorService(Executors.newFixedThreadPool(Math.max(idGroupList.size(), 5)));
        try {
            // The interned string gives every task of this call one shared monitor; any concurrent
            // call for the same tenant and employee shares it too.
            String lockKey = tenantKey + employeeId + "_" + "formatBrowserEmp";
            List<Future<?>> futures = new ArrayList<>(idGroupList.size());
            for (List<Long> empIdList : idGroupList) {
                futures.add(executorService.submit(() -> {
                    try {
                        List<SimpleEmployee> employeeList = loadEmpByIds(tenantKey, empIdList, formatParam);
                        if (CollectionUtils.isEmpty(employeeList)) {
                            return;
                        }
                        // 防止并发操作，保证结果数量正常
                        synchronized (lockKey.intern()) {
                            // ArrayList is not thread-safe, so the appends from the worker tasks
                            // are serialised on that monitor.
                            allEmployeeList.addAll(employeeList);
                        }
                    } finally {
                        // Counting down in finally keeps the latch from waiting forever when a
                        // task returns early on an empty batch or throws.
                        countDownLatch.countDown();
                    }
                }));
            }
            try {
                // Once the latch opens, future.get surfaces any task exception as
                // ExecutionException, which is rethrown as IllegalStateException with the task's
                // cause.
                countDownLatch.await();
                for (Future<?> future : futures) {
                    future.get();
                }
            } catch (InterruptedException e) {
                log.error("countDownLatch:{}", e.getMessage());
            } catch (ExecutionException e) {
                throw new IllegalStateException("load employee group failed", e.getCause());
            }
        } finally {
            // Shutting down in finally lets the pool threads end even when a group failed.
            executorService.shutdown();
        }
        return allEmployeeList;
    }

    /**
     * 查询员工数据
     */
    private static List<SimpleEmployee> loadEmpByIds(String tenantKey, List<Long> ids, HrmBrowserFormatParam formatParam) {
        // Loads one batch of employees; onlyName from the format parameter is forwarded in the
        // loader's LoadEmpParam.
        HrmEmployeeBrowserUtil employeeBrowserUtil = I18nContextUtil.getBean(HrmEmployeeBrowserUtil.class);
        List<SimpleEmployee> employeeList = employeeBrowserUtil.loadEmpListForBrowserByIdList(null, ids, new HrmEmployeeBrowserUtil.LoadEmpParam().setOnlyName(formatParam.isOnlyName()));
        if (CollectionUtils.isEmpty(employeeList)) {
            return new ArrayList<>();
        }
        // Avatar details are filled only when full rows are wanted; in onlyName mode the rows use
        // just id and name.
        if (!formatParam.isOnlyName()) {
            employeeBrowserUtil.fillAvatarInfo(4, tenantKey, null, employeeList);
        }
        return employeeList;
    }

    /**
     * 浏览框外部员工
     */
    private static void batchBuildExternalEmpBrowserData(ComInfoCache comInfoCache, String tenantKey, Long employeeId, List<Long> ids, List<BrowserDataDto> list, String type, Long bizId, HrmBrowserFormatParam formatParam) {
        // External employees come from the same HrmEmployeeComInfo cache as managers but are
        // loaded in partitions of 500, and their names are translated before the rows are built.
        List<HrmEmployeeComInfo> employeeComInfoList = HrmCommonUtil.exeWithPartition(ids, 500, idListTmp -> comInfoCache.getCacheList(HrmEmployeeComInfo.class, idListTmp));
        if (CollectionUtils.isEmpty(employeeComInfoList)) {
            return;
        }
        employeeComInfoList = employeeComInfoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(employeeComInfoList)) {
            return;
        }

        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(employeeComInfoList, langId, tenantKey, HrmMultiLangType.EMPLOYEE_NAME, HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getUsername, HrmEmployeeComInfo::setUsername);

        // All avatar ids are gathered first so avatars are fetched from the cache in one
        // partitioned pass rather than once per employee; with no avatar ids, the lookup is
        // skipped.
        List<Long> avatarIdList = employeeComInfoList.stream().map(HrmEmployeeComInfo::getAvatar).filter(Objects::nonNull).collect(Collectors.toList());
        List<HrmAvatarComInfo> avatarComInfoList = CollectionUtils.isEmpty(avatarIdList) ? Collections.emptyList() : HrmCommonUtil.exeWithPartition(avatarIdList, 500, idListTmp -> comInfoCache.getCacheList(HrmAvatarComInfo.class, idListTmp));
        employeeComInfoList.forEach(employeeComInfo -> {
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType(type);
            browserDataDto.setId(String.valueOf(employeeComInfo.getId()));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(employeeComInfo.getUsername());
            Long avatarId = employeeComInfo.getAvatar();
            // The avatar starts from username and sex; when a cached avatar with the same id
            // exists, BeanUtils.copyProperties overwrites the matching properties from it.
            HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos(employeeComInfo.getUsername(), employeeComInfo.getSex());
            if (null != avatarId) {
                // Each employee scans the avatar list linearly and takes the first match.
                avatarComInfoList.stream().filter(avatarComInfo -> avatarId.equals(avatarComInfo.getId())).findFirst().ifPresent(avatarComInfo -> BeanUtils.copyProperties(avatarComInfo, hrmAvatarInfos));
            }
            browserDataDto.setAvatar(hrmAvatarInfos);
            // Deletion here reads permanently_delete, where 1 marks a deleted row.
            browserDataDto.setDelete(employeeComInfo.getPermanently_delete() != null && employeeComInfo.getPermanently_delete() == 1);
            browserDataDto.setTenantKey(employeeComInfo.getTenant_key());
            // A null status becomes an empty status code.
            browserDataDto.setStatusCode(Optional.ofNullable(employeeComInfo.getStatus()).orElse(""));
            list.add(browserDataDto);
        });
    }

    private static void batchBuildEmpBrowserData(String tenantKey, Long employeeId, List<SimpleEmployee> simpleEmployees, List<BrowserDataDto> list, String type, Long bizId, HrmBrowserFormatParam formatParam) {
        if (CollectionUtils.isEmpty(simpleEmployees)) {
            return;
        }
        // Translation keys on getEmployeeId and rewrites usernames in place before the loop reads
        // the employees.
        int langId = HrmLanUtil.getLanId(employeeId);
        // 多语言处理
        HrmI18nUtil.batchCovertCommonNameByTableName(simpleEmployees, langId, tenantKey, HrmMultiLangType.EMPLOYEE_NAME, SimpleEmployee::getEmployeeId, SimpleEmployee::getUsername, SimpleEmployee::setUsername);
        for (SimpleEmployee simpleEmployee : simpleEmployees) {
            if (simpleEmployee == null) {
                continue;
            }
            BrowserDataDto browserDataDto = new BrowserDataDto();
            // When a current extra id is present, it replaces the employee id as the row id, and
            // the later lookups in format and bindBizId key on it.
            if (simpleEmployee.getCurrentExtraId() != null) {
                browserDataDto.setId(String.valueOf(simpleEmployee.getCurrentExtraId()));
            } else {
                browserDataDto.setId(String.valueOf(simpleEmployee.getId()));
            }
            browserDataDto.setName(simpleEmployee.getName());
            // onlyName rows carry only id and name, with no entity type, avatar, tenant key or
            // bizId, so a tenant-key filter drops them.
            if (formatParam.isOnlyName()) {
                list.add(browserDataDto);
                continue;
            }
            browserDataDto.set_entityType(type);
            browserDataDto.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee));
            browserDataDto.setDelete(false);
            browserDataDto.setTenantKey(simpleEmployee.getTenantKey());
            browserDataDto.setBizId(bizId);
            // Status is stored as the enum constant's name, or as empty text when absent.
            browserDataDto.setStatusCode(Optional.ofNullable(simpleEmployee.getStatus()).map(Enum::name).orElse(""));
            list.add(browserDataDto);
        }

    }

    @Deprecated
    private static void batchBuildEmpBrowserData(List<SimpleEmployee> simpleEmployees, List<BrowserDataDto> list, String type) {
    }

    @Deprecated
    private static void buildEmpBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId, String type) {
    }

    @Deprecated
    private static void buildChannelBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildPositionBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildJobsetBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildEmpManagerBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildGradeBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildOrgBrowserData(HrmDepartmentComInfo departmentComInfo, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildSubBrowserData(HrmDepartmentComInfo departmentComInfo, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildFullPathSubBrowserData(HrmDepartmentComInfo departmentComInfo, List<BrowserDataDto> list, Long id, Long bizId, FullPathOrderTypeEnum orderTypeEnum) {
    }

    @Deprecated
    private static void buildDeptBrowserData(HrmDepartmentComInfo departmentComInfo, List<BrowserDataDto> list, Long id, Long bizId) {
    }

    @Deprecated
    private static void buildFullPathDeptBrowserData(HrmDepartmentComInfo departmentComInfo, List<BrowserDataDto> list, Long id, Long bizId, FullPathOrderTypeEnum orderTypeEnum) {
    }

    /**
     * 构建角色的浏览框数据
     */
    private static void buildRoleBrowserData(RoleBrowser roleBrowser, List<BrowserDataDto> list, Long id, Long bizId, String tenantKey) {
        // The single-id form wraps the id in a list and reuses the list builder with the given
        // bizId.
        buildRoleBrowserData(roleBrowser, list, Lists.newArrayList(id), bizId, tenantKey);
    }

    private static void buildRoleBrowserData(RoleBrowser roleBrowser, List<BrowserDataDto> list, List<Long> idList, Long bizId, String tenantKey) {
        AuthorityRoleService authorityRoleService = I18nContextUtil.getBean(AuthorityRoleService.class);
        // A null tenantKey is handled by HrmStreamsUtil.ofNullValueWithDefValueGet with
        // HrmContextUtil.getCurrentTenantKey as the supplier, and the resolved key is what each
        // row stores.
        tenantKey = HrmStreamsUtil.ofNullValueWithDefValueGet(tenantKey, HrmContextUtil::getCurrentTenantKey);
        String browserType = "role";
        // This check runs after the tenant step, so an empty list returns without adding any rows.
        if (CollectionUtils.isEmpty(idList)) {
            return;
        }
        for (Long id : idList) {
            // Ids for which AuthorityRoleService returns no role are skipped, so the output can be
            // shorter than idList.
            AuthRole roleCache = authorityRoleService.getRole(tenantKey, id);
            if (roleCache == null) {
                continue;
            }
            // The role name is translated with the request context's language, not an employee's.
            String name = I18nMultilangsetUtil.replaceMultilangsetData(roleCache.getRoleName(), "auth", "role.roleName", HrmContextUtil.getLangId(), tenantKey, roleCache.getId());
            BrowserDataDto browserDataDto = new BrowserDataDto();
            browserDataDto.set_entityType(browserType);
            browserDataDto.setIcon("Icon-role");
            browserDataDto.setId(Util.null2String(id));
            browserDataDto.setBizId(bizId);
            browserDataDto.setName(name);
            // Any non-zero deleteType marks a role deleted, whereas the other builders treat only
            // 1 as deleted.
            browserDataDto.setDelete(roleCache.getDeleteType() != null && roleCache.getDeleteType() != 0);
            browserDataDto.setTenantKey(tenantKey);
            list.add(browserDataDto);
        }
    }

    /**
     * 构建全部用户浏览框
     */
    private static void buildAllUserBrowserData(List<BrowserDataDto> list, Long id) {
        BrowserDataDto browserDataDto = new BrowserDataDto();
        // The label is looked up by label id 2114, with the given text as its default.
        browserDataDto.setName(SystemEnv.getHtmlLabelName(2114L, "所有人"));
        // The row id is always "0", the id argument becomes the bizId, and no tenant key is set.
        browserDataDto.setId(String.valueOf(0L));
        browserDataDto.setBizId(id);
        browserDataDto.setIcon("Icon-all02");
        browserDataDto.set_entityType("all");
        list.add(browserDataDto);
    }


}
