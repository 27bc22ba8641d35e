/*
 * Backs a field picker for HR data: for the entity kind named by the "dataType" parameter
 * (employee, department, position or subcompany) it lists the fields a user may choose, and it
 * turns chosen ids back into display rows. init builds the dialog setup. getBrowserData and
 * browserAutoComplete both go through findDataList. findDataList takes one page of system fields
 * from HrmFieldService, then tops the same list up from the include list and from custom-form
 * sources, in a fixed order, until the page size is reached. getMultBrowserDestData looks selected
 * ids up in system fields first, then in custom ones, and keeps the selection order.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.hrmfield.HrmDataScopeType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmFieldCondition;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.browser.HrmEmployeeFieldType;
import com.zalmevel.common.hrm.entity.syncdata.HrmFieldBrowserDataDto;
import com.zalmevel.common.hrm.remote.hr.HrmRemoteHrCommonService;
import com.zalmevel.common.hrm.remote.hrmfield.HrmRemoteHrmFieldService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.browser.dataformat.HrmBrowserDataFormatUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.hrmfield.HrmFieldBrowserUtil;
import com.zalmevel.common.hrm.util.hrmfield.HrmFieldUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.service.gdpr.GdprCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.rest.RemoteHrCommonFormService;
import com.zalmevel.teams.hrapp.rest.RemoteUserInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean and tagged with module "hrm" and type "field"; the overridden
 * methods are the hooks inherited from AbstractWeaBrowserBaseService.
 */
