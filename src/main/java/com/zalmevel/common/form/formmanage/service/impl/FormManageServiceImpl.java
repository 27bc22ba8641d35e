/*
 * Manages forms for a tenant: a paged list of forms filtered by the employee's permitted orgs,
 * saving and copying forms and their physical tables, status changes, deletion, base settings,
 * storage mode, form and field lists filtered by component, and operation logs. Most public
 * methods check or adjust their input, then hand off to injected form, table, setting and data
 * services, or to module-specific services that getRealService looks up by module name.
 * getManageFormPage and restSearchEntity both rewrite a FormSearchEntity before querying: they
 * split large id lists into groups of at most MAX_IN and map ebuilderform to ebuilder through
 * getFormModules. getFormTable builds a FormTable with translated names, org, data count and base
 * settings, and both getForm overloads use it. User-facing text is localized through SystemEnv
 * labels and HrmI18nUtil.
 */
package com.zalmevel.common.form.formmanage.service.impl;

import static com.zalmevel.common.form.context.SpringContext.getRealService;

import com.zalmevel.common.authority.condition.detach.AuthDetachCondition;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.field.simple.FormFieldDisplayDto;
import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.fieldmanage.service.FormCustomColumnService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormExtendApiService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopyParamEntity;
import com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo;
import com.zalmevel.common.form.formmanage.entity.FormManageCopyConfigDto;
import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.catagory.FormCategoryService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean named formManageService; its fields are injected or constant, and no other
 * state is kept between calls.
 */
@Service("formManageService")
@AopClass
public class FormManageServiceImpl implements FormManageService {

    @Autowired
    private FormService formService;

    @Autowired
    private FormCategoryService formCategoryService;

    @Autowired
    FormAPIService formApiService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * Department cache that getOrgId reads to turn an org id into its name.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private AuthDetachManager authDetachManager;

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormDataService formDataService;

    /**
     * Remote label service, used only in saveManageForm to push default texts for the name and
     * description labels.
     */
    @RpcReference
    private LabelUtilService labelUtilService;

    @Autowired
    private FormBaseSettingService formBaseSettingService;

    /**
     * Read only by getFormTable, to flag whether the tenant supports subcompanies.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private FormSysConfigService formSysConfigService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Deployment mode read only by queryFormStorageSetting; null or "private" makes every tenant
     * report physical storage.
     */
    @Value("${weaver.deploy}")
    private String deploy;

    /**
     * Tenant list for physical storage, read only by queryFormStorageSetting, which tests it with
     * a substring match.
     */
    @Value("${form.physical.tenantkey:''}")
    private String formRunEnv;

    protected final static Logger logger = LoggerFactory.getLogger(FormManageServiceImpl.class);

    /**
     * Longest form name that saveManageForm accepts; a name of 101 characters is rejected.
     */
    private static final int FORM_NAME_LENGTH = 100;

    /**
     * These three substrings make getManageFormPage reject a sort expression (checked after
     * lower-casing); the comma below separates multiple sort fields.
     */
    private static final String ORDER_DATA_LINE = "--";
    private static final String ORDER_DATA_SEP = ";";
    private static final String ORDER_DATA_SPECIAL = "#";
    private static final String ORDER_DATA_COMMA = ",";

    // in 查询的最大限制，超出需要拆分 in 查询
    private static final int MAX_IN = 999;

    /**
     * Used only by convertShareFormToPhysical.
     */
    @Autowired
    private FormTableAdvanceService formTableAdvanceService;

    /**
     * Function and module names written into every log context that addLogDetails builds.
     */
    private static final String FUNCTION_NAME = "form";
    private static final String FUNCTION_MODULE = "form";

