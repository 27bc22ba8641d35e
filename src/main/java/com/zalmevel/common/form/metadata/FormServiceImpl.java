/*
 * Creates, copies, updates, deletes and recovers form records and their layout versions, and
 * answers the list, count and permission queries by delegating to FormDao. Saving a layout walks
 * its JSON tree, stores each field, option, sub-form, complex field and panel through the metadata
 * services, writes the new ids back into the JSON, then records one FieldLayout row per node.
 * Copying reads the source through the module's remote FreeFormService or FormRest, or locally,
 * and rebuilds every layout version under the new form with fresh ids. Many writes log old and new
 * snapshots, and layout saves end by clearing the Redis keys of the form.
 */
package com.zalmevel.common.form.metadata;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.table.FormDataTableService;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formlabel.FormLabelService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.logs.FormLogDao;
import com.zalmevel.common.form.mq.FormLocalCacheDto;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.permission.FormPermissionService;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.ebuilder.datasource.api.search.Order;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.redis.RedisCacheManager;
import com.zalmevel.teams.cache.redis.RedisGenericCacheManager;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import java.time.LocalDateTime;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.formlabel.FormLabel;
import com.zalmevel.common.form.metadata.formlabel.FormLabelLink;
import com.zalmevel.common.form.metadata.permission.FormPermission;
import com.zalmevel.common.form.metadata.permission.PermissionType;
import com.zalmevel.common.form.metadata.permission.TargetType;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.common.form.metadata.formlabel.FormLabelType;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.form.FormCopyDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.util.StopWatch;

@Service
@AopClass
public class FormServiceImpl implements FormService{

    /**
     * Bound to the runtime class, so a subclass logs under its own name.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final String TENANT_KEY = "T7AKVDNF84";

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormBaseSettingDao formBaseSettingDao;

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Its syncFormDataTable runs at the end of every saveCompleteForm, after all layout writes.
     */
    @Autowired
    private FormDataTableService formDataTableService;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * Holds the layout-version service; each FormLayoutVersion is paired with one
     * FormLayoutMultiple row from formLayoutMultipleService, and the two point at each other
     * through multipleLayoutId and updateVersionId.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private FormLabelService formLabelService;

    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private FormPermissionService formPermissionService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormFieldLanguageService formFieldLanguageService;

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private FormCopyService formCopyService;

    /**
     * FreeFormService proxies, one per RPC group; the copy paths pick one by source ModuleSource
     * (cloud, biaoge, workflow, odoc) and use local services for any other module.
     */
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    @RpcReference(group = "workflow")
    private FreeFormService remoteFlowFreeFormService;

    @RpcReference(group = "odoc")
    private FreeFormService remoteOdocFreeFormService;

    @RpcReference(group = "cloud")
    private FreeFormService remoteWebFreeFormService;

    @RpcReference
    private RemoteApplicationCustomService remoteApplicationCustomService;

    @Autowired
    private I18nService i18n;

    /**
     * Two caches are cleared side by side: redisCacheManager for the freeform keys and
     * formCacheManager for the form hash and setting keys.
     */
    @Autowired
    private RedisCacheManager redisCacheManager;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Holds one Boolean per form under freeform:isnewform:<formId>, filled by checkNewForm from
     * the form's isMulti flag.
     */
    @Autowired
    private RedisGenericCacheManager<Boolean> newFormCacheManager;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    /**
     * Creates physical columns for one table at a time; batchCreateFormField groups fields before
     * calling it.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private PageLayoutService pageLayoutService;

    @Autowired
    private FormBuilderService formBuilderService;

    /**
     * Supplies the module extension that adjusts copied workflow and odoc multi-layout forms.
     */
    @Autowired
    private FreeFormAssistService freeFormAssistService;

    @Autowired
    private ChannelUserLinkService channelUserLinkService;

    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * Writes the log entries built by addLogDetails.
     */
    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    @Autowired
    private FormFieldGroupService formFieldGroupService;

    /**
     * Copies spreadsheet formulas when multi-layout forms are copied with saving.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Autowired
    private FormLogDao formLogDao;

    /**
     * Owns the newer form cache keys and the local cache; several cache methods below only
     * delegate to it.
     */
    @Autowired
    private FormCommonBaseService formCommonBaseService;

    /**
     * FormRest proxies used by copyFormByEntity to fetch source data when a copy crosses modules;
     * fna is reached only through this set.
     */
    @RpcReference(group = "cloud")
    protected FormRest remoteCloudFormRest;

    @RpcReference(group = "workflow")
    protected FormRest remoteWorkFlowFormRest;

    @RpcReference(group = "formdatareport")
    protected FormRest remoteFormReportFormRest;

    @RpcReference(group = "odoc")
    protected FormRest remoteOdocFormRest;

    @RpcReference(group = "fna")
    protected FormRest remoteFnaFormRest;

    private static final String FUNCTION_NAME = "form";

    private static final String FUNCTION_MODULE = "form";

    /**
     * Operator id forced onto the employee by copyFormByEntity when the copy targets the cloud
     * module.
     */
    private final static Long CLOUD_EMPLOYEE_ID = 0L;

    private final static String CLOUD_TENANT_KEY = "all_teams";
    
    /**
     * Wraps the components in a one-column ColumnPanel serialised as the pc layout JSON, then
     * hands a new enabled company form to saveCompleteForm. Because neither form nor layout has an
     * id, saveCompleteForm inserts the form, a multiple row, the version and the per-field rows in
     * one transaction. The tenant comes from the employee, so the employee must not be null.
     */
    @Override
    @Transactional
    public Form buildForm(List<Component> components, String name, ModuleSource module, SimpleEmployee employee) {
        Form form = new Form();
        form.setName(name);
        form.setStatus(FormStatus.enable);
        form.setOwnership(FormType.company);
        form.setOperator(employee);
        form.setCreateTime(new Date());
        form.setModule(module);
        form.setTenantKey(employee.getTenantKey());

        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setCreateTime(new Date());
        layout.setOperator(employee);
        layout.setLayoutType(LayoutType.pc);
        layout.setUpdateTime(new Date());
        layout.setTenantKey(employee.getTenantKey());
        ColumnPanel panel = new ColumnPanel();
        panel.setSize(1);
        panel.setLayoutDetail(components);
        layout.setLayoutDetail(JSONObject.toJSONString(panel));
        return saveCompleteForm(form, layout, employee);
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> listFormByNameAndTenantKey(String name, String tenantKey) {
        List<Form> forms = formDao.listFormByNameAndTenantKey(name,tenantKey);
        return forms;
    }

    @Override
    public List<Long> selectOrgIdList(String tenantKey) {
        List<Long> result = formDao.selectOrgIdList(tenantKey);
        return result;
    }

    /**
     * Marks forms invalid by organisation and writes one log entry per affected form. Snapshots
     * are read with the same filter before and after the update and paired by form id; a form
     * without an earlier snapshot logs a null old value. Failures while reading or logging are
     * only logged, so the update itself still runs, and a null or empty invalidOrgIdList skips
     * both snapshots but still reaches updateOrgValid.
     */
    @Override
    @Transactional
    public void updateOrgValid(String tenantKey, List<Long> invalidOrgIdList, Long eqValidOrgId) {
        //保存日志-更新前数据
        Map<Long, Form> oldFormMap = new HashMap<>(16);
        try {
            if (null != invalidOrgIdList && invalidOrgIdList.size() > 0){
                List<Form> oldFormList = formDao.listFormByOrgValid(tenantKey, invalidOrgIdList, eqValidOrgId);
                if (null != oldFormList && oldFormList.size() > 0){
                    for (Form form : oldFormList){
                        oldFormMap.put(form.getId(), form);
                    }
                }
            }
        }catch (Exception e){
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
        formDao.updateOrgValid(tenantKey, invalidOrgIdList, eqValidOrgId);
        //保存日志-更新后数据
        try {
            if (null != invalidOrgIdList && invalidOrgIdList.size() > 0){
                List<Form> formList = formDao.listFormByOrgValid(tenantKey, invalidOrgIdList, eqValidOrgId);
                if (null != formList && formList.size() > 0){
                    for (Form newForm : formList){
                        Form oldForm = oldFormMap.get(newForm.getId());
                        addLogDetails(newForm.getId().toString(), newForm.getName(), "update", "更新", (SimpleEmployee) UserContext.getCurrentUser(),"updateOrgValid", newForm, oldForm);
                    }
                }
            }
        }catch (Exception e){
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> listBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee) {
        List<Form> li = formDao.listBySearchEntity(searchEntity);
        return li;
    }

    /**
     * The DAO fills the given page in place; the same page object is returned.
     */
    @Override
    @FormCacheable(returnType = "Page<Form>")
    public Page<Form> pageBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee,
        Page<Form> page) {
        formDao.pageBySearchEntity(searchEntity, page);
        return page;
    }

    @Override
    public List<Form> queryAllPersonalCate() {
        return formDao.queryAllPersonalCate();
    }


    @Override
    public List<Form> pageQueryByFormIds(Filter filter, List<Long> formIds, Order order, String tenantKey) {
        return formDao.pageQueryByFormIds(filter, formIds, order, tenantKey);
    }

    /**
     * With isLastUpload the query is narrowed to the current user from UserContext; otherwise null
     * is passed in that place.
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> bgFindFormByLabel(List<Long> labelIds, String keyword, String orderKey, boolean isLastUpload, Page<Form> page) {
        List<Form> li;
        if(isLastUpload){
            li = formDao.bgFindFormByLabel(labelIds, keyword,orderKey,(SimpleEmployee) UserContext.getCurrentUser(), page);
        }else{
            li = formDao.bgFindFormByLabel(labelIds, keyword, orderKey, null, page);
        }
        return li;
    }

    @Override
    public List<Form> bgPopularityForm(Page<Form> page) {
        return formDao.bgPopularityForm(page);
    }

    @Override
    public List<Form> findAll(String tenantKey) {
        return formDao.findAll(tenantKey);
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> findAllCompanyForm(String tenantKey) {
        return formDao.findAllCompanyForm(tenantKey);
    }

    /**
     * Re-runs layout JSON processing over stored versions so every field, option and sub-form node
     * gets its metadata rows and ids. A null or empty list is replaced by
     * formLayoutService.getPerfectForm(); each version is processed with isCopy false and updated
     * in place. The progress log counts down, e.g. with 3 versions it prints 3, then 2, then 1.
     */
    @Override
    @Transactional
    public void perfectForm(List<FormLayoutVersion> formLayout) {
        if (formLayout == null || formLayout.size() == 0) {
            formLayout = formLayoutService.getPerfectForm();
        }
        if (formLayout != null && formLayout.size() > 0) {
            int n = formLayout.size();
            for (FormLayoutVersion formLayoutStr : formLayout) {
                logger.info("表单数据完善还剩：" +"[" + n+"]" + "条");
                n--;
                // 获取表单id
                Long formId = formLayoutStr.getForm().getId();
                // 获取布局json字符串
                String layoutDetail = formLayoutStr.getLayoutDetail();
                // 当前用户
                SimpleEmployee user = (SimpleEmployee) UserContext.getCurrentUser();
                // 存储布局中字段的optionsExt
                Map<String, String> optionMap = new HashMap(16);
                // 循环完善字段id进入字段选项表
                String newLayoutDetail = saveComplexJsonProcess(layoutDetail, formId, formLayoutStr.getId(), false,
                        optionMap, user);
                // The rewritten JSON carries the saved ids; the option map filled alongside is not
                // kept.
                formLayoutStr.setLayoutDetail(newLayoutDetail);
                // 修改布局信息
                formLayoutService.update(formLayoutStr);
            }
        }

    }

    /**
     * Saves a form and one layout version in a single transaction. A form without id is inserted
     * and, when physical, gets its table (custom name when tableName is set); an existing form is
     * updated and the comma-separated fieldIds go to updateIsDeleteByFieldIdList. The layout is
     * then overwritten (its version holds no data), cloned into a new version (it holds data) or
     * created from scratch. The data table is synced and the caches cleared last, after all
     * writes.
     */
    @Override
    @Transactional
    public Form saveCompleteForm(Form form, FormLayoutVersion formLayout, SimpleEmployee employee) {
        Date time = new Date();
        // save() takes the create path for a null id, which assigns the id the physical table and
        // layout rows need.
        if (form.getId() == null) {
            this.save(form);
            if (form.isPhysicalTable()) {
                //物理表单

                if (StringUtils.isNotBlank(form.getTableName())) {
                    //自定义物理表名
                    formTableDynamicService.createPhysicalForm(form.getId(), null, form.getTableName(), true, employee, form.getModule());
                } else {
                    //默认
                    formTableDynamicService.createPhysicalForm(form.getId(), null, employee, form.getModule());
                }
            }
        } else {
            // 更新表单设置
            this.update(form);
            // 根据传参“fieldIds”更新选项表数据
            if (formLayout != null && (formLayout.getFieldIds()) != null) {
                // Example: fieldIds "11,12" becomes the list ["11", "12"]; an empty string skips
                // the call.
                if (!StringUtils.isEmpty(formLayout.getFieldIds())) {
                    List<String> fieldIdList = Arrays.asList(formLayout.getFieldIds().split(","));
                    fieldOptionService.updateIsDeleteByFieldIdList(fieldIdList);
                }
            }
        }
        // 保存表单多语言
        this.saveFormLanguage(form, employee);
        // 已有布局版本时，视该版本下是否已有数据决定更新原布局或生成新布局
        if (formLayout != null && formLayout.getId() != null && !org.springframework.util.StringUtils.isEmpty(formLayout.getId())) {
            // Only a version with zero data rows is edited in place; a version that already holds
            // submitted data stays unchanged and a new one is made instead.
            Long fieldChangeDataCount = formDataService.getCountByLayoutId(formLayout.getId(),employee);
            if (fieldChangeDataCount.equals(0L)) {
                //没有数据，更新原布局及修改人、修改时间
                FormLayoutVersion layout = formLayoutService.getById(formLayout.getId());
                if (formLayout.getLayoutType() != null) {
                    layout.setLayoutType(formLayout.getLayoutType());
                }
                if (formLayout.getColorScheme() != null) {
                    layout.setColorScheme(formLayout.getColorScheme());
                }
                if (formLayout.getLayoutDetail() != null) {
                    layout.setLayoutDetail(formLayout.getLayoutDetail());
                }
                if (formLayout.getLayoutHtml() != null) {
                    layout.setLayoutHtml(formLayout.getLayoutHtml());
                }
                if (formLayout.getFormStyle() != null) {
                    layout.setFormStyle(formLayout.getFormStyle());
                }
                if (formLayout.getMobileIndexs() != null) {
                    layout.setMobileIndexs(formLayout.getMobileIndexs());
                }
                layout.setOperator(employee);
                layout.setUpdateTime(time);
                layout.setName(formLayout.getName());
                layout.setDescribe(formLayout.getDescribe());
                // From here formLayout is the stored row, so saveFormLayout updates it rather than
                // creating it.
                formLayout = layout;
                // 保存布局JSON信息
                this.saveFormLayout(formLayout,form,employee);
                //更新多语言布局表
                this.saveFormLayoutMultiple(formLayout,form,employee);
            } else {
                //已有数据，生成新布局
                formLayout.setId(null);
                // With the id cleared, saveFormLayout inserts a new version; the multiple row
                // named by multipleLayoutId, if any, is updated and then pointed at the new
                // version by updateVersionId.
                formLayout.setCreateTime(time);
                formLayout.setOperator(employee);
                formLayout.setForm(form);
                formLayout.setTenantKey(employee.getTenantKey());

                // 保存布局
                this.saveFormLayout(formLayout,form,employee);
                FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(formLayout,form,employee);
                // 保存布局多语言版本id映射表
                formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(),formLayout.getId(),employee);
            }
        } else {
            // No layout given: a blank pc layout named after the form is made, so the form has at
            // least one version.
            if (formLayout == null) {
                formLayout = new FormLayoutVersion();
                formLayout.setLayoutType(LayoutType.pc);
                formLayout.setLayoutDetail("");
                formLayout.setName(form.getName());
                formLayout.setDescribe(form.getDescribe());
            }
            formLayout.setCreateTime(time);
            formLayout.setOperator(employee);
            formLayout.setForm(form);
            formLayout.setTenantKey(employee.getTenantKey());
            //更新多语言布局表
            FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(formLayout,form,employee);
            // 保存布局JSON信息
            formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
            // The multiple row is created first so its id is on the version before the version is
            // inserted; updateVersionId then sets the link in the other direction.
            this.saveFormLayout(formLayout,form,employee);
            // 保存布局多语言版本id映射表
            formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(),formLayout.getId(),employee);
        }
        // Runs after every layout path so the data table matches the saved fields; caches are
        // cleared only after this.
        formDataTableService.syncFormDataTable(form.getId(), employee.getTenantKey(), false, employee);
        deleteFormCache(form.getId(), employee);
        return form;
    }

