/*
 * Keeps each tenant's per-browser-type field configuration for person, department and subcompany
 * pickers, and turns an employee or org unit into the display strings and BrowserData those
 * pickers show. Configuration rows live in one table keyed by tenant_key and browser_type. Rows
 * stored under the "all_teams" tenant act as a template: they are copied into a tenant on first
 * use, or read in their place. Department and subcompany names go through buildDeptName, which
 * returns either the single unit's localized name or, via buildFullPathDeptName, its joined
 * superior chain. buildResourceBrowserTitle first applies privacy formatting to the employee in
 * place, then concatenates the enabled fields with "|". Empty-bodied methods act only through
 * their cache-evict annotations.
 */
package com.zalmevel.common.hrm.service.browser.custom.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dao.browser.custom.HrmBrowserFieldMapper;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.service.impl.DepartmentBrowserImpl;
import com.zalmevel.common.hrm.service.impl.SubcompanyBrowserImpl;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacyRangeDetailsService;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacySettingService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.HrmPrivacyDesensitizedUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browerfield.HrmBrowserFieldUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.privacy.HrmPrivacyUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 自定义人员浏览框服务层
 */
@Service
public class HrmBrowserFieldServiceImpl extends ServiceImpl<HrmBrowserFieldMapper, HrmBrowserField> implements HrmBrowserFieldService {

    private static final Logger log = LoggerFactory.getLogger(HrmBrowserFieldServiceImpl.class);
    /**
     * Supplies fresh primary keys for template rows copied into a tenant by initBrowserField.
     */
    @Autowired
    private IdGenerator<Long> idGenerator;

    /**
     * Shared id-based lookup for department, position, grade and employee records; subcompanies
     * are also read through the HrmDepartmentComInfo entry.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Localizes department names in the single-name branch of both buildDeptName overloads.
     */
    @Autowired
    private HrmCommonOrgMultiLangNameService orgMultiLangNameService;

    /**
     * Builds department titles for the DEPARTMENT case of getCustomBrowserTitle.
     */
    @Autowired
    private DepartmentBrowserImpl departmentBrowser;

    @Autowired
    private SubcompanyBrowserImpl subcompanyBrowser;

    /**
     * Used for employee lookup and for detecting and converting extra-org employee ids before
     * privacy formatting.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    /**
     * Provides the unit-plus-all-superiors query behind buildFullPathDeptName.
     */
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * Read only by getCustomBrowserTitle, which loads the tenant's non-deleted privacy settings.
     */
    @Autowired
    private HrmCommonPrivacySettingService hrmCommonPrivacySettingService;

    /**
     * Resolves a personnel status code to its display name in getPersonnelStatus.
     */
    @Autowired
    private HrmCommonHrmStatusService hrmCommonHrmStatusService;
    @Autowired
    private HrmPrivacyDesensitizedUtil hrmPrivacyDesensitizedUtil;

    /**
     * Maps an employee id to the subcompany id used for SUB_DEPARTMENT and ORGANIZATION values.
     */
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    /**
     * Localizes an employee's org names at the start of buildResourceBrowserData, before any field
     * is read.
     */
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;

    @Autowired
    private HrmCommonPrivacyRangeDetailsService hrmCommonPrivacyRangeDetailsService;

    /**
     * Returns the tenant's rows when it already has any; otherwise it copies the template rows
     * into the tenant and returns the saved copies. An empty tenantKey returns an empty list
     * without any query. If saveBatch reports failure, an empty list is returned as well.
     */
    @Override
    public List<HrmBrowserField> initBrowserField(String tenantKey, HrmBrowserTypeEnums browserType) {
        if (StringUtils.isEmpty(tenantKey)) {
            return new ArrayList<>();
        }
        //租户是否含有自定义字段
        QueryWrapper<HrmBrowserField> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", tenantKey).eq("browser_type", browserType);
        if (!CollectionUtils.isEmpty(this.list(wrapper))) {
            return this.list(wrapper);
        }
        //租户未配置项，拉取初始化错做初始化
        QueryWrapper<HrmBrowserField> queryWrapper = new QueryWrapper<>();
        // Template rows are stored under the literal tenant key "all_teams"; default_enable
        // descending puts enabled-by-default rows first, so they are saved first.
        queryWrapper.eq("tenant_key", "all_teams").eq("browser_type", browserType.name())
                .orderByDesc("default_enable");
        List<HrmBrowserField> hrmBrowserFields = baseMapper.selectList(queryWrapper);
        //id处理
        hrmBrowserFields.forEach(hrmBrowserField -> {
            // Each copy gets a new id so the inserted rows don't reuse the template rows' keys.
            hrmBrowserField.setId(idGenerator.generate());
            // Needs a current user in context, because the creator is taken from it.
            hrmBrowserField.setCreator(HrmContextUtil.getCurrentUser().getEmployeeId());
            hrmBrowserField.setGmtCreate(new Date());
            hrmBrowserField.setGmtUpdate(new Date());
            hrmBrowserField.setTenantKey(tenantKey);
        });
        // Returns the same in-memory objects that were saved, so the caller sees the new ids and
        // the tenant key.
        boolean result = this.saveBatch(hrmBrowserFields);
        if (result) {
            return hrmBrowserFields;
        }
        return new ArrayList<>();
    }

