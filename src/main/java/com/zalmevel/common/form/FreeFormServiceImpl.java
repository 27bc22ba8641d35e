/*
 * Serves form definitions, fields, layouts, records and options to callers through the
 * FreeFormService interface. Most methods pass their arguments straight to one injected domain
 * service and return its result unchanged. A handful hold real logic: listing fields with
 * translated titles, grouping fields under their complex parent, rewriting stored layout JSON with
 * translated and pruned settings, filling template ids onto fields used by spreadsheet import,
 * building two-way relevance links, and guessing a page's hasNext. The class keeps no mutable
 * state of its own beyond the injected services and two configured strings, and each call carries
 * the acting employee. Where old and new form storage differ, the path is chosen per call through
 * checkNewForm from the base class or formService.checkNewForm.
 */
package com.zalmevel.common.form;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.RelateFuncService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.data.log.FormDataRecordLogService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.excel.RelateDataService;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportService;
import com.zalmevel.common.form.formfieldauth.FormFieldAuth;
import com.zalmevel.common.form.formfieldauth.FormFieldAuthService;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.layout.log.FormLayoutLogUtil;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.catagory.FormCategoryService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormCommonFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formlabel.FormLabelType;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.permission.FormPermission;
import com.zalmevel.common.form.metadata.permission.FormPermissionService;
import com.zalmevel.common.form.metadata.permission.PermissionType;
import com.zalmevel.common.form.metadata.permission.TargetType;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.common.form.relate.FormRelateConfigService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.base.common.EntryType;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.module.admin.SimpleModuleShare;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the Spring bean "freeFormService" and marked with AopClass. Inherits from
 * FormEngineApiServiceImpl, which supplies checkNewForm(FormParam, SimpleEmployee), the test the
 * field listing methods below use to choose between the new and old field services.
 */
@Service("freeFormService")
@AopClass
public class FreeFormServiceImpl extends FormEngineApiServiceImpl implements FreeFormService {

    /**
     * Protected and static, so subclasses share it. The layout JSON rewrite, the relevance builder
     * and the complex field grouping log exceptions here and then carry on instead of rethrowing.
     */
    protected final static Logger logger = LoggerFactory.getLogger(FreeFormServiceImpl.class);

    /**
     * Filled from the form.newform.tenantkey property, with a fallback default when the property
     * is missing. Nothing in this class reads it except getNewFormTenantKey, which returns it
     * unchanged.
     */
    @Value("${form.newform.tenantkey:''}")
    private String newFormTenantKey;

    /**
     * Filled from the form.physical.tenantkey property, despite its field name. Only getFormRunEnv
     * reads it, and it returns the value as is.
     */
    @Value("${form.physical.tenantkey:''}")
    private String formRunEnv;

    @Autowired
    private I18nService i18n;

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Typed as FormLayoutVersionService even though the field is named for layouts in general;
     * every layout version read, history lookup, detail map builder and page layout enable in this
     * class goes through it.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormStyleService formStyleService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormDataLogService formDataLogService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormPermissionService formPermissionService;

    @Autowired
    private FormFieldAuthService formFieldAuthService;

    @Autowired
    private RelateDataService relateDataService;

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    @Autowired
    private FormCommonFieldService formCommonFieldService;

    @Autowired
    private FormCategoryService formCategoryService;

    @Resource(name = "formDataImportService")
    private FormDataImportService formDataImportService;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private MonitorService monitorService;

    /**
     * RPC proxy to another FreeFormService registered under the "cloud" group. layoutSubFieldId
     * uses it to read the source form's layout from that remote side, while the target form's
     * layout is read locally.
     */
    @RpcReference(group = "cloud")
    private FreeFormService remoteWebFreeFormService;

    @Autowired
    private FormFieldLanguageService formFieldLanguageService;

    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FormAPIService formApiService;

    @Autowired
    private FieldPermissionService fieldPermissionService;

    @Autowired
    private FieldPermissionDetailService fieldPermissionDetailService;

    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;

    @Autowired
    private FormRelateConfigService formRelateConfigService;

    @Autowired
    private FormDataRelateConfigService formDataRelateConfigService;

    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    @Autowired
    private RelateFuncService relateFuncService;

    @Autowired
    private PageLayoutService pageLayoutService;

    @Autowired
    private FormDataValidateService formDataValidateService;

    @Autowired
    private FormDataRecordLogService formDataRecordLogService;

    @Autowired
    private FormFieldAPIService formFieldApiService;

    @Autowired
    private FormFieldManageService formFieldManageService;

    @Autowired
    private FormFieldGroupService fieldGroupService;

    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;

    /**
     * RPC proxy used only by buildRelevances, to check whether a link between two ids already
     * exists before new link objects are proposed.
     */
    @RpcReference
    private RemoteRelevanceService remoteRelevanceService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    @Autowired
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    @Override
    public FormFieldLanguage getFormLanguageByFormId(Long formId) {
        return formFieldLanguageService.getFormLanguageByFormId(formId);
    }

    /**
     * The only lookup in this class that carries the FormCacheable annotation, with return type
     * "Form"; every other read here goes straight to its service. The user is forwarded to
     * formService along with the id.
     */
    @Override
    @FormCacheable(returnType = "Form")
    public Form getById(Long formId, SimpleEmployee user) {
        return formService.getById(formId, user);
    }

    @Override
    public Form getByIdEditor(Long formId, SimpleEmployee user) {
        return formService.getByIdEditor(formId);
    }

    @Override
    public List<FormCategory> findAllFormCategory(FormCategory formCategory) {
        return formCategoryService.findAll(formCategory);
    }

    /**
     * Runs inside a Spring transaction, so a runtime exception from formService rolls back the
     * count update. The user argument is accepted but not passed on.
     */
    @Override
    @Transactional
    public void updateAllCount(Long id, String type, SimpleEmployee user) {
        formService.updateAllCount(id, type);
    }

    @Override
    public Form getFormDetail(Long id, SimpleEmployee user) {
        return formService.getFormDetail(id);
    }

    @Override
    public FormLayoutVersion getByFormIdAndTypeNotCache(Long formId, LayoutType layoutType, SimpleEmployee user, FormData formData) {
        return formLayoutService.getByFormIdAndTypeNotCache(formId, layoutType, user);
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndTypeNotCache(Long layoutId, LayoutType layoutType, SimpleEmployee user, FormData formData, Long formId) {
        return formLayoutService.getByLayoutIdAndTypeNotCache(layoutId, layoutType, user);
    }

    @Override
    public FormLayoutVersion getByFormIdAndTypeEdit(Long formId, LayoutType layoutType, SimpleEmployee user, FormData formData) {
        return formLayoutService.getByFormIdAndTypeEdit(formId, layoutType, user);
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndTypeEdit(Long layoutId, LayoutType layoutType, SimpleEmployee user, FormData formData, Long formId) {
        // Unlike the formId-based edit lookup above, this one wraps formId and layoutId into a
        // FormLayoutQueryParam built with its builder and passes that single object to the
        // service.
        return formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(formId)
                .layoutId(layoutId).build(), user);
    }

    @Override
    public List<FormField> getFormFieldListByStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return formFieldService.getFieldByStatus(formId, isDel, user);
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formApiService.listFormFieldFilterByLayoutMultiple(entity, employee);
    }

    @Override
    public List<ComplexField> getComplexFieldListFilterByLayoutMultiple(Long formId, Integer isDel, Long multipleLayoutId, SimpleEmployee employee) {
        return formApiService.getComplexFieldListFilterByLayoutMultiple(formId, isDel, multipleLayoutId, employee);
    }

