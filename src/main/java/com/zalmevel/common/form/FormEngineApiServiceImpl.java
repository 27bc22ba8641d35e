/*
 * Answers a form engine's runtime calls. It picks which layout version to render for a form or
 * data record, loads, filters or copies form data, and creates default data. It also saves whole
 * records or single fields, and gathers the runtime configuration a rendered form needs. Nearly
 * all lookups and persistence go to injected services. getFormDataByParams and saveFormData work
 * on the context that FormContext returns for the form ID, and getFormDataByParams always calls
 * FormContext.clean when it finishes. After storing a record, both save methods pass it to
 * addComponentRel, which links it to the object of the module it belongs to.
 */
package com.zalmevel.common.form;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevance;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.designer.SubFormFilterParam;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormObjectParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.relate.FormRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.run.action.FdLinkageRunActionService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * Inherits the rest of its API from FormBuilderApiServiceImpl; the methods here reuse that class's
 * pattern of taking the acting employee as the last argument.
 */
@AopClass
public class FormEngineApiServiceImpl extends FormBuilderApiServiceImpl {

    private static final Logger logger = LoggerFactory.getLogger(FormEngineApiServiceImpl.class);

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Resource
    private FormStyleService formStyleService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormRelateConfigService formRelateConfigService;

    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;

    @Autowired
    private FdLinkageRunActionService fdLinkageRunActionService;

    @Autowired
    private FormViewLinkageService formViewLinkageService;

    @Autowired
    private BusinessService businessService;

    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;

    @Autowired
    private FormDesignerService formDesignerService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private SubFormConfigService subFormConfigService;

    @Autowired
    private FormBaseSettingService formBaseSettingService;

    @Resource
    private FormRestFactory formRestFactory;