    @Override
    public com.zalmevel.common.component.table.page.Page<HrmBrowserField> pageBrowserFields(String tenantKey, com.zalmevel.common.component.table.page.Page<HrmBrowserField> page, HrmBrowserTypeEnums browserType) {
        QueryWrapper<HrmBrowserField> wrapper = new QueryWrapper<>();
        // Only non-deleted rows of the tenant and type are paged, enabled-by-default first, then
        // by id for a stable order.
        wrapper.eq("tenant_key", tenantKey).eq("browser_type", browserType.name()).eq("is_delete", 0)
                .orderByDesc("default_enable").orderByAsc("id");
        com.zalmevel.common.component.table.page.Page<HrmBrowserField> result = page(page, wrapper);

        // 租户初次进入没有数据，初始化一份数据返回
        if (CollectionUtils.isEmpty(result.getRecords())) {
            //租户未初始化
            List<HrmBrowserField> hrmBrowserFields = initBrowserField(tenantKey, browserType);
            // 过滤掉已经删除的记录
            hrmBrowserFields.removeIf(t -> Objects.equals(1, t.getDelete()));
            // Whenever the queried page has no records, initBrowserField's full list is returned
            // unpaged, minus deleted rows. For example, 12 rows with 2 marked deleted give a total
            // of 10 and 10 records, whatever the page size.
            result.setTotal(hrmBrowserFields.size());
            result.setRecords(hrmBrowserFields);
        }

        return result;
    }

    /**
     * 获取浏览框可展示字段集合
     *
     * @param tenantKey
     * @return
     */
    @Override
    public List<HrmBrowserField> getEnableFields(String tenantKey, HrmBrowserTypeEnums browserType) {
        //租户是否含有自定义字段
        QueryWrapper<HrmBrowserField> wrapper = new QueryWrapper<>();
        // Only rows with field_enable = 1 are returned, in field_order, which decides the order of
        // parts in titles.
        wrapper.eq("tenant_key", tenantKey).eq("browser_type", browserType.name()).eq("field_enable", 1)
                .orderByAsc("field_order");
        List<HrmBrowserField> list = this.list(wrapper);
        // With no enabled tenant rows, the enabled template rows are read but not saved. They are
        // ordered by default_enable rather than field_order. tenantKey is overwritten only on the
        // returned objects, so the database stays unchanged.
        if (CollectionUtils.isEmpty(list)) {
            //租户未配置项，拉取初始化错做初始化
            QueryWrapper<HrmBrowserField> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", "all_teams").eq("browser_type", browserType.name())
                    .eq("field_enable", 1).orderByDesc("default_enable");
            List<HrmBrowserField> baseData = baseMapper.selectList(queryWrapper);
            //租户key处理
            baseData.forEach(data -> {
                data.setTenantKey(tenantKey);
            });
            return baseData;
        }
        return list;
    }

    /**
     * browserType is a plain string here. The result is null when no row matches; MyBatis-Plus
     * getOne(wrapper) throws if several rows match.
     */
    @Override
    public HrmBrowserField getByTypeAndField(String tenantKey, String browserType, String fieldName) {
        QueryWrapper<HrmBrowserField> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", tenantKey).eq("browser_type", browserType)
                .eq("field_name", fieldName);
        return this.getOne(wrapper);
    }