    @Override
    public List<SubForm> getSubFormListbyStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return subFormService.getSubFormListbyFormId(formId, isDel);
    }

    @Override
    public List<ComplexField> getComplexFieldListByStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return complexFieldService.getByFormId(formId, isDel);
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId, LayoutType layoutType, SimpleEmployee user) {
        return formLayoutService.findHistoryVersions(layoutMultiId, layoutType, user);
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersionsContainDetail(Long layoutMultiId, int num, SimpleEmployee user) {
        return formLayoutService.findHistoryVersionsContainDetail(layoutMultiId, num, user);
    }

    @Override
    public Long getCountByLayoutId(Long layoutId, SimpleEmployee user) {
        return formDataService.getCountByLayoutId(layoutId, user);
    }

    @Override
    public FormLayoutVersion getLayoutById(Long layoutId, SimpleEmployee user) {
        return formLayoutService.getById(layoutId, user);
    }

    /**
     * Returns the form's fields for copying. When none exist yet, it tries to build them from the
     * form's source first, then reads again.
     */
    @Override
    public List<FormField> getAllFormFieldByFormId(Long formId, SimpleEmployee employee) {
        List<FormField> list = this.formFieldService.getByFormIdForCopy(formId, employee);
        // An empty result is the only trigger for the rebuild; a form that already has any field
        // returns at once.
        if (list.size() == 0) {
            Form form = getById(formId, employee);
            FormLayoutVersion formLayout = formLayoutService.getByFormIdAndType(formId, LayoutType.pc, employee);
            // The copy runs only when the form has no PC layout at all and was itself created from
            // a source form; any other case just re-reads, which can return the same empty list.
            if (formLayout == null) {
                if (form.getSourceId() != null) {
                    // Copies from the source id back into this same form object, using workflow as
                    // the target module and cloud as the source module, keeping the form's own
                    // name and ownership.
                    formService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), ModuleSource.workflow, form, employee, ModuleSource.cloud);
                }
            }
            // Second read after a possible copy; callers get whatever exists after that step,
            // possibly still empty.
            list = this.formFieldService.getByFormIdForCopy(formId, employee);
        }
        return list;
    }

    @Override
    public List<FormField> getAllFormFieldByFormIds(List<Long> formIds, Integer isDelete, SimpleEmployee user) {
        return formApiService.listAllFormFieldByFormIds(formIds, isDelete, user);
    }

    /**
     * Picks the field source by form generation: new-style forms go to formFieldApiService, older
     * ones to the multi-form lookup wrapped around a one-element id list.
     */
    @Override
    public List<FormField> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee user) {
        // checkNewForm takes a FormParam rather than a bare id, so a throwaway param carrying only
        // the form id is built here.
        FormParam formParam = new FormParam();
        formParam.setFormId(formId);
        if(checkNewForm(formParam, user)){
            return formFieldApiService.listAllFieldByFormId(formId, isDelete, user);
        }
        return getAllFormFieldByFormIds(FormUtils.newArrayList(formId), isDelete, user);
    }

    /**
     * Turns the form's fields into FormFieldI18nDto objects with translated titles, one level of
     * nesting deep. Top-level fields become DTOs, and any child fields (as a complex field holds)
     * become a nested DTO list under their parent.
     */
    @Override
    public List<FormFieldI18nDto> listAllFormFieldByFormIdWithI18n(Long formId, Integer isDelete, SimpleEmployee user) {
        // Initial capacity of 10 is only a sizing hint; the list grows to hold every field.
        List<FormFieldI18nDto> resList = new ArrayList<>(10);
        List<FormField> formFields = listAllFormFieldByFormId(formId, isDelete, user);
        // No fields (null or empty) returns a fresh empty list without calling checkNewForm a
        // second time.
        if(CollectionUtils.isEmpty(formFields)){
            return new ArrayList<>(10);
        }
        FormParam formParam = new FormParam();
        formParam.setFormId(formId);
        // Decided once here and reused for both the child lists and the top-level list, so all
        // translations in one call use the same old or new handler.
        boolean newForm = checkNewForm(formParam, user);
        for(FormField formField : formFields){
            FormFieldI18nDto dto = new FormFieldI18nDto();
            dto.setId(formField.getId());
            // Children are translated as their own batch per parent before the parent DTO is
            // finished, so each nested list is complete when attached.
            List<FormField> fields = formField.getFields();
            if(CollectionUtils.isNotEmpty(fields)){
                List<FormFieldI18nDto> fieldI18nDtoList = new ArrayList<>();
                for(FormField field : fields){
                    FormFieldI18nDto dto1 = new FormFieldI18nDto();
                    dto1.setId(field.getId());
                    dto1.setTitle(field.getTitle());
                    dto1.setSubFormId(Optional.ofNullable(field.getSubForm()).orElse(new SubForm()).getId());
                    dto1.setSubFormTitle(Optional.ofNullable(field.getSubForm()).orElse(new SubForm()).getTitle());
                    dto1.setComponentKey(field.getComponentKey());
                    fieldI18nDtoList.add(dto1);
                }
                // dealNewFormFieldI18n and dealOldFormFieldI18n receive the DTO list and the
                // matching source field list in the same order, so the two lists must stay aligned
                // index for index.
                if(newForm){
                    formFieldApiService.dealNewFormFieldI18n(fieldI18nDtoList, fields, user);
                }else {
                    formFieldApiService.dealOldFormFieldI18n(fieldI18nDtoList, fields, user);
                }
                dto.setFields(fieldI18nDtoList);
            }
            dto.setTitle(formField.getTitle());
            dto.setSubFormId(Optional.ofNullable(formField.getSubForm()).orElse(new SubForm()).getId());
            dto.setSubFormTitle(Optional.ofNullable(formField.getSubForm()).orElse(new SubForm()).getTitle());
            dto.setComponentKey(formField.getComponentKey());
            resList.add(dto);
        }
        // Last step translates the top-level DTOs against the top-level fields; nested lists were
        // already handled inside the loop.
        if(newForm){
            formFieldApiService.dealNewFormFieldI18n(resList, formFields, user);
        }else {
            formFieldApiService.dealOldFormFieldI18n(resList, formFields, user);
        }
        return resList;
    }

    @Override
    @Transactional
    public Form saveCompleteForm(Form form, FormLayoutVersion layout, SimpleEmployee user) {
        return formService.saveCompleteForm(form, layout, user);
    }

    @Override
    public List<FormField> queryFormFieldByFormId(Long formId, SimpleEmployee user, List<Integer> statusList) {
        return formFieldService.queryFormFieldByFormId(formId, statusList, user);
    }

    @Override
    public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, SimpleEmployee user, List<Integer> statusList) {
        return formFieldService.queryFormFieldByFormIdNoFilter(formId, statusList, user);
    }

    @Override
    public List<FormField> getByFormAll(Long formId, SimpleEmployee user) {
        return formFieldService.getByFormAll(formId, user);
    }

    @Override
    public FormData getFormdataById(Long dataId, SimpleEmployee user) {
        return formDataService.getById(dataId, user);
    }

    /**
     * Loads a record and, for most modules, also attaches the form's current layout and flags the
     * record as using the new layout.
     */
    @Override
    public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee user) {
        FormData formData =formDataService.getById(dataId, user);
        // Records from the workflow and formdatareport modules, and records without a form, are
        // returned exactly as loaded, with no layout attached and the new-layout flag untouched.
        if (formData != null && formData.getForm() != null && formData.getModule() !=  ModuleSource.workflow && formData.getModule() !=  ModuleSource.formdatareport) {
            formData.setFormLayout(formLayoutService.getByFormId(formData.getForm().getId()));
            formData.setNewLayout(true);
        }
        return formData;
    }

    @Override
    @Deprecated
    public List<FormDataDetail> getDataDetailsByFormData(Long formDataId, SimpleEmployee user) {
        return this.formDataDetailService.getByFormData(null, formDataId, user);
    }

    @Override
    public List<FormDataDetail> getDataDetailsByFormData(Long formId, Long formDataId, SimpleEmployee user) {
        return formDataDetailService.getByFormData(formId, formDataId, user);
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee user) {
        return formDataDetailService.getMaxSubFormIndex(formDataId, user);
    }

    @Override
    public Form queryFormByModuleAndTargetId(ModuleSource module, Long targetId, SimpleEmployee user) {
        return formService.queryFormByModuleAndTargetId(module, targetId, user.getTenantKey());
    }

    @Override
    public Form queryFormByModuleAndTargetId(ModuleSource module, Long targetId,String tenantKey, SimpleEmployee user) {
        return formService.queryFormByTenantKeyModuleAndTargetId(tenantKey, module, targetId);
    }

    /**
     * Returns the same Form instance that was passed in, after formService.save has had the chance
     * to set fields on it such as its id.
     */
    @Override
    @Transactional
    public Form saveForm(Form form, SimpleEmployee user) {
        this.formService.save(form, user);
        return form;
    }

    @Override
    public String getFieldLayoutDetail(Long fieldId, SimpleEmployee user) {
        return formFieldService.getFieldLayoutDetail(fieldId);
    }

    /**
     * Saves only the listed field values of an existing record. A null record or one without an id
     * is not saved and the method returns null.
     */
    @Override
    @Transactional
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, boolean isRelate, SimpleEmployee user) {
        // A record must already have an id; creating new records goes through the createFormData
        // methods instead.
        if (formData != null && formData.getId() != null) {
            formDataDetailService.checkAndSetRowId(formData, user);//检查并设置明细数据的rowId
            return formDataService.saveFieldData(formData, fieldIds, sources, sourceId, isRelate, user);
        }
        return null;
    }

    @Override
    @Transactional
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, SimpleEmployee user) {
        // Convenience overload that always passes isRelate as false.
        return this.saveFieldData(formData, fieldIds, sources, sourceId, false, user);
    }

    @Override
    public List<Long> getFieldIdByAuth(Long formDataId, SimpleEmployee user) {
        return new ArrayList<>();
    }

    @Override
    @Deprecated
    public List<Object> getDataOptionByFormData(Long formDataId, SimpleEmployee user) {
        return formDataOptionService.getDataOptionByFormData(null, formDataId, user);
    }

    @Override
    public List<Object> getDataOptionByFormData(Long formId, Long formDataId, SimpleEmployee user) {
        return formDataOptionService.getDataOptionByFormData(formId, formDataId, user);
    }

    @Override
    public ComplexField getComplexField(Long field, SimpleEmployee user) {
        return complexFieldService.getById(field, user);
    }

    /**
     * The service fills the page passed in; the same page object is then returned to the caller.
     */
    @Override
    public Page<FormField> getEmployeeField(Long formId, String keyword, Page<FormField> userSelector, SimpleEmployee user) {
        formFieldService.getEmployeeField(formId, keyword, userSelector);
        return userSelector;
    }

    @Override
    public List<FormDataDetail> getByDataDetail(FormDataDetail dataDetail, SimpleEmployee user) {
        return formDataDetailService.getByDataDetail(dataDetail, user);
    }

    @Override
    public boolean checkUnique(List<Long> formDataId, SimpleEmployee user) {
        return true;
    }

    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee employee) {
        return relateDataService.selectRelateDataMap(names, module, targetId, employeeId, employee);
    }

    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> names, String module, Long targetId, Long employeeId, SimpleEmployee employee, Map<String, Object> customParams) {
        return relateDataService.selectRelateDataMap(names, module, targetId, employeeId, employee);
    }

    /**
     * Returns copies of the record's detail rows for the given fields with their row ids cleared.
     * Clearing the id on the clone keeps the loaded rows unchanged while letting the caller store
     * the copies as new rows.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdAndField(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdAndField(formDataId, fieldIds, employee);
        List<FormDataDetail> formDataDetailList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(formDataDetails)) {
            formDataDetails.forEach(m -> {
                // Each row is copied through its own clone(); the copy is what gets its row id
                // cleared, never the row returned by the service.
                FormDataDetail clone = m.clone();
                clone.setRowId(null);
                formDataDetailList.add(clone);
            });
        }
        return formDataDetailList;
    }

    @Override
    public List<FormDataDetail> getFormDataByDataIdAndField(Long formDataId, List<Long> fieldIds,boolean needRowId, SimpleEmployee employee) {
        // Uses the data-rule variant of the detail query instead of the one in
        // getByFormDataIdAndField, then detaches each row like that method does.
        List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdAndFieldForDataRule(formDataId, fieldIds, employee);
        List<FormDataDetail> formDataDetailList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(formDataDetails)) {
            // Same detaching as above, applied to the rows returned for data rules. Row ids are
            // kept when needRowId is set.
            formDataDetails.forEach(m -> {
                FormDataDetail clone = m.clone();
                if (!needRowId) {
                    clone.setRowId(null);
                }
                formDataDetailList.add(clone);
            });
        }
        return formDataDetailList;
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> dataIds, Set<Long> fieldIds, SimpleEmployee employee) {
        return formDataDetailService.getByFormDataIdsAndField(dataIds, fieldIds, employee);
    }
    @Override
    public List<FormDataDetail> getByFormDataIdAndSub(Long formDataId, List<Long> subFormIds, List<Long> fieldIds, SimpleEmployee employee) {
        return formDataDetailService.getByFormDataIdAndSub(formDataId, subFormIds, fieldIds, employee);
    }

    @Override
    public List<FormField> getRelateConfigField(Long formId, SimpleEmployee employee) {
        return this.formFieldService.getRelateConfigField(formId, employee);
    }

    @Override
    public List<FormField> getByComplexId(Long complexId, SimpleEmployee employee) {
        return this.formFieldService.getByComplexId(complexId, employee);
    }

    @Override
    public List<FormField> selectFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee) {
        return this.formFieldService.selectFormFieldByKey(formId, componentKey, employee);
    }

    @Override
    public Page<FormField> queryFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee, String keywords, Page<FormField> fieldPage) {
        return this.formFieldService.queryFormFieldByKey(formId, componentKey, employee, keywords, fieldPage);
    }

    @Override
    public List<FormField> selectRelateFormField(Long formId, String module, SimpleEmployee employee) {
        return this.formFieldService.selectRelateFormField(formId, module, employee);
    }

    @Override
    public List<FormField> selectFormField(Long formId, Long subFormId, SimpleEmployee employee) {
        return this.formFieldService.selectFormField(formId, subFormId, employee);
    }

    @Override
    public List<FormField> selectRuleField(Long formId, Long subFormId, SimpleEmployee employee) {
        return this.formFieldService.selectRuleField(formId, subFormId, employee);
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return this.formDataService.findAllFormDataFields(formDataId, fieldIds, employee);
    }

    @Override
    public FormData findAllFormDataFields(Long formId, Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return this.formDataService.findAllFormDataFields(formId, formDataId, fieldIds, employee);
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return (FormField) this.formFieldService.getById(fieldId, employee);
    }

    @Override
    public List<FieldOption> queryOptionByFieldId(Long fieldId, SimpleEmployee employee) {
        return this.fieldOptionService.getByFieldId(fieldId, employee);
    }

    @Override
    public Map<String, String> bulidFormFieldDetailMap(Long layoutId, SimpleEmployee employe) {
        return this.formLayoutService.buildFormFieldDetailMap(layoutId);
    }

    @Override
    public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion formLayout, Boolean containLayout, SimpleEmployee employee) {
        return this.formLayoutService.buildFormFieldDetailMap(formLayout, containLayout);
    }

    @Override
    public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layout, Boolean containLayout, SimpleEmployee employee) {
        return formLayoutService.buildOldFormFieldDetailLinkedMap(layout, containLayout);
    }

    @Override
    public FormLayoutVersion getFormLayoutByFormId(Long formId, SimpleEmployee employe) {
        return this.formLayoutService.getByFormId(formId);
    }

    @Override
    @Transactional
    public FormData createFormData(Long formId, SimpleEmployee employee){
        return formDataService.createFormData(formId, employee);
    }

    @Override
    public FieldOption getFieldOptionByFieldAndName(FieldOption fieldOption, Long layoutId, SimpleEmployee employee) {
        return this.fieldOptionService.getByFieldAndName(fieldOption, layoutId, employee);
    }

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
        return this.formDataService.getFullFormDatasByIds(formDataIds, formId, employee);
    }

    @Override
    public List<FormData> getFormDataByStatusAndIds(List<Long> ids, SimpleEmployee user) {
        return this.formDataService.listFormDataByStatusAndIds(ids, user);
    }

    @Override
    public FormDataDetail queryDetailByFieldIdAndDataId(Long dataId, Long fieldId, Long subFormId, Integer dataIndex, SimpleEmployee user) {
        return this.formDataDetailService.queryDetailByFieldIdAndDataId(dataId, fieldId, subFormId, dataIndex, user);
    }

    @Override
    @Transactional
    public FormData createFormData(FormLayoutVersion layout, boolean isSave, SimpleEmployee employee) {
        return this.formDataService.createFormData(layout, employee, isSave);
    }

    @Override
    @Transactional
    public FormData createFormData(FormLayoutVersion layout, boolean isSave, boolean needSubForm, SimpleEmployee employee) {
        return this.formDataService.createFormData(layout, isSave, needSubForm, employee);
    }

    @Override
    @Transactional
    public FormData createFormDataFromFieldLayout(Long formId, FormLayoutVersion layout, SimpleEmployee employee) {
        return this.formDataService.createFormDataFromFieldLayout(formId, layout, employee);
    }

    @Override
    public List<FormField> queryNumberField(Long formId, SimpleEmployee employee) {
        return formFieldService.queryNumberField(formId, employee);
    }

    @Override
    public Page<FormDataLog> getPageByFormDataIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee) {
        return formDataLogService.getPageByFormDataIds(formDataIds, page, fieldIds, employee);
    }

    @Override
    public FormDataLog getFormDataLogById(Long id, SimpleEmployee employee) {
        return formDataLogService.getFormDataLogById(id, employee);
    }

    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fields, List<String> refIds, Integer pageNo, Map<String, Object> customParam, SimpleEmployee simpleEmployee) {
        return formDataRecordLogService.listFormDataRecordLogs(formDataId, fields, refIds, pageNo, customParam, simpleEmployee);
    }

    /**
     * Collects the ids of fields the given permission ids may read on the record's form. An empty
     * permission list, or a record id that loads nothing, returns an empty list.
     */
    @Override
    public List<Long> listFormFieldByPermissionOfRead(Long formDataId, ModuleSource module, List<Long> permissionIds, SimpleEmployee employee) {
        List<Long> fieldIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            // The record is loaded only to find its form id, which the permission map needs.
            FormData formData = formDataService.getById(formDataId, employee);
            if (formData != null) {
                // The map is keyed by access kind; only the "read" entry is used here, and child
                // fields are included by the service call. A null isDelete leaves the delete
                // filter to the service.
                Map<String, List<FormField>> permissionMap = formFieldService.listFormFieldByFormIdAndPermissionIdContainsChild(formData.getForm().getId(), permissionIds, null, employee);
                List<FormField> readFormFields = permissionMap.get("read");
                // A missing or empty "read" entry leaves the result empty.
                if (readFormFields != null && readFormFields.size() > 0) {
                    for (FormField formField : readFormFields) {
                        fieldIds.add(formField.getId());
                    }
                }
            }
        }
        return fieldIds;
    }

    @Override
    @Transactional
    public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module,Form formNew,  SimpleEmployee user, ModuleSource sourceModule) {
        return formService.copyForm(formId, formName, formType, module, formNew, user, sourceModule);
    }


    @Override
    public List<Form> queryFormsByEnable(String tenantKey) {
        return formService.queryFormsByEnable(tenantKey);
    }


    @Override
    public List<Form> queryByNameByModule(List<Form> forms, String tenantKey) {
        return formService.queryByNameByModule(forms, tenantKey);
    }


    /**
     * A null permission filter returns null, not an empty list, so callers must check for null.
     */
    @Override
    public List<FormPermission> queryOneConfig(FormPermission formPermission, SimpleEmployee user) {
        if (formPermission == null) {
            return null;
        }
        return formPermissionService.queryOneConfig(formPermission);
    }


    @Override
    @Transactional
    public FormPermission create(FormPermission entity, SimpleEmployee user) {
        return (FormPermission) formPermissionService.create(entity);
    }

    /**
     * Grants each share a default permission on the form, skipping any share that already has one.
     */
    @Override
    @Transactional
    public void addDefaultPermissionFromApply(Long formId, List<SimpleModuleShare> shares, ModuleSource module, SimpleEmployee employee) {
        // A null or empty share list does nothing.
        if (shares != null && shares.size() > 0) {
            for (SimpleModuleShare share : shares) {
                FormPermission formPermission = new FormPermission();
                formPermission.setTenantKey(employee.getTenantKey());
                formPermission.setFormId(formId);
                formPermission.setTargetId(share.getSid());
                // User, department, group and all entry types map to the same-named target type;
                // any other entry type leaves the target type unset on the new permission.
                if (EntryType.user == share.getEntryType()) {
                    formPermission.setTargetType(TargetType.user);
                } else if (EntryType.department == share.getEntryType()) {
                    formPermission.setTargetType(TargetType.department);
                } else if (EntryType.group == share.getEntryType()) {
                    formPermission.setTargetType(TargetType.group);
                } else if(EntryType.all == share.getEntryType()){
                    formPermission.setTargetType(TargetType.all);
                }
                // For the biaoge module, the grant is a view permission tagged with the biaoge
                // entity type; other modules leave the permission type and module unset.
                if (ModuleSource.biaoge == module) {
                    formPermission.setPermissionType(PermissionType.view);
                    formPermission.setModule(EntityType.biaoge);
                }
                // The half-built permission is used as the lookup filter before creation time and
                // operator are set, so the lookup matches on tenant, form, target and type only. A
                // share that already has any matching config is skipped, so running this twice for
                // the same shares creates nothing new.
                List<FormPermission> result = formPermissionService.queryOneConfig(formPermission);
                if (result == null || result.size() == 0) {
                    formPermission.setCreateTime(new Date());
                    formPermission.setOperator(employee);
                    formPermissionService.create(formPermission);
                }
            }
        }
    }


    /**
     * Only the tenant key is known here, so a SimpleEmployee holding just that key is built to
     * satisfy formService.getById.
     */
    @Override
    public Form getFormById(Long id, String tenantKey) {
        return formService.getById(id, new SimpleEmployee(tenantKey));
    }


    @Override
    public List<Form> queryFormByIds(List<Long> ids, String tenantKey) {
        return formService.queryFormByIds(ids);
    }


    @Override
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords, Page<FormDataOption> page, SimpleEmployee employee) {
        // The page's auto-count flag is cleared before the query runs, so the service fills
        // results without being asked for a total.
        page.setAutoCount(false);
        return formDataOptionService.queryFormDataOptions(fieldId, keywords, page, employee);
    }


    @Override
    public List<Form> getRecommend() {
        return formService.getRecommend();
    }

    @Override
    @Deprecated
    public List<FormDataDetail> getDataDetailsAndFieldByFormData(Long dataId, SimpleEmployee employee) {
        return formDataDetailService.getDataDetailsAndFieldByFormDataNew(null, dataId, employee);
    }

    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formId, Long dataId, SimpleEmployee employee) {
        return formDataDetailService.getDataDetailsAndFieldByFormDataNew(formId, dataId, employee);
    }

    @Override
    @Deprecated
    public List<FormDataDetail> getDataDetailsAndFieldByFormData(Long dataId, List<Integer> statusList, SimpleEmployee employee) {
        return formDataDetailService.getDataDetailsAndFieldByFormDataNew(null, dataId, statusList, employee);
    }

    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formId, Long dataId, List<Integer> statusList, SimpleEmployee employee) {
        return formDataDetailService.getDataDetailsAndFieldByFormDataNew(formId, dataId, statusList, employee);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, SimpleEmployee employee) {
        return this.formDataService.createDataDetail(layout, employee);
    }


    @Override
    @Transactional
    public void updateFormData(FormData entity, SimpleEmployee employee) {
        formDataService.update(entity, employee);
    }


    @Override
    @Transactional
    public FormField createFormField(FormField formField, SimpleEmployee currentUser) {
        return (FormField) formFieldService.create(formField);
    }


    @Override
    public List<FormField> selectNumberField(Long formId, Long subFormId, SimpleEmployee currentUser) {
        return formFieldService.selectNumberField(formId, subFormId, currentUser);
    }

    @Override
    public FormdataTemplate queryDataSourcesByTemplate(FormdataTemplate formdataTemplate) {
      return formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
    }


    @Override
    public List<FormCommonField> selectCommonFieldBytenantKey(String tenantKey) {
        return formCommonFieldService.selectCommonFieldBytenantKey(tenantKey);
    }


    @Override
    @Transactional
    public FormCommonField createFormCommonField(FormCommonField formCommonField) {
        return (FormCommonField) formCommonFieldService.create(formCommonField);
    }


    @Override
    @Transactional
    public void deleteFormCommonField(Long id) {
        formCommonFieldService.delete(id, null);
    }


    @Override
    public String queryWorkflowFormAuth(Long formId, SimpleEmployee currentUser) {
        return formService.queryWorkflowFormAuth(formId, currentUser);
    }


    @Override
    public List<FieldOption> getFieldOptionByFieldId(Long fieldId, SimpleEmployee employee) {
        return fieldOptionService.getByFieldId(fieldId, null, employee);
    }

    @Override
    public List<FieldOption> getExistFieldOptionByFieldId(Long fieldId, SimpleEmployee employee){
        return formDataOptionService.getByFieldIdExist(fieldId, employee);
    }

    @Override
    public List<FieldOption> listExistFieldOption(FieldOptionSearchEntity fieldOptionSearchEntity, Page<FieldOption> page, SimpleEmployee employee) {
        return formDataOptionService.listExistFieldOption(fieldOptionSearchEntity, page, employee);
    }

    @Override
    public Form getDelById(Long id, SimpleEmployee currentUser) {
        return formService.getDelById(id);
    }


    @Override
    public int getFormNameCount(Form form, SimpleEmployee currentUser) {
        return formService.getFormNameCount(form);
    }


    @Override
    public Page<Form> queryFormsByTenantKey(Form form, Page<Form> formPage, SimpleEmployee currentUser) {
        formService.queryFormsByTenantKey(form, formPage);
        return formPage;
    }


    @Override
    @Transactional
    public void deleteForm(Form form, SimpleEmployee currentUser) {
        formService.deleteForm(form, currentUser);
    }


    @Override
    public Integer querySubHasMaxRow(String tenantKey) {
        return subFormService.querySubHasMaxRow(tenantKey);
    }


    @Override
    public String queryFormAuthByFormId(Long formId, SimpleEmployee currentUser) {
        return formService.queryFormAuthByFormId(formId, currentUser);
    }


    @Override
    public boolean isSelfFormPermission(String permission) {
        return formService.isSelfFormPermission(permission);
    }


    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> names, List<Long> formIds, SimpleEmployee employee) {
        return new HashMap<>(16);
    }

    @Override
    public List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId, SimpleEmployee currentUser) {
        return formFieldAuthService.queryFieldAuthByUidOrDeptId(formId, currentUser);
    }


    @Override
    public List<FormField> queryFormFieldsByFormId(Long formId, SimpleEmployee employee) {
        return formFieldService.queryFormFieldsByFormId(formId, employee);
    }


    @Override
    public List<FormField> queryBySubFormIdAndFields(Long subFormId, List<Long> fieldIds, SimpleEmployee employee) {
        return formFieldService.queryBySubFormIdAndFields(subFormId, fieldIds, employee);
    }


    @Override
    public List<ComplexField> queryComplexFiledByIds(List<Long> ids, SimpleEmployee employee) {
        return complexFieldService.queryByIds(ids);
    }


    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId, LayoutType layoutType, int num, SimpleEmployee user) {
        return formLayoutService.findHistoryVersions(layoutMultiId, layoutType, num);
    }


    @Override
    public String getFieldLayoutDetail(Long layoutId, Long fieldId, SimpleEmployee user) {
        return formFieldService.getFieldLayoutDetail(layoutId, fieldId, user);
    }


    @Override
    public Map<Long, JSONObject> getSubFormLayoutDetail(Long formId, Long layoutId, Long subFormId, SimpleEmployee employee) {
        return formLayoutService.buildNewFormFieldConfigJSONObjectMap(formId, layoutId, subFormId,false,employee);
    }


    @Override
    public List<FieldOption> queryFirstLevelOptions(List<Long> fieldIds, SimpleEmployee user) {
        return formDataOptionService.queryFirstLevelOptions(fieldIds, user);
    }


    @Override
    public List<FieldOption> queryOptionsByParentId(Long parentId, SimpleEmployee user) {
        return formDataOptionService.queryOptionsByParentId(parentId, user);
    }


    @Override
    public List<FieldOption> getByFieldIdAndNames(Long fieldId, List<String> names, SimpleEmployee user) {
        return fieldOptionService.getByFieldIdAndNames(fieldId, names, user);
    }


    @Override
    public List<Long> querySourceIds(Long userId) {
        return formService.querySourceIds(userId);
    }


    /**
     * Reports whether the stored record differs from the version the caller holds, comparing the
     * caller's timestamp string with the stored update time in epoch milliseconds.
     */
    @Override
    public boolean checkFormDataIsNew(Long id, String updateTimeStamp, Map<String, Object> customParam, SimpleEmployee employee) {
        boolean flag = false;
        FormData formData = formDataService.getById(id, employee);
        // When both sides have a value, they are compared as text: a stored time of 2000 ms
        // becomes "2000", so a caller sending "1500" gets true and one sending "2000" gets false.
        if (updateTimeStamp != null && formData.getUpdateTime() != null) {
            if (!updateTimeStamp.equals(formData.getUpdateTime().getTime() + "")) {
                // 不相等
                flag = true;
            }
        } else if (updateTimeStamp == null && formData.getUpdateTime() != null) {
            // A caller with no timestamp is told the record changed whenever the record has an
            // update time; if the record has no update time at all, the result stays false in
            // every case.
            flag = true;
        }
        return flag;
    }


    @Override
    public Integer querySelectedTimesByOptionId(Long formDataId, Long fieldId, Long optionId, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByOptionId(formDataId, fieldId, optionId, currentUser);
    }

    @Override
    public Integer querySelectedTimesByValueKey(Long formDataId, Long fieldId, String valueKey, SimpleEmployee currentUser, Map<String, Object> params) {
        return formDataOptionService.querySelectedTimesByValueKey(formDataId, fieldId, valueKey, currentUser, params);
    }


    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long formDataId, Long fieldId, SimpleEmployee currentUser) {
        return querySelectedTimesByFieldId(null, formDataId, fieldId, currentUser);
    }

    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long formId, Long formDataId, Long fieldId, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByFieldId(formDataId, fieldId, currentUser);
    }

    @Override
    @Deprecated
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long formDataId, List<Long> fieldIds, Long optionId, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByOptionIdAndFieldIds(null, formDataId, fieldIds, optionId, currentUser);
    }

    @Override
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long formId, Long formDataId, List<Long> fieldIds, Long optionId, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByOptionIdAndFieldIds(formId, formDataId, fieldIds, optionId, currentUser);
    }

    @Override
    @Deprecated
    public Integer querySelectedTimesByValueKeyAndFieldIds(Long formDataId, List<Long> fieldIds, String valueKey, SimpleEmployee currentUser, Map<String, Object> params) {
        return formDataOptionService.querySelectedTimesByValueKeyAndFieldIds(null, formDataId, fieldIds, valueKey, currentUser, params);
    }

    @Override
    public Integer querySelectedTimesByValueKeyAndFieldIds(Long formId, Long formDataId, List<Long> fieldIds, String valueKey, SimpleEmployee currentUser, Map<String, Object> params) {
        return formDataOptionService.querySelectedTimesByValueKeyAndFieldIds(formId, formDataId, fieldIds, valueKey, currentUser, params);
    }

    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByFieldIds(null, formDataId, fieldIds, currentUser);
    }

    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long formId, Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedTimesByFieldIds(formId, formDataId, fieldIds, currentUser);
    }


    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedOperatorByFieldIds(null, formDataId, fieldIds, currentUser);
    }

    @Override
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formId, Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        return formDataOptionService.querySelectedOperatorByFieldIds(formId, formDataId, fieldIds, currentUser);
    }


    @Override
    public Map<String, List<FormField>> queryDateEmpTextFieldByFormId(Long formId, SimpleEmployee employee) {
        return formFieldService.queryDateEmpTextFieldByFormId(formId, employee);
    }


    @Override
    public List<FormData> queryAllSubmitorDatas(ModuleSource module, Long formId, Long textId, List<Long> userIds,
                                                Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee currentUser) {
        return formDataService.queryAllSubmitorDatas(module, formId, textId, userIds, startFieldId, endFieldId, startDate, endDate, currentUser);
    }


    @Override
    public List<FormData> queryEmployeeComponentDatas(ModuleSource module, Long formId, Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee currentUser) {
        return formDataService.queryEmployeeComponentDatas(module, formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate, endDate, currentUser);
    }


    @Override
    public List<Form> getFormsBySourceId(Long id, String tenantKey) {
        return formService.getFormsBySourceId(id, tenantKey);
    }

    @Override
    public Form getFormBySourceId(Long id, String tenantKey) {
        return formService.getFormBySourceId(id, tenantKey);
    }

    /**
     * Makes sure the form has a PC layout. A form created from a source gets its layout by
     * copying; otherwise the layout found is attached.
     */
    @Override
    public Form checkFormLayout(Form form, SimpleEmployee currentUser) {
        // Only the PC layout type is checked; mobile or other layout types play no part in the
        // decision.
        FormLayoutVersion formLayout = this.formLayoutService.getByFormIdAndType(form.getId(), LayoutType.pc, currentUser);
        // Example: layout missing and source id present, so the form is replaced by the copy
        // result; layout missing and no source id, so the branch below runs and attaches a list
        // holding null.
        if (layoutIsNullAndSourceNotNull(formLayout, form)) {
            // 说明不存在，构造一个出来
            //需要进行复制数据
            form = formService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), form.getModule(), form, currentUser, ModuleSource.cloud);
        } else {
            // The form's layouts are set to a single-element immutable list, so callers cannot add
            // to it afterwards.
            form.setFormLayouts(Collections.singletonList(formLayout));
        }
        return form;
    }

    /**
     * True only when the layout or its detail string is missing and the form was created from a
     * source, the one case where checkFormLayout copies.
     */
    private boolean layoutIsNullAndSourceNotNull(final FormLayoutVersion formLayoutVersion, final Form form) {
        return ((formLayoutVersion == null) || (formLayoutVersion.getLayoutDetail() == null)) && form.getSourceId() != null;
    }


    @Override
    @Transactional
    public void initFormBySources(Long id, ModuleSource module, SimpleEmployee currentUser) {
        formService.initFormBySources(id, module, currentUser);
    }


    @Override
    @Transactional
    public Form initFormBySource(Long id, ModuleSource module, SimpleEmployee currentUser) {
        return formService.initFormBySource(id, module, currentUser);
    }

    /**
     * Maps field ids from a source form's layout onto a target form's layout. Returns null unless
     * the target form exists, was copied from sourceId, and both layouts are found.
     */
    @Override
    public Map<Long, Long> layoutSubFieldId(Long sourceId, Long targetid, SimpleEmployee currentUser) {
        Form targetForm = this.formService.getById(targetid, currentUser);
        // The id check is done as sourceId.equals on the target's sourceId, so a target with no
        // source id yields null here.
        if (targetForm != null && sourceId.equals(targetForm.getSourceId())) {
            //可以开始构造布局
            FormLayoutVersion oldlayout = this.remoteWebFreeFormService.getFormLayoutByFormId(sourceId, currentUser);
            FormLayoutVersion newlayout = this.formLayoutService.getByFormId(targetid);
            if (newlayout != null && oldlayout != null) {
                return this.formLayoutService.layoutSubFieldIdByFormLayout(oldlayout, newlayout);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Map<Long, String> getFieldLayoutDetails(List<Long> fieldIds, Long formId, SimpleEmployee currentUser) {
        return formFieldService.getFieldLayoutDetails(fieldIds, formId, currentUser);
    }

    @Override
    public List<FormField> buildFieldLayout(List<FormField> formFields, Long formId, SimpleEmployee currentUser) {
        return formFieldService.buildFieldLayout(formFields, formId, currentUser);
    }

    @Override
    public List<FormField> getFormFieldByIds(List<Long> formFields, SimpleEmployee currentUser) {
        return formFieldService.getByIds(formFields, currentUser);
    }

    @Override
    public Long getObjectIdByFormData(Long formData) {
        return null;
    }

    /**
     * Builds proposed relevance links from a record to the items its options point at, without
     * saving them. The returned map holds the links under "relevances" and another list under
     * "streams".
     */
    @Override
    public Map<String, List<Object>> buildRelevances(Long objectId, EntityType objectModule, List<Object> dataOptions, SimpleEmployee user) {
        // A null option list, or any exception before the two puts at the end of the try, returns
        // this map empty.
        Map<String, List<Object>> map = new HashMap<>(16);

        try {
            if (dataOptions != null) {
                List<Object> relevances = new ArrayList<>();
                List<Object> streams = new ArrayList<>();
                for (Object option : dataOptions) {
                    // Every element must be a FormDataOption; any other type throws
                    // ClassCastException, which the catch below logs, leaving the map empty.
                    FormDataOption dataOption = (FormDataOption) option;
                    EntityType entityType = FreeFormUtil.getEntityTypeByModuleSource(dataOption.getType());
                    // Options whose type maps to the mainline entity are skipped here; mainline
                    // links are handled separately.
                    if (EntityType.mainline.toString().equals(entityType.toString())) {
                        // 主线不在此处建立关联
                        continue;
                    } else {
                        SimpleRelevance relevance = new SimpleRelevance();
                        relevance.setId(IdGenerator.generate());
                        relevance.setObjectId(objectId);
                        relevance.setObjectModule(objectModule.toString());
                        relevance.setTargetName(dataOption.getContent());
                        relevance.setTenantKey(user.getTenantKey());
                        relevance.setTargetModule(entityType.toString());
                        // The option id is stored as a string on the option and converted to a
                        // long here to become the link target.
                        relevance.setTargetId(FreeFormUtil.parseLong(dataOption.getOptionId()));

                        // Existing links are looked up by object id and target id in that one
                        // direction; a hit with an id means no new links for this option.
                        SimpleRelevance tempRelevance = remoteRelevanceService.getSimpleByLink(relevance.getObjectId(), relevance.getTargetId());
                        if (tempRelevance != null && tempRelevance.getId() != null) {
                            // 关联已存在，跳过
                        } else {
                            // Both directions are added as a pair: with object 3 and target 7, the
                            // list gets 3 to 7 and then 7 to 3, each with its own generated id.
                            relevances.add(relevance);

                            // The reverse link sets its target module from the forward link's
                            // object module but leaves its own object module and target name
                            // unset.
                            SimpleRelevance relevanceNew = new SimpleRelevance();
                            relevanceNew.setId(IdGenerator.generate());
                            relevanceNew.setObjectId(relevance.getTargetId());
                            relevanceNew.setTargetId(relevance.getObjectId());
                            relevanceNew.setTargetModule(relevance.getObjectModule());
                            relevanceNew.setTenantKey(user.getTenantKey());

                            relevances.add(relevanceNew);
                        }
                    }
                }
                map.put("relevances", relevances);
                map.put("streams", streams);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; since the puts come after the loop, a failure
            // midway returns an empty map, not a partial one.
            logger.error("error", e);
        }
        return map;
    }

    @Override
    public void addMainlineRel(Long objectId, EntityType objectModule, List<Object> dataOptions, SimpleEmployee user) {
        List<Long> mainlineIds = new ArrayList<>();
        if (dataOptions != null) {
            for (Object option : dataOptions) {
                FormDataOption dataOption = (FormDataOption) option;
                EntityType entityType = FreeFormUtil.getEntityTypeByModuleSource(dataOption.getType());
                if (EntityType.mainline.toString().equals(entityType.toString())) {
                    mainlineIds.add(FreeFormUtil.parseLong(dataOption.getOptionId()));
                }
            }
        }
    }

    @Override
    public Form queryByFormId(Long formId) {
        return formService.queryByFormId(formId);
    }

    @Override
    public Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee employee) {
        return this.formFieldService.getFieldMapByFormId(formId,employee);
    }

    /**
     * Fills the page with one page of fields and guesses whether another page exists from how full
     * this one is.
     */
    @Override
    public Page<FormField> getFieldPageByFormId(Long formId, Boolean isDel, Page<FormField> fieldPage, SimpleEmployee currentUser) {
        fieldPage.setResult(formFieldService.getFieldPageByFormId(formId,isDel,fieldPage,currentUser));
        if(fieldPage.getResult() != null){
            // A full page means more may follow: with page size 20, 20 rows gives hasNext true and
            // 13 gives false. When the total is an exact multiple of the page size, the last full
            // page still reports true and the next request comes back empty.
            fieldPage.setHasNext(fieldPage.getResult().size()==fieldPage.getPageSize());
        }else {
            fieldPage.setHasNext(false);
        }
        return fieldPage;
    }

    @Override
    public List<FormField> getFieldPageByFormId(Long formId, Boolean isDel, SimpleEmployee currentUser) {
        return formFieldService.getFieldPageByFormId(formId,isDel,currentUser);
    }

    @Override
    public List<FormField> getConditionFieldByFormId(Long formId, SimpleEmployee employee) {
        return this.formFieldService.getConditionFieldByFormId(formId,employee);
    }

    @Override
    public List<ComplexField> getComplexFieldOutSubForm(Long formId, Integer isDel) {
        return this.complexFieldService.getComplexFieldOutSubForm(formId,isDel);
    }

    @Override
    @Transactional
    public void saveFlowApply(Long formId, EntityType entityType, List<FormPermission> formPermissions, SimpleEmployee currentUser) {
        formPermissionService.saveFlowApply(formId, entityType, formPermissions, currentUser);
    }

    @Override
    public List<FormPermission> queryFlowApply(Long formId, EntityType entityType, SimpleEmployee currentUser) {
        return formPermissionService.queryFlowApply(formId, entityType, currentUser);
    }

    @Override
    @Transactional
    public FormStyle updateStyle(FormStyle formStyle, SimpleEmployee currentUser) {
        // The tenant key is always taken from the current user before saving, overwriting any
        // value the caller set on the style.
        formStyle.setTenantKey(currentUser.getTenantKey());
        return formStyleService.updateStyle(formStyle);
    }

    @Override
    public FormStyle getByLayoutId(Long layoutId,SimpleEmployee currentUser) {
        return this.formStyleService.getByLayoutId(layoutId);
    }

    /**
     * Rewrites a layout's stored JSON so nested components carry translated text and pruned filter
     * settings. The outer layoutDetail string is an object whose own "layoutDetail" key holds the
     * component array that gets rewritten.
     */
    @Override
    public FormLayoutVersion assembleLayout(FormLayoutVersion formLayout, SimpleEmployee currentUser) {
        if (formLayout != null) {
            String layoutDetail = formLayout.getLayoutDetail();
            if (StringUtils.isNotEmpty(layoutDetail)) {
                // This outer parse sits outside the try below, so an unparsable outer string
                // throws to the caller while errors in the inner rewrite are only logged.
                JSONObject objTemp = (JSONObject) JSONObject.parse(layoutDetail);
                // A missing or empty inner component list leaves the layout exactly as stored.
                String layout = FreeFormUtil.object4String(objTemp.get("layoutDetail"));
                if (StringUtils.isNotEmpty(layout)) {
                    try {
                        List<JSONObject> tempList = findFormLayout(layout, currentUser);
                        objTemp.put("layoutDetail", tempList);
                        // The whole outer object is serialized back, so keys other than
                        // "layoutDetail" survive unchanged.
                        formLayout.setLayoutDetail(objTemp.toString());
                    } catch (Exception e) {
                        logger.error("error", e);
                    }
                }
            }
        }
        return formLayout;
    }

    /**
     * 递归 把布局中需要的多语言遍历出来
     */
    private List<JSONObject> findFormLayout(String layout, SimpleEmployee currentUser) {
        // Returns one rewritten JSON object per component in the array, recursing into container
        // components. Each component's nested "layoutDetail" is replaced by the list built for it.
        List<JSONObject> tempList = new ArrayList<>();
        try {
            // The whole loop runs inside this try, so a component that fails to parse or cast
            // stops the walk and the components handled so far are returned.
            JSONArray jsonArray = JSONArray.parseArray(layout);
            for (Object obj : jsonArray) {
                // Each element is re-parsed from its string form, so edits go to a fresh object
                // and never to the array parsed above.
                JSONObject detail = (JSONObject) JSONObject.parse(obj.toString());
                String componentKey = detail.getString("componentKey");
                List<JSONObject> list = new ArrayList<>();
                // Workflow and FormComponent must match exactly, while Mainline and Document match
                // in any letter case.
                if ("Workflow".equals(componentKey) || "FormComponent".equals(componentKey)
                        || "Mainline".equalsIgnoreCase(componentKey) || "Document".equalsIgnoreCase(componentKey)) {
                    String filterParams = FreeFormUtil.object4String(detail.get("filterParams"));
                    JSONObject newFilter = new JSONObject();
                    // Only non-empty filter arrays are kept: {"a":[],"b":[1]} becomes {"b":[1]}. A
                    // component without filterParams is left alone.
                    if (StringUtils.isNotEmpty(filterParams)) {
                        JSONObject filterParamsObj = (JSONObject) JSONObject.parse(filterParams);
                        if (!filterParamsObj.isEmpty()) {
                            Set<String> filterSet = filterParamsObj.keySet();
                            // Each value must be a JSON array; a key holding a plain value makes
                            // getJSONArray fail and ends the walk through the catch below.
                            for (String set : filterSet) {
                                JSONArray setFilterArray = filterParamsObj.getJSONArray(set);
                                if (setFilterArray.size() > 0) {
                                    newFilter.put(set, setFilterArray);
                                }
                            }
                        }
                        detail.put("filterParams", newFilter);
                    }
                } else if ("Money".equalsIgnoreCase(componentKey) && detail.containsKey("typesArray")) {
                    if (StringUtils.isNotEmpty(FreeFormUtil.object4String(detail.get("typesArray")))) {
                        JSONArray typesArray = detail.getJSONArray("typesArray");
                        if (typesArray != null && typesArray.size() > 0) {
                            JSONArray types = new JSONArray();
                            for (int t = 0 ;t < typesArray.size();t++) {
                                JSONObject typeObj = typesArray.getJSONObject(t);
                                // Entries missing either "key" or "value" are dropped; surviving
                                // entries keep their key and get the value translated into the
                                // current user's language.
                                if (typeObj.containsKey("value") && typeObj.containsKey("key")) {
                                    JSONObject typeNewObj = new JSONObject();
                                    typeNewObj.put("key",typeObj.getString("key"));
                                    // The language type is looked up by the current user's id for
                                    // every entry, and the stored value is passed to i18n.getLan
                                    // as the text to translate.
                                    typeNewObj.put("value",i18n.getLan(typeObj.getString("value"),i18n.getLanType(currentUser.getId())));
                                    types.add(typeNewObj);
                                }
                            }
                            // If every entry was dropped, the original typesArray is kept, not
                            // replaced by an empty array.
                            if (types.size() > 0) {
                                detail.put("typesArray",types);
                            }
                            // The component's "type" text is translated whenever typesArray had
                            // entries, even if none of them survived.
                            detail.put("type",i18n.getLan(detail.getString("type"),i18n.getLanType(currentUser.getId())));
                        }
                    }
                } else if ("DataTable".equals(componentKey) || "Fold".equalsIgnoreCase(componentKey)) {
                    String dataDetail = FreeFormUtil.object4String(detail.get("layoutDetail"));
                    if (StringUtils.isNotBlank(dataDetail)) {
                        list = findFormLayout(dataDetail, currentUser);
                        detail.put("layoutDetail", list);
                    }
                } else if ("ColumnPanel".equals(componentKey)) { // 列布局
                    String columnDetail = FreeFormUtil.object4String(detail.get("layoutDetail"));
                    if (StringUtils.isNotEmpty(columnDetail)) {
                        JSONArray columnjsonArray = JSONArray.parseArray(columnDetail);
                        for (Object o : columnjsonArray) {
                            JSONObject temp = (JSONObject) JSONObject.parse(o.toString());
                            String templayoutDetail = FreeFormUtil.object4String(temp.get("layoutDetail"));
                            // Recursion happens per column, and its result replaces that column's
                            // "layoutDetail" before the column is added.
                            if (StringUtils.isNotEmpty(templayoutDetail)) {
                                List<JSONObject> dtempList = findFormLayout(templayoutDetail, currentUser);
                                temp.put("layoutDetail", dtempList);
                                list.add(temp);
                            }
                        }
                        detail.put("layoutDetail", list);
                    }
                } else if ("TableLayout".equals(componentKey)) { // 表格布局
                    String tableDetail = FreeFormUtil.object4String(detail.get("layoutDetail"));
                    if (StringUtils.isNotEmpty(tableDetail)) {
                        JSONArray tableJsonArray = JSONArray.parseArray(tableDetail);
                        for (Object o : tableJsonArray) {
                            JSONObject temp = (JSONObject) JSONObject.parse(o.toString());
                            String tempLayoutDetail = FreeFormUtil.object4String(temp.get("layoutDetail"));
                            if (StringUtils.isNotBlank(tempLayoutDetail)) {
                                List<JSONObject> dtempList = findFormLayout(tempLayoutDetail, currentUser);
                                temp.put("layoutDetail", dtempList);
                                list.add(temp);
                            }
                        }
                        detail.put("layoutDetail", list);
                    }
                } else if ("TabControl".equals(componentKey)) { // 标签控件
                    String tabDetail = FreeFormUtil.object4String(detail.get("layoutDetail"));
                    if (StringUtils.isNotEmpty(tabDetail)) {
                        JSONArray data = JSONArray.parseArray(tabDetail);
                        for (Object datum : data) {
                            JSONObject tabJson = (JSONObject) JSONObject.parse(datum.toString());
                            String layoutDetail = FreeFormUtil.object4String(tabJson.get("layoutDetail"));
                            if (StringUtils.isNotBlank(layoutDetail)) {
                                List<JSONObject> dtempList = findFormLayout(layoutDetail, currentUser);
                                tabJson.put("layoutDetail", dtempList);
                            }
                            // Added outside the blank check, so a tab with no nested layout still
                            // appears in the output with its original content.
                            list.add(tabJson);
                        }
                        detail.put("layoutDetail", list);
                    }
                }
                tempList.add(detail);
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        return tempList;
    }


    @Override
    @Transactional
    public void linkPaasForm(Long appId, List<Long> formIds, FormLabelType formType, SimpleEmployee user) {
        this.formService.linkPaasForm(appId, formIds, formType, user);
    }

    @Override
    public ActionMessage checkUnpaidFormNum(ModuleSource module, String ownership, Tenant tenant) {
        return formService.checkUnpaidFormNum(module,ownership,tenant);
    }

    @Override
    public Boolean isUnpaidModule(EntityType module, Tenant tenant) {
        return formService.isUnpaidModule(module,tenant);
    }

    @Override
    @Transactional
    public boolean handleOldLanguageData() {
        return formLayoutService.handleOldLanguageData();
    }

    @Override
    public boolean handleFreeFormRedisCacheByFormId(String[] formIds) {
        return true;
    }

    /**
     * Evicts the cached entries for one form: data, layout (the v1 key), setting, field, and
     * data-layout, each keyed by the form id after a fixed prefix. Always returns true once del
     * returns.
     */
    @Override
    public boolean handleFreeFormRedisCache(String formId) {
        // All five keys go in one del call; a new cache key built for a form elsewhere has to be
        // added to this array, or it will keep serving stale data.
        this.formRedisGenericCacheManager.del(new String[]{"form:hash:data:common:key:" + formId
                ,"form:hash:layout:common:key:v1:" + formId
                ,"form:hash:setting:common:key:" + formId
                ,"form:hash:field:common:key:" + formId
                ,"form:hash:data:layout:common:key:" + formId
        });
        return true;
    }

    @Override
    @Transactional
    public FormData processFormData(FormData formData, SimpleEmployee employee) {
        return formDataService.processFormData(formData, employee);
    }

    @Override
    public Form queryRecommendFormById(Long formId, String module, String tenantKey) {

        // Only the tenant key is known, so a SimpleEmployee built from it stands in for the user.
        Form form = (Form) this.formService.getById(formId, new SimpleEmployee(tenantKey));
        return form;
    }

    @Override
    public Page<Form> queryRecommendBiaogeForms(String module, String tenantKey, Page<Form> page) {
        return formService.queryRecommendBiaogeForms(module,tenantKey,page);
    }

    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long formId,Long fieldId,SimpleEmployee employee) {
        return this.fieldOptionService.getByFieldIdAndFormId(fieldId,formId,employee);
    }

    @Override
    public int queryFormFillCount(Long formId, SimpleEmployee employee) {
        return 0;
    }

    @Override
    public Map<String, Component> buildComponentMap(Long layoutId, SimpleEmployee employee) {
        return this.formLayoutService.buildComponentMap(layoutId, employee) ;
    }

    /**
     * Returns the form's live fields, with template or source form ids filled in on the kinds of
     * field that spreadsheet import needs to resolve values for. The full field list is returned,
     * not just the annotated ones.
     */
    @Override
    public List<FormField> findExcelFormField(Long formId, SimpleEmployee employee) {
        // The status argument 0 selects fields whose delete flag is 0.
        List<FormField> formFields = formFieldService.getFieldByStatus(formId, 0, employee);
        // 查询出有下拉、数据源、流程单据、表单组件、任务、树形下拉的组件
        if (formFields != null && formFields.size() > 0) {
            List<Long> fieldIds = new ArrayList<>();
            List<FormField> fields = new ArrayList<>();
            for (FormField formField : formFields) {
                String componentKey = formField.getComponentKey();
                // The component key is compared with equals on the field's own value, so every
                // field must have a non-null key.
                if (componentKey.equals(ComponentType.Select.toString())) {
                    // A select that belongs to a complex field is looked up by the complex field's
                    // id, since its layout config is stored there.
                    if (formField.getComplexField() != null) {
                        fieldIds.add(formField.getComplexField().getId());
                    } else {
                        fieldIds.add(formField.getId());
                    }
                    fields.add(formField);
                } else if (componentKey.equals(ComponentType.DataSource.toString())
                        || componentKey.equals(ComponentType.Workflow.toString())
                        || componentKey.equals(ComponentType.FormComponent.toString())
                        || componentKey.equals(ComponentType.Task.toString())
                        || componentKey.equals(ComponentType.TreeSelect.toString())) {
                    fieldIds.add(formField.getId());
                    fields.add(formField);
                }
            }
            // Starts empty so that no lookup is made when none of the fields qualify; sized for 16
            // only as a hint.
            Map<Long, String> fieldLayoutMap = new HashMap<>(16);
            if (fieldIds.size() > 0) {
                fieldLayoutMap = formFieldService.getFieldLayoutDetails(fieldIds, formId, employee);
            }
            // The fields list holds the same objects as formFields, so setting ids here changes
            // the returned list.
            for (FormField formField : fields) {
                String componentKey = formField.getComponentKey();
                // Complex-field members read only "templateId" from the complex field's config,
                // whatever their own component kind.
                if (formField.getComplexField() != null) {
                    String fieldLayout = fieldLayoutMap.get(formField.getComplexField().getId());
                    if (fieldLayout != null) {
                        JSONObject obj = JSONObject.parseObject(fieldLayout);
                        if (obj.containsKey("templateId")
                                && StringUtils.isNotEmpty(obj.getString("templateId"))) {
                            // The id is stored in JSON as a string and parsed to a long; a
                            // non-numeric value throws NumberFormatException out of the method.
                            formField.setDataTemplateId(Long.parseLong(obj.getString("templateId")));
                        }
                    }
                } else {
                    String fieldLayout = fieldLayoutMap.get(formField.getId());
                    if (fieldLayout != null) {
                        JSONObject obj = JSONObject.parseObject(fieldLayout);
                        // Each component kind keeps its reference under a different key: "sformId"
                        // for workflow and form components, "dataTemplateId" for data sources,
                        // "templateId" for selects and tree selects.
                        if (componentKey.equals(ComponentType.Workflow.toString())
                                || componentKey.equals(ComponentType.FormComponent.toString())) {
                            // 流程或单据
                            if (obj.containsKey("sformId") && StringUtils.isNotEmpty(obj.getString("sformId"))) {
                                formField.setsFormId(Long.parseLong(obj.getString("sformId")));
                            }
                        } else if (componentKey.equals(ComponentType.DataSource.toString())) {
                            // 数据源
                            if (obj.containsKey("dataTemplateId")
                                    && StringUtils.isNotEmpty(obj.getString("dataTemplateId"))) {
                                formField.setDataTemplateId(Long.parseLong(obj.getString("dataTemplateId")));
                            }
                        } else if (componentKey.equals(ComponentType.Select.toString())
                                || componentKey.equals(ComponentType.TreeSelect.toString())) {
                            // 下拉
                            if (obj.containsKey("templateId") && StringUtils.isNotEmpty(obj.getString("templateId"))) {
                                formField.setDataTemplateId(Long.parseLong(obj.getString("templateId")));
                            }
                        } else if (componentKey.equals(ComponentType.Task.toString())) {
                            //任务组件
                            if (obj.containsKey("formEntity")) {
                                JSONObject formEntity = obj.getJSONObject("formEntity");
                                if (formEntity != null && formEntity.containsKey("id")
                                        && StringUtils.isNotEmpty(FreeFormUtil.object4String(formEntity.get("id")))) {
                                    formField.setsFormId(Long.parseLong(FreeFormUtil.object4String(formEntity.get("id"))));
                                }
                            }
                        }
                    }
                }
            }
        }
        return formFields;
    }

    @Override
    public FormField queryFormFieldById(Long id,SimpleEmployee employee){
        return formFieldService.getById(id,employee);
    }

    @Override
    public List<FormDataLog> getFormDataLogBySourceIds(List<Long> sourceIds, SimpleEmployee employee) {
        return this.formDataLogService.getBySourceIds(sourceIds);
    }

    /**
     * Lists a form's fields with complex-field members grouped under one synthetic parent field
     * per complex field, then appends panel fields as plain entries.
     */
    @Override
    public List<FormField> findAllFieldByFormId(Long formId, Integer isDel, SimpleEmployee employee) {
        List<FormField> formFields = this.formFieldService.getFieldByStatus(formId,isDel,employee);
        List<ComplexField> complexFields = complexFieldService.getByFormId(formId, isDel);
        List<PanelField> panelFields = this.panelFieldService.queryListByFormId(formId,isDel,employee);
        List<FormField> newList=new ArrayList<>();
        // Zero serves as "no group open yet"; a field whose complex id differs from this opens a
        // new group.
        Long complexFieldId = 0L;
        if(formFields!=null&&formFields.size()>0){
            for (FormField field : formFields){
                // Grouping only joins members that arrive next to each other: fields A and B of
                // complex 5 then C with no complex give [complex 5 holding A and B, C]. If another
                // member of complex 5 turns up later after an unrelated field, it starts a second
                // group for the same complex.
                if (field.getComplexField() != null && field.getComplexField().getId() != null){
                    if (complexFieldId.longValue() != field.getComplexField().getId().longValue()){
                        complexFieldId = field.getComplexField().getId();
                        //构造一个子的
                        ComplexField complexField = null;
                        // Linear search of the complex field list for each new group; the first
                        // entry with a matching id wins.
                        for (ComplexField cf : complexFields) {
                            if (cf.getId().longValue() == complexFieldId.longValue()) {
                                //说明找到了
                                complexField = cf;
                                break;
                            }
                        }
                        // The synthetic parent takes its id, title, key, form and delete flag from
                        // the complex field, its sub-form from the first member, and starts its
                        // children with that member.
                        if (complexField != null) {
                            FormField newField = new FormField();
                            newField.setComponentKey(complexField.getComponentKey());
                            newField.setDelete(complexField.isDelete());
                            newField.setForm(complexField.getForm());
                            newField.setId(complexFieldId);
                            newField.setTitle(complexField.getTitle());
                            newField.setSubForm(field.getSubForm());
                            List<FormField> fields = new ArrayList<>();
                            fields.add(field);
                            newField.setFields(fields);
                            newList.add(newField);
                        }
                    } else {
                        // Later members of the same complex are appended to the last entry of the
                        // result, the group opened for them above.
                        try {
                            newList.get(newList.size() - 1).getFields().add(field);
                        } catch (Exception e) {
                            this.logger.error("error", e);
                        }
                    }
                } else {
                    newList.add(field);
                }
            }
        }
        // Panel fields carry no children and are added after all form fields, so they always come
        // last.
        if (panelFields != null && panelFields.size() > 0) {
            for (PanelField field : panelFields) {
                //构造一个子的
                FormField newField = new FormField();
                newField.setComponentKey(field.getComponentKey());
                newField.setDelete(field.isDelete());
                newField.setForm(field.getForm());
                newField.setId(field.getId());
                newField.setTitle(field.getTitle());
                newList.add(newField);
            }
        }

        return newList;
    }

    @Override
    public BigDecimal getOptionScore(String fieldId, Long layoutId, FormDataDetail detail, SimpleEmployee user) {
        return fieldOptionService.getOptionScore(fieldId, layoutId, detail, user);
    }

    @Override
    public List<FieldLayout> getFieldLayoutListByFormId(Long formId) {
        return fieldLayoutService.getFieldLayoutListByFormId(formId);
    }

    @Override
    public FormLayoutMultiple getFormLayoutMultipleById(Long layoutMultiId, SimpleEmployee employee) {
        return formLayoutMultipleService.getById(layoutMultiId, employee);
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePage(Long formId, String name, Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee) {
        return formLayoutMultipleService.getFormLayoutMultiplePage(formId, name, formLayoutMultiplePage, employee);
    }

    /**
     * Pages layout records. With no module on the search entity, the default service answers. With
     * a module, a service registered for that module is used and its DTO page is copied into the
     * caller's page.
     */
    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee){
        if(entity.getModule() == null){
            return formLayoutMultipleService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, employee);
        }
        try{
            Page<FormLayoutMultipleDto> formLayoutMultipleDtoPage = new Page(formLayoutMultiplePage.getPageNo(), formLayoutMultiplePage.getPageSize());
            // The module's name and "FormLayoutMultipleService" are used to look up a
            // module-specific implementation from the Spring context.
            formLayoutMultipleDtoPage = SpringContext.getRealService(entity.getModule().name(), "FormLayoutMultipleService", FormLayoutMultipleService.class).getPageByEntity(entity, formLayoutMultipleDtoPage, employee);
            // The module service returns DTOs, which are converted to entity objects before being
            // placed on the caller's page.
            List<FormLayoutMultiple> list = FormLayoutMultipleDto.convertToEntityList(formLayoutMultipleDtoPage.getResult());
            // Spring's BeanUtils copies matching properties such as paging numbers and totals from
            // the DTO page onto the caller's page; the result list is then replaced with the
            // converted entities.
            BeanUtils.copyProperties(formLayoutMultipleDtoPage, formLayoutMultiplePage);
            formLayoutMultiplePage.setResult(list);
            return formLayoutMultiplePage;
        }catch(Exception e){
            return formLayoutMultipleService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, employee);
        }
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        return formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
    }

    @Override
    @Transactional
    public WeaResult updateFormLayoutMultipleIsDelete(Long id, Integer isDelete, SimpleEmployee employee) {
        // The success result is built before the update, so the method returns it whenever
        // updateIsDelete returns without throwing.
        WeaResult result = WeaResult.success(null);
        formLayoutMultipleService.updateIsDelete(id, isDelete, employee);
        return result;
    }

    @Override
    @Transactional
    public void batchUpdateFormLayoutMultipleIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        formLayoutMultipleService.batchUpdateIsDelete(ids, isDelete, employee);
    }

    @Override
    @Transactional
    public void updateFormLayoutMultipleDefault(FormLayoutMultiple layoutMultiple, SimpleEmployee employee) {
        formLayoutMultipleService.updateIsDefault(layoutMultiple, employee);
    }

    @Override
    public FormLayoutMultiple getDefaultFormLayoutMultipleByFormId(Long formId, SimpleEmployee employee) {
        return formLayoutMultipleService.getDefaultByFormId(formId, employee);
    }

    @Override
    public void updateFormLayoutMultipleById(FormLayoutMultiple layoutMultiple, SimpleEmployee employee) {
        layoutMultiple.setOperator(employee);
        formLayoutMultipleService.update(layoutMultiple);
    }

    /**
     * Updates a layout record and writes a change log entry holding both the old and new values.
     * customParam is accepted for the interface.
     */
    @Override
    @Transactional
    public void updateFormLayoutMultipleById(FormLayoutMultiple layoutMultiple, Map<String,Object> customParam, SimpleEmployee employee) {
        // The old row is read before the update so the log can show what changed; the layout
        // record must already exist, since its form id is taken from the old row.
        FormLayoutMultiple oldData = formLayoutMultipleService.getById(layoutMultiple.getId(), employee);
        layoutMultiple.setOperator(employee);
        formLayoutMultipleService.update(layoutMultiple);
        // The log is written with the edit interface name from InterfaceNameEnum and the operation
        // labels "update" and "更新", inside the same transaction as the update.
        FormLayoutLogUtil.addFormLayoutMultipleLog(oldData.getForm().getId(),layoutMultiple.getId().toString(),layoutMultiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_EDIT.getInterfaceName(),"update","更新",oldData,layoutMultiple, employee);
    }

    /**
     * Soft-deletes the given ids for a form, with separate paths for new and old form storage.
     */
    @Override
    @Transactional
    public void batchUpdateFieldIsDelete(Long formId, List<Long> ids, SimpleEmployee employee) {
        // New forms delete through formFieldManageService in one call; the form id is only used to
        // choose the path.
        if(formService.checkNewForm(formId,employee)){ // 是否新表单
            this.formFieldManageService.batchDeleteFormField(ids, employee);
        }else{
            // Old forms mark the same id list in four stores, since an id may name a plain field,
            // a complex field, a panel field or a sub-form.
            formFieldService.batchUpdateIsDelete(formId, ids);
            complexFieldService.batchUpdateIsDelete(formId, ids);
            panelFieldService.batchUpdateIsDelete(formId, ids);
            subFormService.batchUpdateIsDelete(formId, ids, employee);
            // The form's cache is cleared only after all four updates, and only on the old path.
            formService.deleteFormCache(formId, employee);
        }
    }

    @Override
    public List<FormDataDetail> getMonitorValueByFieldIds(List<Long> fieldIds,List<Long> dataIndexs, FormData sourceData, SimpleEmployee employee) {
        return monitorService.getMonitorValueByFieldIds(fieldIds, dataIndexs, sourceData, employee);
    }

    @Override
    public List<FormDataDetail> getMonitorValueByIds(List<Long> funcIds,List<Long> dataIndexs, FormData sourceData, SimpleEmployee employee) {
        return monitorService.getMonitorValueByIds(funcIds, dataIndexs, sourceData, employee);
    }

    @Override
    public List<FormFunc> getFormFuncs(Long formId, Long layoutId, SimpleEmployee employee) {
        return monitorService.buildFormFuncs(formId, layoutId, employee);
    }

    @Override
    public Form getFormReportsByReportId(Long formId, Long reportId, String tenantKey) {
        return formService.getFormReportsByReportId(formId, reportId, tenantKey);
    }

    @Override
    public List<RelateData> queryRelateDataByIds(Set<Long> ids, Long employeeId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public boolean checkImportPermission(Long formId, SimpleEmployee employee) {
        return false;
    }

    @Override
    public List<FormField> getFormFieldByForm(Long formId, SimpleEmployee employee) {
        return this.formFieldService.getByForm(formId, employee.getTenantKey(), employee);
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formApiService.listFormFieldBySearchEntity(entity, employee);
    }

    @Override
    @Transactional
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee) {
        return fieldPermissionService.saveFieldPermission(fieldPermission, employee);
    }

    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer isDelete, SimpleEmployee employee) {
        return fieldPermissionService.getFieldPermissionViewDataById(formId, permissionId, isDelete, employee);
    }

    @Override
    public List<FormField> listWriteFormFieldByFormIdAndPermissionId(Long formId, Long permissionId, SimpleEmployee employee) {
        return this.formApiService.listWriteFormFieldByFormIdAndPermissionId(formId, permissionId, null, employee);
    }

    /**
     * The service fills the logs for this page; they are set as the page's result and the same
     * page object is returned.
     */
    @Override
    public Page<FormDataLog> getByFormDataIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormDataLog> formDataLogs = formDataLogService.getByFormDataIds(formDataIds, page, fieldIds,employee);
        page.setResult(formDataLogs);
        return page;
    }

    @Override
    @Transactional
    public FormData copyFormDataByIdAndPermissionId(Long dataId, Long permissionId, SimpleEmployee employee) {
        return this.formApiService.copyFormDataByIdAndPermissionId(dataId, permissionId,0, employee);
    }

    @Override
    public Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long> permissionIds, Integer isDelete, SimpleEmployee employee) {
        return formFieldService.listFormFieldByFormIdAndPermissionIdContainsChild(formId, permissionIds, isDelete, employee);
    }

    @Override
    public FieldLayout getNewByFieldId(Long fieldId, SimpleEmployee employee) {
        return fieldLayoutService.getNewByFieldId(fieldId);
    }

    @Override
    public Integer getComboSelectChildComponentLevel(Long complexId, Long childFieldId, SimpleEmployee employee) {
        return this.complexFieldService.getComboSelectChildComponentLevel(complexId, childFieldId, employee);
    }

    @Override
    public List<FieldPermissionDetail> listByPermissionIds(List<Long> permissionIds, SimpleEmployee employee) {
        return this.fieldPermissionDetailService.listByPermissionIds(permissionIds, employee);
    }

    @Override
    public List<Form> listBySearchEntity(FormSearchEntity entity, SimpleEmployee employee) {
        return this.formService.listBySearchEntity(entity, employee);
    }

    @Override
    @Transactional
    public void batchDeleteForm(Long employeeId, List<Long> ids) {
        formService.batchDeleteForm(employeeId, ids);
    }

    @Override
    @Transactional
    public void updateformStatusById(Form form, String tenantKey) {
        formService.updateformStatusById(form, tenantKey);
    }

    @Override
    @Transactional
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayoutMultiple, Form form, SimpleEmployee employee) {
        return this.formLayoutMultipleApiService.createFormLayoutMultipleAndInitFormLayout(formLayoutMultiple, form, employee);
    }

    @Override
    @Transactional
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayoutMultiple, Form form, Map<String,Object> customParam, SimpleEmployee employee) {
        return this.formLayoutMultipleApiService.createFormLayoutMultipleAndInitFormLayout(formLayoutMultiple, form, employee);
    }

    @Override
    @Transactional
    public FormLayoutMultiple copyFormLayoutMultipleById(Long sourceId, FormLayoutMultiple targetLayoutMultiple, SimpleEmployee employee) {
        return this.formLayoutMultipleApiService.copyFormLayoutMultipleById(sourceId, targetLayoutMultiple, employee);
    }

    @Override
    @Transactional
    public FormLayoutMultiple copyFormLayoutMultipleById(Long sourceId, FormLayoutMultiple targetLayoutMultiple, Map<String,Object> customParam, SimpleEmployee employee) {
        return this.formLayoutMultipleApiService.copyFormLayoutMultipleById(sourceId, targetLayoutMultiple, customParam, employee);
    }

    @Override
    @Transactional
    public void updateFormIsMultiple(Long formId, boolean isMulti) {
        formService.updateIsMultiple(formId, isMulti);
    }

    @Override
    public FormLayoutVersion getByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee employee) {
        return formLayoutService.getByFormIdAndType(formId, layoutType, employee);
    }

    @Override
    public List<FormLayoutVersion> findFormLayoutIds(List<Long> layoutIds, SimpleEmployee employee) {
        return this.formLayoutService.findFormLayoutIds(layoutIds);
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndType(Long formId, Long layoutId, LayoutType layoutType, SimpleEmployee user) {
        return this.formLayoutService.getByLayoutIdAndType(layoutId, layoutType, user);
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return formDataService.getFullFormData(formDataId, employee);
    }

    @Override
    public Map<String, RelateData> selectRelateDataMap(List<String> names, SimpleEmployee employee) {
        Map<String,RelateData> resMap = new HashMap<>(16);
        return resMap;
    }

    @Override
    public boolean findDataLogReadAuth(Long formDataId, SimpleEmployee employee) {
        return true;
    }

    @Override
    public boolean findDataLogReadAuth(Long formDataId, Map<String, Object> customParam, SimpleEmployee employee) {
        return true;
    }

    @Override
    public Map<String, Object> buildFormRelateConfigMap(FormParam params, SimpleEmployee employee) {
        return this.formRelateConfigService.buildFormRelateConfigMap(params.getLayoutId(), employee);
    }

    @Override
    public Map<String, Object> buildFormRelateConfigMap(Long versionId, SimpleEmployee employee) {
        return this.formRelateConfigService.buildFormRelateConfigMap(versionId, employee);
    }

    @Override
    public List<FormViewRelateConfigDto> listFormViewRelateConfigDto(FormLayoutVersion layout, SimpleEmployee employee) {
        return this.formViewRelateConfigService.listFormViewRelateConfigDto(layout, employee);
    }

    @Override
    public List<FormDataRelateConfig> listFormDataRelateConfigByVersionId(Long versionId, SimpleEmployee employee) {
        return this.formDataRelateConfigService.listByVersionId(versionId, employee);
    }

    @Override
    public RelateConfig getRelateConfig(Long layoutId, SimpleEmployee employee) {
        return this.relateFuncService.getRelateConfig(null, layoutId, employee);
    }

    @Override
    public List<Long> listReadFieldIdsByAuth(Long formId, List<Long> permissionIds, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FieldOption> queryFirstLevelOptionsNew(List<Long> fieldIds, SimpleEmployee user) {
        return formDataOptionService.queryFirstLevelOptionsNew(fieldIds, user);
    }

    @Override
    public List<FieldOption> queryOptionsByParentIdNew(Long parentId, SimpleEmployee user) {
        return formDataOptionService.queryOptionsByParentIdNew(parentId, user);
    }

    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity entity, String tenantKey) {
        List<FormField> filedList = this.formFieldService.queryFieldAndSubFieldByFormId(formId, entity, tenantKey);
        return filedList;
    }

    @Override
    public Page<FormField> pageFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity entity, String tenantKey, Page<FormField> page) {
        return this.formFieldService.pageFieldAndSubFieldByFormId(formId, entity, tenantKey, page);
    }

    @Override
    public Map<String, String> buildFieldConfigMapByPageLayouts(Long layoutId, Boolean containLayout, SimpleEmployee employee) {
        return this.formLayoutService.buildNewFieldConfigMapByPageLayouts(layoutId, containLayout, employee);
    }

    /**
     * Builds the field config map for a layout version, returning an empty map when the layout or
     * its form id cannot be found.
     */
    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long layoutId, boolean needAllFields, SimpleEmployee employee) {
        FormLayoutVersion layout = this.formLayoutService.getById(layoutId, employee);
        // The form id is taken from the loaded layout, not from the caller; containLayout is
        // always passed as false, whatever needAllFields says.
        if (layout != null && layout.getForm() != null && layout.getForm().getId() != null) {
            return this.formLayoutService.buildFieldConfigMapString(layout.getForm().getId(), layoutId, false, employee);
        }
        return new HashMap<>();
    }

    @Override
    @Transactional
    public void updateNameAndDescribeById(Long id, String name, String describe) {
        this.formLayoutService.updateNameAndDescribeById(id, name, describe);
    }

    /**
     * Pushes page layouts to the designer's page layout service with revert off and the code check
     * skipped. This overload sets no tenant key or user on the request.
     */
    @Override
    @Transactional
    public void updatePageLayouts(Long pageId, List<PageLayoutEntity> pageLayouts) {
        // 调用页面布局接口更新布局数据
        PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
        updateDto.setPageId(pageId);
        updateDto.setPageLayouts(pageLayouts);
        updateDto.setRevert(false);
        updateDto.setIgnoreECodeCheck(true);
        this.pageLayoutService.updateLayouts(updateDto);
    }

    /**
     * Same update as the overload above, but the request also carries the employee's tenant key
     * and id, with the copy flag set to false.
     */
    @Override
    @Transactional
    public void updatePageLayouts(Long pageId, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        // 调用页面布局接口更新布局数据
        PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
        updateDto.setPageId(pageId);
        updateDto.setPageLayouts(pageLayouts);
        updateDto.setRevert(false);
        updateDto.setTenantKey(employee.getTenantKey());
        updateDto.setUserId(employee.getId());
        updateDto.setCopy(false);
        updateDto.setIgnoreECodeCheck(true);
        this.pageLayoutService.updateLayouts(updateDto);
    }

    @Override
    @Transactional
    public FormLayoutVersion enablePageLayout(FormLayoutVersion currentFormLayout, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        return this.formLayoutService.enablePageLayout(currentFormLayout, pageLayouts, employee);
    }

    /**
     * Returns the value injected from form.newform.tenantkey exactly as configured.
     */
    @Override
    public String getNewFormTenantKey() {
        return this.newFormTenantKey;
    }

    /**
     * Returns the value injected from form.physical.tenantkey exactly as configured.
     */
    @Override
    public String getFormRunEnv() {
        return this.formRunEnv;
    }

    @Override
    public Page<FormField> pageBySearchEntityFilter(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        return this.formFieldService.pageBySearchEntityFilter(entity, page, employee);
    }

    @Override
    public List<FormDataValidate> listFormDataValidates(Long formId, SimpleEmployee simpleEmployee) {
        return formDataValidateService.listFormDataValidates(formId, simpleEmployee);
    }

    @Override
    public Page<FormField> pageFormFieldAdvanceByEntity(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        return this.formFieldService.pageFormFieldAdvanceByEntity(entity, page, employee);
    }

    @Override
    public Page<FormField> listFormField(Page<FormField> page, BrowserConfigParam param, SimpleEmployee employee) {
        return this.formFieldService.listFormFieldByBrowserConfig(page, param, employee);
    }

    @Override
    public Page<Form> pageFormBySearchEntity(FormSearchEntity formSearchEntity, SimpleEmployee employee, Page<Form> page) {
        return this.formService.pageBySearchEntity(formSearchEntity, employee, page);
    }

    @Override
    public List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formFieldService.listFormFieldAdvanceByEntity(entity, employee);
    }

    @Override
    public List<FormField> listBySearchEntityFilter(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formFieldService.listBySearchEntityFilter(entity, employee);
    }

    /**
     * Saves sub-form column order only when order data is present and the form id is set;
     * otherwise nothing is written and an empty list comes back.
     */
    @Override
    @Transactional
    public List<OrderDataDto> saveSubFormSortColumns(FormBuilderParam param, SimpleEmployee employee) {
        if (!CollectionUtils.isEmpty(param.getOrderData()) && param.getFormId() != null) {
            return subFormService.saveSubFormSortColumns(param.getFormId(), param.getOrderData(), employee);
        }
        return new ArrayList<>();
    }

    @Override
    public Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee employee) {
        return formFieldService.pageDataTemplateRelateField(entity, page, employee);
    }

    @Override
    public List<FormFieldGroup> listFieldGroups(Long formId, SimpleEmployee employee) {
        return formFieldApiService.listFieldGroups(formId, true, employee);
    }

    @Override
    public FormFieldGroup getFieldGroupById(Long groupId, SimpleEmployee employee) {
        return formFieldApiService.getFieldGroupById(groupId, employee);
    }

    /**
     * Passes every linkage argument through to the import service unchanged, so the meaning of
     * importRow and the lists is set there.
     */
    @Override
    public List<FormDataDetail> batchLinkage(FormParam param,
                              List<Long> subFieldIds,
                              List<FdLinkageRunFieldDto> runDataList,
                              List<FormDataDetail> dataList,
                              List<FdLinkageRunFieldDto> moduleDataList,
                              Integer importRow,
                              SimpleEmployee employee) {
        return formDataImportService.batchLinkage(param, subFieldIds, runDataList, dataList, moduleDataList, importRow, employee);
    }

    @Override
    @Transactional
    public Map<String, String> copyFormFieldGroup(Long sourceFormId, Long targetFormId, SimpleEmployee employee) {
        return fieldGroupService.copyFormFieldGroup(sourceFormId, targetFormId, employee);
    }

    /**
     * The only method here that takes a FormUser instead of a SimpleEmployee; both arguments go
     * straight to the detail option service.
     */
    @Override
    public List<FormDataDetail> appendRealDetailOption(FdRealDetailOptionParam param, FormUser formUser) {
        return fdRealDetailOptionService.appendRealDetailOption(param, formUser);
    }
}