    /**
     * 更新表单多语言布局表
     */
    private FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout,Form form,SimpleEmployee employee){
        // Leaves layout type, terminal type and default flag to be derived, so a new row is
        // default only when the form has no live multiple row yet.
        return saveFormLayoutMultiple(formLayout, form, null, null, null, employee);
    }

    /**
     * Creates or updates the FormLayoutMultiple row paired with a layout version. A version that
     * names multipleLayoutId reloads that row; otherwise a new row is built, with isDefault from
     * the caller or, when null, true only if the form has no undeleted multiple rows. Name,
     * description, form, tenant, operator and update time always come from the version and
     * employee, and the row is updated when it has an id, created otherwise.
     */
    private FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout, Form form,
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, TerminalType terminalType, Boolean isDefault,
        SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
        Date time = new Date();
        if(formLayout.getMultipleLayoutId() != null && !org.springframework.util.StringUtils.isEmpty(formLayout.getMultipleLayoutId())){
            // multipleLayoutId must be decimal digits; new Long throws NumberFormatException
            // otherwise.
            formLayoutMultiple = formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()));
        }else{
            if(isDefault == null){
                FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
                entity.setFormId(form.getId());
                entity.setIsDelete(0);
                List<FormLayoutMultiple> layoutMultiples = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
                // Example: the first layout of a new form becomes default; when the form already
                // has two live rows the new one does not.
                formLayoutMultiple.setDefault((layoutMultiples == null || layoutMultiples.size() == 0) ? true : false);
            }else{
                formLayoutMultiple.setDefault(isDefault);
            }
            formLayoutMultiple.setCreateTime(time);
        }
        formLayoutMultiple.setName(formLayout.getName());
        formLayoutMultiple.setDescribe(formLayout.getDescribe());
        formLayoutMultiple.setForm(form);
        formLayoutMultiple.setTenantKey(employee.getTenantKey());
        formLayoutMultiple.setOperator(employee);
        formLayoutMultiple.setUpdateTime(time);
        // Saving through here always marks the multiple row as not deleted.
        formLayoutMultiple.setDelete(false);
        if(layoutType != null){
            formLayoutMultiple.setLayoutType(layoutType);
        }
        if(terminalType != null){
            formLayoutMultiple.setTerminalType(terminalType);
        }
        // The id tells whether the row was loaded above or is new.
        if(formLayoutMultiple.getId() != null){
            formLayoutMultipleService.update(formLayoutMultiple);
        }else{
            formLayoutMultipleService.create(formLayoutMultiple);
        }
        return formLayoutMultiple;
    }

    /**
     * 保存表单布局
     */
    private void saveFormLayout(FormLayoutVersion formLayout, Form form, SimpleEmployee employee){
        // 新布局先创建
        if(formLayout.getId() == null || org.springframework.util.StringUtils.isEmpty(formLayout.getId())){
            // Inserting first gives the version an id, which the FieldLayout rows written by
            // saveComplexJsonProcess refer to.
            formLayoutService.create(formLayout, employee);
        }
        // 完善字段id后重新保存
        if (!StringUtils.isEmpty(formLayout.getLayoutDetail())) {
            // 修改布局中特殊字段控件
            Map<String, String> optionMap = new HashMap(16);
            // The processed JSON replaces the stored one because it now carries the saved fieldId,
            // selectionId and subFormId values; a blank detail skips processing and the version
            // stays as created.
            String newLayoutDetail = saveComplexJsonProcess(formLayout.getLayoutDetail(), form.getId(),formLayout.getId(),
                    false, optionMap, employee);
            formLayout.setLayoutDetail(newLayoutDetail);
            formLayoutService.update(formLayout);
        }
    }

    /**
     * Clears every cached view of a form: the listed freeform and language keys, the shared form
     * and setting hashes, the keys of each layout version, the physical sub-form keys and finally
     * the keys owned by formCommonBaseService. It writes nothing to the database; the version list
     * is read at call time, so versions stored before the call are covered.
     */
    @Override
    public void deleteFormCache(Long formId, SimpleEmployee currentUser) {
        //更新缓存
        redisCacheManager.del("freeform:formfield:" + formId, // 表单字段
            "freeform:layoutmulti:fieldlayoutlist:" + formId, //多语言布局表
            "freeform:datadetails:" + formId,
            //多语言缓存
            formId + ":freeform:language",
            formId + ":freeform:language:formfieldlanguagelist",
            formId + ":freeform:language:formlanguage",
            formId + ":freeform:language:form",
            formId + ":freeform:formfield:manage",
            formId + ":freeform:formphysical",
            "freeform:formfield:ordercreate:" + formId, //表单编号
            "freeform:layoutmap:" + formId, //富表单模板
            "form:hash:common:key:" + formId,
            "freeform:dynamic:layout:" + formId
        );
        // The common hash key is also removed through the form cache manager, with the form
        // setting key.
        formCacheManager.del("form:hash:common:key:" + formId,
            "form:setting:common:key:" + formId); //表单设置缓存
        //清理布局版本下数据
        List<FormLayoutVersion> layoutList = formLayoutService.getAllByFormId(formId, currentUser);
        // Every version of the form, not only the current one, loses its per-layout keys.
        if (layoutList != null && layoutList.size() > 0) {
            for (FormLayoutVersion layout : layoutList) {
                this.deleteFormCacheByLayoutId(layout.getId());
            }
        }
        deletePhysicalFormCache(formId, currentUser);
        // The form's field, layout, setting and data hashes (the keys the current services read).
        formCommonBaseService.deleteFormCache(formId, currentUser);
    }

    /**
     * Deletes the key in both shapes the cache uses, prefix plus id and id plus suffix. Example:
     * formId 42 with ":freeform:language" removes ":freeform:language42" and
     * "42:freeform:language".
     */
    @Override
    public void deleteFormCache(Long formId, String redisConstantKey, SimpleEmployee employee) {
        redisCacheManager.del(redisConstantKey + formId,
            formId + redisConstantKey
        );
    }

    /**
     * Removes the component, data, template, function, linkage, multi-language and sub-form filter
     * keys stored per layout version id.
     */
    private void deleteFormCacheByLayoutId(Long layoutId) {
        redisCacheManager.del("freeform:componentmap:" + layoutId,
            "freeform:datadetails:" + layoutId,
            "freeform:datadetails::true" + layoutId,
            "freeform:datadetails::false" + layoutId,
            "freeform:layoutmap:" + layoutId, //富表单模板
            "freeform:layoutmapcontainlayout:" + layoutId, //富表单模板
            "freeform:formfunc:" + layoutId, //表单函数配置
            "freeform:relateconfig:" + layoutId, //联动配置
            "freeform:layoutmulti:buildformlayout:" + layoutId, //多语言缓存
            "freeform:subform:filter:" + layoutId,
            "form:hash:common:key:" + layoutId
        );
        formCacheManager.del("form:hash:common:key:" + layoutId
        );
    }

    /**
     * 删物理表单缓存
     */
    private void deletePhysicalFormCache(Long formId, SimpleEmployee employee) {
        // Only physical forms have per-sub-form physical keys; each sub-form with an id loses its
        // <id>:freeform:formphysical key.
        FormParam param = new FormParam();
        param.setFormId(formId);
        boolean physical = checkIsPhysical(param, employee);
        if (physical) {
            List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, null);
            if (CollectionUtils.isNotEmpty(subFormList)) {
                for (SubForm subForm : subFormList) {
                    if (subForm.getId() != null) {
                        redisCacheManager.del(subForm.getId() + ":freeform:formphysical");
                    }
                }
            }
        }
    }

	/**
	 * Creates a form with one pc layout built from the components, or a layout without detail when
	 * the list is null or empty. It creates the multiple row, then the version, links them, and
	 * only then processes the layout JSON, so the version id exists before field rows refer to it.
	 * No physical table is created and no caches are cleared here.
	 */
	@Transactional
	@Override
	public Form createForm(Form form, List<Component> components, SimpleEmployee user) {
		this.create(form);
		FormLayoutVersion layout = new FormLayoutVersion();
		// Without components the layout detail stays null and the JSON step below is skipped.
		if (components != null && components.size() > 0) {
			ColumnPanel panel = new ColumnPanel();
			panel.setSize(1);
			panel.setLayoutDetail(components);
			layout.setLayoutDetail(JSON.toJSONString(panel));
		}
		layout.setForm(form);
		layout.setCreateTime(new Date());
		layout.setLayoutType(LayoutType.pc);
		layout.setTenantKey(user.getTenantKey());
		// The multiple row comes first so the version can store its id when inserted.
		FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layout, form, user);
		layout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
		formLayoutService.create(layout, user);
		formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layout.getId(), user);
		if (!org.springframework.util.StringUtils.isEmpty(layout.getLayoutDetail())) {
			Map<String, String> optionMap = new HashMap<>(16);
			String newLayoutDetail = this.saveComplexJsonProcess(layout.getLayoutDetail(), form.getId(), layout.getId(), false, optionMap, user);
			layout.setLayoutDetail(newLayoutDetail);
			formLayoutService.update(layout);
		}
		return form;
	}

	/**
	 * Entry point for layout JSON processing. It loads the form to learn whether it is physical,
	 * lets complexJsonProcess save every node and collect table fields, creates the collected
	 * columns in one batch, then walks the processed JSON again through complexFieldLayout to
	 * write FieldLayout rows with the layout id as root parent. Returns the processed JSON text,
	 * or null for null input; optionMap receives old-to-new option ids for the caller.
	 */
	public String saveComplexJsonProcess(String json, Long formId, Long layoutId, boolean isCopy, Map<String, String> optionMap, SimpleEmployee user) {
		Form form = formDao.getById(formId);
		List<FormTableField> tableFieldList = new ArrayList<FormTableField>();
		Object object = complexJsonProcess(json, formId, null, null, null, null, isCopy, user, form, tableFieldList, optionMap);
		if (form != null && form.isPhysicalTable() && tableFieldList.size() > 0) {
			// Columns are created only after the whole tree is walked, so the sub-form tables made
			// during the walk already exist.
			batchCreateFormField(tableFieldList, user);
		}
		if (object != null) {
			String layoutDetail = object.toString();
			// Called for its side effect of writing FieldLayout rows; its return value is not
			// used, and the text returned is the one from the first pass.
			complexFieldLayout(layoutDetail, layoutId, layoutId, user);
			return layoutDetail;
		}
		return null;
	}

	@Override
	@Transactional
	public void batchCreateFormField(List<FormTableField> tableFieldList, SimpleEmployee employee) {
		batchCreateFormField(tableFieldList, null, employee);
	}

	/**
	 * Splits the fields by owning table and calls formTableFieldService once per table. The owner
	 * is the sub-form id when the field has a sub-form, else the form id; ids not above zero are
	 * left out. Example: A on form 10, B and C on sub-form 20 give one call with [A] for 10 and
	 * one with [B, C] for 20. Each field must belong to a form or sub-form.
	 */
	@Override
	@Transactional
	public void batchCreateFormField(List<FormTableField> tableFieldList, Map<Long, FormTableField> oldFieldMap, SimpleEmployee employee) {
		Set<Long> formIds = new HashSet<>();
		for (FormTableField field : tableFieldList) {
			long id = field.getFormField().getSubForm() != null ? field.getFormField().getSubForm().getId() : field.getFormField().getForm().getId();
			if (id > 0) {
				formIds.add(id);
			}
		}
		List<Long> formList = new ArrayList(formIds);
		formList.forEach(m -> {
			List<FormTableField> fieldList = new ArrayList<>();
			for (FormTableField field1 : tableFieldList) {
				Long id1 = field1.getFormField().getSubForm() != null ? field1.getFormField().getSubForm().getId() : field1.getFormField().getForm().getId();
				if (id1.equals(m)) {
					fieldList.add(field1);
				}
			}
			// oldFieldMap is passed through unchanged; the two-argument overload passes null.
			formTableFieldService.batchCreateFormField(fieldList, oldFieldMap, m, employee);
		});
	}

	/**
	 * Writes the layout row for one field in one layout and returns its id. updateStatusByFieldId
	 * runs first for the field; then the row for this field and layout is updated, or created when
	 * absent, with status false. The returned id becomes the parent of nested nodes in
	 * complexFieldLayout.
	 */
	private Long saveFieldLayout(FieldLayout layout) {
		//更新为旧数据
		fieldLayoutService.updateStatusByFieldId(layout.getFieldId());
		// Lookup is by field and layout, so a field keeps one row per layout.
		FieldLayout fieldLayout = fieldLayoutService.getByFieldIdAndLayoutId(layout.getFieldId(), layout.getLayoutId());
		if (fieldLayout != null && fieldLayout.getId() != null) {
			fieldLayout.setLayoutDetail(layout.getLayoutDetail());
			fieldLayout.setParentId(layout.getParentId());
			fieldLayout.setStatus(false);
			fieldLayoutService.update(fieldLayout);
			return fieldLayout.getId();
		} else {
			layout.setStatus(false);
			fieldLayoutService.create(layout);
			return layout.getId();
		}
	}


	/**
	 * Recursive walk over layout JSON that saves each component and writes its new ids into it.
	 * Input is tried as an array, then as an object, and otherwise returned as text, so a scalar
	 * comes back in its string form. The context ids fieldId, selectionId, subFormId and
	 * complexFieldId are plain parameters: a value set at a node reaches only that node's
	 * descendants, never its siblings. Table fields for physical forms and old-to-new option ids
	 * collect in the shared list and map.
	 */
	private Object complexJsonProcess(String json, Long formId, Long fieldId, Long selectionId,
																		Long subFormId, Long complexFieldId, boolean isCopy, SimpleEmployee user, Form form, List<FormTableField> tableFieldList, Map<String, String> optionMap) {
		try {
			if (json == null) {
				return null;
			}
			JSONArray jsonArray = new JSONArray(json);
			JSONArray newArray = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				Object objStr = complexJsonProcess(obj.toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap);
				// A null child is dropped from the array; repeated options return null and so
				// vanish from the layout.
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				//保存控件信息
				try {
					// An object without componentKey makes get throw JSONException, which the
					// inner catch logs; such an object is then only recursed, not saved.
					String componentKey = (String) jsonObject.get("componentKey");
					Class c = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(c)) {
						// The editable field is saved first; its id becomes the fieldId context
						// for options nested under it.
						FormField formField = formFieldService.saveFormFieldByJson(jsonObject, formId, subFormId, complexFieldId, isCopy, user);
						jsonObject.put("fieldId", formField.getId().toString());
						// All ids written into the JSON here are strings.
						jsonObject.put("formId", formId.toString());
						if (subFormId != null) {
							jsonObject.put("subFormId", subFormId.toString());
						}
						fieldId = formField.getId();
						// Physical forms also get a column whose dynamic part depends on the
						// control: the date format, HH:mm:ss when showSeconds is true in any case
						// else HH:mm, or for numeric controls pointSize, or sel when pointSize is
						// absent. Example: a time control with showSeconds "TRUE" gives HH:mm:ss.
						if (form != null && form.isPhysicalTable()) {
							//如果是实体表单,构造实体表结构信息加入集合
							FormTableField tableField = new FormTableField();
							tableField.setFormField(formField);
							if (DateComponent.class.isAssignableFrom(c)) {
								String format = jsonObject.get("format").toString();
								tableField.setDynamic(format);
							}
							if (TimeComponent.class.isAssignableFrom(c)) {
								String format = jsonObject.get("showSeconds") != null && "true".equalsIgnoreCase(jsonObject.get("showSeconds").toString()) ? "HH:mm:ss" : "HH:mm";
								tableField.setDynamic(format);
							}
							if (ComponentConfig.isNumComponent(componentKey)) {
								String format = jsonObject.get("pointSize") != null ? jsonObject.get("pointSize").toString() : "sel";
								tableField.setDynamic(format);
							}
							tableFieldList.add(tableField);
						}
					} else if (Option.class.isAssignableFrom(c)) {
						// An option without a name gets the localized label 10754, with 选项 as
						// fallback text, before saving.
						if (org.springframework.util.StringUtils.isEmpty(jsonObject.getString("name"))) {
							jsonObject.put("name", SystemEnv.getHtmlLabelName(10754l, "选项"));
						}
						// The option is saved under the current field, parent option and complex
						// field; when the service reports a repeat, the node returns null and its
						// parent array drops it.
						FieldOption selection = fieldOptionService.saveSelectionByJson(jsonObject, fieldId, selectionId, isCopy, user, complexFieldId);
						if (selection.getIsRepeat() != null && selection.getIsRepeat()) {
							return null;
						}
						// Records the incoming selectionId against the saved id, e.g. a copied
						// option 501 saved as 9002 adds 501 → 9002, for callers that rewrite
						// references.
						if (jsonObject.has("selectionId") && !org.springframework.util.StringUtils.isEmpty(selection.getId().toString())) {
							optionMap.put(jsonObject.getString("selectionId"), selection.getId().toString());
						}
						jsonObject.put("selectionId", selection.getId().toString());
						// parent is the text null for a top-level option, otherwise the enclosing
						// option's id; fieldId, when absent, falls back to the field context, then
						// the complex field id, then the text null.
						jsonObject.put("parent", selectionId == null ? "null" : selectionId.toString());
						if (!jsonObject.has("fieldId")) {
							if (fieldId != null) {
								jsonObject.put("fieldId", fieldId.toString());
							} else if (complexFieldId != null) {
								jsonObject.put("fieldId", complexFieldId.toString());
							} else {
								jsonObject.put("fieldId", "null");
							}
						}
						// Options nested below this one see it as their parent.
						selectionId = selection.getId();
					} else if (DataTable.class.isAssignableFrom(c)) {
						// A data table becomes a sub-form whose id is the subFormId context for
						// the fields inside it.
						SubForm subForm = subFormService.saveSubFormByJson(jsonObject, formId, isCopy, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("subFormId", subForm.getId().toString());
						subFormId = subForm.getId();
						if (form != null && form.isPhysicalTable()) {
							// The physical sub-table is named by the sub-form id text.
							formTableDynamicService.createPhysicalForm(formId, subForm.getId(), subForm.getId().toString(), user, form.getModule());
						}
					} else if (ComplexComponent.class.isAssignableFrom(c)) {
						// A complex component stores a ComplexField whose id is the complexFieldId
						// context for nested options.
						ComplexField complexField = complexFieldService.saveComplexFieldByJson(jsonObject, isCopy, formId, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("fieldId", complexField.getId().toString());
						if (subFormId != null) {
							jsonObject.put("subFormId", subFormId.toString());
						}
						complexFieldId = complexField.getId();
					} else if (Panel.class.isAssignableFrom(c) && jsonObject.has("fieldId")) {
						// Only panels that already carry fieldId are stored as PanelField rows.
						PanelField panelField = panelFieldService.savePanelFieldByJson(jsonObject, isCopy, formId, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("fieldId", panelField.getId().toString());
					}
					// Language text is moved out of the layout into the language table; the field
					// id comes from the context or, when none is set, from the node's own fieldId.
					if (jsonObject.has("language")) {
						JSONArray language = (JSONArray) jsonObject.get("language");
						Long saveFieldId = fieldId;
						if (fieldId == null) {
							saveFieldId = new Long(jsonObject.getString("fieldId"));
						}
						saveFormFieldLanguage(formId, saveFieldId, jsonObject, componentKey, language, user);
					}
				} catch (JSONException e1) {
					logger.error(e1.getMessage());
				}
				//DateInterval只递归处理start和end
				if (jsonObject.has("componentKey") && "DateInterval".equals(jsonObject.getString("componentKey"))) {
					// DateInterval nodes: null-valued keys other than term are dropped, then only
					// start and end are processed and every other key is kept as it is.
					Iterator keyIter = jsonObject.keys();

					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						// A value counts as null when its text is null in any case; under the key
						// term it is kept.
						if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
							keyIter.remove();
						}
					}

					// Both sides are processed with the context of the DateInterval node, so each
					// side is saved as its own field.
					jsonObject.put("start", complexJsonProcess(jsonObject.get("start").toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap));
					jsonObject.put("end", complexJsonProcess(jsonObject.get("end").toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap));

					return jsonObject;
				}


				// Ordinary objects: null-valued keys (again except term) are removed and every
				// other value is processed recursively, nested components included, and written
				// back.
				Iterator keyIter = jsonObject.keys();

				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObject.get(key);
					if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
						keyIter.remove();
						continue;
					}
					// Values are passed on as text, so nested objects and arrays are parsed again
					// one level down.
					Object arrayStr = complexJsonProcess(value.toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap);
					jsonObject.put(key, arrayStr);
				}
				return jsonObject;
			} catch (JSONException e1) {
				// Neither array nor object: the text itself is returned, e.g. the value 5 comes
				// back as "5".
				return json;
			}
		}
	}

	/**
	 * Stores the form-level language entry with field id 0 and no component key. A null language
	 * counts as an empty array, which retires an existing entry; malformed language JSON is logged
	 * and nothing is stored.
	 */
	@Override
	@Transactional
	public void saveFormLanguage(Form form, SimpleEmployee employee) {
		String formLanguageStr = form.getLanguage();
		JSONArray formLanguage = new JSONArray();
		Long formId = form.getId();
		try {
			if (formLanguageStr != null) {
				formLanguage = new JSONArray(formLanguageStr);
			}
			saveFormFieldLanguage(formId, 0l, null, null, formLanguage, employee);
		} catch (JSONException e) {
			this.logger.error("error", e);
		}
	}

	/**
	 * Creates, refreshes or retires the language row of a form (jsonObject null) or of one field.
	 * With no row and text present a row is created; with no row and no text nothing happens. An
	 * existing row is saved with the new text, or cleared and marked deleted when the text is
	 * empty. Finally the node's language becomes an empty array, so the layout keeps no copy of
	 * the text.
	 */
	private void saveFormFieldLanguage(Long formId, Long fieldId, org.json.JSONObject jsonObject, String componentKey, JSONArray language, SimpleEmployee employee) throws JSONException {
		FormFieldLanguage formFieldLanguage;
		if (jsonObject == null) {
			// Form-level rows are found by form id alone, field rows by form and field.
			formFieldLanguage = formFieldLanguageService.getFormLanguageByFormId(formId);
		} else {
			formFieldLanguage = formFieldLanguageService.getByFormIdAndFieldId(formId, fieldId);
		}
		if (formFieldLanguage == null) {
			if (language != null && language.length() > 0) {
				//插入新数据
				formFieldLanguage = new FormFieldLanguage();
				formFieldLanguage.setFormId(formId);
				formFieldLanguage.setFieldId(fieldId);
				formFieldLanguage.setComponentKey(componentKey);
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguage.setCreateTime(new Date());
				formFieldLanguage.setTenantKey(employee.getTenantKey());
				formFieldLanguageService.create(formFieldLanguage);
			}
		} else {
			//更新
			if (language != null && language.length() > 0) {
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				// A refresh goes through save, a retire through update; both keep the existing
				// row.
				formFieldLanguageService.save(formFieldLanguage);
			} else {
				formFieldLanguage.setLanguageDetail(null);
				formFieldLanguage.setDelete(true);
				formFieldLanguageService.update(formFieldLanguage);
			}
		}
		// Emptying the node's language is what keeps language text out of the stored layout JSON.
		if (jsonObject != null) {
			jsonObject.put("language", new JSONArray());
		}
	}

	/**
	 * Second pass over processed JSON that records one FieldLayout per saved node, holding the
	 * node JSON and a type: field, subform, complex or panel. parentId starts as the layout id;
	 * sub-form, complex and panel nodes pass their own row id down as parent, while plain fields
	 * leave it unchanged. Scalars come back as text, and nodes lacking componentKey or the needed
	 * id raise JSONException, which is logged before recursion continues.
	 */
	private Object complexFieldLayout(String json, Long layoutId, Long parentId, SimpleEmployee user) {
		try {
			if (json == null) {
				return null;
			}
			JSONArray jsonArray = new JSONArray(json);
			JSONArray newArray = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				Object objStr = complexFieldLayout(obj.toString(), layoutId, parentId, user);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				//保存控件信息
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					Class c = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(c)) {
						// Editable fields record their row under the current parent but do not
						// become a parent themselves.
						saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "field", user));
					} else if (DataTable.class.isAssignableFrom(c)) {
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("subFormId"))), jsonObject.toString(), "subform", user));
					} else if (ComplexComponent.class.isAssignableFrom(c)) {
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "complex", user));
					} else if (Panel.class.isAssignableFrom(c) && jsonObject.has("fieldId")) {
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "panel", user));
					}
				} catch (JSONException e1) {
					logger.info(" json 序列化异常 {}", e1.getMessage(), e1);
				}
				// Every value is walked and written back, whether or not this node was a
				// component.
				Iterator keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObject.get(key);
					Object arrayStr = complexFieldLayout(value.toString(), layoutId, parentId, user);
					jsonObject.put(key, arrayStr);
				}
				return jsonObject;
			} catch (JSONException e1) {
				return json;
			}
		}
	}

	@Override
	@Deprecated
	public List<Form> getFormList(Form form, Page<Form> page) {
		return formDao.getFormList(form, page);
	}

	@Override
	public Page<Form> queryMyWriteForms(Form form, Page<Form> page) {
		formDao.queryMyWriteForms(form, page);
		return page;
	}

	@Override
	public Page<Form> queryCompanyAndEmployForms(Form form, Page<Form> page) {
		formDao.queryCompanyAndEmployForms(form, page);
		return page;
	}

	@Override
	public Page<Form> findSubordinateForms(Form form, Page<Form> page) {
		formDao.findSubordinateForms(form, page);
		return page;
	}

	/**
	 * Builds a probe form from module, ownership and operator so the DAO can find the highest sort
	 * in that group.
	 */
	@Override
	public int queryMaxSort(ModuleSource module, FormType formType, SimpleEmployee currentUser) {
		Form form = new Form();
		form.setModule(module);
		form.setOwnership(formType);
		form.setOperator(currentUser);
		return formDao.queryMaxSort(form);
	}

	@Override
	public void sortSelf(long formid, int newSort) {
		formDao.sortSelf(formid, newSort);
	}

	@Override
	@Transactional
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule) {
		return copyForms(formId, formName, formType, module, formNew, user, sourceModule, null);
	}

	@Override
	@Transactional
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		return copyForms(formId, formName, formType, module, formNew, user, sourceModule, customParam);
	}

	/**
	 * Prepares a copy without storing it: the new form has no id, and its layouts, id maps and
	 * option map are set on it for copyFormSave. Returns null when the source does not exist; a
	 * missing name becomes the source name followed by System.currentTimeMillis() digits.
	 */
	@Override
	@Transactional
	public Form copyFormUnSave(Long formId, String formName, SimpleEmployee user) {
		Form formOld = this.getById(formId);
		if (formOld == null) {
			return null;
		}
		boolean newForm = formOld.isMulti();
		if (formName == null || org.springframework.util.StringUtils.isEmpty(formName)) {
			//复制表单过程中不传入表单名，自动加上时间戳
			formName = formOld.getName() + System.currentTimeMillis();
		}
		// 新表单内容
		Form formNew = new Form();
		formNew.setCreateTime(new Date());
		formNew.setOperator(user);
		formNew.setName(formName);
		formNew.setDescribe(formOld.getDescribe());
		formNew.setSourceId(formOld.getId());
		formNew.setIsAdvance(formOld.getIsAdvance());
		formNew.setStatus(FormStatus.enable);
		formNew.setTenantKey(user.getTenantKey());
		formNew.setMulti(formOld.isMulti());
		// 构建表单布局（不保存）
		if (newForm) {
			// isMulti picks page-layout copying or JSON copying, matching copyForms.
			buildEbFormLayoutUnSave(formOld, formNew, user);
		} else {
			buildNewFormLayoutUnSave(formId, formNew, user);
		}
		return formNew;
	}

	/**
	 * Stores a copy prepared by copyFormUnSave. create assigns the form id; each layout then
	 * becomes a fresh version with a multiple row from saveFormLayoutMultiple, linked both ways.
	 * Multi forms also get their page layouts created under the new version id and their relation
	 * config saved; old-structure forms get their layout JSON processed with isCopy true so fields
	 * and options are stored under the new form. Each version is detached from the form
	 * afterwards.
	 */
	@Override
	@Transactional
	public Form copyFormSave(Form form, SimpleEmployee user) {
		boolean newForm = form.isMulti();
		create(form);
		List<FormLayoutVersion> layoutVersionList = form.getFormLayouts();
		if(newForm){
			layoutVersionList.forEach(formLayoutVersion->{
				formLayoutVersion.setId(null);
				formLayoutVersion.setForm(form);
				FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(formLayoutVersion, form, user);
				formLayoutVersion.setMultipleLayoutId(formLayoutMultiple.getId().toString());
				formLayoutService.create(formLayoutVersion, user);
				this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayoutVersion.getId(), user);
				formLayoutVersion.setPageLayouts(formLayoutVersion.getPageLayouts());
				List<PageLayoutEntity> pageLayouts = formLayoutVersion.getPageLayouts();
				if (pageLayouts != null && pageLayouts.size() > 0) {
					for (PageLayoutEntity p : pageLayouts) {
						p.setPageId(formLayoutVersion.getId());
						p.setTenantKey(user.getTenantKey());
						p.setCreator(user.getId());
						p.setBelongModule(FreeFormUtil.convertToBelongModule(form.getModule()));
						pageLayoutService.createWithComps(p);
					}
					formLayoutVersion.setPageLayouts(pageLayouts);
				}
				this.formLayoutService.update(formLayoutVersion);
				formBuilderService.saveFormRelateConfig(formLayoutVersion,user);
				formLayoutVersion.setForm(null);
			});
		}else{
			// Maps each version's multiple id to the id of the row created for it.
			Map<String,String> layoutMultipleIdMap = new HashMap<>(16);
			layoutVersionList.forEach(formLayoutVersion->{
				FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(formLayoutVersion, form, user);
				formLayoutVersion.setForm(form);
				formLayoutVersion.setId(null);
				formLayoutVersion.setMultipleLayoutId(formLayoutMultiple.getId().toString());
				formLayoutService.create(formLayoutVersion, user);
				this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayoutVersion.getId(), user);
				layoutMultipleIdMap.put(formLayoutVersion.getMultipleLayoutId(),formLayoutMultiple.getId().toString());
				Map<String, String> optionMap = new HashMap<>(16);
				String newLayoutDetail = saveComplexJsonProcess(formLayoutVersion.getLayoutDetail(), form.getId(), formLayoutVersion.getId(), true, optionMap, user);
				formLayoutVersion.setLayoutDetail(newLayoutDetail);
				this.formLayoutService.update(formLayoutVersion);
			});
			form.setLayoutMultipleIdMap(layoutMultipleIdMap);
		}
		return form;
	}

	/**
	 * Builds unsaved copies of an old-structure form's layouts. Only multiple rows with a version
	 * id are used, in their order; each loaded source layout has its temp ids replaced in place,
	 * and the new version copies that rewritten JSON. The multiple id map is identity because
	 * nothing is stored yet.
	 */
	private void buildNewFormLayoutUnSave(Long formId, Form formNew, SimpleEmployee user) {
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList = this.formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, user);
		List<Long> versionIdList = new ArrayList<>();
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			if (formLayoutMultiple.getVersionId() != null) {
				versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
			}
		}
		// The loop below follows versionIdList order, looking each version up in the map built
		// from this list.
		List<FormLayoutVersion> layoutVersionList = this.formLayoutService.findFormLayoutIds(versionIdList);
		if (CollectionUtils.isEmpty(layoutVersionList)){
			return;
		}
		Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
		for(FormLayoutVersion layout : layoutVersionList) {
			layoutVersionMap.put(layout.getId(), layout);
		}
		List<FormLayoutVersion> formLayouts = new ArrayList<>();
		Map<String, String> idMaps = new HashMap<>(16);
		Map<String,String> layoutMultipleIdMap = new HashMap<>(16);
		// Fields of every status are listed so all their options enter the option map.
		List<FormField> formFields = formFieldService.getFieldByStatus(formId, null, user);
		List<Long> formFieldIds = FormUtils.listObjToList(formFields, Long.class, (formField) -> formField.getId() );
		List<FieldOption> fieldOptionList = this.fieldOptionService.listFieldOptionByFieldIds(formFieldIds,user);
		// option ids of the source form, keyed and valued by id
		Map<String,String> optionMap = FormUtils.listObjToMapKey(fieldOptionList,String.class,(option)->String.valueOf(option.getId()),(option)->String.valueOf(option.getId()));
		for(Long versionId : versionIdList){
			FormLayoutVersion layout = layoutVersionMap.get(versionId);
			// The new form's relateIds are substituted into the source text, and fresh temp ids
			// are shared through idMaps across all versions.
			layoutReplaceTempId(layout, formNew.getRelateIds(), idMaps);
			FormLayoutVersion layoutNew = getFormLayoutVersion(formNew, user, layout);
			formLayouts.add(layoutNew);
			layoutMultipleIdMap.put(layout.getMultipleLayoutId(), layout.getMultipleLayoutId());
			layoutNew.setForm(null);
			layoutNew.setLayoutDetail(layout.getLayoutDetail());
		}
		formNew.setReplaceIds(idMaps);
		formNew.setOptionRelateIds(optionMap);
		formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
		formNew.setFormLayouts(formLayouts);
	}

	/**
	 * Copies the presentation fields of a version onto a new one for formNew. The style object is
	 * reused with its id cleared and its tenant set to the new layout's, which changes the source
	 * layout's style object too.
	 */
	private FormLayoutVersion getFormLayoutVersion(Form formNew, SimpleEmployee user, FormLayoutVersion layout) {
		FormLayoutVersion layoutNew = new FormLayoutVersion();
		layoutNew.setForm(formNew);
		layoutNew.setName(layout.getName());
		layoutNew.setDescribe(layout.getDescribe());
		layoutNew.setLayoutType(layout.getLayoutType());
		layoutNew.setColorScheme(layout.getColorScheme());
		layoutNew.setLayoutHtml(layout.getLayoutHtml());
		layoutNew.setMobileIndexs(layout.getMobileIndexs());
		layoutNew.setOperator(user);
		layoutNew.setCreateTime(new Date());
		// A null user leaves the tenant unset, and the style then carries a null tenant.
		if(user != null){
			layoutNew.setTenantKey(user.getTenantKey());
		}
		if (layout.getFormStyle() != null) {
			FormStyle style = layout.getFormStyle();
			if (style != null) {
				style.setId(null);
				style.setTenantKey(layoutNew.getTenantKey());
				layoutNew.setFormStyle(style);
			}
		}
		return layoutNew;
	}

	/**
	 * Copies a form from any module into a new or given target. The source is read and its
	 * COPY_COUNT updated through the module's remote service, or locally for other modules; a
	 * missing source gives null. A target that carries a table name but no id only supplies that
	 * name, and a fresh form is built. Example: formNew with tableName t_order and no id yields a
	 * new form whose physical table is t_order. The layouts follow the source's isMulti flag.
	 */
	private Form copyForms(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		long start = new Date().getTime();
		logger.info("copyForms_sourceModule"+sourceModule);
		Form form;
		if (ModuleSource.cloud.equals(sourceModule)  ) {
			form = this.remoteWebFreeFormService.getById(formId, user);
			logger.info("cloud获取当前表单"+JSON.toJSONString(form));
			this.remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			form = this.remoteReportFreeFormService.getById(formId, user);
			this.remoteReportFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else if(ModuleSource.workflow.equals(sourceModule)){
			form = this.remoteFlowFreeFormService.getById(formId, user);
			this.remoteFlowFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else if(ModuleSource.odoc.equals(sourceModule)){
			form = this.remoteOdocFreeFormService.getById(formId, user);
			this.remoteOdocFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else {
			logger.info("copyForms_else"+sourceModule);
			form = formDao.getById(formId);
			this.updateAllCount(formId, "COPY_COUNT");
		}
		if(form == null){
			return null;
		}
		if(formName == null || StringUtils.isEmpty(formName)){
			formName = form.getName()+System.currentTimeMillis();
		}
		String tableName = null;
		if(formNew != null && formNew.getTableName() != null && formNew.getId() == null){
			tableName = formNew.getTableName();
			formNew = null;
		}
		boolean newForm = form.isMulti();
		if(formNew == null) {
			formNew = new Form();
			formNew.setCreateTime(new Date());
			formNew.setOperator(user);
			formNew.setName(formName);
			formNew.setDescribe(form.getDescribe());
			formNew.setModule(module);
			formNew.setSourceId(form.getId());
			// 表单根据当前机构新建
			if(customParam!=null && customParam.get("orgId")!=null && customParam.get("orgId")!="") {
				Long orgId= (Long) customParam.get("orgId");
				formNew.setOrgId(orgId);
			}else {
				formNew.setOrgId(form.getOrgId());
			}

			formNew.setIsAdvance(form.getIsAdvance());
			formNew.setOwnership(formType);
			formNew.setReport(form.getReport());
			formNew.setStatus(FormStatus.enable);
			formNew.setTenantKey(user.getTenantKey());
			formNew.setPhysicalTable(form.isPhysicalTable());
			formNew.setMulti(form.isMulti());
			formNew.setTableName(tableName);
			// create gives the id that the physical table and the layout rows depend on.
			create(formNew);
			// The table gets the custom name when one came from the target, else a default name.
			if(formNew.isPhysicalTable()){
				if(StringUtils.isEmpty(formNew.getTableName())){
					formTableDynamicService.createPhysicalForm(formNew.getId(), null, user,formNew.getModule());
				}else{
					formTableDynamicService.createPhysicalForm(formNew.getId(), null,formNew.getTableName(),true, user,formNew.getModule());
				}
			}

		}
		logger.info("start"+LocalDateTime.now());
		// Multi-layout forms are copied through their page layouts, older forms through their
		// layout JSON.
		if(newForm){
			buildEbFormLayout(form, formNew, user,sourceModule,customParam);
		}else{
			buildNewFormLayoutNew(formId, formNew, user,sourceModule);
		}
		logger.info("end "+LocalDateTime.now());
		long end = new Date().getTime();
		logger.info("copyForms执行时长： " + (end - start) + "ms");
		return formNew;
	}


	/**
	 * Copies and stores every layout version of a multi-layout form. idMaps starts with old form
	 * id to new form id plus the copied field group ids, gains generated ids for fields and
	 * sub-forms, and after each version is stored, old version id to new version id. Because that
	 * entry is added after a version is rewritten, only later versions see earlier version ids
	 * replaced. Each new multiple row keeps the source row's layout type, terminal type and
	 * default flag.
	 */
	private void buildEbFormLayout(Form oldForm, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		long start1 = new Date().getTime();
		Long formId = oldForm.getId();
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList;
		if(ModuleSource.cloud.equals(sourceModule)){
			formLayoutMultipleList=remoteWebFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.workflow.equals(sourceModule)){
			formLayoutMultipleList=remoteFlowFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			formLayoutMultipleList=remoteReportFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.odoc.equals(sourceModule)){
			formLayoutMultipleList=remoteOdocFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else{
			formLayoutMultipleList=formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,user);
		}
		// No source layouts means nothing to copy; formNew then gets no layouts or maps from here.
		if (formLayoutMultipleList == null || formLayoutMultipleList.size() == 0) {
			return;
		}
		Map<Long, FormLayoutMultiple> layoutMultipleMap = new HashMap<>(16);
		List<Long> versionIdList = new ArrayList<Long>();
		// Rows without a version id are skipped; the remaining ids keep the order of the rows.
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			if (formLayoutMultiple.getVersionId() == null)
				continue;
			versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
			layoutMultipleMap.put(new Long(formLayoutMultiple.getVersionId()),formLayoutMultiple);
		}

		List<FormLayoutVersion> layoutVersionList;
		if(ModuleSource.cloud.equals(sourceModule)){
			layoutVersionList=remoteWebFreeFormService.findFormLayoutIds(versionIdList,user);
		}else if(ModuleSource.workflow.equals(sourceModule)){
			layoutVersionList=remoteFlowFreeFormService.findFormLayoutIds(versionIdList, user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			layoutVersionList=remoteReportFreeFormService.findFormLayoutIds(versionIdList, user);
		}else if(ModuleSource.odoc.equals(sourceModule)){
			layoutVersionList=remoteOdocFreeFormService.findFormLayoutIds(versionIdList, user);
		}else{
			layoutVersionList=formLayoutService.findFormLayoutIds(versionIdList);
		}
		if (layoutVersionList == null || layoutVersionList.size() == 0) {
			return;
		}

		// When the field group copy fails the map is empty and group ids stay as in the source.
		Map<String, String> groupIdMap;
		try {
			if (ModuleSource.cloud.equals(sourceModule)) {
				groupIdMap = remoteWebFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.workflow.equals(sourceModule)) {
				groupIdMap = remoteFlowFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.biaoge.equals(sourceModule)) {
				groupIdMap = remoteReportFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.odoc.equals(sourceModule)) {
				groupIdMap = remoteOdocFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else {
				groupIdMap = formFieldGroupService.copyFormFieldGroup(formId, formNew.getId(), user);
			}
		} catch (Exception e) {
			logger.error("服务未升级，接口获取异常：" + e.getMessage());
			groupIdMap = new HashMap<>(16);
		}
		long end1 = new Date().getTime();
		logger.info("buildEbFormLayout RPC接口执行时长： " + (end1 - start1) + "ms");

		Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
		for (FormLayoutVersion layout : layoutVersionList) {
			layoutVersionMap.put(layout.getId(), layout);
		}

		List<FormLayoutVersion> formLayouts = new ArrayList<>();

		Map<String, String> idMaps = new HashMap<>(16);
		// Old form id maps to the new one, so any text reference to the form follows the rewrite.
		idMaps.put(formId.toString(), formNew.getId().toString());
		if (groupIdMap != null && !groupIdMap.isEmpty()) {
			idMaps.putAll(groupIdMap);
		}
		Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
		Map<String, String> optionMap = new HashMap<>(16);
		logger.info("buildEbFormLayout开始复制布局");
		for(Long versionId:versionIdList){
			long start2 = new Date().getTime();
			FormLayoutVersion layout = layoutVersionMap.get(versionId);
			// Describes the copy to the formula service: old and new form id and name, target
			// module and user.
			ExportExcelConfig excelConfig = new ExportExcelConfig();
			excelConfig.setOldEntityId(oldForm.getId().toString());
			excelConfig.setOldEntityName(oldForm.getName());
			excelConfig.setNewEntityId(formNew.getId().toString());
			excelConfig.setNewEntityName(formNew.getName());
			excelConfig.setEntityModule(formNew.getModule().name());
			excelConfig.setCurrUser(user);
			// isSave true collects formula ids so the formulas are copied and the layout points at
			// the copies.
			this.layoutReplaceEbFieldId(layout, idMaps,optionMap, excelConfig,true);
			long end2 = new Date().getTime();
			logger.info("buildEbFormLayout 替换ID执行时长： " + (end2 - start2) + "ms");
			long start3 = new Date().getTime();
			FormLayoutVersion layoutNew = this.getFormLayoutVersion(formNew, user, layout);
			FormLayoutMultiple formLayoutMultiple;
			// With a source row the type, terminal and default flag are kept; without one the
			// default flag is derived.
			if (layoutMultipleMap.containsKey(versionId)) {
				FormLayoutMultiple oldFormLayoutMultiple=layoutMultipleMap.get(versionId);
				formLayoutMultiple = this.saveFormLayoutMultiple(layoutNew, formNew,oldFormLayoutMultiple.getLayoutType(),oldFormLayoutMultiple.getTerminalType(),oldFormLayoutMultiple.isDefault(),user);
			}else{
				formLayoutMultiple = this.saveFormLayoutMultiple(layoutNew, formNew, user);
			}
			layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());

			formLayoutService.create(layoutNew, user);
			formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);
			// Maps the source version's multiple id to the new row's id for the extension and
			// later steps.
			layoutMultipleIdMap.put(layout.getMultipleLayoutId(),formLayoutMultiple.getId().toString());
			// Takes the source version's page layouts, which layoutReplaceEbFieldId has already
			// replaced with the rewritten list.
			layoutNew.setPageLayouts(layout.getPageLayouts()); //原始布局参数，方便复制布局事件参数使用
			idMaps.put(versionId.toString(), layoutNew.getId().toString());

			long end3 = new Date().getTime();
			logger.info("buildEbFormLayout 保存布局执行时长： " + (end3 - start3) + "ms");

			// For workflow and odoc multi forms the module's extension gets the form, layout and
			// all id maps to adjust the copy.
			if (formNew.isMulti() && (ModuleSource.workflow.equals(formNew.getModule()) || ModuleSource.odoc.equals(formNew.getModule()))) {
				long start4 = new Date().getTime();
				FormCopyParam copyParam = new FormCopyParam();
				copyParam.setForm(formNew);
				copyParam.setLayout(layoutNew);
				copyParam.setReplaceIds(idMaps);
				copyParam.setLayoutMultipleIds(layoutMultipleIdMap);
				copyParam.setOptionIds(optionMap);
				copyParam.setCustomParam(customParam);
				this.freeFormAssistService.getFormEngineExtendService(formNew.getModule().name()).resetCopyForm(copyParam, user);
				long end4 = new Date().getTime();
				logger.info("审批重写resetCopyForm执行时长： " + (end4 - start4) + "ms");
			}

			long start5 = new Date().getTime();
			List<PageLayoutEntity> pageLayouts = layoutNew.getPageLayouts();
			if (pageLayouts != null && pageLayouts.size() > 0) {
				for (PageLayoutEntity pageLayout : pageLayouts) {
					// Each page layout is stored under the new version id with tenant, creator and
					// module; createWithComps stores its components too.
					pageLayout.setPageId(layoutNew.getId());
					pageLayout.setTenantKey(user.getTenantKey());
					pageLayout.setCreator(user.getId());
					pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(formNew.getModule()));
					this.pageLayoutService.createWithComps(pageLayout);
				}
				layoutNew.setPageLayouts(pageLayouts);//写入调用EB接口之后的布局
			}

			long end5 = new Date().getTime();
			logger.info("buildEbFormLayout 调用EB接口执行时长： " + (end5 - start5) + "ms");

			long start6 = new Date().getTime();
			// The version is updated with its page layouts and its relation config saved; it is
			// then detached from the form before being kept on formLayouts.
			formLayoutService.update(layoutNew);
			formBuilderService.saveFormRelateConfig(layoutNew, user);
			formLayouts.add(layoutNew);
			layoutNew.setForm(null);
			long end6 = new Date().getTime();
			logger.info("buildEbFormLayout 保存字段接口执行时长： " + (end6 - start6) + "ms");
		}

		formNew.setReplaceIds(idMaps);
		formNew.setOptionRelateIds(optionMap);
		formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
		formNew.setFormLayouts(formLayouts);
		logger.info("buildEbFormLayout结束");
	}

	/**
	 * Same as buildEbFormLayout for a local form, but stores nothing and copies no groups or
	 * formulas. Expression configs are emptied, the multiple id map is identity and idMaps holds
	 * generated ids for copyFormSave.
	 */
	private void buildEbFormLayoutUnSave(Form oldForm, Form formNew, SimpleEmployee user) {
		Long formId = oldForm.getId();
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,user);
		if (formLayoutMultipleList == null || formLayoutMultipleList.size() == 0) {
			return;
		}
		List<Long> versionIdList = new ArrayList<Long>();
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			if (formLayoutMultiple.getVersionId() == null)
				continue;
			versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
		}
		List<FormLayoutVersion> layoutVersionList = formLayoutService.findFormLayoutIds(versionIdList);
		if (layoutVersionList != null && layoutVersionList.size() != 0) {
			Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
			for (FormLayoutVersion layout : layoutVersionList) {
				layoutVersionMap.put(layout.getId(), layout);
			}

			List<FormLayoutVersion> formLayouts = new ArrayList<>();
			Map<String, String> idMaps = new HashMap<>(16);
			Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
			Map<String, String> optionMap = new HashMap<>(16);
			for (Long versionId : versionIdList) {
				FormLayoutVersion layout = layoutVersionMap.get(versionId);
				this.layoutReplaceEbFieldId(layout, idMaps,optionMap, null,false);
				FormLayoutVersion layoutNew = this.getFormLayoutVersion(formNew, user, layout);
				layoutNew.setPageLayouts(layout.getPageLayouts());
				formLayouts.add(layoutNew);
				// Nothing is stored, so each multiple id maps to itself.
				layoutMultipleIdMap.put(layout.getMultipleLayoutId(),layout.getMultipleLayoutId());
				layoutNew.setForm(null);
			}
			formNew.setReplaceIds(idMaps);
			formNew.setOptionRelateIds(optionMap);
			formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
			formNew.setFormLayouts(formLayouts);
		}
	}

	/**
	 * Rewrites ids inside the page layouts of one version. First, each component config with a
	 * known componentKey and a fieldId or subFormId has its old ids registered in idMaps or
	 * optionMap, and data tables lose dataKey and tableName. Then the whole page layout list is
	 * serialised, every old id text replaced by its new id and the result parsed back, so
	 * references anywhere in the configs follow. Example: idMaps {101 → 9001} turns both
	 * "fieldId":101 and a link value "101" into 9001.
	 */
	private void layoutReplaceEbFieldId(FormLayoutVersion formLayout, Map<String, String> idMaps, Map<String, String> optionMap, ExportExcelConfig excelConfig, boolean isSave) {
		List<Long> formulaIds = new ArrayList<Long>();
		List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
		if (pageLayouts != null && pageLayouts.size() > 0) {
			for (PageLayoutEntity pageLayout : pageLayouts) {
				List<LayoutComponentEntity> comps = pageLayout.getComps();
				if (comps == null || comps.size() == 0) {
					continue;
				}
				for (LayoutComponentEntity comp : comps) {
					String config = comp.getConfig();
					if (StringUtils.isEmpty(config)) {
						continue;
					}
					JSONObject configObject = JSONObject.parseObject(config);
					// Configs without an id or a known component are only re-serialised.
					if ((!FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") &&
							!FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) ||
							!FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") ||
							!ComponentConfig.isComponent(configObject.getString("componentKey"))) {
						comp.setConfig(configObject.toJSONString());
						continue;
					}
					String componentKey = configObject.getString("componentKey");
					Class componentClass = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(componentClass)) {
						//EditableComponent类型公式
						if(FreeFormUtil.checkValueIsNotEmpty(configObject, "express")){
							//保存时收集公式ID，否则清空公式
							if(isSave){
								// Saving collects the expression id for copying; preparing without
								// saving empties the expression instead.
								JSONObject express = configObject.getJSONObject("express");
								formulaIds.add(express.getLong("id"));
							}else{
								configObject.put("express", new org.json.JSONObject());
							}
						}
						// replaceFieldId keeps an existing mapping, so a field met again keeps its
						// first new id.
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
						this.replaceOptionId(configObject,optionMap);
					} else if (DataTable.class.isAssignableFrom(componentClass)) {
						//明细组件
						this.replaceFieldId(configObject.getLong("subFormId"),idMaps);
						// 清空明细的 dataKey 和 tableName
						if (configObject.get("dataKey") != null) {
							// The copied data table must not keep the source's data key or
							// physical table name.
							configObject.put("dataKey",null);
						}
						if (configObject.get("tableName") != null) {
							configObject.put("tableName",null);
						}
					} else if (ComplexComponent.class.isAssignableFrom(componentClass)) {
						//复杂表单组件
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
						this.replaceComplexFieldId(configObject, componentClass,idMaps,optionMap);
					} else if (Panel.class.isAssignableFrom(componentClass)) {
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
					}
					comp.setConfig(configObject.toJSONString());
				}
			}
			// With both maps empty the loaded page layouts stay in place, holding only
			// re-serialised configs.
			if(idMaps.isEmpty() && optionMap.isEmpty()){
				return;
			}
			String pageLayoutStr = JSON.toJSONString(pageLayouts);
			Map<String, String> linkIdMap = new HashMap<>(16);
			if(!idMaps.isEmpty()){
				for(Map.Entry<String, String> entry : idMaps.entrySet()){
					// replaceAll reads each old id as a regular expression and replaces every
					// match in the whole text.
					pageLayoutStr = pageLayoutStr.replaceAll(entry.getKey(), entry.getValue());
				}
				linkIdMap.putAll(idMaps);
			}
			if(!optionMap.isEmpty()){
				for(Map.Entry<String, String> entry : optionMap.entrySet()){
					pageLayoutStr = pageLayoutStr.replaceAll(entry.getKey(), entry.getValue());
				}
				linkIdMap.putAll(optionMap);
			}
			// Parsing back yields new page layout objects, which replace the version's list at the
			// end.
			List<PageLayoutEntity> newPageLayouts = JSON.parseArray(pageLayoutStr,PageLayoutEntity.class);
			//拷贝excel公式
			if(isSave && !CollectionUtils.isEmpty(formulaIds)){
				// Formulas are copied with linkIdMap holding all id pairs; the copies, keyed by
				// old expression id, then supply the new id and name for each editable component's
				// express config.
				excelConfig.setFormulaIds(formulaIds);
				excelConfig.setLinkIdMap(linkIdMap);
				Map<Long, ExpressFormula> formulaMap = this.copyExcelFormula(excelConfig);
				if(!org.springframework.util.CollectionUtils.isEmpty(formulaMap)){
					for (PageLayoutEntity pageLayout : newPageLayouts) {
						List<LayoutComponentEntity> comps = pageLayout.getComps();
						if (comps == null || comps.size() == 0) {
							continue;
						}
						for (LayoutComponentEntity comp : comps) {
							String config = comp.getConfig();
							if (StringUtils.isEmpty(config)) {
								continue;
							}
							JSONObject configObject = JSONObject.parseObject(config);
							if ((!FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") &&
									!FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) ||
									!FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") ||
									!ComponentConfig.isComponent(configObject.getString("componentKey"))) {
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							String componentKey = configObject.getString("componentKey");
							Class componentClass = ComponentConfig.getComponentClass(componentKey);
							if (!EditableComponent.class.isAssignableFrom(componentClass)) {
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							if(!FreeFormUtil.checkValueIsNotEmpty(configObject, "express")){
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							JSONObject express = configObject.getJSONObject("express");
							Long expressId = express.getLong("id");
							// Only expressions that were copied get the new id and name; others
							// keep their source values.
							if(formulaMap.containsKey(expressId)){
								ExpressFormula formula = formulaMap.get(expressId);
								express.put("id",formula.getId());
								express.put("name",formula.getName());
								configObject.put("express", express);
							}
							comp.setConfig(configObject.toJSONString());
						}
					}
				}
			}
			formLayout.setPageLayouts(newPageLayouts);
		}

	}
	
	/**
	 * Registers a generated new id for an old id once; a repeated old id keeps its first mapping,
	 * so the same field maps the same way across components and versions. fieldId must not be
	 * null.
	 */
	private void replaceFieldId(Long fieldId, Map<String, String> idMaps) {
		if(!idMaps.containsKey(fieldId.toString())){
			String tempId = IdGenerator.generate()+"";
			idMaps.put(fieldId.toString(), tempId);
		}
	}

	/**
	 * Registers the child ids of complex controls: ComboSelect selects and MatrixComponent
	 * checkBoxs children plus their options, and the start and end fields of a DateInterval.
	 */
	private void replaceComplexFieldId(JSONObject configObject, Class componentClass, Map<String, String> idMaps, Map<String, String> optionMap) {
		if (ComboSelect.class.isAssignableFrom(componentClass)) {
			// selects is parsed twice, once to test for emptiness and once to walk.
			if (configObject.get("selects") != null &&
					!com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects")).isEmpty()) {
				com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects"));
				this.replaceChildFieldId(childFieldArray, idMaps);
			}
			this.replaceOptionId(configObject,optionMap);
		} else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
			if (configObject.get("checkBoxs") != null &&
					!com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs")).isEmpty()) {
				com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs"));
				this.replaceChildFieldId(childFieldArray, idMaps);
			}
			this.replaceOptionId(configObject,optionMap);
		} else if (DateInterval.class.isAssignableFrom(componentClass)) {
			// Each side of a DateInterval is a stored field with its own id.
			if (FreeFormUtil.checkValueIsNotEmpty(configObject, "start")) {
				JSONObject startObject = JSONObject.parseObject(configObject.getString("start"));
				this.replaceFieldId(startObject.getLong("fieldId"), idMaps);
			}
			if (FreeFormUtil.checkValueIsNotEmpty(configObject, "end")) {
				JSONObject endObject = JSONObject.parseObject(configObject.getString("end"));
				this.replaceFieldId(endObject.getLong("fieldId"), idMaps);
			}
		}
	}

    /**
     * Registers the fieldId of each non-empty child object.
     */
    private void replaceChildFieldId(com.alibaba.fastjson.JSONArray ChildFieldArray, Map<String, String> idMaps) {
        Iterator<Object> it = ChildFieldArray.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Null or empty entries are skipped.
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            JSONObject selectObject = JSONObject.parseObject(o.toString());
            replaceFieldId(selectObject.getLong("fieldId"), idMaps);
        }
    }

    /**
     * Skips configs with no or empty options; otherwise registers every option id.
     */
    private void replaceOptionId(JSONObject configObject, Map<String, String> optionMap) {
        if (configObject.get("options") == null || com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("options")).isEmpty()) {
            return;
        }
        com.alibaba.fastjson.JSONArray optionArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("options"));
        replaceOptionIdCommon(optionArray, optionMap);
    }

    /**
     * Walks options and their children depth-first.
     */
    private void replaceOptionIdCommon(com.alibaba.fastjson.JSONArray optionArray, Map<String, String> optionMap) {
        Iterator<Object> it = optionArray.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            JSONObject optionObject = JSONObject.parseObject(o.toString());

            // Option ids go into optionMap under the same first-mapping rule as field ids.
            replaceFieldId(optionObject.getLong("selectionId"), optionMap);
            if (optionObject.get("children") != null && !com.alibaba.fastjson.JSONArray.parseArray(optionObject.getString("children")).isEmpty()) {
                com.alibaba.fastjson.JSONArray childrenArray = com.alibaba.fastjson.JSONArray.parseArray(optionObject.getString("children"));
                replaceOptionIdCommon(childrenArray, optionMap);
            }
        }

    }

    /**
     * Copies a form into a new personal biaoge form with one pc layout. For a cloud source the
     * form and its copy count go through the remote service; otherwise the given oldForm is used,
     * and null gives null. The layout is built by buildNewFormLayoutNewForm.
     */
    @Transactional
    @Override
    public Form copyNewForm(long formId, String formName, Form oldForm, FormLayoutVersion oldformLayout, SimpleEmployee employee, ModuleSource sourceModule) {
        Long targetId = null;
        if(ModuleSource.cloud.equals(sourceModule)){
            oldForm = remoteWebFreeFormService.getById(formId, employee);
            remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", employee);
        }
        if (null == oldForm) {
            return null;
        }
        if (formName == null || StringUtils.isEmpty(formName)) {
            // 新增表单 名称
            formName = oldForm.getName() + System.currentTimeMillis();
        }
        Form formNew = new Form();
        formNew.setCreateTime(new Date());
        formNew.setOperator(employee);
        formNew.setName(formName);
        formNew.setDescribe(oldForm.getDescribe());
        // 表单类型 业务表单
        formNew.setModule(ModuleSource.biaoge);
        formNew.setSourceId(oldForm.getId());
        // 是否高级
        formNew.setIsAdvance(oldForm.getIsAdvance());
        formNew.setOwnership(FormType.personal);
        formNew.setStatus(FormStatus.enable);
        formNew.setTenantKey(employee.getTenantKey());
        formNew.setMulti(oldForm.isMulti());
        if(ModuleSource.paas.equals(sourceModule)){
            formNew.setTargetId(targetId);
        }
        this.create(formNew);
        this.buildNewFormLayoutNewForm(formId, formNew, employee, oldformLayout,sourceModule);
        return formNew;
    }

    /**
     * Stores the flag as 1 for true and 0 for false.
     */
    @Transactional
    @Override
    public void updateIsMultiple(Long formId,boolean isMulti){
        if(isMulti){
            formDao.updateIsMultiple(formId, 1);
        }else{
            formDao.updateIsMultiple(formId, 0);
        }
    }

    /**
     * 新增表单 构建表单布局
     *
     * @param formId
     * @param formNew
     * @param user
     */
    private void buildNewFormLayoutNewForm(Long formId, Form formNew, SimpleEmployee user, FormLayoutVersion oldformLayout,ModuleSource sourceModule) {
        // Copies one layout version into formNew and stores it: a cloud source fetches its pc
        // layout remotely, others use the given layout, and null stops here. Temp and related ids
        // are replaced first; the new version takes the source name and description or else the
        // form's, and its JSON is processed with isCopy true so fields and options are stored
        // under the new form.
        if(ModuleSource.cloud.equals(sourceModule)){
            oldformLayout = remoteWebFreeFormService.getByFormIdAndType(formId, LayoutType.pc, user);
        }
        if (null == oldformLayout) {
            return;
        }
        Map<String, String> idMaps = new HashMap<>(16);
        Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
        //替换掉布局的JSON的临时ID 关系表单需要重新计算
        idMaps = layoutReplaceTempId(oldformLayout, formNew.getRelateIds(), idMaps);
        FormLayoutVersion layoutNew = new FormLayoutVersion();
        layoutNew.setForm(formNew);
        layoutNew.setName(oldformLayout.getName() != null ? oldformLayout.getName() : formNew.getName());
        layoutNew.setDescribe(oldformLayout.getDescribe() != null ? oldformLayout.getDescribe() : formNew.getDescribe());
        //设置布局类型
        layoutNew.setLayoutType(oldformLayout.getLayoutType());
        //设置颜色方案
        layoutNew.setColorScheme(oldformLayout.getColorScheme());
        //设置布局html
        layoutNew.setLayoutHtml(oldformLayout.getLayoutHtml());
        //设置移动端索引
        layoutNew.setMobileIndexs(oldformLayout.getMobileIndexs());
        layoutNew.setOperator(user);
        layoutNew.setCreateTime(new Date());
        if (user != null) {
            layoutNew.setTenantKey(user.getTenantKey());
        }

        // 添加表单样式
        if (oldformLayout.getFormStyle() != null) {
            FormStyle style = oldformLayout.getFormStyle();
            if (style != null) {
                style.setId(null);// 清空ID，保存时生成新的ID
                style.setTenantKey(layoutNew.getTenantKey());
                layoutNew.setFormStyle(style);
            }
        }

        // As in saveCompleteForm, the multiple row comes first so the version carries its id when
        // inserted.
        FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layoutNew, formNew, user);
        layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());

        formLayoutService.create(layoutNew, user);
        formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);
        layoutMultipleIdMap.put(layoutNew.getMultipleLayoutId(), formLayoutMultiple.getId().toString());

        //替换字段选项ID
        Map<String, String> optionMap = new HashMap<>(16);
        // The text comes from the source layout, whose temp ids were already replaced above.
        String newLayoutDetail = saveComplexJsonProcess(oldformLayout.getLayoutDetail(), formNew.getId(), layoutNew.getId(), true, optionMap, user);
        layoutNew.setLayoutDetail(newLayoutDetail);
        formLayoutService.update(layoutNew);
        List<FormLayoutVersion> formLayouts = new ArrayList<>();
        formLayouts.add(layoutNew);
        layoutNew.setForm(null);
        formNew.setReplaceIds(idMaps);
        formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
        formNew.setFormLayouts(formLayouts);

    }

    /**
     * 将布局中的临时ID替换成系统唯一ID
     *
     * @param formLayout
     * @param idMaps
     * @return
     */
    private Map<String, String> layoutReplaceTempId(FormLayoutVersion formLayout, Map<Long, Long> relateIds, Map<String, String> idMaps) {
        // Works on the layout JSON text: related form ids are substituted first, then every tempId
        // value gets a generated id, reusing any mapping already in idMaps, and the same ids are
        // replaced in mobileIndexs. A null idMaps is created and returned, so callers passing null
        // must use the return value.
        String jsonStr = formLayout.getLayoutDetail();
        if (jsonStr != null && jsonStr.length() > 0) {
            if (!(relateIds == null || relateIds.isEmpty())) {
                // Example: relateIds {55 → 77} turns every 55 in the text into 77 before temp ids
                // are read.
                for (Long key : relateIds.keySet()) {
                    jsonStr = jsonStr.replace(Long.toString(key), Long.toString(relateIds.get(key)));
                }
            }
            // Each segment after "tempId" starts with colon and quote, then the id; 19 characters
            // are taken and a trailing quote dropped. Example: "tempId":"123456789012345678" gives
            // 18 digits plus the quote, cut to 123456789012345678. Segments that do not parse,
            // such as the text before the first tempId, are logged and skipped.
            String[] strs = jsonStr.split("\"tempId\"");
            List<String> ids = new ArrayList<String>();
            for (String s : strs) {
                try {
                    String id = s.substring(2, 21);
                    if (id.endsWith("\"")) {
                        id = id.substring(0, id.length() - 1);
                    }
                    Long.parseLong(id);
                    ids.add(id);
                } catch (Exception e) {
                    logger.info(" id 转化异常 {}", e.getMessage(), e);
                }
            }
            String tempId = null;
            for (String id : ids) {
                if (idMaps != null && idMaps.get(id) != null) {
                    tempId = idMaps.get(id);
                } else {
                    tempId = IdGenerator.generate() + "";
                    if (idMaps == null) {
                        idMaps = new HashMap<>(16);
                    }
                    idMaps.put(id, tempId);
                }
                // Plain text replace swaps every occurrence of the id in the JSON.
                jsonStr = jsonStr.replace(id, tempId);
            }
            formLayout.setLayoutDetail(jsonStr);
            //检查移动端索引
            String mobileIndexs = formLayout.getMobileIndexs();
            if (mobileIndexs != null && mobileIndexs.length() > 0) {
                for (String id : ids) {
                    // Each id in ids was put into idMaps by the loop above.
                    mobileIndexs = mobileIndexs.replace(id, idMaps.get(id));
                }
                formLayout.setMobileIndexs(mobileIndexs);
            }
        }
        return idMaps;
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getRecommend() {
        return formDao.getRecommend();
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getRecommend(Page<Form> page) {
        return formDao.getRecommend(page);
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getBgRecommend(Page<Form> page) {
        return formDao.getBgRecommend(page);
    }

    /**
     * Gathers forms by widening the creation window one month per call until at least three are
     * collected or month reaches 60. Results accumulate in the passed list. Example: from month 1,
     * finding 1, 1 and 2 forms gives 4 after month 3, and the recursion stops.
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryFormsByCreateTime(int month, Page<Form> page, List<Form> forms) {
        forms.addAll(formDao.queryFormsByCreateTime(month, page));
        if (forms.size() >= 3) {
            return forms;
        } else if (month >= 60) {
            return forms;
        } else {
            return queryFormsByCreateTime(month + 1, page, forms);
        }
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryMyUsedForms(List<Long> sourceIds, Page<Form> page) {
        return formDao.queryMyUsedForms(sourceIds, page);
    }

    /**
     * Renames a form, cut to 100 characters, in the remote application data and locally, then logs
     * old and new. A remote failure is only logged, so the local rename still happens.
     */
    @Override
    @Transactional
    public void updateNameById(Long formId, String formName, String tenantKey) {
        Form oldForm = formDao.getById(formId);
        if (!StringUtils.isEmpty(formName) && formName.length() > 100) {
            formName = formName.substring(0, 100);
        }
        try {
            remoteApplicationCustomService.updateFormName(formId, formName, tenantKey);
        } catch (Exception e) {
            logger.info("synchronized formName error");
        }
        formDao.updateNameById(formId,formName,tenantKey);
        Form newForm = formDao.getById(formId);
        try {
            addLogDetails(newForm.getId().toString(), newForm.getName(), "update", "更新", (SimpleEmployee) UserContext.getCurrentUser(), "updateNameById", newForm, oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    /**
     * Disabling a form also sets its recommend flag to 0.
     */
    @Override
    @Transactional
    public void updateformStatusById(Form form, String tenantKey) {
        formDao.updateformStatus(form);
        if(FormStatus.disable.equals(form.getStatus())){
            formDao.recommend(form.getId(), 0, tenantKey);
        }
    }

    /**
     * Batch form of updateformStatusById with the same recommend reset.
     */
    @Override
    @Transactional
    public void batchUpdateFormStatusByIds(List<Long> formIds, FormStatus status, String tenantKey){
        formDao.batchUpdateFormStatusByIds(formIds,status);
        if(FormStatus.disable.equals(status)){
            formDao.batchRecommend(formIds, 0, tenantKey);
        }
    }

    @Override
    public int checkAllFormNameRepeat(Form form) {
        return formDao.checkAllFormNameRepeat(form);
    }

    @Override
    public int getFormNameCount(Form form) {
        return formDao.getFormNameCount(form);
    }

    @Override
    public List<Form> queryKeywords(FormParameter param,Page<Form> page){
        return formDao.queryKeywords(param,page);
    }

    @Override
    public List<Form> getCloudFormList(Form form, Page<Form> cloudFormPage) {
        return formDao.getCloudFormList(form,cloudFormPage);
    }

    @Override
    public List<Form> queryCloudByKeyword(FormParameter formParam, Page<Form> cloudFormPage) {
        return formDao.queryCloudByKeyword(formParam,cloudFormPage);
    }

    /**
     * Deletes the form row by tenant and drops its table, then logs the form as the old value; a
     * logging failure does not undo the delete.
     */
    @Transactional
    @Override
    public void deleteForm(Form form,SimpleEmployee employee) {
        formDao.deleteFormByTenantKey(form,employee);
        formTableDynamicService.dropFormTable(form.getId(), 1, employee);
        try {
            addLogDetails(form.getId().toString(),form.getName(), "delete", "删除", employee, "deleteForm", null, form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    @Transactional
    @Override
    public void deleteFormlink(Long formId) {
        formDao.deleteFormlink(formId);
    }
    /**
     * Restores forms from the recycle bin with a renamed title. Admins may restore any listed
     * form, others only forms they operate; ids not found or not allowed are left out. A name with
     * a recovery mark keeps the part before 恢复 and gets a new number: Sales(恢复123) becomes
     * Sales(恢复<new id>); other names get (恢复<new id>) appended.
     */
    @Transactional
    @Override
    public void recover(List<Long> ids, SimpleEmployee currentUser) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        Map<Long, Form> formMap = new HashMap<>(16);
        List<Form> forms = formDao.batchQueryForms(ids, true);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                formMap.put(form.getId(), form);
            }
        }
        Map<Long, String> formNameMap = new HashMap<>(16);
        for (Long id : ids) {
            Form form = formMap.get(id);
            boolean admin = currentUser.isAdmin();
            if (null != form) {
                if (admin) {
                    //在恢复的表单名称后加恢复标记和一组随机数
                    if (form.getName().contains("(恢复")) {
                        String newName = form.getName();
                        String[] newNames = newName.split("恢复");
                        newName = newNames[0] + "恢复" + IdGenerator.generate() + ")";
                        formNameMap.put(id, newName);
                    } else {
                        formNameMap.put(id, form.getName() + "(恢复" + IdGenerator.generate() + ")");
                    }
                } else {
                    // Non-admins are matched by employee id against the form's operator.
                    if (currentUser.getEmployeeId().equals(form.getOperator().getId())) {
                        //在恢复的表单名称后加恢复标记和一组随机数
                        if (form.getName().contains("(恢复")) {
                            String newName = form.getName();
                            String[] newNames = newName.split("恢复");
                            newName = newNames[0] + "恢复" + IdGenerator.generate() + ")";
                            formNameMap.put(id, newName);
                        } else {
                            formNameMap.put(id, form.getName() + "(恢复" + IdGenerator.generate() + ")");
                        }
                    }
                }
            }
        }
        // Only forms placed in the map are renamed and restored, in one call.
        formDao.batchUpdateNameAndDel(formNameMap);
    }
    /**
     * Permanently removes deleted forms under the same rule as recover: admins any found form,
     * others only their own; nothing is called when no id qualifies.
     */
    @Transactional
    @Override
    public void thorougDestroy(List<Long> ids, SimpleEmployee currentUser) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        //把前台要彻底删除的id查询出来，再做判断
        Map<Long, Form> formMap = new HashMap<>(16);
        List<Form> forms = formDao.batchQueryForms(ids, true);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                formMap.put(form.getId(), form);
            }
        }
        List<Long> formIds = new ArrayList<>();
        for (Long id : ids) {
            Form form = formMap.get(id);
            boolean admin = currentUser.isAdmin();
            if (null != form) {
                if (admin) {
                    formIds.add(id);
                } else {
                    if (currentUser.getEmployeeId().equals(form.getOperator().getId())) {
                        formIds.add(id);
                    }
                }
            }
        }
        if (formIds.size() > 0) {
            formDao.batchThorougDestroy(formIds);
        }
    }

    @Override
    public List<Form> queryDelFlowform(Map<String, Object> param, SimpleEmployee currentUser, Page<Form> page) {
        return formDao.queryDelFlowform(currentUser.getTenantKey(), currentUser.getId(), param, page);
    }

    @Override
    public Form getDelById(Long id) {
        return formDao.getDelById(id);
    }

    /**
     * Clears the category of the given forms and logs each one with snapshots read before and
     * after. Snapshot or log failures are only logged, so the category removal still happens.
     */
    @Transactional
    @Override
    public void removeCategory(Long[] formIds) {
        Map<Long, Form> oldFormMap = new HashMap<>(16);
        try {
            List<Long> formIdList = Arrays.asList(formIds);
            List<Form> oldFormList = formDao.batchQueryForms(formIdList,null);
            //保存更新前的表单
            for (Form formInfo : oldFormList) {
                oldFormMap.put(formInfo.getId(), formInfo);
            }
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
        formDao.removeCategory(formIds);
        try {
            List<Long> formIdNewList = Arrays.asList(formIds);
            List<Form> newFormList = formDao.batchQueryForms(formIdNewList,null);
            for (Form newForm : newFormList) {
                addLogDetails(newForm.getId().toString(), newForm.getName(), "update", "更新", (SimpleEmployee) UserContext.getCurrentUser(), "removeCategory", newForm, oldFormMap.get(newForm.getId()));
            }
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    /**
     * Applies the order of the other forms with sortPrev, then places formId at sort; each step is
     * skipped when its argument is absent.
     */
    @Transactional
    @Override
    public void sort(Long[] formIds, Long formId, int sort) {
        if (formIds != null && formIds.length > 0) {
            formDao.sortPrev(formIds);
        }
        if (formId != null) {
            formDao.sortSelf(formId, sort);
        }
    }

    @Override
    public int getSort(Long formId, String tenantkey) {
        return formDao.getSort(formId, tenantkey);
    }

    @Transactional
    @Override
    public void updateSort(Long categoryId, String tenantKey) {
        formDao.updateSort(categoryId, tenantKey);
    }

    @Transactional
    @Override
    public void recommend(Long formId, int recommend, String tenantKey) {
        formDao.recommend(formId, recommend, tenantKey);
    }

    @Transactional
    @Override
    public void biaogeRecommend(Long formId, int recommend, String tenantKey) {
        formDao.biaogeRecommend(formId, recommend, tenantKey);
    }

    @Transactional
    @Override
    public void dfaption(Long formId, Integer dfaption, String tenantKey) {
        formDao.dfaption(formId, dfaption, tenantKey);
    }

    /**
     * 分类查寻-云表单
     */
    @Deprecated
    @Override
    public List<Form> getCloudByCategory(Form form) {
        return formDao.getCloudByCategory(form);
    }

    /**
     * 分类查寻-企业表单
     */
    @Deprecated
    @Override
    public List<Form> getFormList(Form form) {
        return formDao.getFormList(form);
    }

    /**
     * Groups the forms of the requested ownership under their categories. Menu filters are
     * resolved first; cloud, personal or company forms are then listed. A placeholder category
     * with id 1 and the localized name for other is appended, and forms with no category or one
     * not in the list go there. Its id is reset to null before returning; it stays marked by
     * isOther "other".
     */
    @Override
    @FormCacheable(returnType = "List<FormCategory>")
    public List<FormCategory> assembleCateAndForm(List<FormCategory> formCategories, Form form) {
        form = assembleFormBySysMenuIds(form);
        List<Form> forms;
        if (FormType.cloud.equals(form.getOwnership())) {
            forms = getCloudFormList(form);
        } else if (FormType.personal.equals(form.getOwnership())) {
            forms = getPersonalForms(form);
        } else {
            forms = getCompanyForms(form);
        }
        if (formCategories == null) {
            formCategories = new ArrayList<FormCategory>();
        }
        if (forms == null) {
            forms = new ArrayList<Form>();
        }

        FormCategory otherCategory = new FormCategory();
        otherCategory.setId(1L);
        otherCategory.setName(i18n.getLan(14769L, "其它"));
        otherCategory.setForms(new ArrayList<Form>());
        otherCategory.setIsOther("other");
        formCategories.add(otherCategory);

        Map<Long, FormCategory> formCategoryMap = new HashMap<Long, FormCategory>(16);
        for (FormCategory formCategory : formCategories) {
            if (formCategory.getForms() == null) {
                formCategory.setForms(new ArrayList<Form>());
            }
            formCategoryMap.put(formCategory.getId(), formCategory);
        }

        for (Form formBean : forms) {
            FormCategory formCategory = formBean.getFormCategory();
            if (formCategory != null && formCategoryMap.get(formCategory.getId()) != null) {
                formCategoryMap.get(formCategory.getId()).getForms().add(formBean);
            } else {
                formCategoryMap.get(1L).getForms().add(formBean);
            }
        }

        otherCategory.setId(null);
        return formCategories;
    }


    /**
     * 查询当前表单已被提交的数据条数
     *
     * @param formId 表单ID
     * @return 数据条数
     */
    @Override
    public int queryReportCount(Long formId) {
        // Counts data rows the current user may see. No permission or no form gives 0. all or
        // check rights count every row; other rights add the user's own submissions to the rows
        // visible through field permissions, using department, parent departments and groups.
        // Example: 4 own rows and 3 by field rights give 7.
        int reportCount = 0;//返回条数
        // 获取当前用户信息
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        String permission = queryFormAuthByFormId(formId, employee);
        if (permission == null || "".equals(permission)) {
            return reportCount;//没有获取到权限信息
        }
        // 获取表单信息
        Form form = getById(formId);
        if (null == form) {
            return reportCount;
        }
        // 当前用户
        form.setCurrentId(employee.getId());
        // 如果是全部/查阅权限，查询全部用户提交数据
        if ("all".equals(permission) || permission.contains("check")) {
            reportCount = formDataService.queryFormDataCountById(form);
        } else {
            // 租户标识
            form.setTenantKey(employee.getTenantKey());
            SimpleDepartment dept = employee.getDepartment();
            Long userDeptId;
            if (dept == null) {
                // Without a department on the employee it is read from the employee cache.
                HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
                userDeptId = emp.getDepartment();
            } else {
                userDeptId = dept.getId();
            }
            // 取当前用户部门
            form.setDeptId(userDeptId);
            // 获取用户所有群组
            List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(),
                    employee.getTenantKey());
            form.setGroupIds(groupIds);

            // The narrower counts run against the biaoge module on the probe form.
            form.setModule(ModuleSource.biaoge);

            // 非查阅权限时，统计本人提交及字段授权可见的数据条数
            if (!permission.contains("check")) {
                List<Long> pids = formDao.queryAllPids(form.getDeptId(),form.getTenantKey());
                form.setPids(pids);
                int count1 = formDataService.querySelfSubmitCountById(form);
                int count2 = formDataService.queryFieldAuthCountById(form);
                reportCount = count1 + count2;
            }
        }
        return reportCount;
    }

    /**
     * 按租户查询表单列表
     *
     * @param form 表单实体
     * @param page 分页
     * @return 查询结果集
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryFormsByTenantKey(Form form, Page<Form> page) {
        return formDao.queryFormsByTenantKey(form, page);
    }

    /**
     * 按自定义导航ID查询表单列表
     *
     * @param sysMenuId 自定义导航ID
     * @param form 查询
     * @param page 分页
     * @return list
     */
    @Override
    public List<Form> queryFormsBySysMenuID(Form form, Long sysMenuId, Page<Form> page) {
        return formDao.queryFormsBySysMenuID(form, sysMenuId, page);

    }


    /**
     * 查询表单权限
     *
     * @return "all" 全部，其他为权限串，null 无权限
     */
    @Override
    public String queryFormAuthByFormId(Long formId, SimpleEmployee employee) {
        // Resolves the user's permission text on a form. The probe carries the user's department,
        // the user id and 0 as target ids, the parent departments of the main and every extra
        // department, and the user's groups. The creator gets all; otherwise the stored text is
        // returned, or null when there is none. A user with no department and no cache entry gets
        // null.
        Form form = new Form();
        //表单ID
        form.setId(formId);
        //当前操作UserID
        form.setCurrentId(employee.getId());

        SimpleDepartment dept = employee.getDepartment();
        Long deptId;
        if (dept == null) {
            HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
            if (emp == null) {
                return null;
            }
            deptId = emp.getDepartment();
        } else {
            deptId = dept.getId();
        }
        List<Long> deptUserIds = new ArrayList<>();
        deptUserIds.add(deptId);
        deptUserIds.add(employee.getId());//当前人ID
        deptUserIds.add(0L);

        // Parent departments of the main department come first, then those of each extra
        // department.
        List<Long> directPids = formDao.queryAllPids(deptId,employee.getTenantKey());
        List<Long> pids = new ArrayList<>(directPids);
        //增加兼职部门
        List<Long> otherDepts = hrmCommonExtraOrganizationService.getAllExtraDepartment(employee.getId(), employee.getTenantKey());
        if (otherDepts != null && otherDepts.size() > 0) {
            for (Long otherDept : otherDepts) {
                deptUserIds.add(otherDept);
                List<Long> otherPids = formDao.queryAllPids(otherDept,employee.getTenantKey());
                pids.addAll(otherPids);
            }
        }

        form.setPids(pids);
        //部门UserIDs
        form.setDeptUserIds(deptUserIds);
        // 用户群组集合
        List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(), employee.getTenantKey());
        form.setGroupIds(groupIds);
        //设置租户标识过滤
        form.setTenantKey(employee.getTenantKey());
        Form f = formDao.queryAuthByFormId(form);
        if (f != null) {
            if (null != f.getOperator() && f.getOperator().getId().longValue() == employee.getId().longValue()) {
                //表单创建人也拥有全部权限
                return "all";
            }
            String qx = f.getQx();
            if (!org.springframework.util.StringUtils.isEmpty(qx)) {
                return qx;
            }
        }
        return null;
    }

    /**
     * 查询推荐表单(前台)
     */
    @Override
    public List<Form> queryRecommend() {
        return formDao.queryRecommend();
    }

    /**
     * 查询推荐表单(后台)
     */
    @Override
    public List<Form> queryBgRecommend() {
        return formDao.queryBgRecommend();
    }

    /**
     * 获取预设表单类型
     */
    @Override
    public List<Form> getDfaption() {
        return formDao.getDfaption();
    }

    /**
     * 查询云表单列表
     */
    @FormCacheable(returnType = "List<Form>")
    private List<Form> getCloudFormList(Form form) {
        return formDao.getCloudFormList(form);
    }

    /**
     * 业务表查询表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    public Page<Form> findFormSelectData(Form form, Long formlabelid, Page<Form> page) {
        formDao.findFormSelectData(form, formlabelid, page);
        return page;
    }

    /**
     * 更新表单计数（空实现）
     */
    @Override
    @Transactional
    public void updateAllCount(Long id, String type) {
    }

    @Override
    public List<Form> getFormReports(Long formId, String tenantKey) {
        return formDao.getFormReports(formId, tenantKey);
    }

    @Override
    public Form getFormReportsByReportId(Long formId, Long reportId, String tenantKey) {
        return formDao.getFormReportsByReportId(formId, reportId, tenantKey);
    }

    /**
     * 按数量更新表单计数，取最后一个数量，默认1
     * type  collectionCount 收藏数 commentCount 评论数 accesstimes阅读次数 praiseCount 点赞数 playcount发布表数
     */
    @Override
    @Transactional
    public void updateAllCountByNum(Long id, String type, Integer ...nums) {
        // Uses the last of the given numbers, or 1 when none are given. Example: (id, type, 2, 5)
        // passes 5.
        Integer num = 1;
        if(nums != null && nums.length > 0){
            num = nums[nums.length - 1];
        }
        formDao.updateAllCountByNum(id, type, num);
    }

    /**
     * 查询自定义表单
     *
     * @param form 表单实体类
     * @return 结果
     */
    @Override
    public List<Form> queryForm(Form form) {
        return formDao.queryForm(form);
    }

    /**
     * 查询个人表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    public List<Form> getMemberForms(Form form, Page<Form> page) {
        return formDao.getMemberForms(form, page);
    }

    /**
     * 查询个人预设表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getPersonalForms(Form form, Page<Form> page) {
        return formDao.getPersonalForms(form, page);
    }

    /**
     * 查询个人预设表单
     *
     * @param form 表单实体
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getPersonalForms(Form form) {
        return formDao.getPersonalForms(form);
    }

    /**
     * 查询系统表单
     *
     * @param page 分页
     * @param form 表单实体
     * @return 结果
     */
    @Override
    public List<Form> getCompanyForms(Form form, Page<Form> page) {
        return formDao.getCompanyForms(form, page);
    }

    /**
     * 查询系统表单
     *
     * @param form 表单实体
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getCompanyForms(Form form) {
        return formDao.getCompanyForms(form);
    }

    /**
     * 查询表、字段大于0的表单
     *
     * @param form  表单实体
     * @return 结果
     */
    @Override
    public List<Form> queryFormAndFieldNotNull(Form form) {
        return formDao.queryFormAndFieldNotNull(form);
    }

    // 上传表单：按源表单创建一份启用状态的新表单，关联标签，并从源模块拷贝布局
    @Override
    @Transactional
    public void saveFormUpload(Form form, FormType formType, ModuleSource module, String formLabelIds) {
        // 获取当前用户，只保留ID并使用固定的租户
        SimpleEmployee user = (SimpleEmployee) UserContext.getCurrentUser();
        // The uploaded copy is owned by a bare employee carrying only the id and the fixed tenant.
        user = new SimpleEmployee(user.getId());
        user.setTenantKey("T7AKVDNF84");
        // 创建Form对象
        Form formNew = new Form();
        // 设置新对象的名称
        formNew.setName(form.getName());
        // 设置创建时间
        formNew.setCreateTime(new Date());
        // 设置操作者
        formNew.setOperator(user);
        // 设置表单描述
        formNew.setDescribe(form.getDescribe());
        // 设置表单所属模块
        formNew.setModule(module);
        // 设置表单源ID
        formNew.setSourceId(form.getId());
        // 设置表单的拥有者
        formNew.setOwnership(formType);
        // 设置表单的状态为启用
        formNew.setStatus(FormStatus.enable);
        // 设置表单的是否高级
        formNew.setIsAdvance(form.getIsAdvance());
        // 设置表单的租户
        formNew.setTenantKey("T7AKVDNF84");

        // 创建表单
        create(formNew);

        // 最大可用排序+1（排序上限+1）
        int maxSort = queryMaxSort(module, formType, user);
        // The sort is set after create, one past the maximum for this module, ownership and
        // operator.
        sortSelf(formNew.getId(), maxSort + 1);

        // 关联表单标签
        buildNewFormLink(formLabelIds, formNew);

        /**
         * 建立布局<br>
         */
        buildNewFormLayoutNew(form.getId(), formNew, user, module);
    }

    /**
     * Links the form to each comma-separated label id with a generated link id. Text of only
     * commas, e.g. ",,", splits to nothing and returns; a non-numeric part throws
     * NumberFormatException.
     */
    private void buildNewFormLink(String formLabelIds, Form formNew) {
        if (org.springframework.util.StringUtils.isEmpty(formLabelIds) || formLabelIds.split(",").length == 0) {
            return;
        }
        String[] labelIds = formLabelIds.split(",");
        for (String labelStr : labelIds) {
            formLabelService.insertFormLabelLink(new FormLabelLink(Long.valueOf(IdGenerator.generate()), new Form(formNew.getId()),
                        new FormLabel(Long.valueOf(labelStr)), new Date()));
        }
    }

    /**
     * Copies the old-structure layouts of formId from the source module into formNew and stores
     * them. Each version has its temp ids replaced, gets its own multiple row and a new version
     * linked both ways, and has its JSON processed with isCopy true. idMaps and optionMap are
     * shared by all versions, so an id met twice maps the same way, and formNew ends with the maps
     * and the new layouts.
     */
    private void buildNewFormLayoutNew(Long formId, Form formNew, SimpleEmployee user, ModuleSource sourceModule) {
        // 按源表单ID查询未删除的多布局
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setIsDelete(0);
        // 按来源模块选择查询服务
        List<FormLayoutMultiple> formLayoutMultipleList;
        if (ModuleSource.cloud.equals(sourceModule)) {
            formLayoutMultipleList = remoteWebFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.workflow.equals(sourceModule)) {
            formLayoutMultipleList = remoteFlowFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.biaoge.equals(sourceModule)) {
            formLayoutMultipleList = remoteReportFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.odoc.equals(sourceModule)) {
            formLayoutMultipleList = remoteOdocFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else {
            formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, user);
        }

        if(formLayoutMultipleList == null || formLayoutMultipleList.size() ==0){
            return;
        }
        List<Long> versionIdList = new ArrayList<Long>();
        for(FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList){
            if(formLayoutMultiple.getVersionId() != null){
                versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
            }
        }
        // 查询版本信息
        List<FormLayoutVersion> layoutVersionList;
        if (ModuleSource.cloud.equals(sourceModule)) {
            layoutVersionList = remoteWebFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.workflow.equals(sourceModule)) {
            layoutVersionList = remoteFlowFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.biaoge.equals(sourceModule)) {
            layoutVersionList = remoteReportFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.odoc.equals(sourceModule)) {
            layoutVersionList = remoteOdocFreeFormService.findFormLayoutIds(versionIdList, user);
        } else {
            layoutVersionList = formLayoutService.findFormLayoutIds(versionIdList);
        }

        // 非空判断
        if (layoutVersionList == null || layoutVersionList.size() == 0) {
            return;
        }

        Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<Long, FormLayoutVersion>(16);
        for (FormLayoutVersion layout : layoutVersionList) {
            layoutVersionMap.put(layout.getId(), layout);
        }

        List<FormLayoutVersion> formLayouts = new ArrayList<FormLayoutVersion>();

        Map<String, String> idMaps = new HashMap<String, String>(16);

        Map<String, String> layoutMultipleIdMap = new HashMap<String, String>(16);

        Map<String, String> optionMap = new HashMap<String, String>(16);
        // 遍历版本
        FormLayoutVersion layout;
        for (Long versionId : versionIdList) {
            layout = layoutVersionMap.get(versionId);
            // 将字段布局循环替换临时ID为正式ID
            layoutReplaceTempId(layout, formNew.getRelateIds(), idMaps);
            // 设置布局信息
            FormLayoutVersion layoutNew = getFormLayoutVersion(formNew, user, layout);
            // 为新布局保存多布局记录
            FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layoutNew, formNew, user);
            // The version stores its multiple row's id before it is inserted.
            layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());
            // 保存到布局表
            formLayoutService.create(layoutNew, user);

            // 更新formLayoutMultiple表的VersionId字段
            formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);

            // Maps the source multiple id to the new row's id.
            layoutMultipleIdMap.put(layout.getMultipleLayoutId(), formLayoutMultiple.getId().toString());

            // 处理布局内容并更新布局
            String newLayoutDetail = saveComplexJsonProcess(layout.getLayoutDetail(), formNew.getId(), layoutNew.getId(),
                    true, optionMap, user);
            layoutNew.setLayoutDetail(newLayoutDetail);
            formLayoutService.update(layoutNew);
            // 收集新布局
            formLayouts.add(layoutNew);

            layoutNew.setForm(null);
        }

        formNew.setReplaceIds(idMaps);
        formNew.setOptionRelateIds(optionMap);
        formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
        formNew.setFormLayouts(formLayouts);

    }

    @Override
    @Transactional
    public void updateFormCollectStatus(Form form) {
        formDao.updateFormCollectStatus(form);
    }

    /**
     * 得到表单的数量
     *
     * @param form     表单
     * @param tenantKey =租户ID
     * @return 数量
     */
    @Override
    public int getFormCount(Form form, String tenantKey) {
        // Sets the tenant on the passed form before counting; a null form counts 0.
        if (form != null) {
            form.setTenantKey(tenantKey);
            return formDao.getFormCount(form);
        } else {
            return 0;
        }
    }

    /**
     * 循环表单分类，并把相应的表单放进不同的表单分类中（并生成“其他”表单分类，把不存在分类中的表单放在其他分类中）
     *
     * @param formCategories 表单分类
     * @param forms          表单
     * @return 多个表单分类
     */
    private List<FormCategory> pkgCateAndForm(List<FormCategory> formCategories, List<Form> forms) {
        // Same grouping as assembleCateAndForm, for a list already fetched.
        if (formCategories == null) {
            formCategories = new ArrayList<FormCategory>();
        }

        if (forms == null) {
            forms = new ArrayList<Form>();
        }
        // 添加默认的“其它”表单分类

        FormCategory otherCategory = new FormCategory();
        otherCategory.setId(1L);
        otherCategory.setName(i18n.getLan(14769L, "其它"));
        otherCategory.setForms(new ArrayList<Form>());
        otherCategory.setIsOther("other");
        formCategories.add(otherCategory);

        // 按分类ID建立映射
        Map<Long, FormCategory> formCategoryMap = new HashMap<Long, FormCategory>(16);
        for (FormCategory formCategory : formCategories) {
            if (formCategory.getForms() == null) {
                formCategory.setForms(new ArrayList<Form>());
            }
            formCategoryMap.put(formCategory.getId(), formCategory);
        }

        for (Form formBean : forms) {
            FormCategory formCategory = formBean.getFormCategory();
            if (formCategory == null || formCategoryMap.get(formCategory.getId()) == null) { // 没有FormCategory的放在“其它”分类中
                formCategoryMap.get(1L).getForms().add(formBean);
            } else { // 有FormCategory的放在对应的分类中
                formCategoryMap.get(formCategory.getId()).getForms().add(formBean);
            }
        }
        otherCategory.setId(null);
        return formCategories;
    }

    /**
     * 查询我可申请的审批流程列表
     *
     * @param form 表单实体类
     * @return 审批流程列表
     */
    @Override
    @FormCacheable(returnType = "List<FormCategory>")
    public List<FormCategory> queryMyApplyWorkflow(List<FormCategory> formCategories, Form form) {
        List<Form> forms = formDao.queryMyApplyWorkflow(form);
        return pkgCateAndForm(formCategories, forms);
    }

    /**
     * 查询我可维护的审批流程列表（无分页）
     *
     * @param form 表单实体类
     * @return 审批流程列表
     */
    @Override
    public List<Form> queryMyMaintainWorkflow(Form form) {
        return formDao.queryMyMaintainWorkflow(form);
    }

    /**
     * 查询我可维护的审批流程列表（无分页）
     *
     * @param formCategories 表单分类
     * @param form           表单实体类
     * @return 审批流程分类列表
     */
    @Override
    public List<FormCategory> queryMyMaintainWorkflow(List<FormCategory> formCategories, Form form) {
        // 处理自定义导航
        if (form != null && form.getSysMenuType() == null && form.getSysMenuId() != null) {
            // Only a single menu id is resolved here; assembleFormBySysMenuIds also handles a list
            // of ids.
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuId(form.getSysMenuId()));
        }

        List<Form> forms = queryMyMaintainWorkflow(form);
        return pkgCateAndForm(formCategories, forms);
    }

    /**
     * 查询我可维护的审批流程列表（有分页）
     *
     * @param form     表单实体类
     * @param formPage 分页对象
     * @return 我可维护的审批流程列表（带分页）
     */
    @Override
    public List<Form> queryMyMaintainWorkflowPage(Form form, Page<Form> formPage) {
        // 处理并重新赋值自定义导航相关条件
        form = assembleFormBySysMenuIds(form);
        return formDao.queryMyMaintainWorkflowPage(form, formPage);
    }

    /**
     * 查询流程表单权限
     *
     * @return "check"   查阅"all"全部
     */
    @Override
    public String queryWorkflowFormAuth(Long formId) {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        return queryWorkflowFormAuth(formId, employee);
    }

    @Override
    public String queryWorkflowFormAuth(Long formId, SimpleEmployee employee) {
        // Like queryFormAuthByFormId, but with the main department only, no extra departments and
        // no creator rule.
        Form form = new Form();
        //表单ID
        form.setId(formId);
        //当前操作UserID
        form.setCurrentId(employee.getId());

        SimpleDepartment dept = employee.getDepartment();
        Long deptId;
        if (dept == null) {
            HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
            if (emp == null) {
                return null;
            }
            deptId = emp.getDepartment();
        } else {
            deptId = dept.getId();
        }
        //当前人部门ID
        form.setDeptId(deptId);
        // 用户群组集合
        List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(), employee.getTenantKey());
        form.setGroupIds(groupIds);
        Form f = formDao.queryWorkflowFormAuth(form);
        if (f != null) {
            String qx = f.getQx();
            if (qx != null && !"".equals(qx)) {
                return qx;
            }
        }
        return null;
    }

    /**
     * 根据模块和目标id查找表单
     *
     * @param module 模块
     * @param targetId 目标id
     * @return 表单
     */
    @Override
    public Form queryFormByModuleAndTargetId(ModuleSource module, Long targetId, String tenantKey) {
        // The module is passed as its enum text.
        return formDao.queryFormByModuleAndTargetId(module.toString(), targetId, tenantKey);
    }

    /**
     * 根据租户key,模块和目标id查找表单
     *
     * @param tenantKey 租户key
     * @param module 模块
     * @param targetId 目标id
     * @return 表单
     */
    @Override
    public Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, ModuleSource module, Long targetId) {
        return formDao.queryFormByModuleAndTargetId(module.toString(), targetId, tenantKey);
    }

    @Override
    public Page<Form> queryRecently(Form form, Page<Form> page) {
        formDao.queryRecently(form, page);
        return page;
    }

    @Override
    public List<Form> getCompanyFixedForms(Form form, Page<Form> page) {
        return formDao.getCompanyFixedForms(form, page);
    }

    @Override
    @FormCacheable(returnType = "Form")
    public Form queryByFormId(Long formId) {
        return formDao.queryByFormId(formId);
    }

    /**
     * 获取推荐导航表单
     *
     * @param form 模块信息
     * @param page page对象
     * @return 表单信息
     */
    @Override
    public List<Form> queryRecommendCloudformForm(Form form, Page<Form> page) {
        return formDao.queryRecommendCloudformForm(form, page);
    }

    /**
     * 获取树查询公共表单（参数），未指定归属时按公共表单查询
     *
     * @param form 表单
     * @param page 分页对象
     * @return 表单列表
     */
    @Override
    public List<Form> findCompanyFormsByParam(Form form, Page<Form> page) {
        // Ownership defaults to company on the passed form.
        if (form.getOwnership() == null) {
            form.setOwnership(FormType.company);
        }
        return formDao.findCompanyFormsByParam(form, page);
    }

    /**
     * 获取树查询公共表单（参数）
     *
     * @param form  表单
     * @param forms 表单列表
     * @param page  page对象
     * @return 表单列表
     */
    @Override
    public List<Form> findCompanyFormsByParamCloud(Form form, List<Form> forms, Page<Form> page) {
        return formDao.findCompanyFormsByParamCloud(form, forms, page);
    }

    @Override
    public List<Form> queryByNameByModule(List<Form> forms, String tenantKey) {
        return formDao.queryByNameByModule(forms, tenantKey);
    }

    /**
     * 查询启用的表单
     *
     * @param tenantKey 租户key
     * @return 表单列表
     */
    @Override
    public List<Form> queryFormsByEnable(String tenantKey) {
        return formDao.queryFormsByEnable(tenantKey);
    }

    /**
     * 自动添加流程初始化权限
     */
    @Override
    @Transactional
    public void initFormRequestAuto(Form form, SimpleEmployee simpleEmployee) {
        // Grants workflow apply permission to everyone (target type all, target id 0,
        // sub-department flag "1"). A save failure is logged and not rethrown.
        FormPermission permission = new FormPermission();
        //权限关联的表单Id
        permission.setFormId(form.getId());
        //权限关联的模块
        permission.setModule(EntityType.workflow);
        //权限关联的租户key
        permission.setTenantKey(simpleEmployee.getTenantKey());
        //权限创建时间
        permission.setCreateTime(new Date());
        //权限创建人
        permission.setOperator(simpleEmployee);
        //权限的功能
        permission.setPermissionType(PermissionType.apply);
        //权限的目标ID
        permission.setTargetId(0L);
        //权限应用的目标类型：全员
        permission.setTargetType(TargetType.all);
        //是否包含下级
        permission.setSubDept("1");
        //插入权限信息
        try {
            formPermissionService.save(permission);
        } catch (Exception e) {
            logger.info("初始化审批表权限出错,异常信息={}", e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void updateOperator(Form personalform) {
        formDao.updateOperator(personalform);
    }

    @Override
    @FormCacheable(returnType="List<Form>")
    public List<Form> queryFormsByIds(List<Long> ids) {
        return formDao.queryFormsByIds(ids);
    }

    /**
     * 查询常用表单
     *
     * @param page 分页
     * @return 常用表单列表
     */
    @Override
    public List<Form> queryMostUsedForms(Page<Form> page) {
        return formDao.queryMostUsedForms(page);
    }

    @Override
    public List<Form> queryFormByIds(List<Long> ids) {
        // Returns null, not an empty list, when no ids are given.
        if (ids == null || ids.size() == 0) {
            return null;
        }
        return formDao.queryFormByIds(ids);
    }

    @Override
    public boolean hasFormApplyPermission(Form form) {
        return formDao.hasFormApplyPermission(form);
    }

    @Override
    public List<Form> queryFormsByCategroyId(Form form, SimpleEmployee currentUser) {
        return formDao.queryFormsByCategroyId(form);
    }

    @Override
    public List<Form> queryMyMaintainWorkflowByCategroyId(Form form, SimpleEmployee currentUser) {
        return formDao.queryMyMaintainWorkflowByCategroyId(form);
    }

    @Override
    public boolean isEmptyLayout(Long formId, SimpleEmployee employee) {
        // A form with no fields of status 0 counts as an empty layout.
        List<FormField> formfields = formFieldService.getFieldByStatus(formId, 0, employee);
        return formfields == null || formfields.size() <= 0;
    }

    @Override
    public Page<Form> queryMyCreatForms(Long userId, Page<Form> page) {
        formDao.queryMyCreatForms(userId, page);
        return page;
    }

    @Override
    @Transactional
    public void updateFormOperator(Long formId, Long currentUserId, Long toUserId) {
        formDao.updateFormOperator(formId, currentUserId, toUserId);
    }

    @Override
    public List<Form> queryFlowSequenceForms(List<Form> forms)  {
        return formDao.queryFlowSequenceForms(forms);
    }

    @Override
    public List<Long> querySourceIds(Long userId) {
        return formDao.querySourceIds(userId);
    }

    /**
     * biaoge forms answer formdatareport, other forms their own module, a null form null.
     */
    @Override
    public ModuleSource getModuleByForm(Form form) {
        if (form != null) {
            if (form.getModule() == ModuleSource.biaoge) {
                return ModuleSource.formdatareport;
            } else {
                return form.getModule();
            }
        }
        return null;
    }

    @Override
    public List<Form> getFormsBySourceId(Long id, String tenantKey) {
        return formDao.getFormsBySourceId(id, tenantKey);
    }

    @Override
    public Form getFormBySourceId(Long id, String tenantKey) {
        List<Form> forms = formDao.getFormsBySourceId(id,tenantKey);
        // Returns the first form copied from the source, in DAO order.
        if(forms != null && forms.size() > 0) {
            return forms.get(0);
        }
        return null;
    }

    /**
     * For each form copied from the source id whose pc layout is absent or has no detail, copies
     * the source's layouts from the cloud module into that form. The form is passed as formNew and
     * has an id, so copyForms keeps it and only adds layouts.
     */
    @Override
    @Transactional
    public void initFormBySources(Long id, ModuleSource module, SimpleEmployee currentUser) {
        List<Form> forms = getFormsBySourceId(id,currentUser.getTenantKey());
        if(forms != null && forms.size() > 0) {
            for(Form tempForm:forms) {
                FormLayoutVersion formLayout = formLayoutService.getByFormIdAndType(tempForm.getId(),LayoutType.pc,currentUser);
                if (formLayout == null || formLayout.getLayoutDetail() == null){
                    if(tempForm.getSourceId() != null){
                        // 如果布局为空，并且来源sourceId不为空，复制ode布局
                        copyForm(tempForm.getSourceId(),tempForm.getName(),tempForm.getOwnership(),ModuleSource.workflow, tempForm, currentUser,ModuleSource.cloud);
                    }
                }
            }
        }
    }

    /**
     * Like initFormBySources for the first such form, and also sets layoutId: to the first copied
     * layout after a copy, else to the existing pc layout.
     */
    @Override
    @Transactional
    public Form  initFormBySource(Long id, ModuleSource module, SimpleEmployee currentUser) {
        Form tempForm = getFormBySourceId(id,currentUser.getTenantKey());
        if(tempForm != null) {
            FormLayoutVersion formLayout = formLayoutService.getByFormIdAndType(tempForm.getId(),LayoutType.pc,currentUser);
            if (formLayout == null || formLayout.getLayoutDetail() == null){
                if(tempForm.getSourceId() != null){
                    // 如果布局为空，并且来源sourceId不为空，复制ode布局
                    tempForm = copyForm(tempForm.getSourceId(),tempForm.getName(),tempForm.getOwnership(),ModuleSource.workflow, tempForm, currentUser,ModuleSource.cloud);
                    // The copied form carries its new layouts on formLayouts; the first one gives
                    // the layout id.
                    FormLayoutVersion formLayout2 = tempForm.getFormLayouts().get(0);
                    tempForm.setLayoutId(formLayout2.getId()+"");
                } else if (formLayout != null) {
                    tempForm.setLayoutId(formLayout.getId()+"");
                }
            }else{
                if (formLayout != null) {
                    tempForm.setLayoutId(formLayout.getId()+"");
                }
            }
        }
        return tempForm;
    }

    @Override
    public List<Form> queryFormByFillCount(int fillCount) {
        return formDao.queryFormByFillCount(fillCount);
    }

    @Override
    public List<Form> batchQueryForms(List<Long> ids, Boolean isDelete){
        if (ids == null || ids.size() == 0) {
            return null;
        }
        return formDao.batchQueryForms(ids, isDelete);
    }

    /**
     * Cuts the description to 2000 characters, stores it and logs old and new values; the old form
     * must exist.
     */
    @Override
    @Transactional
    public void  updateDescribe(Long id, String describe) {
        Form oldForm = formDao.getById(id);
        if(describe != null && !StringUtils.isEmpty(describe)  && describe.length() > 2000){
            describe = describe.substring(0,2000);
        }
        formDao.updateDescribe(id, describe);

        // 新增日志
        Form newForm = formDao.getById(id);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(oldForm.getId().toString(),oldForm.getName(),"update","更新",employee,"updateDescribe",newForm,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * True only for non-empty text without all or check that contains view, edit, delete, write,
     * maintain or goBack. Example: view,edit gives true; check,view gives false because check is
     * tested first.
     */
    @Override
    public boolean isSelfFormPermission(String permission) {
        if(StringUtils.isEmpty(permission)){
            return false;
        }
        if("all".equals(permission)){
            return false;
        }
        if(permission.contains("check")){
            return false;
        }
        if(permission.contains("view") || permission.contains("edit") || permission.contains("delete")
                || permission.contains("write") || permission.contains("maintain") || permission.contains("goBack")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public List<Long> queryPaasFormIds(Long appId, FormStatus status) {

        return formDao.queryPaasFormIds(appId,status);
    }

    /**
     * Links each form to the label appId, or label 10000 when appId is null, with the given type
     * and tenant, inserted in one batch. No ids, or a null type or user, does nothing.
     */
    @Override
    @Transactional
    public void linkPaasForm(Long appId, List<Long> formIds, FormLabelType formType, SimpleEmployee user) {
        if (formIds == null || formIds.size() == 0 || formType == null || user ==null) {
            return;
        }
        List<FormLabelLink> links = new ArrayList<>();
        for (Long formId:formIds){
            FormLabelLink link = new FormLabelLink();
            link.setId(IdGenerator.generate());
            if (appId == null) {
                appId = 10000L;
            }
            FormLabel label = new FormLabel();
            label.setId(appId);
            link.setFormLabel(label);
            Form form = new Form(formId);
            link.setForm(form);
            link.setTenantKey(user.getTenantKey());
            link.setCreateTime(new Date());
            link.setFormType(formType);
            links.add(link);
        }

        formLabelService.batchInsertLinks(links);
    }

    /**
     * Returns a message when the form limit is reached, else null; counting runs only when
     * isUnpaidModule answers false. The limit of 6 applies to enabled company workflow forms and
     * to enabled biaoge forms, and other modules are not limited. Example: 6 enabled biaoge forms
     * give a message with code 100.
     */
    @Override
    public ActionMessage checkUnpaidFormNum(ModuleSource module, String ownership, Tenant tenant) {
        // valueOf throws IllegalArgumentException when the module has no EntityType of the same
        // name; biaoge is then read as form.
        EntityType entityType = EntityType.valueOf(module.toString());
        if(EntityType.biaoge.equals(entityType)){
            entityType = EntityType.form;
        }
        if (!isUnpaidModule(entityType,tenant)) {
            Form formParam = new Form();
            formParam.setStatus(FormStatus.enable);
            formParam.setModule(module);
            if(ModuleSource.workflow.equals(module) && FormType.company.toString().equals(ownership)){
                formParam.setOwnership(FormType.company);
                int maxFormNum = 6;
                if(getFormCount(formParam, tenant.getTenantKey()) >= maxFormNum){
                    ActionMessage actionMsg = new ActionMessage(100);
                    actionMsg.setMessage(i18n.getLan(14669L,"您的团队目前是免费版本") + "，" + i18n.getLan(33166L,"最多可以创建") + maxFormNum + i18n.getLan(33167L,"个审批表单")+ "！");
                    return actionMsg;
                }
            } else if(ModuleSource.biaoge.equals(module)){
                int maxFormNum = 6;
                if(getFormCount(formParam, tenant.getTenantKey()) >= maxFormNum){
                    ActionMessage actionMsg = new ActionMessage(100);
                    actionMsg.setMessage(i18n.getLan(14669L,"您的团队目前是免费版本") + "，" + i18n.getLan(33166L,"最多可以创建") + maxFormNum + i18n.getLan(21133L,"个业务表单")+ "！");
                    return actionMsg;
                }
            }

        }
        return null;
    }

    @Override
    public Boolean isUnpaidModule(EntityType module, Tenant tenant) {
        return true;
    }

    @Override
    public Page<Form> queryRecommendBiaogeForms(String module, String tenantKey, Page<Form> page) {
        formDao.queryRecommendBiaogeForms(module, tenantKey, page);
        return page;
    }

    /**
     * Inserts a form with the next sort and a generated id when none is set; name and description
     * are cut to 100 and 2000 characters. The log entry uses the current user, and its failure is
     * only logged, so the insert stands.
     */
    @Override
    @Transactional
    public Form create(Form form) {
        // Example: the sort is 7 when getMaxSort gives 6.
        form.setSort(formDao.getMaxSort(form) + 1);
        if (form.getId() == null) {
            long id = IdGenerator.generate();
            form.setId(id);
        }
        if(!StringUtils.isEmpty(form.getName()) && form.getName().length() > 100){
            form.setName(form.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(form.getDescribe()) && form.getDescribe().length() > 2000){
            form.setDescribe(form.getDescribe().substring(0, 2000));
        }
        formDao.insert(form);

        // 新增日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(form.getId().toString(),form.getName(),"add","新增",employee,"create",form,null);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
        return form;
    }

    /**
     * Read through FormCacheable; getByIdEditor reads the same row from the DAO directly.
     */
    @Override
    @FormCacheable(returnType = "Form")
    public Form getById(Long id) {
        return formDao.getById(id);
    }

    @Override
    public Form getByIdEditor(Long id) {
        return formDao.getById(id);
    }

    /**
     * An id means update, so callers that set an id before inserting go through update, not
     * create.
     */
    @Override
    @Transactional
    public void save(Form entity) {
        if (entity.getId() != null) {
            update(entity);
        } else {
            create(entity);
        }
    }

    /**
     * Reads the stored form first for the log, then applies the same length cuts as create before
     * updating.
     */
    @Override
    @Transactional
    public void update(Form entity) {
        Form oldForm = formDao.getById(entity.getId());
        try {
            // The table name is set only on the old snapshot so the log can show it; a lookup
            // failure leaves it out.
            FormTable formTable = formTableDao.getFormTableByFormId(entity.getId(), null);
            if(formTable != null){
                oldForm.setTableName(formTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("保存表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(entity.getName()) && entity.getName().length() > 100){
            entity.setName(entity.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(entity.getDescribe()) && entity.getDescribe().length() > 2000){
            entity.setDescribe(entity.getDescribe().substring(0, 2000));
        }
        formDao.update(entity);

        // 新增日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(entity.getId().toString(),entity.getName(),"update","更新",employee,"update",entity,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * Same steps as update(Form).
     */
    @Override
    @Transactional
    public void update(Form entity, Date date) {
        Form oldForm = formDao.getById(entity.getId());
        try {
            FormTable formTable = formTableDao.getFormTableByFormId(entity.getId(), null);
            if(formTable != null){
                oldForm.setTableName(formTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("保存表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(entity.getName()) && entity.getName().length() > 100){
            entity.setName(entity.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(entity.getDescribe()) && entity.getDescribe().length() > 2000){
            entity.setDescribe(entity.getDescribe().substring(0, 2000));
        }
        formDao.update(entity);

        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(entity.getId().toString(),entity.getName(),"update","更新",employee,"update",entity,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * The form is read before deletion for the log and must exist.
     */
    @Override
    @Transactional
    public void delete(Long id) {
        Form form = formDao.getById(id);
        formDao.delete(id);

        // 添加日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(form.getId().toString(),form.getName(),"delete","删除",employee,"delete",null,form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * Each form goes through save, so forms with ids are updated and the rest created.
     */
    @Override
    public void batchInsert(List<Form> forms, SimpleEmployee employee) {
        forms.forEach(this::save);
    }

    @Override
    public void batchUpdate(List<Form> forms, SimpleEmployee employee) {
        forms.forEach(this::save);
    }

    @FormCacheable(returnType = "Form")
    @Override
    public Form getFormDetail(Long id) {
        return formDao.getFormDetail(id);
    }

    /**
     * Resolves custom menu forms only when no menu type is set; a single sysMenuId wins over
     * sysMenuIds.
     */
    @Override
    public Form assembleFormBySysMenuIds(Form form) {
        if(form != null && org.springframework.util.StringUtils.isEmpty(form.getSysMenuType()) && form.getSysMenuId() != null){
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuId(form.getSysMenuId()));
        } else if (form != null && org.springframework.util.StringUtils.isEmpty(form.getSysMenuType()) && !CollectionUtils.isEmpty(form.getSysMenuIds())){
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuIds(form.getSysMenuIds()));
        }
        return form;
    }

    @Override
    @Transactional
    public void batchThorougDestroy(List<Long> ids) {
        formDao.batchThorougDestroy(ids);
    }

    @Override
    @Transactional
    public void batchUpdateNameAndDel(Map<Long, String> formMap) {
        formDao.batchUpdateNameAndDel(formMap);
    }

    @Override
    @Transactional
    public void cleanData(String tenantKey, List<Long> formIds) {
        formDao.cleanData(tenantKey,formIds);
    }

    @Override
    public Page<Form> getFormReportsByPage(Long formId, Long reportId, SimpleEmployee employee, Page<Form> formPage) {
        formDao.getFormReportsByPage(formId, reportId, employee.getTenantKey(), formPage);
        return formPage;
    }

    @Override
    public List<Form> listFormByReports(Long formId, List<Long> reportIds, SimpleEmployee employee) {
        return formDao.listFormByReports(formId, reportIds, employee.getTenantKey());
    }

    /**
     * Takes the detailed form and its table name as the old snapshot, cuts name and description as
     * create does, and writes with updateForm.
     */
    @Override
    @Transactional
    public void updateForm(Form form, SimpleEmployee employee) {
        Form oldForm = formDao.getDetailFormById(form.getId(), employee);
        try {
            FormTable oldFormTable = formTableDao.getByFormId(form.getId(), employee);
            if(oldFormTable != null){
               oldForm.setTableName(oldFormTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("记录表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(form.getName()) && form.getName().length() > 100){
            form.setName(form.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(form.getDescribe()) && form.getDescribe().length() > 2000){
            form.setDescribe(form.getDescribe().substring(0, 2000));
        }
        formDao.updateForm(form);
        try {
            addLogDetails(form.getId().toString(),form.getName(),"update","更新",employee,"updateForm",form,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * Removes the row and drops the physical table; the form is read first for the log and must
     * exist.
     */
    @Override
    @Transactional
    public void completelyDeleteForm(Long formId, SimpleEmployee employee) {
        Form form = formDao.getById(formId);
        formDao.delete(formId);
        formTableDynamicService.dropFormTable(formId, 1, employee);
        try {
            addLogDetails(form.getId().toString(),form.getName(),"delete","删除",employee,"completelyDeleteForm",null,form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * Deletes the forms, drops their tables, then logs each form read back by id.
     */
    @Override
    @Transactional
    public void batchDeleteForm(Long employeeId, List<Long> ids) {
        formDao.batchDeleteForm(employeeId, ids);
        // The employee given to batchDropFormTable carries only the id.
        formTableDynamicService.batchDropFormTable(ids, 1, new SimpleEmployee() {
            private static final long serialVersionUID = -4010586961223916467L;

            {
                setId(employeeId);
            }
        });
        // Read after deletion with no delete filter, so the deleted forms can still be logged.
        List<Form> formList = formDao.batchQueryForms(ids, null);
        if(formList != null && formList.size() > 0){
            for(Form form:formList){
                try {
                    addLogDetails(form.getId().toString(),form.getName(),"delete","删除",UserContext.getCurrentUser(),"batchDeleteForm",null,form);
                } catch (Exception e) {
                    logger.error("保存日志代码异常{}",e.getMessage(),e);
                }
            }
        }
    }

    @Override
    public Page<Form> findAllForms(String name, Boolean isDelete, Page<Form> formPage) {
        formDao.findAllForms(name, isDelete, formPage);
        return formPage;
    }

    /**
     * Same personal biaoge copy as the six-argument overload, with one pc layout built by
     * buildNewFormLayoutNewForm.
     */
    @Override
    @Transactional
    public Form copyNewForm(long formId, String formName, Form oldForm, FormLayoutVersion oldformLayout,
                            SimpleEmployee employee, ModuleSource sourceModule, FormLayoutMultiple formLayoutMulti) {
        Long targetId = null;
        if(ModuleSource.cloud.equals(sourceModule)) {
            oldForm = remoteWebFreeFormService.getById(formId, employee);
            remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", employee);
        }

        if(oldForm != null && (formName == null || StringUtils.isEmpty(formName))){
            formName = oldForm.getName()+System.currentTimeMillis();
        }

        if(null == oldForm){
            return null;
        }
        Form formNew = new Form();
        formNew.setCreateTime(new Date());
        formNew.setOperator(employee);
        formNew.setName(formName);
        formNew.setDescribe(oldForm.getDescribe());
        formNew.setModule(ModuleSource.biaoge);
        formNew.setSourceId(oldForm.getId());
        formNew.setIsAdvance(oldForm.getIsAdvance());
        formNew.setOwnership(FormType.personal);
        formNew.setStatus(FormStatus.enable);
        formNew.setTenantKey(employee.getTenantKey());
        if(ModuleSource.paas.equals(sourceModule)){
            formNew.setTargetId(targetId);
        }
        // 保存表单
        create(formNew);
        //保存布局
        buildNewFormLayoutNewForm(formId, formNew, employee, oldformLayout, sourceModule);
        return formNew;
    }


    /**
     * Copies formulas through the remote formula service; on failure an empty map is returned and
     * the copy goes on without formulas.
     */
    @Override
    public Map<Long, ExpressFormula> copyExcelFormula(ExportExcelConfig config) {
        Map<Long, ExpressFormula> formulaMap = new HashMap<>(16);
        try {
            formulaMap = remoteExcelformulaService.batchCopyExcelFormula(config);
        } catch (Exception e) {
            logger.info("复制表单时，规则库复制函数公式出现异常，来源表单Id：" + config.getOldEntityId());
        }
        return formulaMap;
    }


    /**
     * Reads the multi-layout flag from Redis, or from the form, caching it with the
     * KEY_EXPIRE_TIME_SEVEN expiry. A form that cannot be found throws FormException.
     */
    @Override
    public boolean checkNewForm(Long formId, SimpleEmployee user) {
        Boolean newForm = newFormCacheManager.getGeneric("freeform:isnewform:" + formId);
        if (newForm == null) {
            Form form = getById(formId);
            if (form == null) {
                throw new FormException("未获取到表单，请确认接口入参是否有误");
            }
            newForm = form.isMulti();

            newFormCacheManager.setGeneric("freeform:isnewform:" + formId, newForm, RedisConstant.KEY_EXPIRE_TIME_SEVEN);
        }

        return newForm;
    }

    /**
     * Resolves the form from the first of formId, layoutId or dataId that is set; none set, or a
     * data row without form, answers false.
     */
    @Override
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        if (params.getFormId() != null) {
            return checkNewForm(params.getFormId(), user);
        } else if (params.getLayoutId() != null) {
            return formLayoutService.checkNewForm(params.getLayoutId(), user);
        } else if (params.getDataId() != null) {
            FormData formData = formDataService.getById(params.getDataId(), user);
            if (formData != null && formData.getForm() != null) {
                return checkNewForm(formData.getForm().getId(), user );
            }
        }
        return false;
    }

    /**
     * 是否发布物理表
     */
    @Override
    public boolean checkIsPhysical(FormParam params, SimpleEmployee user) {
        // Physical state by form id or data id; false when neither is given.
        if (params.getFormId() != null) {
            return formTableDynamicService.isPhysicalTable(params.getFormId(), user);
        } else if (params.getDataId() != null) {
            return formTableDynamicService.isPhysicalTableByDataId(params.getDataId(), user);
        }
        return false;
    }

    @Override
    public Page<Long> listFormByEinvoice(String tenantKey, Page<Long> page) {
        formDao.listFormByEinvoice(tenantKey, page);
        return page;
    }

    @Override
    public List<Long> listFormByEinvoice(String tenantKey) {
        return formDao.listFormByEinvoice(tenantKey);
    }

    @Override
    public List<Long> listFormByEinvoiceAndFormIds(List<Long> formIds, String tenantKey) {
        return formDao.listFormByEinvoiceAndFormIds(formIds, tenantKey);
    }

    /**
     * 保存表单基础设置
     */
    @Override
    @Transactional
    public FormBaseSetting saveFormBaseSetting(FormBaseSetting formBaseSetting, FormUser user) {
        // One setting row per form: inserted with a generated id when the DAO finds none, updated
        // otherwise. Caches are cleared after, and a cache failure does not undo the save.
        formBaseSetting.setCreator(user);
        if (formBaseSettingDao.getByFormId(formBaseSetting) == null) {
            if (formBaseSetting.getId() == null) {
                formBaseSetting.setId(IdGenerator.generate());
            }

            formBaseSettingDao.insert(formBaseSetting);
        } else {
            formBaseSettingDao.update(formBaseSetting);
        }

        try {
            this.deleteFormCache(formBaseSetting.getFormId(), user.toEmployee());
        } catch (Exception e) {
            logger.error("表单基础设置，清除缓存异常：", e);
        }
        return formBaseSetting;
    }

    @Override
    public FormBaseSetting getFormBaseSetting(Long formId, FormUser user) {
        // Returns the first matching setting, or an empty FormBaseSetting when there is none,
        // never null.
        FormBaseSetting setting = new FormBaseSetting();
        setting.setFormId(formId); // 按formId隔离
        setting.setTextAutoFill(null);
        List<FormBaseSetting> formBaseSettings =
                formBaseSettingDao.listFormSettingsByEntity(setting,user);
        if (CollectionUtils.isEmpty(formBaseSettings)) {
            return new FormBaseSetting();
        } else {
            return formBaseSettings.get(0);
        }
    }

    @Override
    public Form getDetailFormById(Long formId, SimpleEmployee employee) {
        return formDao.getDetailFormById(formId, employee);
    }


     /**
     * 添加日志保存
     *
     * @param operateType 操作类型
     * @param operateName 操作名称
     * @param employee    employee
     * @param methodName  methodName
     */
    private void addLogDetails(String formId, String formName, String operateType, String operateName, SimpleEmployee employee, String methodName, Form newValue, Form oldValue) {
        // Writes one form log entry with old and new snapshots. A null employee becomes one built
        // from the new value's operator, and stays empty when newValue is null; an unknown
        // operator is written as -1. The group label is localized when both id and tenant are
        // known. Errors are logged and rethrown, so each caller wraps this call in its own try.
        try {
            if (employee == null) {
                employee = new SimpleEmployee();
                if (newValue != null) {
                    employee.setId(newValue.getOperator().getId());
                    employee.setTenantKey(newValue.getOperator().getTenantKey());
                }
            }
            FormLoggerContext context = new FormLoggerContext();

            context.setFunctionName("form");
            context.setModuleName("form");

            context.setTargetId(formId);
            context.setTargetName(formName);
            context.setGroupId(formId);

            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);

            if (employee.getId() != null && employee.getTenantKey() != null) {
                context.setGroupNameLabel(SystemEnv.getHtmlLabelName(33819L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单管理"));
            } else {
                context.setGroupNameLabel("表单管理");
            }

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
            logger.error("添加表单日志保存异常：{}", e.getMessage(), e);
            throw e;
        }

    }


    /**
     * Returns null for any input.
     */
    @Override
    public Form copyFormByDto(FormCopyDto formCopyDto, SimpleEmployee employee) {
        return null;
    }

    /**
     * 复制表单
     *
     * @param formCopyEntity 复制参数
     * @return Form
     */
    @Override
    @Transactional
    public Form copyFormByEntity(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // Copies a form through FormCopyService. Differing source and target modules force
        // crossModule, and the source data then comes from that module's FormRest; otherwise it is
        // read locally. A cloud target sets id 0 and tenant all_teams on the caller's own employee
        // object. The new form takes the source's fields, replaceIds starts with source id to
        // target id, and copyFormRelevantData does the rest.
        StopWatch stopWatch = new StopWatch("复制表单新接口copyFormByEntity：");
        Boolean crossModule = formCopyEntity.getCrossModule();
        ModuleSource sourceModule = formCopyEntity.getSourceModule();
        ModuleSource targetModule = formCopyEntity.getTargetModule();
        if (!sourceModule.equals(targetModule)) {// 跨业务模块
            crossModule = true;
            formCopyEntity.setCrossModule(true);
        }
        if (ModuleSource.cloud.equals(formCopyEntity.getTargetModule())) {
            employee.setId(CLOUD_EMPLOYEE_ID); // 强行赋值0L用户id
            employee.setTenantKey("all_teams");
        }
        FormCopySourceDataEntity sourceDataEntity = formCopyEntity.getSourceDataEntity();
        if (sourceDataEntity == null) {
            // When sourceDataEntity is already set, no fetch happens.
            if (crossModule) {// 跨模块时通过RPC获取来源数据
                stopWatch.start("copyFormByEntity复制表单获取来源数据RPC调用");
                if (ModuleSource.cloud.equals(sourceModule)) {
                    sourceDataEntity = remoteCloudFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.biaoge.equals(sourceModule) || ModuleSource.formdatareport.equals(sourceModule)) {
                    // The report service serves both biaoge and formdatareport sources.
                    sourceDataEntity = remoteFormReportFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.workflow.equals(sourceModule)) {
                    sourceDataEntity = remoteWorkFlowFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.odoc.equals(sourceModule)) {
                    sourceDataEntity = remoteOdocFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.fna.equals(sourceModule)) {
                    sourceDataEntity = remoteFnaFormRest.getSourceData(formCopyEntity, employee);
                }
                stopWatch.stop();
            } else {
                stopWatch.start("copyFormByEntity复制表单获取来源数据本地调用");
                sourceDataEntity = formCopyService.getSourceData(formCopyEntity, employee);
                stopWatch.stop();
            }
        }
        // A source module with no proxy here also leaves the data null.
        if (sourceDataEntity == null) {
            logger.info("获取来源数据异常");
            return null;
        }
        formCopyEntity.setSourceDataEntity(sourceDataEntity);

        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = sourceDataEntity.getForm();
        if (sourceForm == null) {
            return null;
        }

        Form targetForm = formCopyEntity.getTargetForm();
        String targetFormName = formCopyEntity.getTargetFormName();
        Map<String, Object> customParam = formCopyEntity.getCustomParam();

        if (targetFormName == null || StringUtils.isEmpty(targetFormName)) {
            targetFormName = sourceForm.getName() + System.currentTimeMillis();
        }

        String tableName = null;
        // A target with a table name but no id only supplies the name, applied at the end.
        if (targetForm != null && targetForm.getTableName() != null && targetForm.getId() == null) {
            tableName = targetForm.getTableName();
            formCopyEntity.setTargetForm(null);
        }

        if (targetForm == null) {
            targetForm = new Form();// 表单信息
        }
        targetForm.setCreateTime(new Date());
        targetForm.setOperator(employee); // 操作人信息
        targetForm.setTableName(formCopyEntity.getTargetTableName());
        targetForm.setName(targetFormName);
        targetForm.setDescribe(sourceForm.getDescribe());
        targetForm.setModule(formCopyEntity.getTargetModule());
        targetForm.setSourceId(sourceForm.getId());
        // 添加表单所属机构orgId
        if (customParam != null && customParam.get("orgId") != null && customParam.get("orgId") != "") {
            // orgId in customParam must be a Long; otherwise the source's org is used.
            Long orgId = (Long)customParam.get("orgId");
            targetForm.setOrgId(orgId);
        } else {
            targetForm.setOrgId(sourceForm.getOrgId());
        }
        targetForm.setIsAdvance(sourceForm.getIsAdvance());
        targetForm.setOwnership(formCopyEntity.getTargetFormType());
        targetForm.setReport(sourceForm.getReport());
        targetForm.setStatus(FormStatus.enable);
        targetForm.setTenantKey(employee.getTenantKey());
        targetForm.setPhysicalTable(sourceForm.isPhysicalTable());
        targetForm.setMulti(sourceForm.isMulti());
        targetForm.setTableName(tableName);

        this.create(targetForm);// form表单插入

        /**
         * 初始化ReplaceIds
         */
        Map<String, String> replaceIds = new HashMap<>(16);
        // The key is the sourceFormId of the entity, not the id of the fetched form.
        replaceIds.put(sourceFormId.toString(), targetForm.getId().toString());
        formCopyEntity.setSourceForm(sourceForm);
        formCopyEntity.setTargetForm(targetForm);
        formCopyEntity.setReplaceIds(replaceIds);
        // Returns the target form as copyFormRelevantData gives it back.
        targetForm = formCopyService.copyFormRelevantData(formCopyEntity, employee);
        return targetForm;
    }


    @Override
    @Transactional
    public List<String> recoveryFormAndSubForm(FormTableRecoveryDto formTableRecoveryDto, List<FormTableRecoveryDto> subFormTableDtoList, SimpleEmployee employee) {
        // Returns the problems found; an empty list means the form was restored. Checks run in
        // order and stop at the first group that fails: form exists, name free in the tenant, then
        // for physical forms main and sub-table names given and none already registered. Example:
        // two taken table names give two messages and nothing is restored.
        List<String> checkInfoList = new ArrayList<String>();
        if (formTableRecoveryDto != null) {
            Form sourceForm = formDao.getDetailFormById(formTableRecoveryDto.getFormTableId(), employee);
            if (sourceForm == null) {//表单不存在
                checkInfoList.add(SystemEnv.getHtmlLabelName(203384L, "团队下不存在该表单！"));
                return checkInfoList;
            }
            boolean physicalTable = sourceForm.isPhysicalTable();
            Form mainForm = new Form();
            mainForm.setId(formTableRecoveryDto.getFormTableId());
            mainForm.setName(formTableRecoveryDto.getFormName());
            mainForm.setTenantKey(employee.getTenantKey());
            // The name check uses the requested name together with the form's own id.
            int count = formDao.getFormNameCount(mainForm);
            if (count > 0) {//已存在同名表单
                checkInfoList.add(SystemEnv.getHtmlLabelName(203382L, "当前团队已存在该表单名称，请重新输入！"));
                return checkInfoList;
            }
            List<String> tableNames = new ArrayList<String>();
            if (physicalTable) {//判断是不是物理表，只有物理表才进行物理表重名校验
                if (StringUtils.isEmpty(formTableRecoveryDto.getNewFormTableName())) {
                    checkInfoList.add(SystemEnv.getHtmlLabelName(203381L, "主表的物理表名称不能为空！"));
                } else {
                    tableNames.add(formTableRecoveryDto.getNewFormTableName());
                }
                if (subFormTableDtoList != null && subFormTableDtoList.size() > 0) {
                    boolean subTableNameEmpty = false;
                    for (FormTableRecoveryDto subFormTableDto : subFormTableDtoList) {
                        if (StringUtils.isEmpty(subFormTableDto.getNewFormTableName())) {
                            subTableNameEmpty = true;
                        } else {
                            tableNames.add(subFormTableDto.getNewFormTableName());
                        }
                    }
                    if (subTableNameEmpty) {
                        checkInfoList.add(SystemEnv.getHtmlLabelName(203385L, "明细表的物理表名称不能为空！"));
                    }
                }
                if (checkInfoList.size() > 0) {//有未填物理表名称
                    return checkInfoList;
                }
                // 提前查询所有表名称
                List<FormTable> formTableList = formTableDao.listFormTableByTableNames(tableNames);
                // All table names were checked in one query; each one found gives its own message.
                if (formTableList != null && formTableList.size() > 0) {
                    for (FormTable formTable : formTableList) {
                        checkInfoList.add(SystemEnv.getHtmlLabelName(203380L, "物理表名称：") + formTable.getTableName() + SystemEnv.getHtmlLabelName(203383L, "已存在！"));
                    }
                    return checkInfoList;
                }
            }
            Form recoveryForm = new Form();
            recoveryForm.setId(formTableRecoveryDto.getFormTableId());
            recoveryForm.setName(formTableRecoveryDto.getFormName());
            recoveryForm.setTenantKey(employee.getTenantKey());
            // Restoration counts as failed when no row was updated.
            int updateResult = formDao.recoveryForm(recoveryForm);
            if (updateResult <= 0) {
                checkInfoList.add(SystemEnv.getHtmlLabelName(203384L, "团队下不存在该表单！"));
                return checkInfoList;
            }
            Form newLogForm = formDao.getDetailFormById(formTableRecoveryDto.getFormTableId(), employee);
            try {
                this.addLogDetails(sourceForm.getId().toString(), formTableRecoveryDto.getFormName(), "add", "新增", employee, "recoveryFormAndSubForm", newLogForm, sourceForm);
            } catch (Exception e) {
                logger.error("还原表单增加日志异常" + e.getMessage());
            }
            // Physical tables are restored last, after the form row and its log.
            if (physicalTable) {//判断是不是物理表，只有物理表才进行还原物理表操作
                formTableDynamicService.recoveryFormTable(formTableRecoveryDto, subFormTableDtoList, employee);
            }
        }
        return checkInfoList;
    }

    @Override
    public List<FormTableLog> listFormTableNameRel(List<Long> ids, SimpleEmployee employee, Map<String, Object> param) {
        // For each id, reads the first dropFormTable delete log and fills formTableId,
        // oldFormTableName, newFormTableName and operationType from its detail rows. Ids without
        // such a log give no entry, so the result can be shorter than ids.
        List<FormTableLog> formTableLogList = new ArrayList<>();
        for (Long id : ids) {
            List<LoggerContext> logList = formLogDao.listByTargetId(id, "delete", "dropFormTable", employee.getTenantKey());
            if (logList != null && logList.size() > 0) {
                LoggerContext loggerContext = logList.get(0);
                List<LoggerDetailContext> loggerDetailContextList = formLogDao.listByMainId(loggerContext.getUuid(), employee.getTenantKey());
                if (loggerDetailContextList != null) {
                    FormTableLog formTableLog = new FormTableLog();
                    for (LoggerDetailContext loggerDetailContext : loggerDetailContextList) {
                        String fieldName = loggerDetailContext.getFieldName();
                        // Field names match in any case, and the value is always read from
                        // newValue.
                        if ("formTableId".equalsIgnoreCase(fieldName)) {
                            formTableLog.setFormTableId(Long.parseLong(loggerDetailContext.getNewValue()));
                        }
                        if ("oldFormTableName".equalsIgnoreCase(fieldName)) {
                            formTableLog.setOldFormTableName(loggerDetailContext.getNewValue());
                        }
                        if ("newFormTableName".equalsIgnoreCase(fieldName)) {
                            formTableLog.setNewFormTableName(loggerDetailContext.getNewValue());
                        }
                        if ("operationType".equalsIgnoreCase(fieldName)) {
                            formTableLog.setOperationType(loggerDetailContext.getNewValue());
                        }
                    }
                    formTableLogList.add(formTableLog);
                }
            }
        }
        return formTableLogList;
    }

    /**
     * 删除失败数据
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteAfterException(Long formId, SimpleEmployee employee) {
        // Runs in a new transaction of its own (REQUIRES_NEW), which commits independently of the
        // caller's.
        formDao.delete(formId);
    }


    @Override
    public List<Form> pageFormByDto(FormDto formDto, SimpleEmployee employee, Page<Form> page) {
        // The tenant always comes from the employee.
        formDto.setTenantKey(employee.getTenantKey());
        return formDao.pageFormByDto(formDto, employee, page);
    }

    @Override
    @Transactional
    public void save(Form form, SimpleEmployee employee) {
        // Same path choice as save(Form): a form without an id is created, any other is updated.
        if (form.getId() != null) {
            update(form, employee);
        } else {
            create(form, employee);
        }
    }

    @Override
    @Transactional
    public Form create(Form form, SimpleEmployee employee) {
        // The employee gives the tenant and the operator where the form has none.
        if (employee != null) {
            if (form.getTenantKey() == null) {
                form.setTenantKey(employee.getTenantKey());
            }
            if (form.getOperator() == null) {
                form.setOperator(employee);
            }
        }
        return create(form);
    }

    @Override
    @Transactional
    public void update(Form form, SimpleEmployee employee) {
        // The employee is not passed on; update takes the log user from UserContext.
        update(form);
    }

    /**
     * 表单多语化：名称和描述按员工的语言取其多语标签，无标签或无员工时不变。
     */
    @Override
    public Form i18n(Form form, SimpleEmployee employee) {
        // Example: a nameLabelId of null or 0 leaves the name; a positive id gives the label text
        // in the user's language, falling back to the current name.
        if (form == null || employee == null || employee.getId() == null) {
            return form;
        }
        int langId = I18nLanguageUtil.getLangId(employee.getId());
        if (form.getNameLabelId() != null && form.getNameLabelId() > 0) {
            form.setName(SystemEnv.getHtmlLabelName(form.getNameLabelId(), langId, employee.getTenantKey(), form.getName()));
        }
        if (form.getDescribeLabelId() != null && form.getDescribeLabelId() > 0) {
            form.setDescribe(SystemEnv.getHtmlLabelName(form.getDescribeLabelId(), langId, employee.getTenantKey(), form.getDescribe()));
        }
        return form;
    }

    @Override
    public List<Form> queryNewFormByFillCount(int fillCount) {
        return formDao.queryNewFormByFillCount(fillCount);
    }

    @Override
    public void deleteFormLocalCache(Long formId, SimpleEmployee employee) {
        // Clears the local cache of one form through formCommonBaseService.
        FormLocalCacheDto dto = new FormLocalCacheDto();
        dto.setFormId(formId);
        formCommonBaseService.cleanFormLocalCache(dto);
    }

    @Override
    public List<FormLocalCacheDto> getFormLocalCache(FormLocalCacheDto cache, SimpleEmployee employee) {
        return formCommonBaseService.getFormLocalCache(cache);
    }

    @Override
    public void deleteFormLayoutCache(Long formId, SimpleEmployee employee) {
        formCommonBaseService.deleteFormLayoutCache(formId, employee);
    }

    @Override
    public void deleteFormFieldCache(Long formId, SimpleEmployee employee) {
        formCommonBaseService.deleteFormFieldCache(formId, employee);
    }

    @Override
    public void deleteFormJobCache(Long formId, SimpleEmployee employee) {
        formCommonBaseService.deleteFormJobCache(formId, employee);
    }

    @Override
    public void deleteFormDataCache(Long formId, SimpleEmployee employee) {
        formCommonBaseService.deleteFormDataCache(formId, employee);
    }

    @Override
    public void deleteFormItemPermissionCache(Long formId, SimpleEmployee employee) {
        formCommonBaseService.deleteFormItemPermissionCache(formId, employee);
    }

    /**
     * 删除表单设置缓存（共享的设置键与本地设置键）
     */
    @Override
    public void deleteFormSettingCache(Long formId, SimpleEmployee employee) {
        formCacheManager.del("form:hash:setting:common:key:" + formId,
            "form:hash:setting:local:cache:key:" + formId);
    }

    @Override
    public Form getByIdEditor(Long id, SimpleEmployee employee) {
        return formDao.getById(id, employee);
    }

    @Override
    @Transactional
    public void batchCompletelyDeleteForms(List<Long> formIds, SimpleEmployee employee) {
        // Each form goes through completelyDeleteForm and so gets its own log entry.
        if (CollectionUtils.isEmpty(formIds)) {
            return;
        }
        for (Long formId : formIds) {
            completelyDeleteForm(formId, employee);
        }
    }

    /**
     * 修改表单的排序号、表单状态（删除标记）；为空的不改。
     */
    @Override
    @Transactional
    public void updateDuringConvertForm(Long formId, Boolean deleteFlag, Integer sort, SimpleEmployee operator) {
        // The delete flag is applied by a full row update with a new update time, and only when
        // the form exists; sort goes through sortSelf.
        if (deleteFlag != null) {
            Form form = formDao.getById(formId, operator);
            if (form != null) {
                form.setDelete(deleteFlag);
                form.setUpdateTime(new Date());
                formDao.update(form);
            }
        }
        if (sort != null) {
            formDao.sortSelf(formId, sort);
        }
    }

    @Override
    public Map<String, Map<Long, ExpressFormula>> copyExcelFormula(Map<String, ExportExcelConfig> exportExcelConfigs) {
        // Copies per config key; a failing config yields an empty map under its key, and null
        // input an empty result.
        Map<String, Map<Long, ExpressFormula>> result = new HashMap<>(16);
        if (exportExcelConfigs == null) {
            return result;
        }
        exportExcelConfigs.forEach((key, config) -> result.put(key, copyExcelFormula(config)));
        return result;
    }

    /**
     * The second argument is the module (the form API passes it so).
     */
    @Override
    public List<Long> listFormByEinvoice(String tenantKey, String module) {
        return formDao.listFormByEinvoiceAndModule(tenantKey, module);
    }

    /**
     * 删除创建失败的表单（独立事务）
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteFormAfterException(Form form, SimpleEmployee employee) {
        // Own transaction, as in deleteAfterException; nothing happens for a form without id.
        if (form == null || form.getId() == null) {
            return;
        }
        formDao.delete(form.getId());
    }

    /**
     * 删除失败数据（在调用方的事务里）
     */
    @Override
    @Transactional
    public void deleteAfterExceptionOldThread(Long formId, SimpleEmployee employee) {
        // Joins the caller's transaction, so the delete rolls back with it.
        formDao.delete(formId);
    }

    @Override
    public Form queryFormByFieldIdOrDataId(Long fieldId, Long formDataId, SimpleEmployee employee) {
        // Finds the form id from the field (its formId, else its form), failing that from the data
        // row; null when neither yields one.
        Long formId = null;
        if (fieldId != null) {
            FormField field = formFieldService.getFormFieldById(fieldId, employee);
            if (field != null) {
                formId = field.getFormId() != null ? field.getFormId() : (field.getForm() != null ? field.getForm().getId() : null);
            }
        }
        if (formId == null && formDataId != null) {
            FormData formData = formDataService.getById(formDataId, employee);
            if (formData != null && formData.getForm() != null) {
                formId = formData.getForm().getId();
            }
        }
        return formId == null ? null : getById(formId, employee);
    }

    /**
     * deprecated: saves the form; the function settings are not kept here.
     */
    @Override
    @Deprecated
    public void saveFormPostProcessor(Form form, Map<String, Object> function, SimpleEmployee employee) {
        save(form, employee);
    }

    /**
     * deprecated: nothing is done after the creation here (as the form extend API); an empty map.
     */
    @Override
    @Deprecated
    public Map<String, Object> createFormPostProcessor(Form form, Map<String, Object> params, SimpleEmployee employee) {
        return new HashMap<>();
    }

    /**
     * 还原回收站的表单（名称、租户由调用方给出）
     */
    @Override
    @Transactional
    public void recoveryForm(Form mainForm) {
        formDao.recoveryForm(mainForm);
    }

    @Override
    public void batchDeleteFormCache(List<Long> ids, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        formCommonBaseService.batchDeleteFormCache(ids, employee);
    }

    /**
     * The forms of the employee's tenant and their sub-forms as FormDto rows, paged.
     */
    @Override
    public Page<FormDto> listFormAndSubFormByTenantKey(FormParam param, Page<FormDto> pageInfo, SimpleEmployee employee) {
        // A null param is replaced by a new one; the tenant is set from the employee.
        FormParam formParam = param == null ? new FormParam() : param;
        formParam.setTenantKey(employee.getTenantKey());
        pageInfo.setResult(formDao.listFormAndSubFormByTenantKey(formParam, pageInfo));
        return pageInfo;
    }

    /**
     * Of the given forms, those of the old structure (not multi-layout).
     */
    @Override
    public List<Long> listOldFormByFormIds(List<Long> ids, SimpleEmployee employee) {
        // No ids give an empty list without a DAO call.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return formDao.listOldFormByFormIds(ids, employee);
    }

    @Override
    public List<Form> listFormsByIds(List<Long> ids, int deleteType, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return formDao.listFormsByIds(ids, deleteType, employee);
    }

    /**
     * Removes the form row whatever its delete state, and drops its physical table.
     */
    @Override
    @Transactional
    public void completelyDeleteFormIgnoreDeleteType(Long id, SimpleEmployee employee) {
        completelyDeleteForm(id, employee);
    }

    @Override
    public List<Form> listFormListFilterByComponent(FormSearchEntity searchEntity, SimpleEmployee employee) {
        return formDao.listFormListFilterByComponent(searchEntity, employee);
    }

    @Override
    public Page<Form> pageFormListFilterByComponent(Page<Form> pageInfo, FormSearchEntity searchEntity, SimpleEmployee employee) {
        // The page is filled with the DAO result and returned.
        pageInfo.setResult(formDao.pageFormListFilterByComponent(pageInfo, searchEntity, employee));
        return pageInfo;
    }

    @Override
    public List<Long> listAllFormId(SimpleEmployee employee) {
        return formDao.listAllFormId(employee.getTenantKey());
    }

    @Override
    public List<Form> listFormByFormIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return formDao.listFormByFormIds(ids, tenantKey);
    }

    @Override
    public Form getFormByIdSupportI18n(Long formId, SimpleEmployee employee) {
        return i18n(getById(formId, employee), employee);
    }

    /**
     * 校验表单及其明细表的物理表是否都真实存在于数据库；表单没有物理表记录时为false。
     */
    @Override
    public boolean checkFormTableExistsInDatabase(Long formId, SimpleEmployee employee) {
        // True only when the form's table record exists, its table has columns in the database,
        // and so does every sub-table whose name differs from the main one.
        FormTable formTable = formTableDao.getFormTableByFormId(formId, employee);
        if (formTable == null || !tableExistsInDatabase(formTable.getTableName())) {
            return false;
        }
        List<FormTable> subTables = formTableDao.listFormTableByMainFormId(formId, employee);
        if (subTables != null) {
            for (FormTable subTable : subTables) {
                // A sub-table sharing the main table's name is not checked again.
                if (!formTable.getTableName().equals(subTable.getTableName()) && !tableExistsInDatabase(subTable.getTableName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A table counts as existing when its column list is non-empty; a blank name or a failing
     * query counts as absent.
     */
    private boolean tableExistsInDatabase(String tableName) {
        if (StringUtils.isEmpty(tableName)) {
            return false;
        }
        try {
            return CollectionUtils.isNotEmpty(formTableDynamicService.queryTableColumnNamesByTableName(tableName, null, null));
        } catch (Exception e) {
            logger.error("查询物理表{}异常{}", tableName, e.getMessage());
            return false;
        }
    }
}