    /**
     * Resolves the multi-layout first and returns null if there is none. A multi-layout ID of -1
     * means a dynamic layout is built. Otherwise a version ID is picked by priority, checked
     * against the multi-layout and loaded, and its layout style is stripped before return.
     */
    public FormLayoutVersion getFormLayoutByParams(FormParam params, SimpleEmployee user) {
        Long layoutId = null;

        FormLayoutMultipleDto multipleDto = new FormLayoutMultipleDto();
        multipleDto.setFormId(params.getFormId());
        multipleDto.setMultipleLayoutId(params.getLayoutMultiId());
        multipleDto.setTerminalType(params.getTerminalType());
        multipleDto.setMobileNoDefLayout(params.getMobileNoDefLayout());
        // The multi-layout's versionId is the fallback version whenever no other choice survives.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getFormLayoutMultiple(multipleDto, user);

        if (formLayoutMultiple == null)
            return null;

        // [-1]布局：动态布局
        if ("-1".equalsIgnoreCase(formLayoutMultiple.getId().toString())) {
            // Reached when the multi-layout ID's string form is "-1", so a Long of -1 matches.
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(params.getFormId());
            layoutDto.setLayoutType(params.getLayoutType());
            layoutDto.setTerminalType(params.getTerminalType());
            layoutDto.setNeedLayoutTemplate(true);
            Map<String, Object> customParam = params.getCustomParam();
            if (customParam != null && customParam.get("permissionIds") != null) {
                // permissionIds arrives as a JSON array string and only its first element is used.
                // For example "[5,7]" sets permission 5, while "[-1]" leaves the permission unset.
                List<Long> permissionIds = JSONArray.parseArray((String) customParam.get("permissionIds"), Long.class);
                Long permissionId = permissionIds.get(0);
                if (!permissionId.equals(-1L)) {
                    layoutDto.setPermissionId(permissionId);
                }

            }
            FormLayoutVersion dynamicLayout = formLayoutService.getDynamicLayout(layoutDto, user);


            return dynamicLayout;
        }

        /*布局优先级：参数中的布局ID  > 最近一次操作时候的布局 > 多版本布局最新的 */

        //根据dataID 判断布局id
        if (params.getDataId() != null) {
            // A new layout or a copy always takes the multi-layout's current version and ignores
            // any layout the record used before.
            if (params.isNewLayout() || params.isCopy()) {
                layoutId = new Long(formLayoutMultiple.getVersionId());
            } else {
                if (params.getLayoutId() != null) {
                    layoutId = params.getLayoutId();
                } else {
                    // If the record has any layout relevance rows, only the row for this
                    // multi-layout counts. When that row is missing, layoutId stays null and the
                    // latest version is used later. Only records with no relevance rows fall back
                    // to the layout stored on the form data.
                    List<FormDataLayoutRelevance> formDataLayoutRelevanceList = formDataLayoutRelevanceService.listByFormDataAndLayoutMulti(params.getDataId(), user);
                    if (formDataLayoutRelevanceList != null && formDataLayoutRelevanceList.size() > 0) {
                        FormDataLayoutRelevance formDataLayoutRelevance = formDataLayoutRelevanceService.getByFormDataAndLayoutMulti(params.getDataId(), formLayoutMultiple.getId(), user);
                        if (formDataLayoutRelevance != null && formDataLayoutRelevance.getVersionId() != null) {
                            layoutId = formDataLayoutRelevance.getVersionId();
                        }
                    } else {
                        FormData formData = formDataService.getById(params.getDataId(), user);
                        if (formData != null && formData.getFormLayout() != null && formData.getFormLayout().getId() != null) {
                            layoutId = formData.getFormLayout().getId();
                        }
                    }
                }
            }
        } else {
            if (params.getLayoutId() != null) {
                layoutId = params.getLayoutId();
            }
        }

        //如果以上获取的不是目标移动端或者PC端布局，则适用多布局中的最新的
        if (layoutId != null) {
            // Discards a version that belongs to a different multi-layout. For example, a PC
            // version ID passed while a mobile multi-layout is resolved fails the multipleLayoutId
            // comparison and is replaced by the latest version.
            FormLayoutVersion formLayoutVersion = formLayoutService.getById(layoutId, user);
            if (formLayoutVersion == null || !formLayoutVersion.getMultipleLayoutId().equals(formLayoutMultiple.getId().toString())) {
                layoutId = new Long(formLayoutMultiple.getVersionId());
            }
        }

        if (layoutId == null) {
            // Covers calls with neither a data ID nor a layout ID, and records with no relation
            // and no stored layout.
            layoutId = new Long(formLayoutMultiple.getVersionId());
        }


        // New forms load through the query builder with page layout, partial style and template.
        // Older forms load by ID and get their partial style attached separately.
        boolean newForm = formService.checkNewForm(params.getFormId(), user);

        FormLayoutVersion formLayout;
        if (newForm) {
            formLayout = formLayoutService.getByParam(new FormLayoutQueryParam.Builder().formId(params.getFormId()).layoutId(layoutId).needPageLayout(true).needPartialStyle(true).needLayoutTemplate(true).build(), user);
        } else {
            formLayout = formLayoutService.getByLayoutIdAndType(layoutId, null, user);
            if (formLayout != null) {
                FormStyle formStyle = formStyleService.getPartialByLayoutId(layoutId, user);
                formLayout.setFormStyle(formStyle);
            }
        }
        if (formLayout != null && formLayout.getFormStyle() != null && formLayout.getFormStyle().getLayoutStyle() != null) {
            // Whichever branch ran, the returned layout never carries its layoutStyle.
            FormStyle formStyle = formLayout.getFormStyle();
            formStyle.setLayoutStyle(null);
            formLayout.setFormStyle(formStyle);
        }


        return formLayout;
    }