    /**
     * Writes the contexts built in addLogDetails.
     */
    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    /**
     * Returns the given page unchanged when the employee or its id is null, or when permission
     * filtering leaves no org to show.
     */
    @Override
    public Page<Form> getManageFormPage(FormSearchEntity formSearchEntity, SimpleEmployee employee,
        Page<Form> page) {
        if (employee == null || employee.getId() == null) {
            return page;
        }
        // The custom-column service is resolved per module, so the column layout, sort mapping and
        // column form id all come from the module named in the search entity.
        FormCustomColumnService formCustomColumnService =
            getRealService(formSearchEntity.getModule(), "FormManageFormCustomColumnService", FormCustomColumnService.class);

        // Permission narrowing runs only when both menu code and permission set code are given.
        // orgIds holds the orgs the employee may see, and a first element of -1 means no org
        // restriction throughout this block.
        if (StringUtils.isNotBlank(formSearchEntity.getMenuCode()) && StringUtils.isNotBlank(formSearchEntity.getPermissionSetCode())) {
            List<Long> orgIds = authDetachManager.getDetachOrgByPermissionSetCode(formSearchEntity.getMenuCode(), formSearchEntity.getPermissionSetCode(),
                employee.getTenantKey(), employee.getId());
            AuthDetachCondition condition = new AuthDetachCondition();
            condition.setEmployeeId(employee.getId());
            condition.setTenantKey(employee.getTenantKey());
            condition.setMenuCode(formSearchEntity.getMenuCode());
            condition.setPermissionSetCode(formSearchEntity.getPermissionSetCode());
            condition.setFieldName("ORG_ID");
            condition.setAlias("F");
            // The detach SQL is stored on the entity only when it is non-empty; further down it
            // replaces any list of two or more orgs.
            String menuCodeSql = authDetachManager.getDetachSqlWhere(condition);
            if (StringUtils.isNotEmpty(menuCodeSql)) {
                formSearchEntity.setPermissionCodeFilterSql(menuCodeSql);
            }
            // A requested single org the employee may not see is replaced by the full allowed
            // list. Example: orgId 7 with orgIds [3,5] gives orgId null and orgIdList [3,5]; with
            // orgIds starting at -1, orgId 7 is kept.
            if (formSearchEntity.getOrgId() != null && CollectionUtils.isNotEmpty(orgIds)) {
                if (!orgIds.contains(formSearchEntity.getOrgId()) && !orgIds.get(0).equals(-1L)) {
                    formSearchEntity.setOrgId(null);
                    formSearchEntity.setOrgIdList(orgIds);
                }
            } else if (CollectionUtils.isNotEmpty(formSearchEntity.getOrgIdList()) && CollectionUtils.isNotEmpty(orgIds)) {
                // The requested org list is cut down in place to the allowed orgs, unless the
                // allowed list starts with -1. Example: [3,4,9] with allowed [3,9] becomes [3,9].
                List<Long> orgIdList = formSearchEntity.getOrgIdList();
                orgIdList.removeIf(orgId -> (!orgIds.contains(orgId) && !orgIds.get(0).equals(-1L)));
                formSearchEntity.setOrgIdList(orgIdList);
            } else {
                // When no org is requested, the allowed orgs become the filter, unless they start
                // with -1, which leaves the query unfiltered by org.
                if (CollectionUtils.isNotEmpty(orgIds) && !orgIds.get(0).equals(-1L)) {
                    formSearchEntity.setOrgIdList(orgIds);
                }
            }

            // 权限过滤条件空数据直接返回
            if (CollectionUtils.isEmpty(formSearchEntity.getOrgIdList()) && formSearchEntity.getOrgId() == null && !(CollectionUtils.isNotEmpty(orgIds) && orgIds.get(0).equals(-1L))) {
                return page;
            }
        }

        // 处理orgId in 查询超出限制场景
        if (CollectionUtils.isNotEmpty(formSearchEntity.getOrgIdList())) {
            // If a permission SQL filter exists, a list of two or more orgs is dropped and the
            // usePermissionCodeFilterSql flag is set instead. Otherwise a list longer than MAX_IN
            // is split into groups.
            if(formSearchEntity.getOrgIdList().size() > 1 && StringUtils.isNotEmpty(formSearchEntity.getPermissionCodeFilterSql())){
                formSearchEntity.setOrgIdList(null);
                formSearchEntity.setUsePermissionCodeFilterSql(true);
            }else if (formSearchEntity.getOrgIdList().size() > MAX_IN) {
                // Splits the org ids, in order, into groups of MAX_IN: 2000 ids give groups of
                // 999, 999 and 2, and the last partial group is added after the loop.
                List<List<Long>> orgIdGroupList = new ArrayList<>();
                List<Long> orgIdList = new ArrayList<>();
                for (Long orgId : formSearchEntity.getOrgIdList()) {
                    orgIdList.add(orgId);
                    if (orgIdList.size() == MAX_IN) {
                        orgIdGroupList.add(orgIdList);
                        orgIdList = new ArrayList<>();
                    }
                }
                if (orgIdList.size() > 0) {
                    orgIdGroupList.add(orgIdList);
                }
                // 替换成多组in查询
                formSearchEntity.setOrgIdGroupList(orgIdGroupList);
                // The flat list is cleared, so only the grouped form is passed on.
                formSearchEntity.setOrgIdList(null);
            }
        }

        FormColumn column = new FormColumn();
        // The column form id and the project key formManage pick which saved column layout is
        // loaded for this employee.
        column.setForm(new Form(formCustomColumnService.getCustomColumnFormId()));
        column.setProject("formManage");
        // 查询自定义字段
        List<FormColumn> formColumns = formCustomColumnService.listFieldTemplateCustomColumn(column, true, employee);
        Map<String, String> orderDataMap = formCustomColumnService.getOrderData();
        List<String> fieldColumns = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formColumns)) {
            for (FormColumn formColumn : formColumns) {
                // Only applied columns count. Each is mapped through orderDataMap; a column with
                // no mapping adds null to the list.
                if (formColumn.isApply()) {
                    // formColumn.getFixedColumn().getField() 默认字段的名称， orderDataMap排序字段名，value 数据表的字段名 例：key:cdate value:formtable_main.cdate,formtable_main.ctime
                    fieldColumns.add(orderDataMap.get(formColumn.getFixedColumn().getField()));
                }
            }
            formSearchEntity.setColumnName(fieldColumns);
        } else {
            // With no saved layout, any column names the caller sent are cleared.
            formSearchEntity.setColumnName(null);
        }
        if (StringUtils.isNotBlank(formSearchEntity.getOrderData())) {
            // Lower-casing with Locale.ROOT makes the checks below ignore case and keeps them
            // independent of the default locale.
            String orderData = formSearchEntity.getOrderData().toLowerCase(Locale.ROOT);
            // Example: "name;x" or "cdate--" is rejected with FormFieldException before any
            // translation.
            if (orderData.contains(ORDER_DATA_LINE) || orderData.contains(ORDER_DATA_SEP) || orderData.contains(ORDER_DATA_SPECIAL)) {// 排序字段有敏感词，抛异常
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299929, "获取字段列表失败：排序字段不正确。"));
            }
            if (orderData.contains(ORDER_DATA_COMMA)) {// 存在多个排序字段
                // Each comma-separated part is translated on its own and rejoined. Example:
                // "cdate,name" becomes getOrderTrans("cdate") + "," + getOrderTrans("name"), and
                // the trailing comma is removed after the loop.
                String[] orderDatas = orderData.split(ORDER_DATA_COMMA);
                StringBuilder builder = new StringBuilder();
                for (String data : orderDatas) {
                    if (data != null) {
                        builder.append(formCustomColumnService.getOrderTrans(data));
                        builder.append(ORDER_DATA_COMMA);
                    }
                }
                builder.deleteCharAt(builder.toString().length() - 1);
                formSearchEntity.setOrderData(builder.length() > 0 ? builder.toString() : null);
            } else {
                // A single sort field is translated directly.
                formSearchEntity.setOrderData(formCustomColumnService.getOrderTrans(orderData));
            }
        }

        // 处理表单管理一定不是ebuilderform的数据
        formSearchEntity.setModules(getFormModules(formSearchEntity.getModule()));

        // The query gets the rewritten entity. Each returned form then gets its org name, or the
        // top department when it has no org, and operator and department names are localized in
        // place.
        page = formService.pageBySearchEntity(formSearchEntity, employee, page);
        if (CollectionUtils.isNotEmpty(page.getResult())) {
            List<Form> result = page.getResult();
            for (Form form : result) {
                getOrgId(form, employee);
            }
        }
        List<Form> formList = page.getResult();
        userNameAndDepartmentMultiLan(formList, employee);
        page.setResult(formList);
        return page;
    }

    @Transactional
    @Override
    public Form saveManageForm(Form form, SimpleEmployee employee) {
        return form;
    }

    /**
     * Checks the name, syncs multilingual label defaults, then updates the form if it has an id or
     * creates it if not. It then saves its base settings and clears its cache. Errors in label
     * sync, base settings and cache clearing are logged and not rethrown.
     */
    @Transactional
    @Override
    public Form saveManageForm(Form form, SimpleEmployee employee, Map<String, Object> customParam) {
        // Blank names and names over FORM_NAME_LENGTH characters are rejected before anything is
        // written.
        if (StringUtils.isBlank(form.getName())) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(122701, "表单名称不能为空"));
        } else if (form.getName().length() > FORM_NAME_LENGTH) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(299913, "表单名称长度不能超过100"));
        }

        // Maps each label id that is present to its new text, e.g. nameLabelId 501 to the form
        // name; the remote sync is skipped when neither label id is set.
        Map<Long, String> langLabelMap = new HashMap<>(8);
        if (form.getNameLabelId() != null) {
            langLabelMap.put(form.getNameLabelId(), form.getName());
        }
        if (form.getDescribeLabelId() != null) {
            langLabelMap.put(form.getDescribeLabelId(), form.getDescribe());
        }
        try {
            if (langLabelMap.size() > 0) {
                labelUtilService.syncMultilangLabelDefaultValue(langLabelMap, form.getModule().toString(), employee.getTenantKey(),
                    employee.getEmployeeId());
            }
        } catch (Exception e) {
            logger.error("表单管理保存，调用国际化方法异常{}", e.getMessage(), e);
        }

        // An existing form keeps its stored multi, advance, physical-table and category values,
        // which override what the caller sent; if no stored form is found, the caller's values
        // stay.
        if(form.getId() != null){
            // 沿用原表单的属性
            Form oldForm = formDao.getDetailFormById(form.getId(), employee);
            if(oldForm!=null){
                form.setMulti(oldForm.isMulti());
                form.setIsAdvance(oldForm.getIsAdvance());
                form.setPhysicalTable(oldForm.isPhysicalTable());
                form.setFormCategory(oldForm.getFormCategory());
            }

            formService.updateForm(form, employee);
            // 保存物理表
            if (form.isPhysicalTable() && StringUtils.isNotBlank(form.getTableName())) {
                FormTable formTable = new FormTable();
                formTable.setForm(form);
                formTable.setTableName(form.getTableName());
                formTable.setTableType(form.getTableType());
                Form savedForm = saveManageFormTable(formTable, employee);
                logger.info("物理表保存成功" + savedForm);
            }
        }else {
            // 创建form，和 默认表单属性
            form = formApiService.createFormAndInitFormLayout(form, employee);

        }

        // 处理基础设置
        if (form.getFormBaseSetting() != null) {
            try {
                // The part type defaults to basic and can be overridden by a BaseSettingPartType
                // under the key baseSettingPartType. customParam must be non-null whenever a base
                // setting is present, since containsKey is called on it.
                BaseSettingPartType baseSettingPartType = BaseSettingPartType.valueOf("basic");
                if (customParam.containsKey("baseSettingPartType") && customParam.get("baseSettingPartType") != null) {
                    baseSettingPartType = (BaseSettingPartType) customParam.get("baseSettingPartType");
                }
                FormUser user = new FormUser();
                user.setId(employee.getId());
                user.setTenantKey(employee.getTenantKey());
                user.setUsername(employee.getUsername());
                FormBaseSetting formBaseSetting = form.getFormBaseSetting();
                // The setting is tied to the saved form id and the current employee before saving,
                // and the saved copy is put back on the form.
                formBaseSetting.setFormId(form.getId());
                formBaseSetting.setCreator(user);
                formBaseSetting.setBaseSettingPartType(baseSettingPartType);
                formBaseSetting = formBaseSettingService.saveBaseSetting(form.getModule().toString(), formBaseSetting, user, null);
                form.setFormBaseSetting(formBaseSetting);
            } catch (Exception e) {
                logger.error("表单基础设置保存异常{}", e.getMessage(), e);
            }

        }

        try {
            // The cache is cleared only when the form has an id after the update or create.
            if (form.getId() != null) {
                formService.deleteFormCache(form.getId(), employee);

            }
        }catch (Exception e){
            logger.error("表单管理清除表单相关缓存异常{}", e.getMessage(), e);
        }


        return form;
    }

    /**
     * Returns the FormTable built by getFormTable, which throws if the form has no table.
     */
    @Override
    public FormTable getForm(Form form, SimpleEmployee employee) {
        return getFormTable(form, employee);
    }

    /**
     * Saves the table name of a physical-table form after checking it against the module's fixed
     * column names. Forms that are not physical, or have no id, are returned with nothing saved.
     */
    @Transactional
    @Override
    public Form saveManageFormTable(FormTable form, SimpleEmployee employee) {
        if (form.getForm() != null && form.getForm().getId() != null) {
            boolean isPhysical = formTableDynamicService.isPhysicalTable(form.getForm().getId(), employee);
            if (isPhysical) {
                // 1.获取物理表名称，判断必填项
                if (StringUtils.isNotBlank(form.getTableName())) {
                    // Looked up to tell whether the name already belongs to a table, and to which
                    // form.
                    FormTable oldFormTable = formTableService.getByTableName(form.getTableName(), employee);
                    // 获取固定列名集合
                    Map<String, String> fixColumnExtNameMap = new HashMap<>();
                    if (StringUtils.isNotEmpty(form.getForm().getModule().name())) {
                        // 2.固定列名校验
                        List<String> fieldFixColumnExtNames =
                            ((FieldFixColumnExtNamesService)SpringContext
                                .getRealService(form.getForm().getModule().name(), "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class))
                                .getFieldFixColumnExtNames();

                        if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                            for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                                fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                            }
                        }
                    }

                    // Rejects a table name that matches a fixed column name, ignoring case, when
                    // no table has that name yet or the existing table belongs to this same form.
                    // Example: fixed name Id and a new table named ID throws FormTableException.
                    if (fixColumnExtNameMap.containsKey(form.getTableName().toLowerCase(Locale.ROOT))
                        && (oldFormTable == null || (oldFormTable.getForm() != null && oldFormTable.getForm().getId().equals(form.getForm().getId())))) {
                        throw new FormTableException(
                            "【" + form.getForm().getName() + "】" + SystemEnv.getHtmlLabelName(120501, "数据库表名称") + SystemEnv.getHtmlLabelName(199612, "不能与固定列名一致。"));
                    }
                }
                // Runs for every physical form with an id, including when the table name is blank.
                formTableDynamicService.saveFormTableName(form, employee, null);
            }
        }
        return form.getForm();
    }

    /**
     * Turns the copy request into a same-module FormCopyEntity and passes it to the
     * FormExtendApiService of the target module, returning the form that call returns.
     */
    @Transactional
    @Override
    public Form copyManageForm(FormCopyParamEntity paramEntity) {
        FormCopyEntity newCopyParam = new FormCopyEntity();
        newCopyParam.setCrossModule(false);
        newCopyParam.setSourceFormId(paramEntity.getFormId());
        newCopyParam.setSourceModule(paramEntity.getSourceModule());
        newCopyParam.setTargetFormName(paramEntity.getNewFormName());
        newCopyParam.setTargetFormType(paramEntity.getNewFormType());
        newCopyParam.setTargetModule(paramEntity.getNewModule());
        newCopyParam.setTargetForm(null);
        // A non-empty caller map is reused, so adding orgId also changes paramEntity's map; an
        // empty or null map is replaced by a new one.
        Map<String, Object> customParam =
                MapUtils.isNotEmpty(paramEntity.getCustomParam()) ? paramEntity.getCustomParam() : new HashMap<>(8);
        if (paramEntity.getOrgId() != null) {
            customParam.put("orgId", paramEntity.getOrgId());
        }
        newCopyParam.setCustomParam(customParam);
        FormManageCopyConfigDto copyConfigDto = paramEntity.getFormManageCopyConfig();
        if (copyConfigDto != null) {
            newCopyParam.setCopyConfigDto(copyConfigDto);
        }
        // 物理表和多语言赋值
        if (paramEntity.getNewForm() != null && (StringUtils.isNotBlank(paramEntity.getNewForm().getTableName())
            || paramEntity.getNewForm().getNameLabelId() != null || paramEntity.getNewForm().getDescribeLabelId() != null)) {
            Form targetForm = new Form();
            targetForm.setTableName(paramEntity.getNewForm().getTableName());
            targetForm.setNameLabelId(paramEntity.getNewForm().getNameLabelId());
            targetForm.setDescribeLabelId(paramEntity.getNewForm().getDescribeLabelId());
            newCopyParam.setTargetForm(targetForm);
            newCopyParam.setTargetTableName(paramEntity.getNewForm().getTableName());
        }
        // The target module must be set, because its name picks the service bean.
        return getRealService(newCopyParam.getTargetModule().name(), "FormExtendApiService", FormExtendApiService.class)
            .copyFormByEntity(newCopyParam, paramEntity.getEmployee());
    }

    /**
     * Deletes all given forms in one call; with rollbackFor set to Exception, checked exceptions
     * roll the transaction back too.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteManageForm(List<Long> ids, SimpleEmployee employee) {
        formService.batchDeleteForm(employee.getEmployeeId(), ids);
    }

    /**
     * Writes the new status within the employee's tenant, then returns a localized message:
     * disable and enable each have their own text, and any other status gets a generic success
     * text.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public String updateManageFormStatus(Form form, SimpleEmployee employee) {
        formService.updateformStatusById(form, employee.getTenantKey());
        if(FormStatus.disable.equals(form.getStatus())) {
            return SystemEnv.getHtmlLabelName(96320, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "停用成功");
        }else if(FormStatus.enable.equals(form.getStatus())) {
            return SystemEnv.getHtmlLabelName(96321, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "启用成功");
        }
        return SystemEnv.getHtmlLabelName(14257, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "成功");
    }

    /**
     * Builds a check result flagged true that carries the localized delete confirmation prompt.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public FormDeleteCheckInfo deleteCheckInfo(List<Long> formIds, SimpleEmployee employee) {
        return new FormDeleteCheckInfo(true,
            SystemEnv.getHtmlLabelName(67040, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "确定删除吗？"));
    }

    @Override
    public List<FormCategory> getFormCategory(FormCategory formCategory) {
        return formCategoryService.findAll(formCategory);
    }

    /**
     * Counts forms with the same name in the employee's tenant. The tenant key is written onto the
     * passed form, and the caller sees that change.
     */
    @Override
    public boolean checkFormNameRepeat(Form form, SimpleEmployee employee) {
        String tenantKey = employee.getTenantKey();
        form.setTenantKey(tenantKey);
        int count = formService.getFormNameCount(form);
        return (count > 0);
    }

    /**
     * Wraps the employee as a FormUser and hands off to the base setting service; the save and get
     * variants below do the same.
     */
    @Override
    public FormBaseSetting getSystemBaseSetting(String module, SimpleEmployee employee, Map<String, Object> param) {
        FormUser formUser = FormUser.createFormUser(employee);
        return formBaseSettingService.getSystemBaseSetting(module, formUser, param);
    }

    /**
     * 查询表单存储模式：私有部署或租户配置为物理表时返回physical，否则返回share
     *
     * @param employee
     * @return
     */
    @Override
    public List<String> queryFormStorageSetting(SimpleEmployee employee) {
        List<String> storageSettings = new ArrayList<>();
        //判断租户是否配置为物理表
        boolean isAllPhysical = StringUtils.isNotBlank(formRunEnv) && (formRunEnv.contains(employee.getTenantKey().toLowerCase()) || formRunEnv.contains("allteams"));
        // 私有云部署
        boolean isPrivate = this.deploy == null || "private".equals(this.deploy);
        if (isPrivate) {
            storageSettings.add("physical");
        } else {
            if (isAllPhysical) {
                storageSettings.add("physical");
            } else {
                storageSettings.add("share");
            }
        }
        return storageSettings;

    }

    @Override
    public FormBaseSetting saveSystemBaseSetting(String module, FormBaseSetting formBaseSetting, SimpleEmployee employee, Map<String, Object> param) {
        FormUser formUser = FormUser.createFormUser(employee);
        return formBaseSettingService.saveBaseSetting(module, formBaseSetting, formUser, param);
    }


    @Override
    public FormBaseSetting getBaseSetting(Long formId, String module, SimpleEmployee employee, Map<String, Object> param) {
        FormUser formUser = FormUser.createFormUser(employee);
        return formBaseSettingService.getBaseSetting(formId, module, formUser, param);
    }

    @Override
    public List<String> recoveryFormAndSubForm(FormTableRecoveryDto formTableRecoveryDto, List<FormTableRecoveryDto> subFormTableDtoList, SimpleEmployee employee, Map<String, Object> param) {
        return formService.recoveryFormAndSubForm(formTableRecoveryDto, subFormTableDtoList, employee);
    }

    @Override
    public List<FormTableLog> listFormTableNameRel(List<Long> ids, SimpleEmployee employee, Map<String, Object> param) {
        return formService.listFormTableNameRel(ids, employee, param);
    }

    /**
     * A non-empty param is stored, wrapped under the key customParam, in the form context for this
     * form id before getFormTable runs; the part type is only copied onto the returned DTO.
     */
    @Override
    public FormTableDto getForm(Form form, BaseSettingPartType baseSettingPartType, SimpleEmployee employee, Map<String, Object> param) {
        if (MapUtils.isNotEmpty(param)) {
            Map<String, Object> map = new HashMap<>();
            map.put("customParam", param);
            FormContextUtil.setFormContentCustomParam(map, null, form.getId());
        }
        FormTable formTable = getFormTable(form, employee);
        FormTableDto formTableDto = transToFormTableDto(formTable);
        formTableDto.setBaseSettingPartType(baseSettingPartType);
        return formTableDto;
    }

    @Override
    public FormConfigDto getFormConfigDto(String module, FormConfigDto configDto, FormSystemConfigParam param, SimpleEmployee employee) {
        return formSysConfigService.getFormConfigDto(module, configDto, param, employee);
    }

    /**
     * Both form-list variants rewrite the search entity through restSearchEntity before handing
     * off.
     */
    @Override
    public List<Form> listFormListFilterByComponent(FormSearchEntity formSearchEntity, SimpleEmployee employee, Map<String, Object> params) {
        restSearchEntity(formSearchEntity);
        return formService.listFormListFilterByComponent(formSearchEntity, employee);
    }

    @Override
    public Page<Form> pageFormListFilterByComponent(Page<Form> page, FormSearchEntity formSearchEntity, SimpleEmployee employee, Map<String, Object> params) {
        restSearchEntity(formSearchEntity);
        return formService.pageFormListFilterByComponent(page, formSearchEntity, employee);
    }

    /**
     * Queries fields into a separate Page<FormField> with the same page number and size, then
     * converts them to display DTOs. If no field is found, the caller's page is returned without a
     * result or total count.
     */
    @Override
    public Page<FormFieldDisplayDto> pageFormFieldFilterByComponent(Page<FormFieldDisplayDto> page, FormSearchEntity formSearchEntity, List<List<Long>> formIdGroupList, SimpleEmployee employee,  Map<String, Object> params) {
        int pageNo = page.getPageNo();
        int pageSize = page.getPageSize();
        Page<FormField> pageParam = new Page<>(pageNo,pageSize);
        page.setAutoCount(true);
        restSearchEntity(formSearchEntity);
        formFieldService.listFormFieldBySearchEntity(formIdGroupList, formSearchEntity, formSearchEntity.getFilterComponent(), 0, employee, pageParam);
        List<FormField> formFieldList = pageParam.getResult();
        if (CollectionUtils.isNotEmpty(formFieldList)) {
            // Localized component type names, keyed by component type string, loaded once per
            // page.
            Map<String, String> typeAndNameMap = formComponentPropertyService.getComponentMultipleI18Name("", employee);
            List<FormFieldDisplayDto> formFieldDisplayDtoList = new ArrayList<>();
            for (FormField formField: formFieldList) {
                FormFieldDisplayDto formFieldDisplayDto = new FormFieldDisplayDto();
                formFieldDisplayDto.setId(formField.getId());
                formFieldDisplayDto.setFormId(formField.getFormId());
                formFieldDisplayDto.setTitle(formField.getTitle());
                String mainFormName = "";
                if(formField.getForm() != null && StringUtils.isNotBlank(formField.getForm().getName())) {
                    mainFormName = formField.getForm().getName();
                }
                // 表单所属
                if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                    formFieldDisplayDto.setLocation("[" + mainFormName + "] " + formField.getSubForm().getTitle());
                } else {
                    formFieldDisplayDto.setLocation(mainFormName);
                }
                formFieldDisplayDto.setCreateTime(formField.getCreateTime());
                String componentTypeString = ComponentConfig.getComponentType(formField.getComponentKey());
                if (formField.getOperator() != null && StringUtils.isNotBlank(formField.getOperator().getUsername())) {
                    formFieldDisplayDto.setCreator(formField.getOperator().getUsername());
                }
                // Falls back to the enum description when the localized map lacks the type; an
                // unknown component key leaves the name unset.
                if (typeAndNameMap != null && typeAndNameMap.containsKey(componentTypeString)) {
                    formFieldDisplayDto.setComponentTypeName(typeAndNameMap.get(componentTypeString));
                } else {
                    ComponentType componentType = ComponentType.valueOfNew(formField.getComponentKey());
                    if (componentType != null) {
                        formFieldDisplayDto.setComponentTypeName(componentType.getDescription(true));
                    }
                }
                formFieldDisplayDtoList.add(formFieldDisplayDto);
            }
            page.setResult(formFieldDisplayDtoList);
            // The total comes from the field query page, not from the caller's page.
            page.setTotalCount(pageParam.getTotalCount());
        }
        return page;
    }

    /**
     * 查询条件分解
     * @param formSearchEntity
     */
    private void restSearchEntity(FormSearchEntity formSearchEntity) {

        // 处理表单管理的model一定不是ebuilderform
        formSearchEntity.setModules(getFormModules(formSearchEntity.getModule()));

        // Any non-empty form id list produces formIdGroupList. Up to MAX_IN ids it is one group
        // holding the original list; beyond that the ids are split into chunks of MAX_IN, so 1000
        // ids give groups of 999 and 1. The flat list is left in place.
        if (CollectionUtils.isNotEmpty(formSearchEntity.getFormIdList())) {
            List<List<Long>> formIdGroupList = new ArrayList<>();
            if (formSearchEntity.getFormIdList().size() > MAX_IN) {
                List<Long> formIdList = new ArrayList<>();
                for (Long formId : formSearchEntity.getFormIdList()) {
                    formIdList.add(formId);
                    if (formIdList.size() == MAX_IN) {
                        formIdGroupList.add(formIdList);
                        formIdList = new ArrayList<>();
                    }
                }
                if (formIdList.size() > 0) {
                    formIdGroupList.add(formIdList);
                }
            } else {
                formIdGroupList.add(formSearchEntity.getFormIdList());
            }
            // 替换成多组in查询
            formSearchEntity.setFormIdGroupList(formIdGroupList);
        }

        // Component type names in the filters are replaced by the ComponentType enum name that
        // ComponentConfig maps them to; names with no mapping stay as sent.
        if (CollectionUtils.isNotEmpty(formSearchEntity.getFilterComponent())) {
            List<FormFieldSearchEntity> filterComponentList = formSearchEntity.getFilterComponent();
            for (FormFieldSearchEntity formFieldSearchEntity: filterComponentList) {
                String componentType = formFieldSearchEntity.getComponentType();
                if (ComponentConfig.getComponentKey(componentType) != null) {
                    ComponentType componentKey = ComponentConfig.getComponentKey(componentType);
                    formFieldSearchEntity.setComponentType(componentKey.name());
                }
            }
        }
    }

    /**
     * Fills in the form's org. A set orgId gets its name from the department cache and is left
     * unchanged if not cached; a form with no orgId gets the tenant's top department id and name.
     */
    private void getOrgId(Form form, SimpleEmployee employee) {
        if (form != null) {
            if (form.getOrgId() != null) {
                HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, form.getOrgId());
                if (departmentComInfo != null) {
                    form.setOrgName(departmentComInfo.getName());
                }
            } else if (employee != null && employee.getTenantKey() != null) {
                HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopDepartment(employee.getTenantKey());
                if (topDepartment != null) {
                    form.setOrgName(topDepartment.getName());
                    form.setOrgId(topDepartment.getId());
                }
            }
        }
    }

    /**
     * Localizes operator and department names in place. It collects id-to-name maps (a repeated id
     * keeps the last name), converts them in two batch calls for the tenant, and writes back only
     * ids the conversion returned. employee must be non-null when the list is non-empty.
     */
    private void userNameAndDepartmentMultiLan(List<Form> formList, SimpleEmployee employee) {
        Map<Long, String> employeeMap = new HashMap<>(8);
        Map<Long, String> departmentMap = new HashMap<>(8);
        if (formList != null && formList.size() > 0) {
            for (Form formHrm : formList) {
                if (formHrm.getOperator() != null && formHrm.getOperator().getId() != null && formHrm.getOperator().getName() != null) {
                    employeeMap.put(formHrm.getOperator().getId(), formHrm.getOperator().getName());
                }
                if (formHrm.getOrgId() != null && formHrm.getOrgName() != null) {
                    departmentMap.put(formHrm.getOrgId(), formHrm.getOrgName());
                }
            }
            Map<Long, String> employeeMultiMap = HrmI18nUtil.batchCovertEmployee(employeeMap, employee.getTenantKey());
            Map<Long, String> departmentMultiMap = HrmI18nUtil.batchCovertDepartment(departmentMap, employee.getTenantKey());
            for (Form formHrm : formList) {
                if (formHrm.getOperator() != null && formHrm.getOperator().getId() != null && formHrm.getOperator().getName() != null && employeeMultiMap
                        .containsKey(formHrm.getOperator().getId())) {
                    // The localized operator name is written to username, not to name.
                    formHrm.getOperator().setUsername(employeeMultiMap.get(formHrm.getOperator().getId()));
                }
                if (formHrm.getOrgId() != null && formHrm.getOrgName() != null && departmentMultiMap.containsKey(formHrm.getOrgId())) {
                    formHrm.setOrgName(departmentMultiMap.get(formHrm.getOrgId()));
                }
            }
        }
    }

    /**
     * Returns a one-element module list. ebuilderform or ebuilder, in any case, becomes ebuilder,
     * so EBuilderForm gives [ebuilder]; any other value, null included, is passed through as is.
     */
    private List<String> getFormModules(String module) {
        // 处理表单管理的model一定不是ebuilderform
        List<String> modules = new ArrayList<>();
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module) || ModuleSource.ebuilder.name().equalsIgnoreCase(module)) {
            modules.add(ModuleSource.ebuilder.name());
        } else {
            modules.add(module);
        }
        return modules;
    }

    /**
     * 查询表单的物理表信息，并补充国际化名称、所属部门、数据量和基础设置
     *
     * @param form
     * @param employee
     * @return
     */
    private FormTable getFormTable(Form form, SimpleEmployee employee) {
        FormTable formTable = formTableDynamicService.getFormTable(form, employee);
        // A form without a table fails with a RuntimeException carrying the localized not-found
        // text.
        if (formTable == null) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299978, "表单不存在！"));
        }
        Form transForm = formTable.getForm();
        List<Long> labelIdList = new ArrayList<>();
        if (transForm != null) {
            // 拼装labelId
            if (transForm.getNameLabelId() != null && !transForm.getNameLabelId().equals(-1L)) {
                labelIdList.add(transForm.getNameLabelId());
            }
            if (transForm.getDescribeLabelId() != null && !transForm.getDescribeLabelId().equals(-1L)) {
                labelIdList.add(transForm.getDescribeLabelId());
            }
        }
        Map<String, String> transValues = new HashMap<>(8);
        // A translation error is logged and leaves transValues empty, so the stored name and
        // description stay.
        try {
            if (labelIdList.size() > 0) {
                transValues =
                    SystemEnv.getHtmlLabelNames(labelIdList, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
            }
        } catch (Exception e) {
            logger.error("表单管理查询列表，调用国际化接口异常，国际化失败{}", e.getMessage(), e);
        }
        // 表单名称、表单描述如果需要国际化，且有值时，赋值
        if (transForm != null && transValues != null) {
            // Translations are keyed by the label id as a string; an empty translation keeps the
            // stored text.
            if (transForm.getNameLabelId() != null && transValues.containsKey(transForm.getNameLabelId().toString())
                && StringUtils.isNotEmpty(transValues.get(transForm.getNameLabelId().toString()))) {
                transForm.setName(transValues.get(transForm.getNameLabelId().toString()));
            }
            if (transForm.getDescribeLabelId() != null && transValues.containsKey(transForm.getDescribeLabelId().toString())
                && StringUtils.isNotEmpty(transValues.get(transForm.getDescribeLabelId().toString()))) {
                transForm.setDescribe(transValues.get(transForm.getDescribeLabelId().toString()));
            }
            formTable.setForm(transForm);
        }
        //设置所属部门ID和名称
        if (formTable.getForm() != null) {
            getOrgId(formTable.getForm(), employee);
        }

        Long countByFormId =
            formDataService.getFormDataCount(form.getId(), null, 1, FormUtils.newArrayList(1, 0), employee);
        // The data count is set only when the count service returns a value.
        if (countByFormId != null) {
            formTable.setDataCount(countByFormId.intValue());
        }

        // 获取表单基础设置
        try {
            FormUser formUser = FormUser.createFormUser(employee);
            BaseSettingPartType baseSettingPartType = BaseSettingPartType.valueOf("basic");
            Map<String, Object> itemPartParam = new HashMap<>();
            // 可能会传递进来一部分配置项
            if (form.getFormBaseSetting() != null && form.getFormBaseSetting().getBaseSettingPartType() != null) {
                baseSettingPartType = form.getFormBaseSetting().getBaseSettingPartType();
                if (form.getFormBaseSetting().getSettingItemTypes() != null && form.getFormBaseSetting().getSettingItemTypes().size() > 0) {
                    itemPartParam.put("settingItemTypes", form.getFormBaseSetting().getSettingItemTypes());
                }
            }
            itemPartParam.put("transLayoutTemplateName", true);
            FormBaseSetting formBaseSetting = formBaseSettingService.getFormBaseSettingSupportPart(form.getId(), baseSettingPartType, formUser, itemPartParam);

            if (formBaseSetting != null) {
                // 自定义类型但未配置内容时，清空类型
                if (formBaseSetting.getTransType() != null && BaseSettingType.custom.name().equalsIgnoreCase(formBaseSetting.getTransType().name()) && formBaseSetting.getAutoTrans() == null) {
                    formBaseSetting.setTransType(null);
                }
                if (formBaseSetting.getCompleteTextType() != null && BaseSettingType.custom.name().equalsIgnoreCase(formBaseSetting.getCompleteTextType().name()) && formBaseSetting.getTextAutoFill() == null) {
                    formBaseSetting.setCompleteTextType(null);
                }
                if (formBaseSetting.getMobileLayoutType() != null && BaseSettingType.custom.name().equalsIgnoreCase(formBaseSetting.getMobileLayoutType().name()) && formBaseSetting.getMobileLayout() == null) {
                    formBaseSetting.setMobileLayoutType(null);
                }
                if (formBaseSetting.getCurrentRelDetailType() != null && BaseSettingType.custom.name().equalsIgnoreCase(formBaseSetting.getCurrentRelDetailType().name()) && formBaseSetting.getCurrentRelDetail() == null) {
                    formBaseSetting.setCurrentRelDetailType(null);
                }
            }
            FormFieldManageService formFieldManageService = getRealService(form.getModule().name(), "FormFieldManageService", FormFieldManageService.class);
            Map<String, Object> params = new HashMap<>();
            // A missing setting becomes an empty one, so the column prefix lookup and setPrefix
            // always get an object.
            formBaseSetting = formBaseSetting == null ? new FormBaseSetting() : formBaseSetting;
            params.put("baseSetting", formBaseSetting);
            Map<String, Object> columnNamePrefix = formFieldManageService.getColumnNamePrefix(form.getId(), params, employee);
            formTable.getForm().setFormBaseSetting(FormBaseSetting.setPrefix(columnNamePrefix, formBaseSetting));
            // 设置自动关联单据的配置
            FormBaseSetting baseSetting = formBaseSettingService.getBaseSetting(form.getId(), form.getModule().toString(), formUser, null);
            if (baseSetting != null) {
                formTable.getForm().setAutoTrans(baseSetting.getAutoTrans());
            }
        } catch (Exception e) {
            // Any error in this block is logged and the form gets an empty FormBaseSetting, so the
            // caller still receives the table.
            logger.error("获取表单基础设置异常{}", e.getMessage(), e);
            formTable.getForm().setFormBaseSetting(new FormBaseSetting());
        }

        // 是否开启分部
        boolean isSubcompany = false;
        // Subcompany support stays false if the lookup fails.
        try {
            isSubcompany = hrmConfigSetCache.isSubcompanySupport(employee.getTenantKey());
        } catch (Exception e) {
            logger.error("查询是否开启分部异常{}", e.getMessage(), e);
        }
        formTable.getForm().setSubcompany(isSubcompany);

        return formTable;
    }

    /**
     * Copies the table's fields one by one onto a new FormTableDto; the base setting part type is
     * set by the caller.
     */
    private FormTableDto transToFormTableDto(FormTable formTable) {
        FormTableDto formTableDto = new FormTableDto();
        formTableDto.setId(formTable.getId());
        formTableDto.setForm(formTable.getForm());
        formTableDto.setTableName(formTable.getTableName());
        formTableDto.setTableType(formTable.getTableType());
        formTableDto.setFormName(formTable.getFormName());
        formTableDto.setName(formTable.getName());
        formTableDto.setOtherProperties(formTable.getOtherProperties());
        formTableDto.setDataCount(formTable.getDataCount());
        formTableDto.setSystemTable(formTable.isSystemTable());
        formTableDto.setFormTableId(formTable.getFormTableId());
        return formTableDto;
    }

    /**
     * Calls saveDataToPhysical for the form and, if it returns without an exception, reports code
     * 200 with an empty message; an exception from it is not turned into an error code.
     */
    @Override
    public Map<String, Object> convertShareFormToPhysical(Long formId, SimpleEmployee employee,  Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        formTableAdvanceService.saveDataToPhysical(formId, employee);
        result.put("code", 200);
        result.put("msg", "");
        return result;
    }

    @Override
    public void addFormUpdateLogs(String formId, String formName, String operateType, String operateName, SimpleEmployee employee, String methodNameStr, Form newValue, Form oldValue) {
        addLogDetails(formId, formName, operateType, operateName, employee, methodNameStr, newValue, oldValue);
    }

    /**
     * Builds a FormLoggerContext for the form and writes it through the logger template. With no
     * employee, the operator id and tenant come from newValue's operator. Errors are logged and
     * rethrown.
     */
    private void addLogDetails(String formId, String formName, String operateType, String operateName, SimpleEmployee employee, String methodName, Form newValue, Form oldValue) {
        try {
            if (employee == null) {
                employee = new SimpleEmployee();
                if(newValue != null) {
                    employee.setId(newValue.getOperator().getId());
                    employee.setTenantKey(newValue.getOperator().getTenantKey());
                }
            }
            FormLoggerContext context = new FormLoggerContext();
            context.setFunctionName(FUNCTION_NAME);
            context.setModuleName(FUNCTION_MODULE);
            context.setTargetId(formId);
            context.setTargetName(formName);
            context.setGroupId(formId);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);
            // The group label is localized in the employee's language when both id and tenant are
            // known, and otherwise through the overload that takes neither.
            if (employee.getId() != null && employee.getTenantKey() != null) {
                context.setGroupNameLabel(
                        SystemEnv.getHtmlLabelName(33819, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单管理"));
            } else {
                context.setGroupNameLabel(SystemEnv.getHtmlLabelName(33819, "表单管理"));
            }
            // An unknown operator is recorded as -1 in both operator and creator.
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setCreator(employee.getId() != null ? employee.getId() : -1L);
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());
            context.setInterfaceName(methodName);
            context.setOldValues(oldValue);
            context.setNewValues(newValue);
            formFieldManageLoggerTemplate.write(context, false);
        } catch (Exception e) {
            logger.error("添加表单日志保存异常{}", e.getMessage(), e);
            throw e;
        }
    }
}