    /**
     * Chooses which kind of full path applies. A RESOURCE browser's DEPARTMENT field maps to a
     * DEPARTMENT path and its SUB_DEPARTMENT field to a SUBCOMPANY path. DEPARTMENT and SUBCOMPANY
     * browsers map to themselves, and any other type leaves it null. A null departmentId returns
     * "" before any lookup.
     */
    @Override
    public String buildDeptName(HrmBrowserTypeEnums browserType, String fieldName, HrmBrowserField hrmBrowserField, Long departmentId, String tenantKey) {
        if (departmentId == null) {
            return "";
        }
        //部门名称完整路径浏览框类型
        HrmBrowserTypeEnums fullPathBrowserType = null;
        String deptName;
        switch (browserType) {
            case RESOURCE:
                if (HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(fieldName)) {
                    fullPathBrowserType = HrmBrowserTypeEnums.DEPARTMENT;
                } else if (HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(fieldName)) {
                    fullPathBrowserType = HrmBrowserTypeEnums.SUBCOMPANY;
                }
                break;
            case DEPARTMENT:
                fullPathBrowserType = HrmBrowserTypeEnums.DEPARTMENT;
                break;
            case SUBCOMPANY:
                fullPathBrowserType = HrmBrowserTypeEnums.SUBCOMPANY;
                break;
            default:
                break;
        }
        // A null field, or a full-path flag that converts to Boolean.FALSE, yields only the unit's
        // own name. Any other result, including a null conversion, builds the full path with the
        // field's delimiter and order settings.
        if (null != hrmBrowserField && !Boolean.FALSE.equals(HrmDbUtils.getBooleanByIntegerField(hrmBrowserField.getFieldFullPath()))) {
            deptName = buildFullPathDeptName(fullPathBrowserType, hrmBrowserField, departmentId, tenantKey);
        } else {
            HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
            cacheById = orgMultiLangNameService.buildDepartmentsComInfoName(cacheById, tenantKey);
            // A unit whose type is a subcompany is blanked out when the target is a department
            // path. This keeps a subcompany id from being shown as a department.
            if (cacheById != null && HrmDepartmentUtil.isSubcompany(cacheById.getType()) && HrmBrowserTypeEnums.DEPARTMENT.equals(fullPathBrowserType)) {
                return "";
            }
            return cacheById == null ? "" : cacheById.getName();
        }
        return deptName;
    }

    /**
     * Same choice as the overload above, but the single-name branch localizes with the given
     * operator and language. The full-path branch still resolves language from the current context
     * employee, not from opeUserId or lanId.
     */
    @Override
    public String buildDeptName(HrmBrowserTypeEnums browserType, String fieldName, HrmBrowserField hrmBrowserField, Long departmentId, String tenantKey, Long opeUserId, int lanId) {
        //部门名称完整路径浏览框类型
        HrmBrowserTypeEnums fullPathBrowserType = null;
        String deptName;
        switch (browserType) {
            case RESOURCE:
                if (HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(fieldName)) {
                    fullPathBrowserType = HrmBrowserTypeEnums.DEPARTMENT;
                } else if (HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(fieldName)) {
                    fullPathBrowserType = HrmBrowserTypeEnums.SUBCOMPANY;
                }
                break;
            case DEPARTMENT:
                fullPathBrowserType = HrmBrowserTypeEnums.DEPARTMENT;
                break;
            case SUBCOMPANY:
                fullPathBrowserType = HrmBrowserTypeEnums.SUBCOMPANY;
                break;
            default:
                break;
        }
        if (null != hrmBrowserField && !Boolean.FALSE.equals(HrmDbUtils.getBooleanByIntegerField(hrmBrowserField.getFieldFullPath()))) {
            deptName = buildFullPathDeptName(fullPathBrowserType, hrmBrowserField, departmentId, tenantKey);
        } else {
            HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
            cacheById = orgMultiLangNameService.buildDepartmentsComInfoName(cacheById, tenantKey, opeUserId, lanId);
            // Same rule as before: a subcompany-type unit in a department context yields "".
            if (cacheById != null && HrmDepartmentUtil.isSubcompany(cacheById.getType()) && HrmBrowserTypeEnums.DEPARTMENT.equals(fullPathBrowserType)) {
                return "";
            }
            return cacheById == null ? "" : cacheById.getName();
        }
        return deptName;
    }

    @Override
    public String buildFullPathDeptName(HrmBrowserTypeEnums browserType, HrmBrowserField hrmBrowserField, Long departmentId, String tenantKey) {
        // The current context employee decides the language of the path names.
        return buildFullPathDeptName(browserType, hrmBrowserField, departmentId, tenantKey, HrmContextUtil.getCurrentEmployeeId());
    }