@Component
@WeaBrowserTypeLink(module = "hrm", type = "field")
public class HrmFieldBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Used here only for initByType; the paged queries in findDataList go through a bean taken
     * from I18nContextUtil instead.
     */
    @Autowired
    private HrmFieldService hrmFieldService;

    /**
     * Remote calls through this reference may take up to 60000 ms; it finds the personal-info form
     * and its fields in loadUserInfoExtend.
     */
    @RpcReference(timeout = 60000)
    private HrmRemoteHrCommonService hrmRemoteHrCommonService;

    @RpcReference
    private RemoteHrCommonFormService remoteHrCommonFormService;

    /**
     * Gives the three form-component loaders both the form id for a fixed form code and that
     * form's import components.
     */
    @RpcReference
    private HrmRemoteHrmFieldService hrmRemoteHrmFieldService;

    @RpcReference
    private RemoteUserInfoService remoteUserInfoService;

    /**
     * Supplies the top organisation id that loadUserInfoExtend uses to find the personal-info
     * form.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;

    /**
     * Tells findDataList whether the tenant supports subcompanies; when it does not, the
     * "subcompany" field is filtered out.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * When the tenant's privacy setting is off, findDataList filters out the "country_id" field.
     */
    @Autowired
    private GdprCommonService gdprCommonService;


    @Override
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
        // The name lookup runs through a shared template, which gets this instance so it can call
        // back into this service's query methods.
        return HrmCommonBrowserUtil.templateNameQuery(nameParam, this);
    }

    /**
     * A missing or unknown "dataType" name matches no constant, so EnumUtils.getEnum returns null
     * here.
     */
    private HrmIntegrationDataType getDataType(Map<String, Object> params) {
        String type = Util.null2String(params.get("dataType"));
        return EnumUtils.getEnum(HrmIntegrationDataType.class,type);
    }

    /**
     * Only a real Boolean.TRUE counts, so a string value "true" gives false.
     */
    private Boolean isCanPrimaryKey(Map<String, Object> params) {
        return Boolean.TRUE.equals(params.get("canPrimaryKey"));
    }

    /**
     * Same strict check as isCanPrimaryKey; anything other than Boolean.TRUE means single
     * selection.
     */
    private Boolean isMulti(Map<String, Object> params) {
        return Boolean.TRUE.equals(params.get("isMulti"));
    }

    /**
     * Builds the dialog setup with advanced search turned off. List data is requested with
     * cmd=list, and quick search is sent under the "keywords" key.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {

        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        Map dataParams = new HashMap();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);
        weaBrowserBaseBean.setQuickSearchName("keywords");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(105383, "请输入字段名称"));
        // 参数
        Map<String, Object> webReportInfo = new HashMap<>();
        HrmIntegrationDataType dataType = getDataType(params);
        // 返回参数
        String title = null;
        // Picks a localized title for each of the four data types; for any other constant the
        // title stays null.
        switch (dataType) {
            case employee:
                title = SystemEnv.getHtmlLabelName(135902, "选择人员信息字段");
                break;
            case department:
                title = SystemEnv.getHtmlLabelName(83931, "部门字段");
                break;
            case position:
                title = SystemEnv.getHtmlLabelName(83950, "岗位字段");
                break;
            case subcompany:
                title = SystemEnv.getHtmlLabelName(93218, "分部字段");
                break;
            default:
                break;
        }
        // The dialog props carry the chosen title together with a fixed icon, background colour
        // and width.
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", title);
        browserDialogProps.put("icon","Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor","#4ba9f2");
        browserDialogProps.put("width",680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

        return weaBrowserBaseBean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // 返回参数
        Map<String, Object> map = new HashMap<String, Object>();
        // 列表
        String searchValue = HrmCommonBrowserUtil.findSearchValue(params);
        // Paging comes from the shared helper and goes into the Page passed to findDataList, whose
        // page size later also caps how many extra entries are added.
        int pageSize = HrmCommonBrowserUtil.findPageSize(params);
        int current = HrmCommonBrowserUtil.findCurrent(params);
        String data_group = Util.null2String(params.get("data_group"));
        // This may be null; findDataList then swaps in a new mutable list.
        List<String> fitlerList = (List<String>) params.get("filterList");
        HrmIntegrationDataType dataType = getDataType(params);
        Boolean canPrimaryKey = isCanPrimaryKey(params);
        Boolean multi = isMulti(params);
        Page<HrmField> page = new Page<>(current,pageSize);
        List<BrowserDataDto> dataList = findDataList(params,canPrimaryKey,multi, dataType, data_group, searchValue, fitlerList, page);

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        // The total is always 0, which matches getTotal.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType()); // 默认表格类型
        // The current page is read again from the raw "current" parameter, passed as a string,
        // with 1 as the fallback.
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"",1));
        // The result template shows the columns returned by getDataKeys: name and dataScopeDesc.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));

        return map;
    }

    /**
     * Adds custom fields from the HRM_ORG_SUBCOMPANY form and leaves dataList as it is if no form
     * id is found. Components that belong to a sub form (subFormId not blank) are skipped. Nothing
     * is added once dataList holds pageSize entries. With a non-blank search value, only titles
     * that contain it as a case-sensitive substring are kept. Example: pageSize 10 and 8 entries
     * already present means at most 2 more are added.
     */
    private void loadSubcompanyExtend(List<BrowserDataDto> dataList, HrmIntegrationDataType type, String tenantKey,SimpleEmployee employee,int pageSize,String searchValue){
        String desc = SystemEnv.getHtmlLabelName(159462, "分部自定义");
        String key = "subcompanyExtend";
        Long formId = hrmRemoteHrmFieldService.getForm("HRM_ORG_SUBCOMPANY", tenantKey);
        if (formId == null){
            return;
        }
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setFormId(formId);
        // Required is set to false when asking for the import components.
        entity.setRequired(false);
        List<EditableComponent> componentList = hrmRemoteHrmFieldService.listImportComponentByFormId(entity, employee);
        if (CollectionUtils.isNotEmpty(componentList)){
            componentList.stream().filter(editableComponent -> StringUtils.isBlank(editableComponent.getSubFormId())).forEach(component -> {
                // This return only skips the current component; the stream goes on, but every
                // later component also finds the list full.
                if (dataList.size() >= pageSize){
                    return;
                }
                String title = component.getTitle();
                if (StringUtils.isNotBlank(searchValue)) {
                    if (StringUtils.isBlank(title)) {
                        return;
                    }
                    if (!title.contains(searchValue)) {
                        return;
                    }
                }
                dataList.add(HrmFieldUtil.formatFormFieldIdToBrowserDataDto(component, key, type, desc));
            });
        }
    }

    /**
     * Does the same as loadSubcompanyExtend, but reads the HRM_ORG_DEPARTMENT form and tags its
     * entries with the key "departmentExtend".
     */
    private void loadDepartmentExtend(List<BrowserDataDto> dataList, HrmIntegrationDataType type, String tenantKey,SimpleEmployee employee,int pageSize, String searchValue){
        String desc = SystemEnv.getHtmlLabelName(159461, "部门自定义");
        String key = "departmentExtend";
        Long formId = hrmRemoteHrmFieldService.getForm("HRM_ORG_DEPARTMENT", tenantKey);
        if (formId == null){
            return;
        }
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setFormId(formId);
        entity.setRequired(false);
        List<EditableComponent> componentList = hrmRemoteHrmFieldService.listImportComponentByFormId(entity, employee);
        if (CollectionUtils.isNotEmpty(componentList)){
            componentList.stream().filter(editableComponent -> StringUtils.isBlank(editableComponent.getSubFormId())).forEach(component -> {
                if (dataList.size() >= pageSize){
                    return;
                }
                String title = component.getTitle();
                if (StringUtils.isNotBlank(searchValue)) {
                    if (StringUtils.isBlank(title)) {
                        return;
                    }
                    if (!title.contains(searchValue)) {
                        return;
                    }
                }
                dataList.add(HrmFieldUtil.formatFormFieldIdToBrowserDataDto(component, key, type, desc));
            });
        }
    }

    /**
     * Adds personal-info custom fields. The form is found from the tenant's top organisation id
     * and must exist with a non-null id. Unlike the other extend loaders, it works on FormField
     * objects, not import components.
     */
    private void loadUserInfoExtend(List<BrowserDataDto> dataList, HrmIntegrationDataType type, String tenantKey,SimpleEmployee employee,int pageSize, String searchValue) {
        String desc = SystemEnv.getHtmlLabelName(156219, "个人信息自定义");
        Long topOrgId = this.hrmBaseCache.getTopOrgId(tenantKey);
        Form hrForm = this.hrmRemoteHrCommonService.queryFormByTenantKeyModuleAndTargetId(tenantKey, topOrgId);
        if (hrForm == null) {
            return;
        }
        if (hrForm.getId() == null) {
            return;
        }
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(hrForm.getId());
        searchEntity.setTenantKey(tenantKey);
        List<FormField> formFields = this.hrmRemoteHrCommonService.listFormFieldFilterByLayoutMultiple(searchEntity,
                employee);
        // A null result becomes an empty stream. Sub-form fields and fields of type BaseField (in
        // any case) are dropped, and the rest are sorted by ascending showOrder, so the page cap
        // keeps the fields that come first in that order.
        formFields = org.apache.commons.collections4.CollectionUtils.emptyIfNull(formFields).stream().filter(f->Objects.isNull(f.getSubForm()) && !"BaseField".equalsIgnoreCase(f.getType())).sorted(Comparator.comparing(FormField::getShowOrder)).collect(Collectors.toList());
        formFields.forEach(f->{
            if (dataList.size() >= pageSize){
                return;
            }
            String title = f.getTitle();
            // The search and page-size checks are the same as in the component-based loaders.
            if (StringUtils.isNotBlank(searchValue)) {
                if (StringUtils.isBlank(title)) {
                    return;
                }
                if (!title.contains(searchValue)) {
                    return;
                }
            }
            dataList.add(HrmFieldUtil.formatFormFieldToBrowserDataDto(f ,"userInfoExtend", type,desc));

        });
    }

    /**
     * Same as the full overload, with isMulti set to false.
     */
    public List<BrowserDataDto> findDataList(Map<String, Object> params,Boolean canPrimaryKey, HrmIntegrationDataType type, String data_group, String searchValue, List<String> fitlerList, Page<HrmField> page) {
        return this.findDataList(params,canPrimaryKey,false,type,data_group,searchValue,fitlerList,page);
    }

    /**
     * Builds one page of selectable fields. The paged system-field query comes first. After it
     * come, in this order, the include list, employee base-info extensions, personal-info
     * extensions, and then department or subcompany extensions. Each later source runs only while
     * dataList is below pageSize, so earlier sources come first. Example: pageSize 10 and 7 system
     * records leave 3 places, which the include list may fill before any form is read.
     */
    public List<BrowserDataDto> findDataList(Map<String, Object> params,Boolean canPrimaryKey,Boolean isMulti, HrmIntegrationDataType type, String data_group, String searchValue, List<String> fitlerList, Page<HrmField> page) {
        String currentTenantKey= HrmBrowserUtil.findTenantKey(params);
        Long employeeId = HrmBrowserUtil.findCurrentEmployeeId(params);
        List<String> nameList = HrmCommonBrowserUtil.findNameList(params);
        List<String> includeList = HrmBrowserUtil.findIncludeList(params);
        SimpleEmployee currentUser = new SimpleEmployee(employeeId);
        // fieldIgnore defaults to true when the parameter is missing; a value that is present is
        // cast straight to boolean.
        boolean fieldIgnore = params.get("fieldIgnore") == null || (boolean)params.get("fieldIgnore");
        currentUser.setTenantKey(currentTenantKey);
        List<HrmField> records = null;
        // A list passed in non-null is the caller's own object, so the "subcompany" and
        // "country_id" entries added below show up in it too.
        if (Objects.isNull(fitlerList)) {
            fitlerList = Lists.newArrayList();
        }
        List<String> paramFieldNameList = (List<String>)params.get("fieldNameList");
        HrmFieldBrowserUtil.showUserInfo(params);
        // These flags, read from params, decide which of the optional extend loaders may run.
        boolean showEmployeeInfoExtend = HrmFieldBrowserUtil.showEmployeeExtend(params);
        boolean showUserInfoExtend = HrmFieldBrowserUtil.showUserInfoExtend(params);
        boolean showDepartmentExtend = HrmFieldBrowserUtil.showDepartmentExtend(params);
        boolean showSubcompanyExtend = HrmFieldBrowserUtil.showSubcompanyExtend(params);
        // Runs before the query so that the fields for this type are set up for the tenant.
        hrmFieldService.initByType(type,currentTenantKey);
        List<HrmDataScopeType> dataScopeTypes = HrmDataScopeType.findByType(type);
        // This local shadows the injected field, so every query below uses the bean taken from the
        // context.
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);
        // With isMulti true, the multi-value field names for the type are added to any
        // "fieldNameList" from params. Otherwise only the param list is used, and allFieldNameList
        // stays empty if that is missing too.
        List<String> fieldNameList = isMulti ? HrmFieldUtil.findMulti(type) : null;
        List<String> allFieldNameList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(paramFieldNameList)){
            allFieldNameList.addAll(paramFieldNameList);
        }
        if(CollectionUtils.isNotEmpty(fieldNameList)){
            allFieldNameList.addAll(fieldNameList);
        }

        boolean supportSubCompany = hrmConfigSetCache.isSubcompanySupport(currentTenantKey);

        if(!supportSubCompany){
            fitlerList.add("subcompany");
        }

        boolean openPrivacySetting = gdprCommonService.isOpenPrivacySetting(currentTenantKey);
        if(!openPrivacySetting){
            fitlerList.add("country_id");
        }

        // Browser-hidden fields are excluded (isBrowserHide false); data scope, search text,
        // filters, group, primary-key flag, name list and field names all narrow the query.
        HrmFieldCondition build = HrmFieldCondition.builder().dataScopeTypes(dataScopeTypes).searchValue(searchValue).fitlerList(fitlerList).dataGroup(data_group).canPrimaryKey(canPrimaryKey).isBrowserHide(false).filterIgnore(fieldIgnore).nameList(nameList).fieldnameList(allFieldNameList).build();
        // The paged query fills the page and returns only the current page's records.
        records = hrmFieldService.queryByCondition(build, currentTenantKey,page);
        Long size = page.getSize();
        // The page size sets the cap for all later loaders; a null size falls back to 10.
        int pageSize = (int) Optional.ofNullable(size).map(Long::intValue).orElse(10);
        // The language id is read once and used to format every system record.
        int langId = HrmContextUtil.getLangId();
        List<BrowserDataDto> dataList = records.stream().map(hrmField -> buildData(hrmField, type,langId)).collect(Collectors.toList());
        // For the employee type only, when the include list asks for "subcompany", fieldIgnore is
        // true and there is room left, the subcompany field is queried without paging. That query
        // uses only the name list, search text and employee scope. The records it returns are
        // added through listToNonAndDictinct without any per-item page-size check.
        if(includeList !=null && includeList.contains("subcompany") && fieldIgnore && dataList.size() < pageSize && HrmIntegrationDataType.employee.equals(type)){
            // 加载分部字段
            List<HrmField> subcompanyList = hrmFieldService.queryByCondition( HrmFieldCondition.builder().nameList(build.getNameList()).searchValue(build.getSearchValue()).fieldnameList(Lists.newArrayList("subcompany")).dataScopeTypes(Lists.newArrayList(HrmDataScopeType.employee)).build(), currentTenantKey, null);
            if(CollectionUtils.isNotEmpty(subcompanyList)){
                dataList.addAll(HrmStreamsUtil.listToNonAndDictinct(subcompanyList,hrmField -> buildData(hrmField,type,langId)));
            }
        }


        // Include-list entries come before any custom-form source.
        if(dataList.size()<pageSize){
            loadIncludeList(dataList,type,currentTenantKey, includeList, pageSize, searchValue);
        }

        // The employee base-info and personal-info loaders are not limited by type, only by their
        // flags and the remaining room.
        if (dataList.size() < pageSize && showEmployeeInfoExtend) {
            loadEmployeeInfoExtend(dataList, type, currentTenantKey, currentUser, pageSize, searchValue);
        }

        if (dataList.size() < pageSize && showUserInfoExtend){
            loadUserInfoExtend(dataList, type, currentTenantKey, currentUser, pageSize, searchValue);
        }

        // The department extension is read only when the type is department.
        if(HrmIntegrationDataType.department.equals(type)){
            if(dataList.size() < pageSize && showDepartmentExtend){
                loadDepartmentExtend(dataList, type, currentTenantKey, currentUser, pageSize, searchValue);
            }
        }

        // The subcompany extension is read only when the type is subcompany.
        if(HrmIntegrationDataType.subcompany.equals(type)){
            if(dataList.size() < pageSize && showSubcompanyExtend){
                loadSubcompanyExtend(dataList, type, currentTenantKey, currentUser, pageSize, searchValue);
            }
        }

        return dataList;
    }

    /**
     * Adds built-in employee field types named in includeList, and only when the type is employee.
     * The language comes from the RPC-context employee, with -1 used when there is none. Each key
     * must match a HrmEmployeeFieldType constant name exactly; keys that do not are skipped.
     */
    private void loadIncludeList(List<BrowserDataDto> dataList, HrmIntegrationDataType type, String currentTenantKey, List<String> includeList, int pageSize, String searchValue) {
        Long employeeId = TenantRpcContext.getEmployeeIdLong();
        int langId = HrmContextUtil.getLangId( Optional.ofNullable(employeeId).orElse(-1L));
        if(CollectionUtils.isEmpty(includeList)){
            return;
        }
        includeList.forEach(key -> {
            if(HrmIntegrationDataType.employee.equals(type)){
                if(dataList.size() >= pageSize){
                    return;
                }
                HrmEmployeeFieldType fieldType = EnumUtils.getEnum(HrmEmployeeFieldType.class, key);
                if(fieldType ==null){
                    return;
                }
                String name = fieldType.description(langId);
                // isNotEmpty is used here, so a search value made only of spaces still filters,
                // while the extend loaders ignore such a value through isNotBlank.
                if(StringUtils.isNotEmpty(searchValue) && !name.contains(searchValue)){
                    return;
                }
                dataList.add(HrmFieldUtil.buildByFieldType(fieldType,langId,type));
            }
        });
    }

    /**
     * Does the same as loadSubcompanyExtend, but reads the HRM_EMP_BASEINFO form and tags its
     * entries with the key "employeeExtend".
     */
    private void loadEmployeeInfoExtend(List<BrowserDataDto> dataList, HrmIntegrationDataType type, String tenantKey,SimpleEmployee employee,int pageSize, String searchValue) {
        String desc = SystemEnv.getHtmlLabelName(159463, "基本信息自定义");
        String key = "employeeExtend";
        Long formId = hrmRemoteHrmFieldService.getForm("HRM_EMP_BASEINFO", tenantKey);
        if (formId == null) {
            return;
        }
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setFormId(formId);
        entity.setRequired(false);
        List<EditableComponent> componentList = hrmRemoteHrmFieldService.listImportComponentByFormId(entity, employee);
        if (CollectionUtils.isNotEmpty(componentList)) {
            componentList.stream().filter(editableComponent -> StringUtils.isBlank(editableComponent.getSubFormId())).forEach(component -> {
                if (dataList.size() >= pageSize) {
                    return;
                }
                String title = component.getTitle();
                if (StringUtils.isNotBlank(searchValue)) {
                    if (StringUtils.isBlank(title)) {
                        return;
                    }
                    if (!title.contains(searchValue)) {
                        return;
                    }
                }
                HrmFieldBrowserDataDto dto = HrmFieldUtil.formatFormFieldIdToBrowserDataDto(component, key, type, desc);
                dataList.add(dto);
            });
        }
    }

    /**
     * Uses a fixed page 1 of size 10 whatever the paging parameters say. The result carries only
     * data and template, with no total or current page.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // 返回参数
        Map<String, Object> map = new HashMap<String, Object>();
        // 列表
        String searchValue = HrmCommonBrowserUtil.findSearchValue(params);
        List<String> fitlerList = (List<String>) params.get("filterList");
        String data_group = Util.null2String(params.get("data_group"));
        HrmIntegrationDataType dataType = getDataType(params);
        Boolean canPrimaryKey = isCanPrimaryKey(params);
        Boolean multi = isMulti(params);
        Page<HrmField> page = new Page<>(1,10);

        List<BrowserDataDto> dataList = findDataList(params, canPrimaryKey, multi, dataType, data_group, searchValue, fitlerList, page);

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));

        return map;
    }

    /**
     * A new list is built on each call, so callers may change it freely.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("dataScopeDesc");
        return dataKeys;
    }

    /**
     * Turns a stored field into a row in the given language; this is used both for the paged
     * records and for the extra subcompany record.
     */
    private BrowserDataDto buildData(HrmField field,HrmIntegrationDataType type,int langId) {
        return HrmFieldUtil.formatToBrowserDataDto(field, type,langId);
    }

    /**
     * Splits "selectIds" on commas; the pattern "[,]" matches one comma. Empty pieces are kept:
     * "a,,b" gives ["a","","b"]. A blank value gives a new empty list.
     */
    private List<String> getSelectedData(Map<String, Object> params){
        String selectIds = Util.null2String(params.get("selectIds"));
        if (StringUtils.isNotBlank(selectIds)){
            return Arrays.asList(selectIds.split("[,]"));
        }
        return new ArrayList<>();
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        String selectedIds = com.zalmevel.common.hrm.util.Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // An empty selection returns an empty map with no data and no template.
        if (selectedIds.length() <= 0) {
            return map;
        }
        // Ids keep the order they were selected in; for example "12,34" gives ["12","34"].
        List<String> selectIdList =
                Arrays.stream(selectedIds.split(","))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // The tenant key comes from the RPC context, not from params as it does in findDataList.
        String tenantKey = TenantRpcContext.getTenantKey();
        HrmIntegrationDataType type = getDataType(params);
        HrmBrowserTypeEnums browserTypeEnums = null;
        boolean hasExtend = false;
        int langId = 0;
        String extendName =null;
        String extend = null;
        // Picks the browser type and extension source for each data type. Position has no
        // extension. langId here holds the same label number that the matching loader passes to
        // getHtmlLabelName, and extendName is its fallback text.
        switch (type){
            case employee:
                browserTypeEnums = HrmBrowserTypeEnums.HRM_EMPLOYEE_FIELD;
                hasExtend = true;
                langId = 159463;
                extendName = "基本信息自定义";
                extend = "employeeExtend";
                break;
            case department:
                browserTypeEnums = HrmBrowserTypeEnums.HRM_DEPARTMENT_FIELD;
                hasExtend = true;
                langId = 159461;
                extendName = "部门自定义";
                extend = "departmentExtend";
                break;
            case position:
                browserTypeEnums = HrmBrowserTypeEnums.HRM_POSTION_FIELD;
                break;
            case subcompany:
                browserTypeEnums = HrmBrowserTypeEnums.HRM_SUBCOMPANY_FIELD;
                hasExtend = true;
                langId = 159462;
                extendName = "分部自定义";
                extend = "subcompanyExtend";
                break;
            default:
                break;
        }


        // Any data type not handled above makes the method throw instead of returning an empty
        // result.
        if(browserTypeEnums ==null){
            throw new RuntimeException("不支持》》"+type);
        }
        // Resolves selected ids that match system fields of the chosen browser type.
        List<HrmFieldBrowserDataDto> systemFieldList = HrmBrowserDataFormat.formatFieldByRelationId(browserTypeEnums,selectIdList,tenantKey);
        Map<String,HrmFieldBrowserDataDto> customMap = new HashMap<>();
        if(hasExtend){
            // Custom entries are keyed by id; Collectors.toMap throws IllegalStateException if two
            // entries share an id. For employees, personal-info custom entries are then added with
            // put, replacing any base-info entry with the same id.
            customMap = HrmBrowserDataFormatUtil.listExtendByFormIds(selectIdList,tenantKey,extend,langId,extendName,type).stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity()));
            if(HrmIntegrationDataType.employee.equals(type)){
                List<HrmFieldBrowserDataDto> personCustomList = HrmBrowserDataFormatUtil.listUserInfoExtendByFormIds(selectIdList,tenantKey,langId);
                if(CollectionUtils.isNotEmpty(personCustomList)){
                    for (HrmFieldBrowserDataDto dto : personCustomList) {
                        customMap.put(dto.getId(),dto);
                    }
                }
            }
        }
        // A null system list becomes an empty map, so the lookup below needs no null checks.
        Map<String, HrmFieldBrowserDataDto> systemMap = Optional.ofNullable(systemFieldList).map(l -> l.stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity()))).orElse(new HashMap<>());


        List<BrowserDataDto> dataList = new ArrayList<>();
        // customMap is reassigned above, so the lambda needs this effectively final copy.
        Map<String, HrmFieldBrowserDataDto> finalCustomMap = customMap;
        // Output follows the selection order. A system entry wins over a custom entry with the
        // same id, and ids found in neither map are dropped.
        selectIdList.forEach(selectId -> {
            HrmFieldBrowserDataDto hrmFieldBrowserDataDto = Optional.ofNullable(systemMap.get(selectId)).orElse(
                    finalCustomMap.get(selectId));
            if(hrmFieldBrowserDataDto ==null){
                return;
            }
            dataList.add(hrmFieldBrowserDataDto);
        });
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return map;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Always 0, the same total that getBrowserData reports.
        return 0;
    }


}