    /**
     * Has two modes. Filter mode runs sub-form filter conditions on the FormData the caller passes
     * in. The other mode loads or copies the record and then enriches it.
     */
    public FormData getFormDataByParams(FormParam params, SimpleEmployee user) {

        try {
            if (params.isExecuteFilter()) {
                FormData formData = params.getFormData();
                if (formData != null) {
                    FormLayoutVersion formLayout = params.getFormLayout();
                    if (formLayout != null && formLayout.getId() != null) {
                        SubFormFilterParam subFormFilterParam = new SubFormFilterParam();
                        subFormFilterParam.setFormId(params.getFormId());
                        subFormFilterParam.setFormData(formData);
                        subFormFilterParam.setLayoutId(formLayout.getId());

                        List<Long> employeeIds = new ArrayList<>();

                        if (params.getSubFormFilterEmployeeIds() != null) {
                            // A supplied list is used as given, even if empty; only a null list
                            // falls back to the current user's ID alone.
                            employeeIds = params.getSubFormFilterEmployeeIds();
                        } else {
                            employeeIds.add(user.getId());
                        }

                        subFormFilterParam.setSubFormFilterEmployeeIds(employeeIds);

                        formData = formDesignerService.executeFilterConditionsCache(subFormFilterParam, user);
                    }
                }
                // If no data was passed or the layout has no ID, the input data comes back
                // unfiltered, and it may be null.
                return formData;
            } else {
                /*
                 * [复制]
                 */
                boolean isCopy = params.isCopy();

                // needNewName is saved here, held false while the data is loaded or copied, and
                // true while real detail options and department paths are added. It is then put
                // back to the saved value before return.
                FormContextParam formContextParam = FormContext.get(params.getFormId());
                Boolean needNewName = formContextParam.getNeedNewName();
                formContextParam.setNeedNewName(false);
                FormData formData;
                if (isCopy) {
                    //获取复制的布局ID
                    Long layoutId = formLayoutService.getLayoutIdByParam(params, user);
                    // The resolved copy layout ID is written back into params before the layout
                    // lookup so that the lookup uses it.
                    params.setLayoutId(layoutId);
                    FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params,false,false,user);
                    // The copy follows the form's data copy setting and is built against the copy
                    // layout loaded just above.
                    formData = formDataService.copyFormDataByFormDataCopySetting(params.getDataId(), params.getFormId(), params.getPermissionId(), 0, formLayout, user);
                } else {
                    /*
                     * [普通]
                     * 根据数据ID获取数据
                     */
                    formData = formDataService.getFullFormData(params.getDataId(), user);
                }
                // Both enrichment calls below receive the loaded data unchanged, including when it
                // is null.
                formContextParam.setNeedNewName(true);
                // 接口返回真实数据
                fdRealDetailOptionService.appendRealDetailOption(formData, FormUser.createFormUser(user));

                //获取部门全称路径
                formDataDetailService.getDepartmentAllPath(formData, user);


                //非新表单的明细数据，行ID置空
                if (formData != null && CollectionUtils.isNotEmpty(formData.getDataDetails()) && !this.checkNewForm(params, user)) {
                    // Detail row IDs are cleared only for forms that checkNewForm does not report
                    // as new; it checks form ID first, then layout ID, then data ID.
                    List<FormDataDetail> dataDetails = formData.getDataDetails();
                    dataDetails.forEach(detail -> detail.setRowId(null));
                }
                formContextParam.setNeedNewName(needNewName);

                return formData;
            }
        } finally {
            // Runs after either mode returns, and also when an exception is thrown.
            FormContext.clean();
        }
    }

    public FormData getDefaultDataByParams(FormParam params, SimpleEmployee user) {
        // Builds default data from the layout, form ID and initial data carried in params.
        return formDataService.createDefaultData(params.getFormLayout(), params.getFormId(), params.getInitialDatas(), user);
    }

    /**
     * 创建默认数据
     *
     * @param layout
     * @return
     */
    @Transactional
    public FormData createDefaultData(FormLayoutVersion layout, SimpleEmployee employee) {
        // Variant with no form ID or initial data.
        return formDataService.createDefaultData(layout, employee);
    }

    /**
     * 创建初始数据
     *
     * @param layout
     * @param listInitialData
     * @return
     */
    @Transactional
    public FormData createInitialData(FormLayoutVersion layout, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        // Passes a null form ID, so only the layout and the given initial data drive the defaults.
        return formDataService.createDefaultData(layout, null, listInitialData, employee);
    }

    /**
     * Steps run in order: validate, check and stamp new records, save, link the component, then
     * refresh the update timestamp. Each step is timed into the context's cost map when cost
     * reporting is on.
     */
    @Transactional
    public FormData saveFormData(FormDataParam params, SimpleEmployee user) {
        FormData formData = params.getFormData();

        // 开始时间
        StopWatch stopWatch = new StopWatch();
        // Spring's StopWatch must be stopped before it starts again. Each segment is read through
        // getLastTaskInfo, and the total is the sum of the four timed segments.
        stopWatch.start();

        // [参数校验]
        if (formData == null || formData.getForm() == null || formData.getFormLayout() == null) {
            // Throws before any context access when the data, its form or its layout is missing.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(12944, "保存失败") + "," + SystemEnv.getHtmlLabelName(50447, "数据格式异常"));
        }

        // The cost flag from the request is stored on the shared context, and costTime is that
        // context's map, which buildCostTime fills in.
        FormContextParam formContextParam = FormContext.get(formData.getForm().getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = params.getCost();
        formContextParam.setCost(cost);

        //[新建表单] 校验数据是否存在，并且是否启用
        if (formData.getId() == null) {
            // Only new records (null ID) are checked for an existing, enabled form; updates to
            // existing records skip this check.
            Form form = formApiService.getFormById(formData.getForm().getId(), user);
            if (form == null) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(50448, "该表单已不存在") + "," + SystemEnv.getHtmlLabelName(50449, "无法提交数据") + "！");
            }
            if (form.getStatus() != FormStatus.enable) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(50450, "该表单已关闭") + "," + SystemEnv.getHtmlLabelName(50449, "无法提交数据") + "！");
            }

            //新建—填入创建者和创建时间
            if (user != null && user.getId() != null) {
                // The operator is set only when the user has an ID, while a new record always gets
                // a creation time.
                formData.setOperator(user);
            }
            formData.setCreateTime(new Date());
        }

        stopWatch.stop();
        StopWatch.TaskInfo taskInfo = stopWatch.getLastTaskInfo();
        // This first segment measures validation and new-record checks only.
        FreeFormUtil.buildCostTime(cost, " [saveFormData] [customCheckData] cost", String.format("(%s)ms", taskInfo.getTimeMillis()), costTime);
        stopWatch.start();
        // The true flag is passed through to the data service's save.
        formData = formDataService.saveFormData(formData, true, user);
        stopWatch.stop();
        taskInfo = stopWatch.getLastTaskInfo();
        FreeFormUtil.buildCostTime(cost, " [saveFormData] [saveFormData] cost", String.format("(%s)ms", taskInfo.getTimeMillis()), costTime);

        //同步自定义模块组件关联关系
        stopWatch.start();
        addComponentRel(formData, user);
        stopWatch.stop();
        taskInfo = stopWatch.getLastTaskInfo();
        FreeFormUtil.buildCostTime(cost, " [saveFormData] [addComponentRel] cost", String.format("(%s)ms", taskInfo.getTimeMillis()), costTime);

        // The record is read back after saving so the returned data carries the stored update
        // time.
        stopWatch.start();
        // 获取更新时间写入数据
        FormData newFormData = formDataService.getById(formData.getId(), user);
        if (newFormData != null && newFormData.getUpdateTime() != null) {
            // The stored time is sent as epoch milliseconds in string form; an update time of 1234
            // ms gives "1234".
            formData.setUpdateTimeStamp(newFormData.getUpdateTime().getTime() + "");
        }
        stopWatch.stop();
        taskInfo = stopWatch.getLastTaskInfo();
        FreeFormUtil.buildCostTime(cost, " [saveFormData] [updateTime] cost", String.format("(%s)ms", taskInfo.getTimeMillis()), costTime);
        FreeFormUtil.buildCostTime(cost, " [saveFormData] [total] cost", String.format("(%s)ms", stopWatch.getTotalTimeMillis()), costTime);
        // The timings are attached only when cost is Boolean.TRUE; a null flag counts as false.
        if (BooleanUtils.isTrue(cost)) {
            formData.setCostTime(costTime);
        }
        return formData;
    }

    /**
     * With a sub-form ID only that sub-form's data is saved; otherwise the field save runs.
     * Neither path validates or times the call.
     */
    @Transactional
    public FormData saveFieldData(FormDataParam params, SimpleEmployee user) {
        FormData formData = params.getFormData();
        Long subFormId = params.getSubFormId();
        // [保存]
        if (subFormId != null) {
            formData = formDataService.saveSubFormData(formData, subFormId, user);
        } else {
            formData = formDataService.saveFieldData(formData, user);
        }

        // Runs with whatever record the save returned, so a null return would fail on getId inside
        // addComponentRel.
        addComponentRel(formData, user);
        return formData;
    }

    /**
     * 新增自定义模块组件关联
     *
     * @param formData
     * @param user
     */
    private void addComponentRel(FormData formData, SimpleEmployee user) {
        // objectId stays null unless the record's module matches one of the branches below, and in
        // that case no relation is added.
        Long objectId = null;
        Long dataId = formData.getId();

        /*获取实体类型*/
        EntityType objectModule = FreeFormUtil.getEntityTypeByModuleSource(formData.getModule());

        // Records without an ID are skipped entirely.
        if (dataId != null) {
            try {
                logger.info("addComponentRel {}:{}", Objects.nonNull(objectModule) ? objectModule.toString() : "", dataId);
                if (ModuleSource.task.equals(formData.getModule())) {
                    // Task records look up their object through the "task" REST client, and
                    // mainline records through "project".
                    objectId = formRestFactory.getFormDataRest("task").getObjectIdByFormData(dataId, user);
                } else if (ModuleSource.mainline.equals(formData.getModule())) {
                    objectId = formRestFactory.getFormDataRest("project").getObjectIdByFormData(dataId, user);
                } else if (ModuleSource.document.equals(formData.getModule())) {
                    Document doc = docClientService.queryDocByFormDataIdAndTenantKey(dataId, user.getTenantKey());
                    // A document counts only if the client returns it together with its form data;
                    // the tenant key is taken from the user.
                    if (doc != null && doc.getFormData() != null) {
                        objectId = doc.getId();
                    }
                } else if (FreeFormUtil.CRM_REL_MODULES.contains(formData.getModule())) {
                    // Each module in the CRM set goes through the "crm" client with a parameter
                    // holding the module and data ID.
                    FormObjectParam entity = new FormObjectParam();
                    entity.setModuleSource(formData.getModule());
                    entity.setDataId(dataId);
                    objectId = formRestFactory.getFormDataRest("crm").getObjectIdByFormObjectParam(entity, user);
                }
            } catch (Exception e) {
                // Lookup failures are logged and swallowed, so a failed lookup does not abort the
                // save. addComponentRelevance sits outside the try, so its errors do propagate.
                logger.error("error {}", e.getMessage(), e);
            }
            if (objectId != null) {
                // objectModule comes from the module source and may be null, as the null check in
                // the log line above allows.
                formApiService.addComponentRelevance(objectId, objectModule, dataId, user);
            }
        }
    }

    /**
     * Uses the first ID present in the order form ID, layout ID, data ID. It returns false when
     * none is set or the data record has no form.
     */
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        if (params.getFormId() != null) {
            return formService.checkNewForm(params.getFormId(), user);
        } else if (params.getLayoutId() != null) {
            return formLayoutService.checkNewForm(params.getLayoutId(), user);
        } else if (params.getDataId() != null) {
            FormData formData = formDataService.getById(params.getDataId(), user);
            if (formData != null && formData.getForm() != null) {
                return formService.checkNewForm(formData.getForm().getId(), user);
            }
        }
        return false;
    }

    public Map<String, Object> resetFormRelateConfigMap(Map<String, Object> formRelateConfigMap, FormLayoutVersion layoutVersion, SimpleEmployee employee) {
        // Pure delegation to the relate config service.
        return formRelateConfigService.resetFormRelateConfigMap(formRelateConfigMap, layoutVersion, employee);
    }

    /**
     * 封装表单配置（附件、联动等）
     *
     * @param param
     * @return
     */
    public Map<String, Object> packageFormConfigMap(FormParam param, SimpleEmployee employee) {
        // Result keys are attachConfigs, linkageActions, formBaseSetting, viewLinkages and
        // businessFields. The attachment query is not guarded, so its failure fails the whole
        // call. Each later block catches its own failure and leaves its key out, except
        // formBaseSetting.
        Map<String, Object> resultMap = new HashMap<>(16);
        // The module goes to most services as a string, or null when absent; the view linkage
        // query takes the enum itself.
        String module = Objects.nonNull(param.getModule()) ? param.getModule().toString() : null;


        // 注册附件配置
        resultMap.put("attachConfigs", formAttachmentConfigService.queryRunAttachConfig(new FormAttachmentParam.Builder().formId(param.getFormId()).refId(param.getRefId()).module(module).build(), employee));
        // 注册联动操作
        try {
            // Linkage actions are looked up from the form, module, custom parameters and effect
            // values of the request.
            FdLinkageDto paramDto = new FdLinkageDto.Builder().formId(param.getFormId()).module(module).customParam(param.getCustomParam()).fdEffectValues(param.getEffectValues()).builder();
            resultMap.put("linkageActions", fdLinkageRunActionService.fullQueryRunAction(paramDto, employee));
        } catch (Exception e) {
            logger.error("error", e);
        }
        //基础配置
        try {
            FormUser formUser = FormUser.createFormUser(employee);
            // formBaseSetting is always present: an empty FormBaseSetting stands in when the
            // lookup returns null or throws.
            FormBaseSetting formBaseSetting = formBaseSettingService.getBaseSetting(param.getFormId(), module, formUser,null);
            if (formBaseSetting == null) {
                formBaseSetting = new FormBaseSetting();
            }
            resultMap.put("formBaseSetting", formBaseSetting);
        } catch (Exception e) {
            logger.error("The m", e);
            resultMap.put("formBaseSetting", new FormBaseSetting());
        }
        //注册视图联动
        try {
            // View linkages are chosen by form ID and the request's effect values.
            resultMap.put("viewLinkages", formViewLinkageService.listViewLinkageByEffectIds(new FdViewLinkageParam(param.getFormId(), param.getEffectValues()),param.getModule(), employee));
        } catch (Exception e) {
            logger.error("error", e);
        }
        // 获取业务字段编号（如果已对接模块）
        try {
            // Business fields are keyed by module, employee ID and tenant key; the key is absent
            // when the module has no business integration and the call throws.
            resultMap.put("businessFields", businessService.listBusinessField(new BusinessFieldParam.Builder().module(module).employeeId(employee.getId()).tenantKey(employee.getTenantKey()).builder()));
        } catch (Exception e) {
            logger.error("The module is not connected to businessRest, please go to https://docs.example/system-field/part-2-guide.html#%E4%B8%9A%E5%8A%A1%E5%AF%B9%E6%8E%A5", e);
        }
        // The caller gets whichever of the five keys were filled.
        return resultMap;
    }

}
