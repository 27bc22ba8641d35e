/*
 * Serves runtime form requests: loading a form's layout with its configuration and its default or
 * stored data, paging sub-form detail rows, saving whole records or single fields, running relate
 * functions, and checking uniqueness. The main read paths resolve the form, base settings and a
 * permission flag on the calling thread. They then give FormThreadPoolUtils a shared FormViewDto
 * and param map plus several handlers, each filling part of the DTO and storing failures in a
 * shared errorMsg map instead of throwing. Timings gather in a cost map on the FormContext entry
 * for the form. Redis hashes keyed per form keep browser-cache uids and terminal types between
 * requests.
 */
package com.zalmevel.common.form.core.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.def.BusinessDataDefService;
import com.zalmevel.common.form.browser.util.BrowserConfigUtil;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.core.FormCoreService;
import com.zalmevel.common.form.core.dto.FormViewDto;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataMultiLangSet;
import com.zalmevel.common.form.data.FormDataMultiLangSetService;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.RelateFuncService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.option.ext.FormDataOptionExtRelService;
import com.zalmevel.common.form.designer.SubFormFilterParam;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.dto.data.FormDataMultiLangSetDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.relate.FormDataRelateConfigDto;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.ecode.FormEcodeService;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.style.FormModuleStyleService;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.ComponentRelevanceParam;
import com.zalmevel.common.form.param.ExecuteParam;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.FormDataDefaultParam;
import com.zalmevel.common.form.param.FormDataPageSearchParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormObjectParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.ValidateDataParam;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.run.action.FdLinkageRunActionService;
import com.zalmevel.common.form.setting.validate.po.ValidationResult;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.FormLZStringUtil;
import com.zalmevel.common.form.util.FormThreadPoolUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.lang.LangContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring bean registered as formCoreService. Every collaborator is field-injected, but some
 * services (base settings, field management, module styles) are also looked up per call through
 * SpringContext.getRealService by module name, so the implementation used can differ from the
 * injected field of the same type.
 */
@Service("formCoreService")
public class FormCoreServiceImpl implements FormCoreService {
    
    protected static final Logger logger = LoggerFactory.getLogger(FormCoreServiceImpl.class);
    
    /**
     * Compared as a string against layout ids, multiple-layout ids, version ids and permission
     * ids; a match sends each check down its own branch, as in getBrowserCacheParam,
     * getTerminalType, buildEcode lookup and buildLayoutConfig.
     */
    private static final String NEGATIVE_ONE = "-1";
    /**
     * First part of every RedisCacheKey built here, so the hash field keys written by
     * getBrowserCacheParam and getTerminalType carry this class name and the method name next to
     * their parameters.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormCoreServiceImpl";
    
    /**
     * Computes the relate details returned by execute for the given function ids and data indexes.
     */
    @Resource
    private RelateFuncService relateFuncService;
    
    /**
     * Used on reads for desensitization of loaded records and on saves for
     * transDesensitizationData before the record is checked and stored.
     */
    @Resource
    private FormFieldEncryptService formFieldEncryptService;
    
    @Resource
    private BrowserDataDefineService browserDataDefineService;
    
    /**
     * Appends real detail options, either to a whole FormData (paged rows, stored record loads) or
     * to a detail list built through FdRealDetailOptionParam (execute).
     */
    @Resource
    private FdRealDetailOptionService fdRealDetailOptionService;
    
    /**
     * Loads Form entities by id for the read paths and, through getByIdCache, the FormLocalDto
     * whose operator and tenant key the save and execute paths fall back on.
     */
    @Resource
    private FormService formService;

    /**
     * Holds the FormLayoutVersionService despite the field name: it resolves layout ids from
     * params, loads layout versions, builds default data details, dynamic layouts, layout field id
     * sets and the module cache uid.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * Reads multiple layouts, both for their terminal type and for the sub-layout ids listed under
     * a parent multiple layout.
     */
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Loads a form without a user in validateData and registers component relevance after saves in
     * addComponentRel.
     */
    @Resource
    private FormAPIService formApiService;

    /**
     * Record storage: lookups by id, full loads by field ids, copies, whole-record and partial
     * saves, initial data details and update times.
     */
    @Resource
    private FormDataService formDataService;

    /**
     * Injected by bean name; supplies the cached runtime attachment configuration as a map keyed
     * by field id text, used whole in packageFormConfigMap and filtered in getOtherLayoutAndData.
     */
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;
    

    /**
     * Supplies cached linkage actions for packageFormConfigMap, queried with the form id, module,
     * custom param and effect values.
     */
    @Resource
    private FdLinkageRunActionService fdLinkageRunActionService;
    
    @Resource
    private FormViewLinkageService formViewLinkageService;
    
    @Resource
    private BusinessService businessService;

    @Resource
    private FormDesignerService formDesignerService;

    @Resource
    private FormDataDetailService formDataDetailService;

    /**
     * Default base-setting service used for getBaseSettingSimple; the permission-or-view-config
     * flag is read from the module-specific implementation instead, and in getFormLayoutCommon a
     * local variable of the same name shadows this field from the flag lookup onward.
     */
    @Resource
    private FormBaseSettingService formBaseSettingService;

    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;

    /**
     * Serves both the unique-check configuration sent with full layouts and the uniqueness check
     * behind validateData.
     */
    @Resource
    private FormDataValidateService formDataValidateService;
    
    @Resource
    private FormFieldService formFieldService;
    
    /**
     * Hands out module REST clients by name; addComponentRel asks it for task, project, document
     * and crm clients.
     */
    @Resource
    private FormRestFactory formRestFactory;
    
    /**
     * Adds option extensions to a list of records, and for copies reports the form's
     * aggregation-enabled fields.
     */
    @Resource
    private FormDataOptionExtRelService formDataOptionExtRelService;
    
    @Resource
    private BusinessDataDefService businessDataDefService;
    
    @Autowired
    private FormDataOptionService formDataOptionService;

    @Resource
    private FormDisplayFormatConfigService formDisplayFormatConfigService;

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private FormEcodeService formEcodeService;

    /**
     * Redis hash access with hgetGeneric and hsetGeneric: the hash name is a prefix plus the form
     * id, the field is a RedisCacheKey string, and writes use RedisConstant.KEY_EXPIRE_TIME_ONE.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Autowired
    private FormDataMultiLangSetService formDataMultiLangSetService;


    /**
     * Name of the executor group every FormThreadPoolUtils call in this class uses, so all their
     * handlers share that one pool.
     */
    private static final String FORM_CORE_SERVICE_POOL_NAME = "FORM_CORE_SERVICE";

    /**
     * Full layout request: the caller's simple flag is passed on unchanged and decides whether
     * base settings, default data, form-level attachment and variable-key config and the form DTO
     * are built.
     */
    @Override
    public WeaResult<FormViewDto> getFormLayout(FormParam param, SimpleEmployee employee) {
        return getFormLayoutCommon(param, employee);
    }