    @Override
    public String buildFullPathDeptName(HrmBrowserTypeEnums browserType, HrmBrowserField hrmBrowserField, Long departmentId, String tenantKey, Long employeeId) {
        // hrmBrowserField is dereferenced here, so it must be non-null even when departmentId is
        // null. An empty delimiter falls back to "/".
        String delimiter = StringUtils.isEmpty(hrmBrowserField.getFullPathDelimiter()) ? "/" : hrmBrowserField.getFullPathDelimiter();
        if (departmentId == null) {
            return "";
        }
        HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
        if (cacheById == null) {
            return "";
        }
        // Loads the unit itself plus every superior, including disabled units, restricted to the
        // unit's virtual id. This lets virtual and real hierarchies resolve separately.
        List<HrmDepartmentComInfo> orderDeptName = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                .setIds(Collections.singletonList(departmentId)).setTenantKey(tenantKey).setContainCurrent(true).setConstainDisableOrg(true)
                .setVirtualId(cacheById.getVirtualid()).setQueryType(HrmOrgRelationQueryType.org_allSuper_org));
        //国际化处理
        HrmI18nUtil.batchCovertCommonNameByTableName(orderDeptName, HrmContextUtil.getLangId(employeeId), tenantKey,
                HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);

        // Orders the loaded units into a parent-linked chain per requested id, using getId and
        // getParent.
        Map<Long, List<HrmDepartmentComInfo>> idAllSuperMap = HrmBrowserUtil.orderOrgPath(orderDeptName,
                Lists.newArrayList(cacheById), new HrmOrgBrowserLevelConfig<HrmDepartmentComInfo>()
                        .setIdGetter(HrmDepartmentComInfo::getId)
                        .setParentGetter(HrmDepartmentComInfo::getParent)
                        .setOrderType(FullPathOrderTypeEnum.ASC));
        List<HrmDepartmentComInfo> allsuperiorList = idAllSuperMap.get(departmentId);
        List<String> departmentName = HrmStreamsUtil.listToNon(allsuperiorList, HrmDepartmentComInfo::getName);
        // Only an explicit "ASC" keeps the chain order; any other value, including null, reverses
        // it. With names A, B, C as ordered above and delimiter "/", ASC gives "A/B/C" and
        // anything else gives "C/B/A".
        if (!FullPathOrderTypeEnum.ASC.name().equals(hrmBrowserField.getFullPathOrderType())) {
            Collections.reverse(departmentName);
        }

