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

/**
 * Form service that saves forms together with their layout versions and multi-language layouts,
 * and clears the Redis caches keyed by form and layout ids after changes.
 */
@Service
@AopClass
public class FormServiceImpl implements FormService{

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final String TENANT_KEY = "T7AKVDNF84";

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormBaseSettingDao formBaseSettingDao;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataTableService formDataTableService;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FieldOptionService fieldOptionService;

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

    @Autowired
    private RedisCacheManager redisCacheManager;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Autowired
    private RedisGenericCacheManager<Boolean> newFormCacheManager;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private PageLayoutService pageLayoutService;

    @Autowired
    private FormBuilderService formBuilderService;

    @Autowired
    private FreeFormAssistService freeFormAssistService;

    @Autowired
    private ChannelUserLinkService channelUserLinkService;

    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    @Autowired
    private FormFieldGroupService formFieldGroupService;

    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Autowired
    private FormLogDao formLogDao;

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

    private final static Long CLOUD_EMPLOYEE_ID = 0L;

    private final static String CLOUD_TENANT_KEY = "all_teams";
    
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
        // The panel is stored as a JSON string in layoutDetail, which saveFormLayout later
        // rewrites to fill in field ids.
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

    @Override
    @Transactional
    public void updateOrgValid(String tenantKey, List<Long> invalidOrgIdList, Long eqValidOrgId) {
        //保存日志-更新前数据
        Map<Long, Form> oldFormMap = new HashMap<>(16);
        try {
            // Snapshots run only for a non-empty id list. With a null or empty list the update
            // still runs, but nothing is logged.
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
        // The snapshot before this line and the query after it use the same filter, so each form
        // is logged with its state before and after the update.
        formDao.updateOrgValid(tenantKey, invalidOrgIdList, eqValidOrgId);
        //保存日志-更新后数据
        try {
            if (null != invalidOrgIdList && invalidOrgIdList.size() > 0){
                List<Form> formList = formDao.listFormByOrgValid(tenantKey, invalidOrgIdList, eqValidOrgId);
                if (null != formList && formList.size() > 0){
                    for (Form newForm : formList){
                        // A form matched only after the update has no earlier snapshot, so it is
                        // logged with a null old value.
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

    @Override
    @FormCacheable(returnType = "Page<Form>")
    public Page<Form> pageBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee,
        Page<Form> page) {
        // The DAO fills the passed page in place, and the same object is returned.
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

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> bgFindFormByLabel(List<Long> labelIds, String keyword, String orderKey, boolean isLastUpload, Page<Form> page) {
        List<Form> li;
        // isLastUpload narrows the search to the current user by passing that user to the DAO.
        // Otherwise null is passed and no user filter is applied.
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

    @Override
    @Transactional
    public void perfectForm(List<FormLayoutVersion> formLayout) {
        // With no layouts passed in, every layout returned by getPerfectForm is processed in this
        // transaction.
        if (formLayout == null || formLayout.size() == 0) {
            formLayout = formLayoutService.getPerfectForm();
        }
        if (formLayout != null && formLayout.size() > 0) {
            // Countdown used only for the progress log, e.g. 3, 2, 1 for three layouts.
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
                // The rewritten JSON replaces the stored layout, so field ids and options are
                // filled in from the layout itself.
                formLayoutStr.setLayoutDetail(newLayoutDetail);
                // 修改布局信息
                formLayoutService.update(formLayoutStr);
            }
        }

    }

    @Override
    @Transactional
    public Form saveCompleteForm(Form form, FormLayoutVersion formLayout, SimpleEmployee employee) {
        Date time = new Date();
        // A new form is saved first so it has an id before its physical table is created and
        // before any layout refers to it.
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
            if ((formLayout.getFieldIds()) != null) {
                // fieldIds is a comma-separated list. For example "12,15" marks the options of
                // fields 12 and 15 as deleted. An empty string is skipped.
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
            // Count of data rows already saved under this layout version. Zero means the version
            // can be edited in place; otherwise a new version is created so existing rows keep the
            // layout they were filled with.
            Long fieldChangeDataCount = formDataService.getCountByLayoutId(formLayout.getId(),employee);
            if (fieldChangeDataCount.equals(0L)) {
                //没有数据，更新原布局及修改人、修改时间
                FormLayoutVersion layout = formLayoutService.getById(formLayout.getId());
                // Only non-null incoming values overwrite the stored layout. Name and describe are
                // always copied, even when null.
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
                formLayout = layout;
                // 保存布局JSON信息
                this.saveFormLayout(formLayout,form,employee);
                //更新多语言布局表
                this.saveFormLayoutMultiple(formLayout,form,employee);
            } else {
                //已有数据，生成新布局
                formLayout.setId(null);
                formLayout.setCreateTime(time);
                formLayout.setOperator(employee);
                formLayout.setForm(form);
                formLayout.setTenantKey(employee.getTenantKey());

                // 保存布局
                this.saveFormLayout(formLayout,form,employee);
                // The multi-language layout is updated in place when multipleLayoutId is set, and
                // only its version id mapping is moved to the new layout.
                FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(formLayout,form,employee);
                // 保存布局多语言版本id映射表
                formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(),formLayout.getId(),employee);
            }
        } else {
            // No layout was given, so an empty PC layout named after the form is created. An empty
            // layoutDetail skips the JSON processing in saveFormLayout.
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
            this.saveFormLayout(formLayout,form,employee);
            // 保存布局多语言版本id映射表
            formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(),formLayout.getId(),employee);
        }
        // Runs after all layout saves so the data table sync and cache clearing see the final form
        // and layouts.
        formDataTableService.syncFormDataTable(form.getId(), employee.getTenantKey(), false, employee);
        deleteFormCache(form.getId(), employee);
        return form;
    }

    /**
     * 更新表单多语言布局表
     */
    private FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout,Form form,SimpleEmployee employee){
        return saveFormLayoutMultiple(formLayout, form, null, null, null, employee);
    }

    /**
     * Creates or updates the multi-language layout row for a version. A null layoutType or
     * terminalType leaves the stored value unchanged.
     */
    private FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout, Form form,
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, TerminalType terminalType, Boolean isDefault,
        SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
        Date time = new Date();
        if(formLayout.getMultipleLayoutId() != null && !org.springframework.util.StringUtils.isEmpty(formLayout.getMultipleLayoutId())){
            // multipleLayoutId is a numeric string. A non-numeric value throws
            // NumberFormatException.
            formLayoutMultiple = formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()));
        }else{
            // When isDefault is not given, the new row becomes the default only if the form has no
            // undeleted multi-language layout yet.
            if(isDefault == null){
                FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
                entity.setFormId(form.getId());
                entity.setIsDelete(0);
                List<FormLayoutMultiple> layoutMultiples = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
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
        // Saving always marks the row as not deleted, which also restores a row that was loaded in
        // a deleted state.
        formLayoutMultiple.setDelete(false);
        if(layoutType != null){
            formLayoutMultiple.setLayoutType(layoutType);
        }
        if(terminalType != null){
            formLayoutMultiple.setTerminalType(terminalType);
        }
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
            // The layout is created before its JSON is processed, because saveComplexJsonProcess
            // needs the layout id.
            formLayoutService.create(formLayout, employee);
        }
        // 完善字段id后重新保存
        if (!StringUtils.isEmpty(formLayout.getLayoutDetail())) {
            // 修改布局中特殊字段控件
            Map<String, String> optionMap = new HashMap(16);
            String newLayoutDetail = saveComplexJsonProcess(formLayout.getLayoutDetail(), form.getId(),formLayout.getId(),
                    false, optionMap, employee);
            formLayout.setLayoutDetail(newLayoutDetail);
            // Second write that stores the JSON with field ids filled in. A blank layoutDetail is
            // saved as it is, with no second write.
            formLayoutService.update(formLayout);
        }
    }

    /**
     * Clears every cache entry for the form. Some keys put the form id before the name and some
     * after, so both patterns are listed.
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
        // The same hash key is also removed through the form cache manager, which holds the hash
        // and setting entries.
        formCacheManager.del("form:hash:common:key:" + formId,
            "form:setting:common:key:" + formId); //表单设置缓存
        //清理布局版本下数据
        List<FormLayoutVersion> layoutList = formLayoutService.getAllByFormId(formId, currentUser);
        if (layoutList != null && layoutList.size() > 0) {
            // Layout-level caches are keyed by layout id, so every version of the form is cleared.
            for (FormLayoutVersion layout : layoutList) {
                this.deleteFormCacheByLayoutId(layout.getId());
            }
        }
        deletePhysicalFormCache(formId, currentUser);
    }

    @Override
    public void deleteFormCache(Long formId, String redisConstantKey, SimpleEmployee employee) {
        // The key is removed in both forms, with the form id as a suffix and as a prefix.
        redisCacheManager.del(redisConstantKey + formId,
            formId + redisConstantKey
        );
    }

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
        FormParam param = new FormParam();
        param.setFormId(formId);
        boolean physical = checkIsPhysical(param, employee);
        // Only a physical form has sub-form physical caches, each keyed by the sub-form id.
        if (physical) {
            List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, null);
            if (CollectionUtils.isNotEmpty(subFormList)) {
                for (SubForm subForm : subFormList) {
                    // Sub-forms without an id have no cache key, so they are skipped.
                    if (subForm.getId() != null) {
                        redisCacheManager.del(subForm.getId() + ":freeform:formphysical");
                    }
                }
            }
        }
    }

}