    /**
     * Forces simple mode before delegating, so the response skips base settings, column prefixes,
     * default data, attachment, unique and variable-key config and the form DTO, and carries the
     * layout converted with convertToDtoSub.
     */
    @Override
    public WeaResult<FormViewDto> getSubLayout(FormParam param, SimpleEmployee employee) {
        param.setSimple(true);
        return getFormLayoutCommon(param, employee);
    }
    /**
     * Resolves the form and effective employee, writes settings-derived flags, layout id and
     * browser-cache state onto param, then runs two pool handlers that write into the same
     * FormViewDto: one builds the layout, its relate, format, style and ecode config and default
     * data, the other the form-level configuration. Handler failures land in errorMsg, so the
     * caller still gets the partly filled DTO inside a fail result. A missing form is the only
     * case answered before FormContext is touched.
     */
    private WeaResult<FormViewDto> getFormLayoutCommon(FormParam param, SimpleEmployee employee) {

        long methodStartTime = System.currentTimeMillis();

        FormViewDto formViewDto = new FormViewDto();
        Long formId = param.getFormId();
        ModuleSource module = param.getModule();
        Form form = (Form) formService.getById(formId, employee);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181433L,
                    "\u672a\u627e\u5230\u5bf9\u5e94\u7684\u8868\u5355"), true);
        }
        // Replaces an incomplete caller with one built from the form before anything else uses the
        // employee, so every later call sees an id and a tenant key.
        employee = getEmployee(form, employee);
        // Captured on the calling thread because each handler re-applies it with
        // LangContext.setLangType, so labels and data built inside the handlers use the caller's
        // language whichever thread runs them.
        String langType = LangContext.getLangType();

        // A ConcurrentHashMap because both handlers may write to it at the same time; each writes
        // under its own key, getFormLayoutAndConfig or getFormDataByParams, so at most two
        // messages reach processErrorMessage.
        Map<String, String> errorMsg = new ConcurrentHashMap<>();
        try {
            // Gets the context entry for this form and gives it a fresh cost map; helpers that
            // later fetch the same entry by form id, such as executeSubFormFilter, add their
            // timings to this costTime.
            FormContextParam formContextParam = FormContext.getOnlyFormId(form.getId());
            formContextParam.setCostTime(new ConcurrentHashMap<>());
            Map<String, String> costTime = formContextParam.getCostTime();
            // cost is read from the context here, unlike getFormDataAndLayout, which copies
            // params.getCost() into the context first.
            Boolean cost = formContextParam.getCost();

            long beginTime = System.currentTimeMillis();
            // Base settings may be null. The mobile and data-cross layout flags are copied onto
            // param only when present, so param keeps the caller's values otherwise, and a blank
            // DTO then replaces null so the code below needs no null test.
            FormBaseSettingDto formBaseSettingDto = this.formBaseSettingService.getBaseSettingSimple(form.getId(), module.toString(), FormUser.createFormUser(employee), null);
            if (formBaseSettingDto != null && formBaseSettingDto.getMobileLayout() != null) {
                param.setMobileNoDefLayout(formBaseSettingDto.getMobileLayout());
            }
            if (formBaseSettingDto != null && formBaseSettingDto.getDataCrossLayout() != null) {
                param.setDataCrossLayout(formBaseSettingDto.getDataCrossLayout());
            }
            if (formBaseSettingDto == null) {
                formBaseSettingDto = new FormBaseSettingDto();
            }
            // Only full layouts need column-name prefixes: the module's own FormFieldManageService
            // gets the base setting in a map under the key baseSetting, and its answer is merged
            // into the DTO before the DTO is stored on both the context and the response.
            if (!param.getSimple()) {
                FormFieldManageService formFieldManageService = (FormFieldManageService)
                        SpringContext.getRealService(form.getModule().name(), "FormFieldManageService", FormFieldManageService.class);

                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("baseSetting", FormBaseSettingDto.toBaseSetting(formBaseSettingDto));
                Map<String, Object> columnNamePrefix = formFieldManageService.getColumnNamePrefix(form.getId(), paramMap,
                        employee);
                FormBaseSettingDto.setPrefix(columnNamePrefix, formBaseSettingDto);
                // Each timing label begins with the current thread's name, so entries written from
                // pool handlers carry the name of the thread that measured them.
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [formBaseSetting] getFormLayout  cost  ", String.format("%s", Long.valueOf(System.currentTimeMillis() - beginTime)), costTime);
                formContextParam.setFormBaseSettingDto(formBaseSettingDto);
                formViewDto.setFormBaseSetting(formBaseSettingDto);
            }
            beginTime = System.currentTimeMillis();
            // Shadows the injected field with the module-specific implementation; the flag it
            // returns gates savePermission below and the permission branch in buildLayoutConfig.
            FormBaseSettingService formBaseSettingService = (FormBaseSettingService) SpringContext.getRealService(module.name(), "FormBaseSettingService", FormBaseSettingService.class);
            boolean permissionOrViewConfig = formBaseSettingService.getPermissionOrViewConfig((new FormBaseSettingSearchParam.Builder())
                    .formId(formId).module(module.name())
                    .customParams(param.getCustomParam())
                    .build(),
                    FormUser.createFormUser(employee));
            // savePermission is true only when the module grants the permission-or-view config and
            // the request names a permissionId; for example flag true with permissionId null gives
            // false.
            FormDesignerParam designerParam = (new FormDesignerParam.Builder())
                    .savePermission((permissionOrViewConfig && param.getPermissionId() != null))
                    .permissionId(param.getPermissionId()).build();
            param.setDesignerParam(designerParam);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getPermissionOrViewConfig] getFormLayout  cost  ", String.format("%s", Long.valueOf(System.currentTimeMillis() - beginTime)), costTime);


            // Effectively final copy of the reassigned employee so the handler lambdas can capture
            // it.
            SimpleEmployee finalEmployee = employee;
            // Handlers receive this map as their data argument and take the FormViewDto from
            // resultData and, where they need it, the FormParam from param.
            Map<String, Object> paramData = new ConcurrentHashMap<>(4);
            paramData.put("param", param);
            paramData.put("resultData", formViewDto);
            // The layout id is resolved and stored on param before getBrowserCacheParam, which
            // reads it, and before the handlers, which pass param to getFormLayoutByParams.
            Long layoutId =this.formLayoutService.getLayoutIdByParam(param, employee);
            param.setLayoutId(layoutId);
            // May set browserCache and cacheUid on param; the first handler copies both onto the
            // response, and packageFormConfigMap skips business fields when browserCache is true.
            getBrowserCacheParam(param, formBaseSettingDto, employee);
            // Both handlers share formViewDto, param, costTime and errorMsg; the code after this
            // call reads errorMsg and the filled formViewDto to build the answer.
            FormThreadPoolUtils.commonExecutorHandlerMap(paramData, FORM_CORE_SERVICE_POOL_NAME,
                    new HandlerObject[]{
                    // layout, its related configuration and default data
                    data -> {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        long startTime = System.currentTimeMillis();
                        try {
                            LangContext.setLangType(langType);
                            // The result DTO comes from the shared map while the request comes
                            // from the captured param; both are the objects put into paramData
                            // above.
                            FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                            // Loaded with both flags false as the full layout version. A null
                            // layout or one without an id is an error, with a separate label in
                            // simple mode, which is the sub-layout request.
                            FormLayoutVersion formLayout = this.formLayoutService.getFormLayoutByParams(param, false, false, finalEmployee);
                            if (formLayout == null || formLayout.getId() == null) {
                                if (BooleanUtils.isTrue(param.getSimple())) {
                                    throw new FormException(SystemEnv.getHtmlLabelName(289016L, "\u5b50\u5e03\u5c40\u7ed1\u5b9a\u5e03\u5c40\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u81f3\u7ec4\u4ef6\u8bbe\u7f6e-\u3010\u9009\u62e9\u5e03\u5c40\u3011\u8bbe\u7f6e\u9879\u4e2d\u91cd\u65b0\u9009\u62e9"));
                                }
                                throw new FormException(SystemEnv.getHtmlLabelName(197956L, "\u672a\u67e5\u8be2\u5230\u5bf9\u5e94\u5e03\u5c40"));
                            }
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [formLayout simple:false]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                            startTime = System.currentTimeMillis();

                            // Sets data relate and view relate config on the response; see
                            // buildLayoutConfig for how permissionOrViewConfig and the -1 ids
                            // choose the view config source.
                            buildLayoutConfig(form.getId(), param.getPermissionId(), formLayout, permissionOrViewConfig, param.getSimple(), resultData, finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [viewRelateConfig]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);

                            startTime = System.currentTimeMillis();
                            buildDisplayFormatConfig(resultData, form.getId(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [formDisplayFormatConfig]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);


                            // Default data is built only for full, editable views; with simple or
                            // allReadOnly TRUE, defaultDetails stays unset.
                            if (BooleanUtils.isNotTrue(param.getSimple()) && BooleanUtils.isNotTrue(param.getAllReadOnly())) {
                                startTime = System.currentTimeMillis();
                                List<FormDataDetail> dataDetail = new ArrayList<>();
                                // The field-limited branch applies only when neither param nor
                                // layout is data-cross, the multiple-layout id is null or not the
                                // string -1, and dynamicData is TRUE: defaults then cover just the
                                // layout's field ids, e.g. {11, 12}, and an empty id set leaves
                                // the list empty. Any other combination builds defaults for the
                                // whole layout.
                                if (!param.getDataCrossLayout() && !formLayout.getDataCrossLayout() &&
                                        (formLayout.getMultipleLayoutId() == null ||
                                        !NEGATIVE_ONE.equals(formLayout.getMultipleLayoutId())) &&
                                        BooleanUtils.isTrue(param.getDynamicData())) {

                                    if (CollectionUtils.isNotEmpty(formLayout.getAllLayoutFiledIds())) {
                                        dataDetail = this.formLayoutService.createDataDetail((new FormDataDefaultParam.FormDataDefaultParamBuilder()).withLayout(formLayout).withDefaultFieldIds(new ArrayList<>(formLayout.getAllLayoutFiledIds())).withNoSubForm(false).withOnlySubForm(false).withDataCrossLayout(Boolean.valueOf((param.getDataCrossLayout() || formLayout.getDataCrossLayout()))).build(), finalEmployee);
                                    }

                                } else {
                                    dataDetail = this.formLayoutService.createDataDetail((new FormDataDefaultParam.FormDataDefaultParamBuilder()).withLayout(formLayout).withNoSubForm(false).withOnlySubForm(false).withDataCrossLayout(Boolean.valueOf((param.getDataCrossLayout() || formLayout.getDataCrossLayout()))).build(), finalEmployee);
                                }

                                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                                startTime = System.currentTimeMillis();

                                // Fills department paths on the default details; an empty list is
                                // left as is.
                                getDefaultDetailDepartmentAllPath(param, form, dataDetail, finalEmployee);
                                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getDefaultDetailDepartmentAllPath]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                                resultData.setDefaultDetails(dataDetail);
                            }
                            // Simple mode returns the sub-layout conversion. The full conversion
                            // also lists sub-layout ids when the layout belongs to a multiple
                            // layout, querying with that single parent id.
                            if (param.getSimple().booleanValue()) {
                                resultData.setFormLayout(FormLayoutVersionDto.convertToDtoSub(formLayout));
                            } else {
                                resultData.setFormLayout(FormLayoutVersionDto.convertToDto(formLayout));
                                if (formLayout.getMultipleLayoutId() != null && !NEGATIVE_ONE.equals(formLayout.getMultipleLayoutId())) {
                                    resultData.setSubLayoutIds(FormViewDto.convertSubLayoutIdToString(this.formLayoutMultipleService.listSubLayoutIdByParentIdList(formId,
                                            Arrays.asList(new Long[]{Long.valueOf(formLayout.getMultipleLayoutId())}), finalEmployee)));
                                }
                            }
                            // Copied from param as getBrowserCacheParam left them; when its checks
                            // did not pass, these are the values the caller sent.
                            formViewDto.setCacheUid(param.getCacheUid());
                            formViewDto.setBrowserCache(param.getBrowserCache());
                            // Initial data sent by the caller is turned into details separately
                            // from the defaults, starting from an empty detail list, and stored as
                            // initDetails.
                            if (CollectionUtils.isNotEmpty(param.getInitialDatas())) {
                                startTime = System.currentTimeMillis();
                                List<FormDataDetail> initDataDetails = this.formDataService.initListFormDataDetail(formId, param.getModule(), new ArrayList(), param.getInitialDatas(), finalEmployee);
                                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getInitDataDetails]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                                resultData.setInitDetails(initDataDetails);
                            }

                            startTime = System.currentTimeMillis();
                            // The terminal type selects the module style below; see
                            // getTerminalType for when the request's own value is replaced.
                            TerminalType terminalType = getTerminalType(param, formLayout, finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getTerminalType]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);

                            startTime = System.currentTimeMillis();
                            buildFormModuleStyle(resultData, terminalType, module.name(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormModuleStyle]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);

                            startTime = System.currentTimeMillis();
                            // Ecodes are looked up for the form and, when it has one, its multiple
                            // layout.
                            buildFormEcode(resultData, formId, formLayout.getMultipleLayoutId(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormEcode]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                        } catch (Exception e) {
                            // Any exception ends only this handler: it is logged and stored under
                            // getFormLayoutAndConfig, using toString when the message is null,
                            // while the other handler keeps its results.
                            FormCoreServiceImpl.logger.error(" getFormLayoutAndConfig error {} ", e.getMessage(), e);
                            errorMsg.put("getFormLayoutAndConfig", Objects.toString(e.getMessage(), e.toString()));
                        }
                        // The handler result is not used; everything it produces is written into
                        // resultData.
                        return null;
                    },
                    // form-level configuration (attachments, linkages, business fields ...)
                    data -> {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        long startTime = System.currentTimeMillis();
                        try {
                            LangContext.setLangType(langType);
                            // Only the multiple-layout id is taken from this layout, as an effect
                            // value for linkages; a null layout passes null on instead of failing.
                            FormLayoutVersion formLayout = this.formLayoutService.getFormLayoutByParams(param, true, false, finalEmployee);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [formLayout simple:true]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                            startTime = System.currentTimeMillis();
                            FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                            FormParam formParam = (FormParam) handlerData.get("param");
                            packageFormConfigMap(resultData, formParam, formLayout == null ? null : formLayout.getMultipleLayoutId(),
                                    costTime, cost, finalEmployee);
                        } catch (Exception e) {
                            FormCoreServiceImpl.logger.error(" getFormDataByParams error {} ", e.getMessage(), e);
                            errorMsg.put("getFormDataByParams", Objects.toString(e.getMessage(), e.toString()));
                            return null;
                        } finally {
                            // The finally block records this handler's time even when it failed
                            // and returned early.
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [formConfigMap]  getFormLayout cost ", String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
                        }
                        return null;
                    }});
            // Measured from method entry, so the total includes the form lookup, settings and
            // permission work done before the handlers.
            FreeFormUtil.buildCostTime(cost, "sourceTotalCost",
                    String.format("%s", Long.valueOf(System.currentTimeMillis() - methodStartTime)), costTime);
            // Form DTO and tenant key are attached only for full layouts.
            if (!param.getSimple()) {
                formViewDto.setForm(FormDto.convertToDto(form));
                formViewDto.setTenantKey(form.getTenantKey());
            }
            formViewDto.setCost(cost);
            // The cost map is attached only when cost is exactly TRUE; null counts as off.
            if (BooleanUtils.isTrue(cost)) {
                formViewDto.setCostTime(costTime);
            }
            // Any handler failure turns the answer into a fail that still carries formViewDto,
            // with the messages combined by processErrorMessage.
            if (errorMsg.size() > 0) {
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), processErrorMessage(errorMsg), formViewDto,
                        true);
            }
        } finally {
            // Runs on every exit once the context entry exists, including the fail return above
            // and exceptions from the settings or pool calls.
            FormContext.clean();
        }

        return WeaResult.success(formViewDto);
    }

    // Reuses the client's browser data cache while its cache uid still matches the stored one.
    private void getBrowserCacheParam(FormParam params, FormBaseSettingDto formBaseSettingDto, SimpleEmployee employee) {
        // param is left unchanged unless a layout id is set, the layout is new or its id is -1,
        // browserCache is not explicitly false (null allows it), and the base setting has
        // readOnlySimple TRUE.
        Long layoutId = params.getLayoutId();
        if (layoutId != null) {
            Long formId = params.getFormId();
            if ((BooleanUtils.isTrue(params.isNewLayout()) || NEGATIVE_ONE.equalsIgnoreCase(layoutId.toString()))
                    && BooleanUtils.isNotFalse(params.getBrowserCache())) {
                boolean readOnlySimple = formBaseSettingDto != null
                        && BooleanUtils.isTrue(formBaseSettingDto.getReadOnlySimple());
                if (readOnlySimple) {
                    String module = params.getModule() != null ? params.getModule().name() : null;
                    String moduleCacheUid = formLayoutService.buildModuleCacheUid(module, employee);
                    // The field key mixes form, layout, terminal type, the module cache uid, the
                    // user's language id and the user id, so a change in any one of them gives a
                    // different field and thus a miss.
                    Object[] browseCacheParamList = {formId, layoutId, params.getTerminalType(), moduleCacheUid,
                            I18nLanguageUtil.getLangId(employee.getId()), employee.getId()};
                    String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getBrowserCacheParam", browseCacheParamList)
                            .toString();
                    // One hash per form holds the uids for all of its layout, terminal, language
                    // and user combinations.
                    String cacheUid = (String) formCacheManager.hgetGeneric("form:hash:browser:cache:key:" + formId,
                            key);
                    // Hit: a stored uid abc and a client uid abc set browserCache true and keep
                    // the client's uid. Miss or mismatch: browserCache false, and a new random uid
                    // is stored with expiry and returned through param, so the client's next
                    // request sending that uid matches.
                    if (cacheUid != null && cacheUid.equals(params.getCacheUid())) {
                        params.setBrowserCache(true);
                    } else {
                        params.setBrowserCache(false);
                        cacheUid = UUID.randomUUID().toString();
                        params.setCacheUid(cacheUid);
                        formCacheManager.hsetGeneric("form:hash:browser:cache:key:" + formId, key, cacheUid,
                                RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
                    }
                }
            }
        }
    }

    /**
     * Returns the request's terminal type unless the layout belongs to a multiple layout (id set
     * and not -1); then the multiple layout's own terminal type is used, cached per form under a
     * key built from the multiple-layout id. Long.parseLong throws on a non-numeric id, and the
     * calling handler stores that in errorMsg.
     */
    private TerminalType getTerminalType(FormParam params, FormLayoutVersion formLayout, SimpleEmployee employee) {
        TerminalType terminalType = params.getTerminalType();
        if (formLayout.getMultipleLayoutId() != null && !NEGATIVE_ONE.equals(formLayout.getMultipleLayoutId())) {
            Long multipleLayoutId = Long.parseLong(formLayout.getMultipleLayoutId());
            Object[] paramList = {multipleLayoutId};
            String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getTerminalType", paramList).toString();
            terminalType = (TerminalType) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:"
                    + params.getFormId(), key);
            // On a miss the multiple layout is read and its terminal type stored with
            // KEY_EXPIRE_TIME_ONE, so later calls for the same id skip the database read until it
            // expires.
            if (terminalType == null) {
                FormLayoutMultiple multiple = (FormLayoutMultiple) formLayoutMultipleService.getById(multipleLayoutId,
                        employee);
                terminalType = multiple.getTerminalType();
                formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + params.getFormId(), key, terminalType,
                        RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
            }
        }
        return terminalType;
    }

    /**
     * The module-specific FormModuleStyleService answers by module and terminal type, and its
     * result is set on the response as returned, null included.
     */
    private void buildFormModuleStyle(FormViewDto resultData, TerminalType terminalType, String module,
            SimpleEmployee employee) {
        FormModuleStyleParam styleParam = new FormModuleStyleParam();
        styleParam.setModule(module);
        styleParam.setTerminalType(terminalType);
        FormModuleStyleDto styleDto = ((FormModuleStyleService) SpringContext.getRealService(module,
                "FormModuleStyleService", FormModuleStyleService.class)).getByTerminalType(styleParam, employee);
        resultData.setFormModuleStyle(styleDto);
    }

    /**
     * effectIds holds the form id and, for a multiple layout, its id too: form 100 with multiple
     * layout 200 queries [100, 200], with null or -1 only [100]. Only status-true ecodes are
     * requested, and formEcodes stays unset when none match.
     */
    private void buildFormEcode(FormViewDto resultData, Long formId, String multipleLayoutId, SimpleEmployee employee) {
        FormEcodeParam formEcodeParam = new FormEcodeParam();
        formEcodeParam.setFormId(formId);
        List<Long> effectIds = new ArrayList<>();
        effectIds.add(formId);
        if (multipleLayoutId != null && !NEGATIVE_ONE.equals(multipleLayoutId)) {
            effectIds.add(Long.valueOf(Long.parseLong(multipleLayoutId)));
        }
        formEcodeParam.setEffectIds(effectIds);
        formEcodeParam.setStatus(true);
        List<FormEcode> formEcodes = formEcodeService.listFormEcode(formEcodeParam, employee);
        if (CollectionUtils.isNotEmpty(formEcodes)) {
            List<FormEcodeDto> formEcodeDtos = FormEcodeDto.convertToRuntimeList(formEcodes);
            resultData.setFormEcodes(formEcodeDtos);
        }
    }

    /**
     * Loads layout, stored record and form-level configuration together. It resolves the form from
     * dataId when formId is absent, prepares params like getFormLayoutCommon, runs three handlers
     * into one FormViewDto, then desensitizes the record using the view relate config built by the
     * first handler. Unlike the layout-only path it always builds the full layout, requests
     * onlySubForm defaults, takes cost from params and sets needEmptyData on the context.
     */
    @Override
    public WeaResult<FormViewDto> getFormDataAndLayout(FormParam params, SimpleEmployee employee) {
        long methodStartTime = System.currentTimeMillis();
        FormViewDto formViewDto = new FormViewDto();
        Long formId = params.getFormId();
        ModuleSource module = params.getModule();
        Boolean cost = params.getCost();
        // With no form id, the record's form supplies it and is written back to params so handlers
        // and helpers see it; if neither yields one, the call fails before any context entry
        // exists.
        if (formId == null) {
            if (params.getDataId() != null) {
                FormData formData = formDataService.getById(params.getDataId(), employee);
                if (formData != null && formData.getForm() != null) {
                    formId = formData.getForm().getId();
                    params.setFormId(formId);
                }
            }
            if (formId == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181437L,
                        "\u672a\u627e\u5230\u5bf9\u5e94\u7684\u8868\u5355ID"), true);
            }
        }
        Form form = (Form) formService.getById(formId, employee);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181437L,
                    "\u672a\u627e\u5230\u5bf9\u5e94\u7684\u8868\u5355"), true);
        }
        // The context gets needEmptyData, the cost flag from params and a fresh cost map before
        // the first timing is recorded.
        FormContextParam formContextParam = FormContext.getOnlyFormId(form.getId());
        formContextParam.setNeedEmptyData(true);
        formContextParam.setCostTime(new ConcurrentHashMap<>());
        formContextParam.setCost(cost);
        Map<String, String> costTime = formContextParam.getCostTime();
        employee = getEmployee(form, employee);
        Map<String, String> errorMsg = new ConcurrentHashMap<>();
        // Effectively final copies for the handler lambdas, taken after the employee fallback.
        SimpleEmployee finalEmployee = employee;
        Long finalFormId = formId;
        try {
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formGetById]  getFormDataAndLayout cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - methodStartTime)), costTime);
            long beginTime = System.currentTimeMillis();
            FormBaseSettingDto formBaseSettingDto = formBaseSettingService.getBaseSettingSimple(form.getId(),
                    params.getModule().toString(), FormUser.createFormUser(employee), null);
            // Reset to false first, so only the base setting can turn data-cross layout on here.
            // readOnlySimple is copied into dynamicData, which decides whether stored and default
            // data are limited to layout fields.
            params.setDataCrossLayout(false);
            if (formBaseSettingDto != null) {
                if (formBaseSettingDto.getMobileLayout() != null) {
                    params.setMobileNoDefLayout(formBaseSettingDto.getMobileLayout());
                }
                if (formBaseSettingDto.getDataCrossLayout() != null) {
                    params.setDataCrossLayout(formBaseSettingDto.getDataCrossLayout());
                }
                if (formBaseSettingDto.getReadOnlySimple() != null) {
                    params.setDynamicData(formBaseSettingDto.getReadOnlySimple());
                }
            } else {
                formBaseSettingDto = new FormBaseSettingDto();
            }
            // isNewForm on params is set from the form's multi flag.
            params.setIsNewForm(form.isMulti());
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formBaseSetting]  getFormDataAndLayout cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - beginTime)), costTime);
            // Unlike getFormLayoutCommon, the base setting is put on the response without the
            // column-name prefix step.
            formViewDto.setFormBaseSetting(formBaseSettingDto);
            Map<String, Object> paramData = new ConcurrentHashMap<>(4);
            paramData.put("param", params);
            paramData.put("resultData", formViewDto);
            beginTime = System.currentTimeMillis();
            // Same module-specific permission flag as in getFormLayoutCommon, gating
            // savePermission and buildLayoutConfig's permission branch.
            boolean permissionOrViewConfig = ((FormBaseSettingService) SpringContext.getRealService(module.name(),
                    "FormBaseSettingService", FormBaseSettingService.class))
                    .getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(formId)
                    .module(module.name()).customParams(params.getCustomParam()).build(),
                    FormUser.createFormUser(employee));
            params.setDesignerParam(new FormDesignerParam.Builder()
                    .savePermission(permissionOrViewConfig && params.getPermissionId() != null)
                    .permissionId(params.getPermissionId()).build());
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [getPermissionOrViewConfig] getFormDataAndLayout  cost  ",
                    String.format("%s", Long.valueOf(System.currentTimeMillis() - beginTime)), costTime);
            String langType = LangContext.getLangType();
            // Stored on the context entry for the helpers run by the handlers.
            formContextParam.setFormBaseSettingDto(formBaseSettingDto);
            Long layoutId = formLayoutService.getLayoutIdByParam(params, employee);
            params.setLayoutId(layoutId);
            getBrowserCacheParam(params, formBaseSettingDto, employee);
            FormThreadPoolUtils.commonExecutorHandlerMap(paramData, FORM_CORE_SERVICE_POOL_NAME,
                    new HandlerObject[]{
                    // layout, its related configuration and default data
                    data -> {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        long start = System.currentTimeMillis();
                        try {
                            LangContext.setLangType(langType);
                            long startTime = System.currentTimeMillis();
                            // A missing layout fails this handler with one label, since there is
                            // no simple variant on this path.
                            FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params, false, false, finalEmployee);
                            if (formLayout == null || formLayout.getId() == null) {
                                throw new FormException(SystemEnv.getHtmlLabelName(197956L,
                                        "\u672a\u67e5\u8be2\u5230\u5bf9\u5e94\u5e03\u5c40"));
                            }
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [formLayout]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                            buildLayoutConfig(form.getId(), params.getPermissionId(), formLayout, permissionOrViewConfig,
                                    params.getSimple(), resultData, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [formRelateConfigMap]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            formViewDto.setCacheUid(params.getCacheUid());
                            formViewDto.setBrowserCache(params.getBrowserCache());
                            startTime = System.currentTimeMillis();
                            buildDisplayFormatConfig(resultData, form.getId(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [formDisplayFormatConfig]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            // Defaults depend only on allReadOnly, not on simple, and are
                            // requested with onlySubForm true and the request's data-cross flag
                            // alone; the choice between field-limited and whole-layout defaults
                            // uses the same test as getFormLayoutCommon.
                            if (BooleanUtils.isNotTrue(params.getAllReadOnly())) {
                                startTime = System.currentTimeMillis();
                                List<FormDataDetail> dataDetail = new ArrayList<>();
                                if (!params.getDataCrossLayout() && !formLayout.getDataCrossLayout()
                                        && (formLayout.getMultipleLayoutId() == null || !NEGATIVE_ONE.equals(formLayout.getMultipleLayoutId()))
                                        && BooleanUtils.isTrue(params.getDynamicData())) {
                                    if (CollectionUtils.isNotEmpty(formLayout.getAllLayoutFiledIds())) {
                                        dataDetail = formLayoutService.createDataDetail(new FormDataDefaultParam.FormDataDefaultParamBuilder()
                                                .withLayout(formLayout)
                                                .withDefaultFieldIds(new ArrayList<>(formLayout.getAllLayoutFiledIds()))
                                                .withNoSubForm(false).withOnlySubForm(true)
                                                .withDataCrossLayout(params.getDataCrossLayout()).build(), finalEmployee);
                                    }
                                } else {
                                    dataDetail = formLayoutService.createDataDetail(new FormDataDefaultParam.FormDataDefaultParamBuilder()
                                            .withLayout(formLayout).withNoSubForm(false).withOnlySubForm(true)
                                            .withDataCrossLayout(params.getDataCrossLayout()).build(), finalEmployee);
                                }
                                FreeFormUtil.buildCostTime(cost,
                                        Thread.currentThread().getName() + " [defaultData]  getFormDataAndLayout cost ",
                                        String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                                startTime = System.currentTimeMillis();
                                getDefaultDetailDepartmentAllPath(params, form, dataDetail, finalEmployee);
                                FreeFormUtil.buildCostTime(cost,
                                        Thread.currentThread().getName()
                                        + " [getDefaultDetailDepartmentAllPath]  getFormDataAndLayout cost ",
                                        String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                                resultData.setDefaultDetails(dataDetail);
                            }
                            // Always the full conversion here, plus sub-layout ids when the layout
                            // belongs to a multiple layout.
                            resultData.setFormLayout(FormLayoutVersionDto.convertToDto(formLayout));
                            if (formLayout.getMultipleLayoutId() != null && !NEGATIVE_ONE.equals(formLayout.getMultipleLayoutId())) {
                                resultData.setSubLayoutIds(FormViewDto.convertSubLayoutIdToString(formLayoutMultipleService.listSubLayoutIdByParentIdList(form.getId(),
                                        Arrays.asList(new Long[]{Long.valueOf(formLayout.getMultipleLayoutId())}), finalEmployee)));
                            }
                            startTime = System.currentTimeMillis();
                            TerminalType terminalType = getTerminalType(params, formLayout, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getTerminalType]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            buildFormModuleStyle(resultData, terminalType, module.name(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormModuleStyle]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            buildFormEcode(resultData, form.getId(), formLayout.getMultipleLayoutId(), finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormEcode]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                        } catch (Exception e) {
                            // Stored under formRelateConfigMap; the finally block still records
                            // the handler's total time.
                            logger.error("formRelateConfigMap error {}", e.getMessage(), e);
                            errorMsg.put("formRelateConfigMap", Objects.toString(e.getMessage(), e.toString()));
                            return null;
                        } finally {
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormLayoutTotal]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - start)), costTime);
                        }
                        return null;
                    },
                    // form data
                    data -> {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        long start = System.currentTimeMillis();
                        try {
                            LangContext.setLangType(langType);
                            long startTime = System.currentTimeMillis();
                            FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                            FormParam formParam = (FormParam) handlerData.get("param");
                            // Loads the record as a copy or as stored, depending on isCopy and
                            // dynamicData; see getFormDataByParams.
                            FormData formData = getFormDataByParams(formParam, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormDataByParams]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            // The update time is exposed as epoch milliseconds in a string, e.g. a
                            // time of 1000 ms becomes 1000, or null when unknown.
                            formData.setUpdateTimeStamp(formData.getUpdateTime() == null ? null
                                    : formData.getUpdateTime().getTime() + "");
                            // Sub-form rows are filtered by the layout's filter conditions before
                            // option extensions are added.
                            formData = executeSubFormFilter(formParam, formData, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [executeFilterFormData]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            // The option-ext service takes and returns a list; its first element
                            // replaces formData when the list is non-empty, otherwise the filtered
                            // record is used.
                            List<FormData> datas = formDataOptionExtRelService.getFormDataOptionExts(FormUtils.newArrayList(new FormData[]{formData}),
                                    finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormDataOptionExts]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            if (CollectionUtils.isNotEmpty(datas)) {
                                resultData.setFormData(datas.get(0));
                            } else {
                                resultData.setFormData(formData);
                            }
                        } catch (Exception e) {
                            logger.error("executeFilterFormData error {}", e.getMessage(), e);
                            errorMsg.put("getFormDataByParams", Objects.toString(e.getMessage(), e.toString()));
                            return null;
                        } finally {
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormDataTotal]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - start)), costTime);
                        }
                        return null;
                    },
                    // form-level configuration (attachments, linkages, business fields ...)
                    data -> {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        long start = System.currentTimeMillis();
                        try {
                            LangContext.setLangType(langType);
                            long startTime = System.currentTimeMillis();
                            FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params, true, false, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [formLayout simple:true]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                            startTime = System.currentTimeMillis();
                            FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                            FormParam formParam = (FormParam) handlerData.get("param");
                            // Only the multiple-layout id comes from this layout, feeding the
                            // linkage effect values in packageFormConfigMap.
                            packageFormConfigMap(resultData, formParam, formLayout == null ? null : formLayout.getMultipleLayoutId(),
                                    costTime, cost, finalEmployee);
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [packageFormConfigMap]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                        } catch (Exception e) {
                            logger.error("packageFormConfigMap error", e);
                            errorMsg.put("packageFormConfigMap error", Objects.toString(e.getMessage(), e.toString()));
                            return null;
                        } finally {
                            FreeFormUtil.buildCostTime(cost,
                                    Thread.currentThread().getName() + " [getFormConfigTotal]  getFormDataAndLayout cost ",
                                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - start)), costTime);
                        }
                        return null;
                    }});
            // Runs after the handlers because it needs the record from the second handler and the
            // view relate config from the first. On failure the record is removed from the
            // response and a generic retry message is recorded, so the fail result carries no
            // record.
            beginTime = System.currentTimeMillis();
            try {
                formViewDto.setFormData(desensitization(params, formViewDto.getFormData(),
                        formViewDto.getViewRelateConfig(), employee));
            } catch (Exception e) {
                logger.error("\u8131\u654f\u5931\u8d25", e);
                formViewDto.setFormData(null);
                errorMsg.put("desensitization", SystemEnv.getHtmlLabelName(181440L,
                        "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"));
            }
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [desensitization]  getFormDataAndLayout cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - beginTime)), costTime);
            // Unlike getFormLayoutCommon, form DTO and tenant key are attached whatever the simple
            // flag.
            formViewDto.setForm(FormDto.convertToDto(form));
            formViewDto.setTenantKey(form.getTenantKey());
            FreeFormUtil.buildCostTime(cost, "sourceTotalCost",
                    String.format("%s", Long.valueOf(System.currentTimeMillis() - methodStartTime)), costTime);
            formViewDto.setCost(cost);
            if (BooleanUtils.isTrue(cost)) {
                formViewDto.setCostTime(costTime);
            }
            if (!errorMsg.isEmpty()) {
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), processErrorMessage(errorMsg), formViewDto,
                        true);
            }
        } finally {
            FormContext.clean();
        }
        return WeaResult.success(formViewDto);
    }

    /**
     * Two or more messages become a JSON array string of the values in map iteration order, e.g.
     * entries a to x and b to y give ["x","y"] or ["y","x"]; exactly one message is returned as
     * is; an empty map gives null.
     */
    private String processErrorMessage(Map<String, String> errorMsg) {
        if (errorMsg.size() > 1) {
            List<String> errorList = new ArrayList<>(errorMsg.values());
            return JSONObject.toJSONString(errorList);
        }
        if (errorMsg.size() == 1) {
            List<String> errorList = new ArrayList<>(errorMsg.values());
            return errorList.get(0);
        }
        return null;
    }

    /**
     * Returns one page of sub-form detail rows as simple DTOs. The rows are wrapped in a FormData
     * carrying only the record and form ids so the real-option and option-ext services, which take
     * records, can work on them; details from the ext result replace the page rows when it returns
     * any. allReadOnly defaults to true before desensitization. Exceptions are logged and answered
     * with a generic fail, and FormContext.clean() runs either way.
     */
    @Override
    public WeaResult<Page> getSubFormDataByPage(FormDataPageSearchParam params, SimpleEmployee employee) {
        try {
            Page page1 = formDataService.listFormDataDetailsByPage(params, employee);
            List resultList = page1.getResult();
            FormData formData = new FormData(params.getDataId());
            formData.setForm(new Form(params.getFormId()));
            formData.setDataDetails(resultList);
            fdRealDetailOptionService.appendRealDetailOption(formData, FormUser.createFormUser(employee));
            List<FormData> datas = formDataOptionExtRelService.getFormDataOptionExts(FormUtils.newArrayList(new FormData[]{formData}),
                    employee);
            if (CollectionUtils.isNotEmpty(datas)) {
                resultList = datas.get(0).getDataDetails();
            }
            if (params.getAllReadOnly() == null) {
                params.setAllReadOnly(true);
            }
            // Desensitized with an empty view relate config list and the defaulted allReadOnly
            // flag.
            desensitization(params, formData, new ArrayList<>(), employee);
            List list = SimpleFormDataDetail.convertToSimpleList(resultList);
            page1.setResult(list);
            return WeaResult.success(page1);
        } catch (Exception e) {
            logger.error(" \u5206\u9875\u83b7\u53d6\u660e\u7ec6\u8868\u6570\u636e\u5f02\u5e38{}  ", e.getMessage(), e);
        } finally {
            FormContext.clean();
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(181440L,
                "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"), false);
    }

    /**
     * Any exception from the multi-language service is logged and turned into a fail result
     * instead of propagating to the caller.
     */
    @Override
    public WeaResult<FormDataMultiLangSetDto> getFormDataMultiLangSet(FormDataMultiLangSet formDataMultiLangSet,
            SimpleEmployee employee) {
        try {
            return WeaResult.success(formDataMultiLangSetService.getFormDataMultiLangSet(formDataMultiLangSet, employee));
        } catch (Exception e) {
            logger.error("\u83b7\u53d6\u591a\u8bed\u8a00\u6570\u636e\u5f02\u5e38", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(293283L,
                    "\u4fdd\u5b58\u591a\u8bed\u8a00\u6570\u636e\u5931\u8d25"), false);
        }
    }

    /**
     * Same wrapping as the read: the saved DTO on success, a logged exception and fail result
     * otherwise.
     */
    @Override
    public WeaResult<FormDataMultiLangSetDto> saveFormDataMultiLangSet(FormDataMultiLangSetDto formDataMultiLangSetDto,
            SimpleEmployee employee) {
        try {
            return WeaResult.success(formDataMultiLangSetService.saveFormDataMultiLangSet(formDataMultiLangSetDto,
                    employee));
        } catch (Exception e) {
            logger.error("\u4fdd\u5b58\u591a\u8bed\u8a00\u6570\u636e\u5f02\u5e38", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(293281L,
                    "\u4fdd\u5b58\u591a\u8bed\u8a00\u6570\u636e\u5931\u8d25"), false);
        }
    }

    /**
     * Data relate config always comes from form id and layout version id, with simple passed on.
     * View relate config has four sources: with the permission flag and a permissionId, -1 gives
     * an empty list and any other id loads by permission; otherwise a version id of -1 loads from
     * the layout object itself and any other version id loads by version. E.g. flag false and
     * version 7 give buildDtoList(formId, 7).
     */
    private void buildLayoutConfig(Long formId, Long permissionId, FormLayoutVersion formLayout,
            boolean permissionOrViewConfig, Boolean simple, FormViewDto resultData, SimpleEmployee employee) {
        Long versionId = formLayout.getId();
        List<FormDataRelateConfigDto> dataConfigDtoList = formDataRelateConfigService.buildDtoList(formId, versionId,
                simple, employee);
        resultData.setDataRelateConfig(dataConfigDtoList);
        if (permissionOrViewConfig && permissionId != null && StringUtils.isNotEmpty(permissionId.toString())) {
            if (NEGATIVE_ONE.equalsIgnoreCase(permissionId.toString())) {
                resultData.setViewRelateConfig(new ArrayList<>());
            } else {
                List<FormViewRelateConfigDto> viewConfigDtoList = formViewRelateConfigService.buildDtoList(formId,
                        permissionId, employee);
                resultData.setViewRelateConfig(viewConfigDtoList);
            }
        } else if (NEGATIVE_ONE.equalsIgnoreCase(versionId.toString())) {
            // The layout object itself is the lookup argument here, so its form is set to this
            // form id first.
            formLayout.setForm(new Form(formId));
            List<FormViewRelateConfigDto> configDtoList = formViewRelateConfigService.listFormViewRelateConfigDto(formLayout,
                    employee);
            resultData.setViewRelateConfig(configDtoList);
        } else {
            List<FormViewRelateConfigDto> viewConfigDtoList = formViewRelateConfigService.buildDtoList(formId,
                    versionId, employee);
            resultData.setViewRelateConfig(viewConfigDtoList);
        }
    }

    /**
     * Only display format configs with status true for the form are requested, and the list is set
     * on the response as returned.
     */
    private void buildDisplayFormatConfig(FormViewDto resultData, Long formId, SimpleEmployee employee) {
        FormDisplayFormatConfigParam param = new FormDisplayFormatConfigParam();
        param.setFormId(formId);
        param.setStatus(true);
        List<FormDisplayFormatConfigDto> configs = formDisplayFormatConfigService.listConfigDtoByParam(param, employee);
        resultData.setDisplayFormatConfig(configs);
    }

    /**
     * Answers for a chosen set of fields: a dynamic layout made of only those fields, their
     * attachment configs, and, when dataId is given, their stored values. Form id and a non-empty
     * field list are required and the form must exist. Afterwards the record must exist and belong
     * to the requested form before its timestamp is set and it is desensitized with no view relate
     * config.
     */
    @Override
    public WeaResult<FormViewDto> getOtherLayoutAndData(FormParam params, SimpleEmployee employee) {
        FormViewDto formViewDto = new FormViewDto();
        String module = Objects.nonNull(params.getModule()) ? params.getModule().toString() : null;
        Long formId = params.getFormId();
        Long dataId = params.getDataId();
        List<Long> fieldIds = params.getFieldIds();
        if (formId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(262535L, "\u8868\u5355ID\u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        if (CollectionUtils.isEmpty(fieldIds)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(262536L, "\u5b57\u6bb5ID\u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        Form form = (Form) formService.getById(formId, employee);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181437L,
                    "\u672a\u627e\u5230\u5bf9\u5e94\u7684\u8868\u5355"), true);
        }
        // Sets up the context entry for this form before the handlers run; the returned entry is
        // not needed here.
        FormContext.getOnlyFormId(formId);
        Map<String, Object> paramData = new ConcurrentHashMap<>(4);
        paramData.put("param", params);
        paramData.put("resultData", formViewDto);
        FormThreadPoolUtils.commonExecutorHandlerMap(paramData, FORM_CORE_SERVICE_POOL_NAME,
                new HandlerObject[]{
                // dynamic layout containing only the requested fields
                data -> {
                    Map<String, Object> handlerData = (Map<String, Object>) data;
                    FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                    FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                    layoutDto.setFormId(formId);
                    layoutDto.setFieldIds(fieldIds);
                    FormLayoutVersion layout = formLayoutService.getDynamicLayout(layoutDto, employee);
                    resultData.setForm(FormDto.convertToDto(form));
                    resultData.setFormLayout(FormLayoutVersionDto.convertToDto(layout));
                    resultData.setTenantKey(form.getTenantKey());
                    return null;
                },
                // attachment configuration of the requested fields
                data -> {
                    // Keys are field ids as text; only requested ids that appear are copied, e.g.
                    // configs for 11, 12 and 13 with fieldIds [11, 14] leave only 11. With no
                    // match, attachConfigs stays unset.
                    Map<String, FormAttachConfigDto> formAttachConfigMap = formAttachmentConfigService.queryRunAttachConfigByCache(new FormAttachmentParam.Builder()
                            .formId(formId).refId(params.getRefId()).module(module).build(), employee);
                    if (MapUtils.isNotEmpty(formAttachConfigMap)) {
                        Map<String, FormAttachConfigDto> currentFormAttachConfigMap = new HashMap<>(8);
                        fieldIds.forEach(fieldId -> {
                            if (formAttachConfigMap.containsKey(fieldId.toString())) {
                                currentFormAttachConfigMap.put(fieldId.toString(), formAttachConfigMap.get(fieldId.toString()));
                            }
                        });
                        if (MapUtils.isNotEmpty(currentFormAttachConfigMap)) {
                            formViewDto.setAttachConfigs(currentFormAttachConfigMap);
                        }
                    }
                    return null;
                },
                // data of the requested fields
                data -> {
                    // Nothing is loaded without a dataId, and the record checks after the handlers
                    // are then skipped as well.
                    if (dataId != null) {
                        Map<String, Object> handlerData = (Map<String, Object>) data;
                        FormViewDto resultData = (FormViewDto) handlerData.get("resultData");
                        List<Long> fieldIdList = new ArrayList<>(fieldIds);
                        // The requested list is widened with the child fields of any complex
                        // fields and with the form's source-country field, e.g. [5] with children
                        // 7 and 8 and source-country field 9 gives [5, 7, 8, 9]; the
                        // source-country id is added only when missing.
                        List<FormField> complexChildFieldList = formFieldService.listComplexFieldByIds(fieldIdList, employee);
                        if (CollectionUtils.isNotEmpty(complexChildFieldList)) {
                            Set<Long> fieldIdSet = new HashSet<>();
                            complexChildFieldList.forEach(field -> fieldIdSet.add(field.getId()));
                            fieldIdList.addAll(fieldIdSet);
                        }
                        if (CollectionUtils.isNotEmpty(fieldIds)) {
                            Long sourceCountryFieldId = formFieldService.listSourceCountryFieldId(formId, employee);
                            if (sourceCountryFieldId != null && !fieldIdList.contains(sourceCountryFieldId)) {
                                fieldIdList.add(sourceCountryFieldId);
                            }
                        }
                        resultData.setFormData(formDataService.findAllFormDataFields(dataId, fieldIdList, employee));
                    }
                    return null;
                }});
        // A missing record, or one whose form id differs from the request (e.g. a record of form
        // 300 asked for as form 100), fails with its own message.
        if (dataId != null) {
            FormData formData = formViewDto.getFormData();
            if (formData == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181437L,
                        "\u672a\u627e\u5230\u5bf9\u5e94\u7684\u8868\u5355\u6570\u636e"), true);
            }
            if (formData.getForm() == null || formData.getForm().getId() == null
                    || !formId.equals(formData.getForm().getId())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(257119L,
                        "\u8868\u5355\u6570\u636e\u548c\u5f53\u524d\u914d\u7f6e\u7684\u8868\u5355\u4e0d\u5339\u914d"),
                        true);
            }
            formData.setUpdateTimeStamp(formData.getUpdateTime() == null ? null
                    : formData.getUpdateTime().getTime() + "");
            formViewDto.setFormData(formData);
            // On desensitization failure a generic fail result is returned, and it does not carry
            // formViewDto.
            try {
                formViewDto.setFormData(desensitization(params, formData, new ArrayList<>(), employee));
            } catch (Exception e) {
                logger.error("\u8131\u654f\u5931\u8d25", e);
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181440L,
                        "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"), false);
            }
        }
        return WeaResult.success(formViewDto);
    }

    /**
     * Saves a whole record in steps timed with one StopWatch: decode compressed fields, run
     * transDesensitizationData, check form and layout, settle operator and employee, check option
     * limits, save, link components, then refresh the update timestamp. Each start() is followed
     * by stop() before the next start(), since Spring's StopWatch throws when started while
     * running. Exceptions come back as fail results.
     */
    @Override
    public WeaResult<FormData> saveFormData(FormDataParam params, SimpleEmployee employee) {
        long beginTime = System.currentTimeMillis();
        ModuleSource module = params.getModule();
        FormData formData = params.getFormData();
        formData.setModule(module);
        Long formId = formData.getForm().getId();
        // The context entry is marked as runtime and gets the request's cost flag and a fresh cost
        // map before the first timing.
        FormContextParam formContextParam = FormContext.get(formId);
        formContextParam.setCostTime(new ConcurrentHashMap<>());
        Boolean cost = params.getCost();
        formContextParam.setCost(cost);
        formContextParam.setIsRunTime(true);
        Map<String, String> costTime = formContextParam.getCostTime();
        StopWatch stopWatch = new StopWatch();
        try {
            stopWatch.start();
            // Decoding runs first so transDesensitizationData and every later step see
            // decompressed content.
            decodeFormData(formData, params.getEncodeFieldIds());
            stopWatch.stop();
            FreeFormUtil.buildCostTime(cost, "[saveFormData][decodeFormData]  cost",
                    String.format("(%s)ms", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
            stopWatch.start();
            formFieldEncryptService.transDesensitizationData(formData, employee);
            stopWatch.stop();
            FreeFormUtil.buildCostTime(cost, "[saveFormData][transDesensitizationData]  cost",
                    String.format("(%s)ms", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
            stopWatch.start();
            // A record without form or layout is rejected as malformed before any lookup or save.
            if (formData.getForm() == null || formData.getFormLayout() == null) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(12944L, "\u4fdd\u5b58\u5931\u8d25") + ","
                        + SystemEnv.getHtmlLabelName(50447L, "\u6570\u636e\u683c\u5f0f\u5f02\u5e38"));
            }
            FormLocalDto form = formService.getByIdCache(formData.getForm().getId(), employee);
            // Only new records (id null) require the form to still exist, and take the caller as
            // operator when the caller has an id.
            if (formData.getId() == null) {
                if (form == null) {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(50448L,
                            "\u8be5\u8868\u5355\u5df2\u4e0d\u5b58\u5728") + ","
                            + SystemEnv.getHtmlLabelName(50449L, "\u65e0\u6cd5\u63d0\u4ea4\u6570\u636e") + "\uff01");
                }
                if (employee != null && employee.getId() != null) {
                    formData.setOperator(employee);
                }
            }
            // A caller lacking id or tenant key is replaced for the rest of the save by one built
            // from the cached form's operator and tenant key.
            if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                employee = new SimpleEmployee();
                employee.setId(form.getOperator());
                employee.setTenantKey(form.getTenantKey());
            }
            stopWatch.stop();
            FreeFormUtil.buildCostTime(cost, "[saveFormData][checkFormData]  cost",
                    String.format("(%s)ms", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
            stopWatch.start();
            // Option limits are checked against the submitted details before saveFormData runs.
            formDataDetailService.checkDataDetailOptionLimit(formId, formData.getId(), formData.getDataDetails(),
                    employee);
            // The returned record replaces formData, and addComponentRel and the timestamp lookup
            // use its id.
            formData = formDataService.saveFormData(formData, Boolean.valueOf(true), employee);
            stopWatch.stop();
            FreeFormUtil.buildCostTime(cost, "[saveFormData][saveFormData]  cost",
                    String.format("(%s)ms", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
            stopWatch.start();
            // Runs after the save so the record carries its id; see addComponentRel for the module
            // mapping.
            addComponentRel(formData, params.getAppId(), employee);
            stopWatch.stop();
            FreeFormUtil.buildCostTime(cost, "[saveFormData][addComponentRel]  cost",
                    String.format("(%s)ms", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
            // Read back after all steps so it reflects this save, and returned as epoch
            // milliseconds in a string.
            Date updateTime = formDataService.getFormDataUpdateTime(formId, formData.getId(), employee);
            if (updateTime != null) {
                logger.info("\u4fdd\u5b58\u8868\u5355\u6570\u636e\u66f4\u65b0\u65f6\u95f4\u6233" + updateTime.getTime());
                formData.setUpdateTimeStamp(updateTime.getTime() + "");
            }
            if (BooleanUtils.isTrue(cost)) {
                formData.setCostTime(costTime);
            }
            return WeaResult.success(formData);
        } catch (FormException e) {
            return WeaResult.fail(e.getMessage() != null ? e.getMessage()
                    : SystemEnv.getHtmlLabelName(181439L, "\u8868\u5355\u6570\u636e\u6821\u9a8c\u5931\u8d25"), true);
        } catch (RuntimeException e) {
            logger.error("error", e);
            return WeaResult.fail(e.getMessage(), false);
        } catch (Exception e) {
            logger.error("error", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181440L,
                    "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"), false);
        } finally {
            // The total is recorded on every exit, but costTime is attached to the record only on
            // success with cost TRUE.
            FreeFormUtil.buildCostTime(cost, "sourceTotalCost", System.currentTimeMillis() - beginTime + "", costTime);
        }
    }

    // Contents of the listed fields arrive LZ-compressed from the client.
    private void decodeFormData(FormData formData, List<Long> encodeFieldIds) {
        // Only details whose field id is listed are touched, and in each only non-empty values are
        // decompressed: content, rich content, and the same two on dataText when present. E.g.
        // encodeFieldIds [3] decodes the detail for field 3 and leaves field 4 as sent. Nothing
        // happens when the record, its details or the id list is null or empty.
        if (formData != null && org.apache.commons.collections4.CollectionUtils.isNotEmpty(formData.getDataDetails())
                && org.apache.commons.collections4.CollectionUtils.isNotEmpty(encodeFieldIds)) {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            dataDetails.forEach(detail -> {
                Long fieldId = detail.getFormField().getId();
                if (encodeFieldIds.contains(fieldId)) {
                    if (StringUtils.isNotEmpty(detail.getContent())) {
                        detail.setContent(FormLZStringUtil.decompress(detail.getContent()));
                    }
                    if (StringUtils.isNotEmpty(detail.getRichContent())) {
                        detail.setRichContent(FormLZStringUtil.decompress(detail.getRichContent()));
                    }
                    if (detail.getDataText() != null) {
                        if (StringUtils.isNotEmpty(detail.getDataText().getContent())) {
                            detail.getDataText()
                                    .setContent(FormLZStringUtil.decompress(detail.getDataText().getContent()));
                        }
                        if (StringUtils.isNotEmpty(detail.getDataText().getRichContent())) {
                            detail.getDataText()
                                    .setRichContent(FormLZStringUtil.decompress(detail.getDataText().getRichContent()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves part of an existing record: a record id is required, then listed fields are decoded,
     * option limits checked, and either the sub-form named by subFormId or the submitted fields
     * are saved before component links are refreshed. It reuses the context's existing cost map
     * instead of creating one, and its exception handling matches saveFormData.
     */
    @Override
    public WeaResult<FormData> saveFieldData(FormDataParam params, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        FormData formData = params.getFormData();
        Boolean cost = params.getCost();
        if (formData != null && formData.getId() != null) {
            Long formId = formData.getForm().getId();
            FormContextParam formContextParam = FormContext.get(formId);
            Map<String, String> costTime = formContextParam.getCostTime();
            formContextParam.setCost(cost);
            try {
                StopWatch stopWatch = new StopWatch();
                stopWatch.start();
                decodeFormData(formData, params.getEncodeFieldIds());
                stopWatch.stop();
                FreeFormUtil.buildCostTime(cost, " [saveFieldData] [decodeFormData] cost ",
                        String.format("(%s)ms ", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
                stopWatch.start();
                Long subFormId = params.getSubFormId();
                formDataDetailService.checkDataDetailOptionLimit(formId, formData.getId(), formData.getDataDetails(),
                        employee);
                // A subFormId selects saveSubFormData; without one only the submitted fields are
                // saved. Either way the result replaces formData for the link step.
                if (subFormId != null) {
                    formData = formDataService.saveSubFormData(formData, subFormId, employee);
                    stopWatch.stop();
                    FreeFormUtil.buildCostTime(cost, " [saveFieldData] [saveSubFormData] cost ",
                            String.format("(%s)ms ", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
                } else {
                    formData = formDataService.saveFieldData(formData, employee);
                    stopWatch.stop();
                    FreeFormUtil.buildCostTime(cost, " [saveFieldData] [saveFieldData] cost ",
                            String.format("(%s)ms ", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
                }
                stopWatch.start();
                addComponentRel(formData, params.getAppId(), employee);
                stopWatch.stop();
                FreeFormUtil.buildCostTime(cost, " [saveFieldData] [addComponentRel] cost ",
                        String.format("(%s)ms ", Long.valueOf(stopWatch.getLastTaskTimeMillis())), costTime);
                FreeFormUtil.buildCostTime(cost, "sourceTotalCost",
                        String.format("%s", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
                if (BooleanUtils.isTrue(cost)) {
                    formData.setCostTime(costTime);
                }
                return WeaResult.success(formData);
            } catch (FormException e) {
                return WeaResult.fail(e.getMessage() != null ? e.getMessage()
                        : SystemEnv.getHtmlLabelName(181439L, "\u8868\u5355\u6570\u636e\u6821\u9a8c\u5931\u8d25"), true);
            } catch (RuntimeException e) {
                logger.error("error", e);
                return WeaResult.fail(e.getMessage(), false);
            } catch (Exception e) {
                logger.error("error", e);
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181440L,
                        "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"), false);
            }
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(181438L, "\u8868\u5355\u6570\u636eid\u4e0d\u80fd\u4e3a\u7a7a"),
                true);
    }

    /**
     * Runs relate functions for a record and returns the details they produce. Module and record
     * are both required. Relate details are computed for the given function ids and data indexes,
     * real options are appended, then empty details are dropped, and the step timings are logged
     * with StopWatch.prettyPrint.
     */
    @Override
    public WeaResult<List<FormDataDetail>> execute(ExecuteParam executeParam, SimpleEmployee employee) {
        ModuleSource module = executeParam.getModule();
        FormData formData = executeParam.getFormData();
        List<Long> funcIds = executeParam.getFuncIds();
        List<Long> dataIndex = executeParam.getDataIndexs();
        if (module != null && formData != null) {
            StopWatch stopWatch = new StopWatch("FormCoreController: \u6267\u884c\u8fd0\u7b97\u94bb\u53d6");
            formData.setModule(module);
            if (employee == null) {
                // Without a caller, an employee is built from the cached form's operator and
                // tenant key, so the record must carry its form.
                FormLocalDto form = formService.getByIdCache(formData.getForm().getId(), null);
                employee = new SimpleEmployee(form.getOperator());
                employee.setTenantKey(form.getTenantKey());
            }
            stopWatch.start("FormCoreController: \u6267\u884crelateFuncService.getRelateDetails");
            List<FormDataDetail> dataDetails = relateFuncService.getRelateDetails(formData, funcIds, dataIndex, true,
                    false, employee);
            stopWatch.stop();
            stopWatch.start("FormCoreController: \u6267\u884cfdRealDetailOptionService.appendRealDetailOption");
            // layoutVersionId is null when the record has no layout; the default-component-key
            // flag and RelateBrowser as an added component key are passed with the detail list.
            fdRealDetailOptionService.appendRealDetailOption(new FdRealDetailOptionParam.Builder()
                    .module(module.toString()).formId(formData.getForm().getId())
                    .layoutVersionId(Objects.nonNull(formData.getFormLayout()) ? formData.getFormLayout().getId() : null)
                    .dataDetailList(dataDetails).needDefComponentKey(true)
                    .componentKeyAddObjList(FormUtils.newArrayList(new String[]{ComponentType.RelateBrowser.toString()}))
                    .build(), FormUser.createFormUser(employee));
            stopWatch.stop();
            stopWatch.start("FormCoreController: \u7a7a\u6570\u636e\u79fb\u9664");
            // Removed when null, or when content is empty and there is neither dataText nor
            // dataOptions: content "" with no text or options goes, content "" with options stays.
            dataDetails.removeIf(detail -> detail == null || StringUtils.isEmpty(detail.getContent())
                    && detail.getDataText() == null && detail.getDataOptions() == null);
            stopWatch.stop();
            logger.info(stopWatch.prettyPrint());
            return WeaResult.success(dataDetails);
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(181441L, "\u8868\u5355\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a"),
                true);
    }

    /**
     * Starts as unique; any detail found matching the given one flips it to not unique, lists the
     * ids of the records those matches belong to and reports the first match's operator. Without
     * an employee, one with only the field's tenant key is built, or the employee stays null when
     * the field is not found.
     */
    @Override
    public WeaResult<UniqueDataDto> checkUnique(FormCompParam formCompParam, SimpleEmployee employee) {
        FormDataDetail dataDetail = formCompParam.getDataDetail();
        UniqueDataDto uniqueDataDto = new UniqueDataDto();
        uniqueDataDto.setUnique(true);
        if (employee == null) {
            FormField field = formFieldService.getFormFieldById(dataDetail.getFormField().getId(), null);
            if (field != null) {
                employee = new SimpleEmployee(field.getTenantKey());
            }
        }
        List<FormDataDetail> dataDetails = formDataDetailService.getByDataDetail(dataDetail, employee);
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            uniqueDataDto.setFormDataIds(dataDetails.stream()
                    .map(formDataDetail -> formDataDetail.getFormData().getId()).collect(Collectors.toList()));
            uniqueDataDto.setUnique(false);
            uniqueDataDto.setOperator(dataDetails.get(0).getOperator());
        }
        return WeaResult.success(uniqueDataDto);
    }

    /**
     * Form id is required; a missing employee becomes one with the form's tenant key when the form
     * exists and stays null otherwise, then uniqueness is checked for the given ids, record and
     * details.
     */
    @Override
    public WeaResult<ValidationResult> validateData(ValidateDataParam validateDataParam, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = validateDataParam.getDataDetails();
        Long formId = validateDataParam.getFormId();
        Long dataId = validateDataParam.getDataId();
        List<Long> ids = validateDataParam.getIds();
        if (formId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181400L, "\u8868\u5355ID \u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        if (employee == null) {
            Form form = formApiService.getFormById(formId, null);
            if (form != null) {
                employee = new SimpleEmployee(form.getTenantKey());
            }
        }
        ValidationResult validationResult = formDataValidateService.checkDataUnique(ids, dataId, formId, dataDetails,
                employee);
        return WeaResult.success(validationResult);
    }

    /**
     * A FormException from isNewForm becomes a fail with its message; otherwise the answer is a
     * map holding the single key newForm.
     */
    @Override
    public WeaResult<Map<String, Object>> checkNewForm(FormParam params, SimpleEmployee employee) {
        boolean newForm;
        try {
            newForm = isNewForm(params, employee);
        } catch (FormException e) {
            return WeaResult.fail(e.getMessage(), true);
        }
        Map<String, Object> result = new HashMap<>(16);
        result.put("newForm", newForm);
        return WeaResult.success(result);
    }

    /**
     * Builds the browser-config query for getVariableKeys: first page of up to 1000 fields, target
     * id parsed from businessId, the configured component keys, custom relate browsers excluded,
     * and a form filter only when formId is given. Any exception is logged and gives null, the
     * same answer as no matching fields.
     */
    private Map<String, List<String>> findVariableKeys(Long formId, String businessId, SimpleEmployee employee,
            Boolean cost, Map<String, String> costTime) {
        try {
            Page<FormField> page = new Page(1, 1000);
            BrowserConfigParam param = new BrowserConfigParam();
            param.setTargetId(FreeFormUtil.parseLong(businessId));
            param.setComponentKeys(BrowserConfigUtil.getComponentKeyList());
            param.setCustomRelateBrowser(false);
            List<Long> formIdList = new ArrayList<>();
            if (formId != null) {
                formIdList.add(formId);
                param.setFormIdList(formIdList);
            }
            Map<String, List<String>> variableKeys = getVariableKeys(businessId, employee, page, param, cost, costTime);
            if (variableKeys == null) {
                return null;
            }
            return variableKeys;
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
    }

    /**
     * Lists browser-configured fields, asks the browser data define service for variable keys of
     * those field ids as text under the caller's tenant, and drops entries whose key list is null
     * or empty, e.g. 11 with [a] and 12 with [] leaves only 11. Returns null when no field
     * matches. Being protected, subclasses can replace this lookup.
     */
    protected Map<String, List<String>> getVariableKeys(String businessId, SimpleEmployee employee,
            Page<FormField> page, BrowserConfigParam param, Boolean cost, Map<String, String> costTime) {
        long startTime = System.currentTimeMillis();
        page = formFieldService.listFormFieldByBrowserConfig(page, param, employee);
        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName()
                + " [packageFormConfigMap] [variableKeys] [listFormFieldByBrowserConfig]  cost ",
                String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        List<FormField> fieldList = page.getResult();
        if (CollectionUtils.isNotEmpty(fieldList)) {
            List<String> list = new ArrayList<>();
            fieldList.forEach(formField -> list.add(FreeFormUtil.parseString(formField.getId())));
            startTime = System.currentTimeMillis();
            Map<String, List<String>> variableKeys = browserDataDefineService.getVariableKeys(list, businessId,
                    employee.getTenantKey());
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [packageFormConfigMap] [variableKeys] [getVariableKeys]  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            variableKeys.values().removeIf(variableKey -> variableKey == null || variableKey.size() == 0);
            return variableKeys;
        }
        return null;
    }

    /**
     * Fills form-level runtime configuration on the DTO. Full views (simple false) also get
     * attachment configs, unique-check config, variable keys, and business fields when the browser
     * cache was not reused. Every view gets linkage actions and view linkages filtered by effect
     * values, and the business data operator for the employee.
     */
    private void packageFormConfigMap(FormViewDto dto, FormParam param, String multipleLayoutId,
            Map<String, String> costTime, Boolean cost, SimpleEmployee employee) {
        String module = Objects.nonNull(param.getModule()) ? param.getModule().toString() : null;
        if (!param.getSimple()) {
            long startTime = System.currentTimeMillis();
            dto.setAttachConfigs(formAttachmentConfigService.queryRunAttachConfigByCache(new FormAttachmentParam.Builder()
                    .formId(param.getFormId()).refId(param.getRefId()).module(module).build(), employee));
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [packageFormConfigMap] [attachConfigs]  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            // Skipped only on a browser-cache hit confirmed by getBrowserCacheParam; null or false
            // still loads the business fields.
            if (BooleanUtils.isNotTrue(param.getBrowserCache())) {
                startTime = System.currentTimeMillis();
                dto.setBusinessFields(businessService.listBusinessFieldBySimpleCache(new BusinessFieldParam.Builder()
                        .module(module).employeeId(employee.getId()).tenantKey(employee.getTenantKey()).builder()));
                FreeFormUtil.buildCostTime(cost,
                        Thread.currentThread().getName() + " [packageFormConfigMap] [businessFields]  cost ",
                        String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            }
            startTime = System.currentTimeMillis();
            dto.setUniqueConfig(formDataValidateService.listFormDataValidateDto(param.getFormId(), employee));
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [packageFormConfigMap] [uniqueConfig]  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            // Variable keys are scoped to refId when given, otherwise to the form id as text, e.g.
            // formId 100 with no refId gives 100.
            String businessId = param.getRefId() == null ? FreeFormUtil.parseString(param.getFormId())
                    : param.getRefId();
            dto.setVariableKeys(findVariableKeys(param.getFormId(), businessId, employee, cost, costTime));
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [packageFormConfigMap] [variableKeys]  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        }
        // Effect values are the request's own plus the form id and the multiple-layout id as text,
        // e.g. form 100 with multiple layout 200 appends 100 and 200; both linkage lookups below
        // use the same list.
        List<String> effectValues = FormUtils.listAppends(param.getEffectValues(),
                new String[]{String.valueOf(param.getFormId()), String.valueOf(multipleLayoutId)});
        long startTime = System.currentTimeMillis();
        FdLinkageDto paramDto = new FdLinkageDto.Builder().formId(param.getFormId()).module(module)
                .customParam(param.getCustomParam()).fdEffectValues(effectValues).builder();
        dto.setLinkageActions(fdLinkageRunActionService.listQueryRunActionByCache(paramDto, employee));
        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName() + " [packageFormConfigMap] [linkageActions]  cost ",
                String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        startTime = System.currentTimeMillis();
        dto.setViewLinkages(formViewLinkageService.listViewLinkageByCache(new FdViewLinkageParam(param.getFormId(),
                effectValues), param.getModule(), employee));
        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName() + " [packageFormConfigMap] [viewLinkages]  cost ",
                String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        startTime = System.currentTimeMillis();
        dto.setBusinessOperatorObj(businessDataDefService.getBusinessDataOperator(new BusinessDataParam.Builder()
                .employeeId(employee.getId()).tenantKey(employee.getTenantKey()).build()));
        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName() + " [packageFormConfigMap] [BusinessOperator]  cost ",
                String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
    }

    /**
     * Loads the record for display, as a copy or as stored, and returns it. It saves the context's
     * needNewName and notLoadingTableData, sets notLoadingTableData from asyncTableData, toggles
     * needNewName around single calls, and puts both saved values back before returning. params is
     * marked fromRuntimeDisplayData for the calls it is passed to.
     */
    private FormData getFormDataByParams(FormParam params, SimpleEmployee employee) {
        boolean isCopy = params.isCopy();
        FormContextParam formContextParam = FormContext.get(params.getFormId());
        Boolean needNewName = formContextParam.getNeedNewName();
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        Boolean notLoadingTableData = formContextParam.getNotLoadingTableData();
        formContextParam.setNotLoadingTableData(params.getAsyncTableData());
        Boolean dynamicData = params.getDynamicData();
        params.setFromRuntimeDisplayData(true);
        long startTime = System.currentTimeMillis();
        FormData formData;
        // Copy path: needNewName is true while the layout is loaded and the copy is made, and the
        // aggregation flag is set when the form has aggregation-enabled fields.
        if (isCopy) {
            formContextParam.setNeedNewName(true);
            FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params, false, false, employee);
            List<FormField> fieldList = formDataOptionExtRelService.listHasEnableAggregationFields(params.getFormId(),
                    null, employee);
            if (CollectionUtils.isNotEmpty(fieldList)) {
                formContextParam.setNeedEmployeeAggregationData(true);
            }
            formData = formDataService.copyFormDataByFormDataCopySetting(params.getDataId(), params.getFormId(),
                    params.getPermissionId(), Integer.valueOf(0), formLayout, employee);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][getCopyFormData] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            // With dynamicData TRUE, the copy keeps only details of fields on the layout it was
            // made with, e.g. layout fields {11, 12} drop a detail for field 13; an empty field
            // set keeps all details.
            if (Boolean.TRUE.equals(dynamicData)) {
                startTime = System.currentTimeMillis();
                // The layout id on params is set to the copy layout's id first, so
                // getFieldIdByLayoutId reads that layout's fields.
                params.setLayoutId(formLayout.getId());
                Set<Long> fieldIds = formLayoutService.getFieldIdByLayoutId(params, employee);
                if (CollectionUtils.isNotEmpty(fieldIds) && formData.getDataDetails() != null) {
                    formData.getDataDetails().removeIf(detail -> !fieldIds.contains(detail.getFormField().getId()));
                }
                FreeFormUtil.buildCostTime(cost,
                        Thread.currentThread().getName() + " [formData][getDynamicData] getFormDataByParams  cost ",
                        String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            }
            startTime = System.currentTimeMillis();
            // needNewName is false for the department path lookup and goes back to the saved value
            // after the folder path lookup.
            formContextParam.setNeedNewName(false);
            formDataDetailService.getDepartmentAllPath(formData, employee);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][getDepartmentAllPath] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            formDataDetailService.getFolderAllPath(params.getFormId(), formData, employee);
            formContextParam.setNeedNewName(needNewName);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][getFolderAllPath] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        } else {
            // Stored path: fieldIds stays empty unless dynamicData is TRUE, in which case it holds
            // the layout's fields plus the source-country field when there are any; that list,
            // empty or not, is passed to getFullFormDataByFieldIds.
            Set<Long> fieldIds = new HashSet<>();
            if (Boolean.TRUE.equals(dynamicData)) {
                startTime = System.currentTimeMillis();
                fieldIds.addAll(formLayoutService.getFieldIdByLayoutId(params, employee));
                if (CollectionUtils.isNotEmpty(fieldIds)) {
                    Long sourceCountryFieldId = formFieldService.listSourceCountryFieldId(params.getFormId(), employee);
                    if (sourceCountryFieldId != null) {
                        fieldIds.add(sourceCountryFieldId);
                    }
                }
                FreeFormUtil.buildCostTime(cost,
                        Thread.currentThread().getName() + " [formData][getDynamicData] getFormDataByParams  cost ",
                        String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            }
            startTime = System.currentTimeMillis();
            formContextParam.setNeedNewName(false);
            formData = formDataService.getFullFormDataByFieldIds(params.getFormId(), params.getDataId(),
                    new ArrayList<>(fieldIds), employee);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][getFormData] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            // needNewName is false for the data load and true only around appendRealDetailOption,
            // then restored to the saved value.
            formContextParam.setNeedNewName(true);
            fdRealDetailOptionService.appendRealDetailOption(formData, FormUser.createFormUser(employee));
            formContextParam.setNeedNewName(needNewName);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][appendRealDetailOption] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            // Multi-language values are filled last, and only on the stored path.
            formDataMultiLangSetService.fillMutiLangData(params.getFormId(), formData, employee);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [formData][appendMutiLangData] getFormDataByParams  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        }
        formContextParam.setNotLoadingTableData(notLoadingTableData);
        return formData;
    }

    /**
     * A null record passes through unchanged. Otherwise the layout id is resolved again from
     * params, and only when it exists is the record filtered by executeFilterConditionsCache,
     * using the filter employee ids from params or, when those are absent, just the current
     * employee's id; the filtered record replaces the original.
     */
    private FormData executeSubFormFilter(FormParam params, FormData formData, SimpleEmployee employee) {
        if (formData != null) {
            FormContextParam formContextParam = FormContext.get(params.getFormId());
            Map<String, String> costTime = formContextParam.getCostTime();
            Boolean cost = formContextParam.getCost();
            long startTime = System.currentTimeMillis();
            Long layoutId = formLayoutService.getLayoutIdByParam(params, employee);
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [getLayoutId][executeSubFormFilter]  cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            if (layoutId != null) {
                SubFormFilterParam subFormFilterParam = new SubFormFilterParam();
                subFormFilterParam.setFormId(params.getFormId());
                subFormFilterParam.setFormData(formData);
                subFormFilterParam.setLayoutId(layoutId);
                List<Long> employeeIds = new ArrayList<>();
                if (params.getSubFormFilterEmployeeIds() != null) {
                    employeeIds = params.getSubFormFilterEmployeeIds();
                } else {
                    employeeIds.add(employee.getId());
                }
                subFormFilterParam.setSubFormFilterEmployeeIds(employeeIds);
                formData = formDesignerService.executeFilterConditionsCache(subFormFilterParam, employee);
            }
            FreeFormUtil.buildCostTime(cost,
                    Thread.currentThread().getName() + " [executeFilterConditionsCache][executeSubFormFilter] cost ",
                    String.format(" (%s )ms", Long.valueOf(System.currentTimeMillis() - startTime)), costTime);
        }
        return formData;
    }

    /**
     * Links a saved record to the object it belongs to in another module. The record's module
     * picks the REST client: task, mainline through project, document, or the CRM modules through
     * an object param; other modules get no object id. Lookup errors are logged and leave the id
     * null. Records without an id are skipped.
     */
    private void addComponentRel(FormData formData, String appId, SimpleEmployee user) {
        Long objectId = null;
        Long dataId = formData.getId();
        EntityType objectModule = FreeFormUtil.getEntityTypeByModuleSource(formData.getModule());
        if (dataId != null) {
            try {
                logger.info("addComponentRel {}:{}", Objects.nonNull(objectModule) ? objectModule.toString() : "",
                        dataId);
                if (ModuleSource.task.equals(formData.getModule())) {
                    objectId = formRestFactory.getFormDataRest("task").getObjectIdByFormData(dataId, user);
                } else if (ModuleSource.mainline.equals(formData.getModule())) {
                    objectId = formRestFactory.getFormDataRest("project").getObjectIdByFormData(dataId, user);
                } else if (ModuleSource.document.equals(formData.getModule())) {
                    objectId = formRestFactory.getFormDataRest("document").getObjectIdByFormData(dataId, user);
                } else if (FreeFormUtil.CRM_REL_MODULES.contains(formData.getModule())) {
                    FormObjectParam entity = new FormObjectParam();
                    entity.setModuleSource(formData.getModule());
                    entity.setDataId(dataId);
                    objectId = formRestFactory.getFormDataRest("crm").getObjectIdByFormObjectParam(entity, user);
                }
            } catch (Exception e) {
                logger.error("error {}", e.getMessage(), e);
            }
            // With an object id, the record's data options, if any, are registered as component
            // relevance for the app id, using the same objectModule that was logged above.
            if (objectId != null) {
                List<Object> dataOptions = formDataOptionService.getDataOptionByFormData(formData.getForm().getId(),
                        dataId, user);
                if (CollectionUtils.isNotEmpty(dataOptions)) {
                    ComponentRelevanceParam param = ComponentRelevanceParam.builder().objectId(objectId)
                            .objectModule(objectModule.toString()).dataOptions(dataOptions).appId(appId).build();
                    formApiService.addComponentRelevance(param, user);
                }
            }
        }
    }

    /**
     * Checks form id, then layout id, then the form of the record named by dataId; the first id
     * present decides, and false is returned when none is set or the record or its form is
     * missing.
     */
    private boolean isNewForm(FormParam params, SimpleEmployee employee) {
        if (params.getFormId() != null) {
            return formService.checkNewForm(params.getFormId(), employee);
        }
        if (params.getLayoutId() != null) {
            return formLayoutService.checkNewForm(params.getLayoutId(), employee);
        }
        if (params.getDataId() != null) {
            FormData formData = formDataService.getById(params.getDataId(), employee);
            if (formData != null && formData.getForm() != null) {
                return formService.checkNewForm(formData.getForm().getId(), employee);
            }
        }
        return false;
    }

    /**
     * Wraps the default details in a temporary FormData with form and module so
     * getDepartmentAllPath, which takes a record, can work on them; null or empty lists are
     * skipped.
     */
    private void getDefaultDetailDepartmentAllPath(FormParam params, Form form, List<FormDataDetail> dataDetail,
            SimpleEmployee finalEmployee) {
        if (CollectionUtils.isNotEmpty(dataDetail)) {
            FormData tempFormData = new FormData();
            tempFormData.setForm(form);
            tempFormData.setDataDetails(dataDetail);
            tempFormData.setModule(params.getModule());
            formDataDetailService.getDepartmentAllPath(tempFormData, finalEmployee);
        }
    }

    /**
     * allReadOnly is passed on as a plain boolean, with null counting as false.
     */
    public FormData desensitization(FormParam param, FormData data, List<FormViewRelateConfigDto> viewRelateConfigs,
            SimpleEmployee employee) {
        return formFieldEncryptService.desensitization(data, viewRelateConfigs,
                param.getAllReadOnly() != null && param.getAllReadOnly().booleanValue(), employee);
    }

    // Falls back to the form's operator when no complete user is given.
    protected SimpleEmployee getEmployee(Form form, SimpleEmployee employee) {
        // The replacement keeps nothing from the given employee: the id comes from the form
        // operator's id, the tenant key from the form, and lang is set to the fixed value shown.
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            employee = new SimpleEmployee();
            employee.setId(form.getOperator().getId());
            employee.setTenantKey(form.getTenantKey());
            employee.setLang("-999");
        }
        return employee;
    }
}