        return String.join(delimiter, departmentName);
    }

    /**
     * 输出浏览器框中的官方字段title
     *
     * @param browserType
     * @param id
     */
    @Override
    @Deprecated
    public String getCustomBrowserTitle(HrmBrowserTypeEnums browserType, Long id, String tenantKey) {
        // Builds one title string per browser type from the tenant's enabled fields; unlisted
        // types return null.
        switch (browserType) {
            case RESOURCE:
                //浏览框可显示字段
                List<HrmBrowserField> resourceEnableFields = getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
                SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(id);
                // The privacy settings are filtered with the char '0' for isDelete.
                List<HrmPrivacySetting> privacySettingFields = hrmCommonPrivacySettingService.lambdaQuery().eq(HrmPrivacySetting::getTenantKey, tenantKey).eq(HrmPrivacySetting::getIsDelete, '0').list();
                SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
                // The title language is the current user's language, not one passed in.
                return buildResourceBrowserTitle(tenantKey, currentUser, HrmLanUtil.getLanId(currentUser.getEmployeeId()), simpleEmployee, resourceEnableFields, privacySettingFields);
            case DEPARTMENT:
                //浏览框可显示字段
                List<HrmBrowserField> departmentEnableFields = getEnableFields(tenantKey, HrmBrowserTypeEnums.DEPARTMENT);
                return departmentBrowser.getTitle(id, departmentEnableFields);
            case SUBCOMPANY:
                //浏览框可显示字段
                List<HrmBrowserField> branchEnableFields = getEnableFields(tenantKey, HrmBrowserTypeEnums.SUBCOMPANY);
                // Subcompanies are read from the department cache; an id that isn't cached gives
                // "" without building a title.
                HrmDepartmentComInfo subcompanyInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, id);
                if (subcompanyInfo == null) {
                    return "";
                }
                // Builds titles for a one-element list and picks this id's entry from the
                // resulting map.
                Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForComInfoBean(branchEnableFields, Lists.newArrayList(subcompanyInfo), tenantKey);
                return Util.null2String(titleMap.get(id));
            default:
                return null;
        }
    }

    /**
     * The cache index uses only employee.id, so the cached result does not vary with lanId,
     * curUser, fromEmail or the field lists.
     */
    @Override
    @WeaverCache(cacheModule = "HRM", cacheKey = "hrmNewBrowserData",
            depict = "人员浏览框Data缓存", index = "#employee.id", ignoreIndexCase = true, keyVersion = "2")
    public BrowserData buildResourceBrowserData(int lanId, String tenantKey, SimpleEmployee curUser, SimpleEmployee employee, String fromEmail, List<HrmBrowserField> enableFields, List<HrmPrivacySetting> privacySettingFields) {
        // Localized org names must be set before the department, position and title values below
        // read them.
        employee = commonOrgNameService.buildEmployeeOrgName(lanId, employee, curUser);
        BrowserData browserData = new BrowserData();
        // fromEmail must be non-null; "1" makes the email the item id, and any other value uses
        // the employee id.
        if (fromEmail.equals("1")) {
            browserData.setId(String.valueOf(employee.getEmail()));
        } else {
            browserData.setId(String.valueOf(employee.getId()));
        }
        //设置浏览框title
        browserData.setTitle(buildResourceBrowserTitle(tenantKey, curUser, lanId, employee, enableFields, privacySettingFields));

        //参数设置
        browserData.setCid(employee.getCid() + "");
        browserData.setUserid(employee.getUserId() + "");
        browserData.setName(employee.getUsername());

        //人员参数设置
        browserData.setContent(employee.getUsername());
        browserData.setContentDesc(HrmCommonBrowserUtil.getContentDesc(employee, lanId, tenantKey));
        // The enabled DEPARTMENT field, when present, carries the full-path settings. Without it,
        // buildDeptName receives null and returns only the unit's own name.
        if (null != employee.getDepartment()) {
            HrmBrowserField hrmBrowserField = null;
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(enableFields)) {
                hrmBrowserField = enableFields.stream()
                        .filter(field -> HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(field.getFieldName()))
                        .findFirst()
                        .orElse(null);
            }
            String departmentName = buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.DEPARTMENT.name(), hrmBrowserField
                    , employee.getDepartment().getId(), employee.getTenantKey(), curUser.getEmployeeId(), lanId);
            browserData.setDepartment(departmentName);
        }

        // A name already on the employee wins; otherwise the position cache is consulted, and a
        // miss leaves the position unset.
        if (employee.getPosition() != null) {
            if (StringUtils.isNotEmpty(employee.getPosition().getName())) {
                browserData.setPosition(employee.getPosition().getName());
            } else {
                HrmPositionComInfo positionComInfo = comInfoCache.getCacheById(HrmPositionComInfo.class, employee.getPosition().getId());
                if (positionComInfo != null) {
                    browserData.setPosition(positionComInfo.getName());
                }
            }
        }
        browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
        // Every value in this block is set only when some field is enabled. STATUS, SEX, GRADE,
        // ORGANIZATION and SUB_DEPARTMENT additionally require their own field.
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(enableFields)) {
            // employee is reassigned above, so the lambdas below need this effectively final copy.
            SimpleEmployee finalEmployee = employee;
            enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.STATUS.name().equals(field.getFieldName())).findFirst()
                    .ifPresent(status -> browserData.setStatus(getPersonnelStatus(finalEmployee)));

            enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.SEX.name().equals(field.getFieldName())).findFirst()
                    .ifPresent(sex -> browserData.setSex(finalEmployee.getSex() == null ? "" : getUserSex(finalEmployee.getSex().getName())));

            browserData.setEmail(employee.getEmail());
            browserData.setMobile(employee.getMobile());
            browserData.setOfficePhone(employee.getTelephone());
            browserData.setNumber(employee.getJobNum());
            browserData.setSuperior(employee.getSuperior() == null ? "" : employee.getSuperior().getName());
            browserData.setAlias(employee.getAlias());
            enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.GRADE.name().equals(field.getFieldName())).findFirst()
                    .ifPresent(grade -> {
                        // The grade name on the employee wins; otherwise the grade cache is
                        // consulted, and a miss leaves it unset.
                        if (null != finalEmployee.getGrade()) {
                            if (null != finalEmployee.getGrade().getName()) {
                                browserData.setGrade(finalEmployee.getGrade().getName());
                            } else {
                                HrmGradeComInfo cacheById = comInfoCache.getCacheById(HrmGradeComInfo.class, finalEmployee.getGrade().getId());
                                if (null != cacheById) {
                                    browserData.setGrade(cacheById.getName());
                                }
                            }
                        }
                    });
            // The joined value reads "subcompany path|department path". The bar appears only when
            // both parts are non-empty, so "HQ/East" and "Sales" give "HQ/East|Sales", while a
            // missing department gives just "HQ/East".
            enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.ORGANIZATION.name().equals(field.getFieldName()))
                    .findFirst().ifPresent(org -> {
                        StringBuilder organization = new StringBuilder();
                        String fullPathDeptName = "";
                        if (null != finalEmployee.getDepartment()) {
                            // A fresh HrmBrowserField carries no configured delimiter or order, so
                            // the defaults in buildFullPathDeptName apply.
                            fullPathDeptName = buildFullPathDeptName(HrmBrowserTypeEnums.DEPARTMENT, new HrmBrowserField(),
                                    finalEmployee.getDepartment().getId(), finalEmployee.getTenantKey());
                        }
                        Long subDepartmentId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(finalEmployee.getId(), finalEmployee.getTenantKey());
                        String fullPathSubDeptName = buildFullPathDeptName(HrmBrowserTypeEnums.SUBCOMPANY, new HrmBrowserField(),
                                subDepartmentId, finalEmployee.getTenantKey());
                        organization.append(fullPathSubDeptName);
                        if (StringUtils.isNotEmpty(fullPathDeptName) && StringUtils.isNotEmpty(fullPathSubDeptName)) {
                            organization.append("|");
                        }
                        organization.append(fullPathDeptName);
                        browserData.setOrganization(organization.toString());

                    });
            enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(field.getFieldName()))
                    .findFirst().ifPresent(subDept -> {
                        //分部id
                        HrmBrowserField subDeptField = null;
                        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(enableFields)) {
                            subDeptField = enableFields.stream()
                                    .filter(field -> HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(field.getFieldName()))
                                    .findFirst()
                                    .orElse(null);
                        }
                        // The subcompany comes from the employee id, not from a field on the
                        // employee object.
                        Long subDepartmentId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(finalEmployee.getId(), finalEmployee.getTenantKey());
                        // Uses the tenant-based overload, so this name is not localized with lanId
                        // or the current user as the department name is.
                        String subDeptName = buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name(),
                                subDeptField, subDepartmentId, finalEmployee.getTenantKey());
                        browserData.setSubDepartment(subDeptName);
                    });
        }
        return browserData;
    }

    /**
     * Cached per employee id under hrmBrowserTitle. Enabled fields become parts joined with "|" in
     * list order, and empty parts are skipped.
     */
    @Override
    @WeaverCache(cacheModule = "HRM", cacheKey = "hrmBrowserTitle", depict = "人员浏览框Title缓存", index = "#employee.id", ignoreIndexCase = true, keyVersion = "2")
    public String buildResourceBrowserTitle(String tenantKey, SimpleEmployee curUser, int lanId, SimpleEmployee employee, List<HrmBrowserField> enableFields, List<HrmPrivacySetting> privacySettingFields) {
        Long currentEmployeeId = curUser.getEmployeeId();
        StringBuilder title = new StringBuilder();
        // The cached employee record is used only as a fallback department source when the
        // employee object has none.
        HrmEmployeeComInfo cacheById = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
        //分部id
        Long subDepartmentId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employee.getId(), employee.getTenantKey());

        boolean doPrivacyFormat = false;
        HrmPrivacyUtil.FormatParam formatParam = new HrmPrivacyUtil.FormatParam();
        // Clears every flag so that only the enabled sensitive fields below are formatted.
        formatParam.setAllFormatFieldToFalse();

        // 对需要处理的字段设置标识
        for (HrmBrowserField enableField : enableFields) {
            // valueOf throws IllegalArgumentException for a field name that is not a constant of
            // the enum, and an exception for a null name.
            HrmBrowserResourceFieldEnums fieldEnums = HrmBrowserResourceFieldEnums.valueOf(enableField.getFieldName());

            if (HrmBrowserResourceFieldEnums.NUMBER.equals(fieldEnums)) {
                formatParam.setFormatJobNum(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.ALIAS.equals(fieldEnums)) {
                formatParam.setFormatAlias(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.MOBILE.equals(fieldEnums)) {
                formatParam.setFormatMobile(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.OFFICE_PHONE.equals(fieldEnums)) {
                formatParam.setFormatTelephone(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.OTHER_PHONE.equals(fieldEnums)) {
                formatParam.setFormatOtherTelephone(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.FAX.equals(fieldEnums)) {
                formatParam.setFormatFax(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.EMAIL.equals(fieldEnums)) {
                formatParam.setFormatEmail(true);
                doPrivacyFormat = true;
            } else if (HrmBrowserResourceFieldEnums.GRADE.equals(fieldEnums)) {
                // Grade formatting also needs the property path of the grade name on the employee.
                formatParam.setFormatGrade(true)
                        .setGradeField("grade.name");
                doPrivacyFormat = true;

            }
        }

        // 对设置了隐私的人员设置替换对应字段的值
        if (doPrivacyFormat) {
            try {
                // An extra-org id is swapped for the original employee id during formatting, so
                // the privacy lookup uses the original person. The finally block restores the id
                // even if formatting throws. When conversion returns null, no formatting happens.
                if (hrmCommonUtil.ifExtraOrgId(employee.getId())) {
                    Long extraId = employee.getId();
                    Long originEmpId = hrmCommonUtil.convertEmployeeId(extraId);
                    if (originEmpId != null) {
                        employee.setId(originEmpId);
                        try {
                            HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, currentEmployeeId, Collections.singletonList(employee), formatParam);
                        } finally {
                            employee.setId(extraId);// 还原
                        }
                    }
                } else {
                    HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, currentEmployeeId, Collections.singletonList(employee), formatParam);
                }
            } catch (Exception e) {
                log.error("隐私设置处理失败：{}", e.getMessage());
            }
        }

        // Second pass over the same fields; each case yields one part, possibly empty.
        for (HrmBrowserField enableField : enableFields) {
            String fieldTitle = "";
            HrmBrowserResourceFieldEnums hrmBrowserResourceFieldEnums = HrmBrowserResourceFieldEnums.valueOf(enableField.getFieldName());
            switch (hrmBrowserResourceFieldEnums) {
                case NAME:
                    fieldTitle = employee.getUsername();
                    break;
                case NUMBER:
                    fieldTitle = Objects.toString(employee.getJobNum(), "");
                    break;

                case ALIAS:
                    fieldTitle = Objects.toString(employee.getAlias(), "");
                    break;
                case SEX:
                    fieldTitle = employee.getSex() == null ? "" : getUserSex(employee.getSex().getName());
                    break;
                case SUB_DEPARTMENT:
                    // subDepartmentId may be null; buildDeptName's full-path branch then returns
                    // "".
                    fieldTitle = buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name(), enableField,
                            subDepartmentId, employee.getTenantKey(), currentEmployeeId, lanId);
                    break;
                case DEPARTMENT:
                    // The department comes from the employee object first and from the cached
                    // employee record second; with neither, the part stays empty.
                    if (null != employee.getDepartment()) {
                        fieldTitle = buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.DEPARTMENT.name(), enableField,
                                employee.getDepartment().getId(), employee.getTenantKey(), currentEmployeeId, lanId);
                    } else if (null != cacheById) {
                        fieldTitle = buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.DEPARTMENT.name(), enableField,
                                cacheById.getDepartment(), employee.getTenantKey(), currentEmployeeId, lanId);
                    }
                    break;
                case POSITION:
                    if (null != employee.getPosition()) {
                        if (StringUtils.isNotEmpty(employee.getPosition().getName())) {
                            fieldTitle = employee.getPosition().getName();
                        } else {
                            HrmPositionComInfo positionComInfo = comInfoCache.getCacheById(HrmPositionComInfo.class, employee.getPosition().getId());
                            if (null != positionComInfo) {
                                fieldTitle = positionComInfo.getName();
                            }
                        }
                    }
                    break;
                case STATUS:
                    fieldTitle = getPersonnelStatus(employee);
                    break;
                case MOBILE:
                    fieldTitle = StringUtils.isEmpty(employee.getMobile()) ? "" : employee.getMobile();
                    break;
                case OFFICE_PHONE:
                    fieldTitle = StringUtils.isEmpty(employee.getTelephone()) ? "" : employee.getTelephone();
                    break;
                case EMAIL:
                    fieldTitle = StringUtils.isEmpty(employee.getEmail()) ? "" : employee.getEmail();
                    break;
                case SUPERIOR:
                    fieldTitle = employee.getSuperior() == null ? "" : employee.getSuperior().getName();
                    break;
                case GRADE:
                    if (null != employee.getGrade()) {
                        if (StringUtils.isNotEmpty(employee.getGrade().getName())) {
                            fieldTitle = employee.getGrade().getName();
                        } else {
                            HrmGradeComInfo gradeComInfo = comInfoCache.getCacheById(HrmGradeComInfo.class, employee.getGrade().getId());

                            if (null != gradeComInfo) {
                                fieldTitle = gradeComInfo.getName();
                            }
                        }
                    }
                    break;
                // Same subcompany-then-department join as the ORGANIZATION value in
                // buildResourceBrowserData.
                case ORGANIZATION:
                    StringBuilder organization = new StringBuilder();
                    String fullPathDeptName = "";
                    if (null != employee.getDepartment()) {
                        fullPathDeptName = buildFullPathDeptName(HrmBrowserTypeEnums.DEPARTMENT, new HrmBrowserField(),
                                employee.getDepartment().getId(), employee.getTenantKey());
                    }
                    String fullPathSubDeptName = buildFullPathDeptName(HrmBrowserTypeEnums.SUBCOMPANY, new HrmBrowserField(),
                            subDepartmentId, employee.getTenantKey());
                    organization.append(fullPathSubDeptName);
                    if (StringUtils.isNotEmpty(fullPathDeptName) && StringUtils.isNotEmpty(fullPathSubDeptName)) {
                        organization.append("|");
                    }
                    organization.append(fullPathDeptName);
                    fieldTitle = organization.toString();
                    break;
                default:
            }
            // Appends a non-empty part, with a leading "|" unless it is the first. For example,
            // parts "Ann", "", "Sales" give "Ann|Sales".
            if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(fieldTitle)) {
                title.append("|").append(fieldTitle);
            } else if (StringUtils.isEmpty(title) && StringUtils.isNotEmpty(fieldTitle)) {
                title.append(fieldTitle);
            }
        }
        return title.toString();
    }

    /**
     * The body is empty; the annotation's hrmBrowserTitle key and the id index match the cache
     * used by buildResourceBrowserTitle.
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmBrowserTitle", index = "#id", ignoreIndexCase = true, keyVersion = "2")
    public void removeBrowserTitleCache(String tenantKey, Long id) {
    }

    /**
     * Differs from the single-id evict by allEntries = true; tenantKey is not part of the
     * annotation's index.
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmBrowserTitle", index = "#id", allEntries = true, ignoreIndexCase = true, keyVersion = "2")
    public void batchRemoveBrowserTitleCache(String tenantKey) {
    }

    /**
     * The body is empty; the evict targets the hrmNewBrowserData key used by
     * buildResourceBrowserData, indexed by id.
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmNewBrowserData", index = "#id", ignoreIndexCase = true, keyVersion = "2")
    public void removeBrowserDataCache(String tenantKey, Long id) {
    }

    /**
     * Differs from the single-id evict by allEntries = true.
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmNewBrowserData", index = "#id", allEntries = true, ignoreIndexCase = true, keyVersion = "2")
    public void batchRemoveBrowserDataCache(String tenantKey) {
    }

    /**
     * 获取性别
     */
    private String getUserSex(String sex) {
        // Null or empty input gives "". "male" and "female" map to localized labels with built-in
        // defaults, and any other value gives null from the map lookup.
        if (Util.null2String(sex).length() == 0) {
            return "";
        }
        Map<String, String> mapUserSex = new HashMap<>();

        mapUserSex.put("male", SystemEnv.getHtmlLabelName(63523L, "男"));
        mapUserSex.put("female", SystemEnv.getHtmlLabelName(63522L, "女"));

        return mapUserSex.get(sex);
    }

    private String getPersonnelStatus(SimpleEmployee employee) {
        String personnelStatus = employee.getPersonnelStatus();
        // A blank status code gives "" without a lookup.
        if (StringUtils.isBlank(personnelStatus)) {
            return "";
        }
        //人员状态
        HrmStatus hrmStatus = hrmCommonHrmStatusService.getHrmStatusByCodeId(personnelStatus, employee.getTenantKey());
        return hrmStatus.getName();
    }

}
