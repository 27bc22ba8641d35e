/*
 * Serves the form designer: it saves a form's layout together with its metadata, loads a layout
 * for editing, and applies page layouts from one layout version to another. It also tracks a
 * per-user first-entry flag through a job-log record, and lists fields for relation configuration,
 * advanced search and designer URLs. The save and load paths share a per-form FormContextParam
 * taken from FormContext, whose cost flag decides whether step timings gathered with
 * FreeFormUtil.buildCostTime are returned. Saving checks access, tenant and staleness, then
 * delegates the write to the injected FormBuilderService. It then re-reads the layout version, its
 * FormLayoutMultiple and item permissions to build the reply. Field queries map ebuilder target
 * ids to internal form ids first, and drop fields whose component key is a registered form
 * component type.
 */
package com.zalmevel.common.form.builder;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.auth.FormAuthenticationService;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.builder.existfield.FormFieldExistService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.field.simple.FormFieldSimpleDto;
import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerDto;
import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerEntity;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.auth.FormAuthenticationEnum;
import com.zalmevel.common.form.enums.layout.FormPrintInitType;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.job.FormJobLog;
import com.zalmevel.common.form.job.FormJobLogService;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.designer.FormLayoutDesignerParam;
import com.zalmevel.common.form.layout.designer.FormLayoutDesignerService;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.auth.FormAuthenticationParam;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.service.PageExtendService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.formreport.remote.RemoteFormReportService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name formBuilderService, the same name the self-typed
 * formBuilderService field resolves to, so calls made through that field go through the Spring
 * bean rather than directly on this instance.
 */
@Service("formBuilderService")
@AopClass
public class FormBuilderServiceImpl extends FormBuilderDeprecatedServiceImpl implements FormBuilderService {

    /**
     * Used to log FormException in saveFormAndLayout and JSON parse failures in buildLayoutDetail.
     */
    private static final Logger logger = LoggerFactory.getLogger(FormBuilderServiceImpl.class);

    /**
     * Class-name part of the Redis hash field built in getFirstEntry; changing it makes previously
     * cached first-entry records unreachable.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormBuilderServiceImpl";

    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private FormService formService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormFieldExistService formFieldExistService;
    @Resource
    private FormBaseSettingService formBaseSettingService;
    @Autowired
    private FormJobLogService formJobLogService;
    /**
     * Backs the first-entry cache: one Redis hash per form id, with one field per lookup.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    @Resource
    private FormAuthenticationService formAuthenticationService;
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private FieldLayoutService fieldLayoutService;
    @Resource
    private ComplexFieldService complexFieldService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;
    @Resource
    private PublishKitRuntimeUtil publishKitRuntimeUtil;
    @RpcReference
    private RemoteFormReportService remoteFormReportService;
    @Autowired
    private FormComponentPropertyService formComponentPropertyService;
    @Autowired
    private FormSysConfigService formSysConfigService;
    @Resource
    private PageExtendService pageExtendService;
    @Resource
    private FormItemPermissionInternalService formItemPermissionInternalService;

    /**
     * 表单设计保存接口聚合服务
     * <p>
     * 同时保存表单和布局
     *
     * @param params        参数
     * @param loginEmployee 当前登录人
     * @return 保存的设计信息
     */
    @Override
    public WeaResult<FormBuilderDto> saveFormAndLayout(final FormBuilderParam params, final SimpleEmployee loginEmployee) {
        // Start of the whole call; its elapsed time is stored under sourceTotalCost at the end.
        long methodStartTime = System.currentTimeMillis();
        FormBuilderDto builderDto = new FormBuilderDto();

        // 同时保存表单和布局
        FormLayoutVersion formLayout = params.getFormLayout();
        ModuleSource module = params.getModule();
        FormDesignerParam designerParam = params.getDesignerParam();
        // A convert request skips the staleness check below; a null designerParam or a null
        // convert flag counts as false.
        boolean convertLayout = designerParam != null && org.apache.commons.lang3.BooleanUtils.isTrue(designerParam.getConvert());
        String layoutTypeName = params.getLayoutTypeName();
        // Only the exact text EXCEL selects LayoutType.EXCEL; any other non-empty name, such as
        // excel or FLOW, becomes FLOW, and a null or empty name leaves the type null.
        LayoutType layoutType = StringUtils.isEmpty(layoutTypeName) ? null : (layoutTypeName.equals("EXCEL") ? LayoutType.EXCEL : LayoutType.FLOW);
        Map<String, Object> customParam = params.getCustomParams();
        // When the plural custom-params map is null or empty it is taken from getCustomParam, so
        // the print-init check below and the save param read the same map.
        if (MapUtils.isEmpty(customParam)) {
            params.setCustomParams(params.getCustomParam());
        }
        // 打印模版处理旧数据时跳过鉴权：只认 processOldData 放入的枚举标记，请求体传来的文本不算
        boolean needAuthentication = params.getCustomParams() == null || params.getCustomParams().get("printInitType") != FormPrintInitType.PROCESS_OLD_DATA;

        // The context is per form id and is shared with the save call made later; a fresh
        // ConcurrentHashMap is installed so timings recorded by earlier calls on the same form are
        // not part of this reply.
        FormContextParam formContextParam = FormContext.get(formLayout.getFormId());
        formContextParam.setCostTime(new ConcurrentHashMap<>());
        formContextParam.setTargetModule(params.getModule().name());
        Boolean cost = formContextParam.getCost();
        Map<String, String> costTime = formContextParam.getCostTime();

        long startTime = System.currentTimeMillis();
        // An authentication failure returns its message at once; nothing has been read or written
        // yet, and the FormException handler is not involved.
        if (needAuthentication) {
            WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(
                    new FormAuthenticationParam(module, formLayout.getFormId(), FormAuthenticationEnum.FORM_DESIGNER_SAVE, params.getCustomParam()), loginEmployee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] authentication cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
            if (!authentication.isStatus()) {
                return WeaResult.fail(authentication.getMsg(), true);
            }
        }

        try {
            startTime = System.currentTimeMillis();
            // Lookups and the checks below throw FormException so that the single catch at the end
            // turns them into a failed WeaResult.
            Form form = (Form) this.formService.getById(formLayout.getFormId(), loginEmployee);
            if (form == null)
                throw new FormException(SystemEnv.getHtmlLabelName(181433L, "未找到对应的表单"));
            // The form's tenant must match the login tenant, ignoring case; otherwise the save is
            // refused with a request to reopen the editor.
            if (!loginEmployee.getTenantKey().equalsIgnoreCase(form.getTenantKey()))
                throw new FormException(SystemEnv.getHtmlLabelName(227500L, "当前表单所属团队与实际登录账号不符，请重新打开编辑器保存"));
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] formService.getById cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
            // Optimistic concurrency check, run only for a normal edit of an existing version: the
            // layout id is present and not -1, the client sent its update timestamp, and a
            // FormLayoutMultiple id is known. A missing timestamp or a convert request skips every
            // check here.
            if (!convertLayout && formLayout != null && formLayout.getId() != null
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(formLayout.getUpdateTimeStamp())
                    && formLayout.getMultipleLayoutId() != null && !"-1".equalsIgnoreCase(formLayout.getId().toString())) {
                // The FormLayoutMultiple must exist and must not be marked deleted before its
                // current version is compared.
                FormLayoutMultiple oldLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), loginEmployee);
                if (oldLayoutMultiple == null)
                    throw new FormException(SystemEnv.getHtmlLabelName(261304L, "布局不存在，请确认布局ID是否正确"));
                if (oldLayoutMultiple.isDelete())
                    throw new FormException(SystemEnv.getHtmlLabelName(274334L, "当前布局已被删除，请重新创建"));
                // The submitted version must still be the current one: if the FormLayoutMultiple
                // now points to version 12 while the client edited version 11, the save is
                // refused.
                if (!oldLayoutMultiple.getVersionId().equalsIgnoreCase(formLayout.getId().toString()))
                    throw new FormException(SystemEnv.getHtmlLabelName(261205L, "当前页面不是最新数据，请刷新页面后编辑保存"));
                // The stored version is read by the submitted id; its update time is the second
                // staleness test.
                FormLayoutVersion oldLayout = (FormLayoutVersion) this.formLayoutService.getById(formLayout.getId(), loginEmployee);
                // Timestamps are compared as millisecond strings: a stored updateTime of 5000 ms
                // against a submitted 4000 fails, and a stored null update time skips the
                // comparison.
                if (oldLayout.getUpdateTime() != null) {
                    String updateTimeStamp = formLayout.getUpdateTimeStamp();
                    String oldUpdateTimeStamp = oldLayout.getUpdateTime().getTime() + "";
                    if (!oldUpdateTimeStamp.equalsIgnoreCase(updateTimeStamp))
                        throw new FormException(SystemEnv.getHtmlLabelName(261205L, "当前页面不是最新数据，请刷新页面后编辑保存"));
                }
            }

            // 保存表单布局
            startTime = System.currentTimeMillis();
            // The loaded form is stored back on params as well as passed to the builder.
            params.setForm(form);
            FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                    .form(form)
                    .formLayout(formLayout)
                    .layoutType(layoutType)
                    .designerParam(designerParam)
                    .customParams(params.getCustomParams())
                    .edit(true)
                    .module(module)
                    .interfaceName(InterfaceNameEnum.LAYOUT_EDIT_SAVE.getInterfaceName())
                    .build();
            // Set on the shared per-form context before the save call runs.
            formContextParam.setIsEdit(true);
            // The save goes through the injected bean; its returned version replaces formLayout,
            // and that returned id is what the reload below queries.
            formLayout = this.formBuilderService.saveFormAndLayout(saveParam, loginEmployee);
            // A permission id is echoed only when savePermission is set and the id is not -1; the
            // view relation configs for that permission id on this form are then returned with it.
            if (null != saveParam.getDesignerParam() && saveParam.getDesignerParam().getSavePermission()) {
                Long permissionId = saveParam.getDesignerParam().getPermissionId();
                if (permissionId != null && !"-1".equalsIgnoreCase(permissionId.toString())) {
                    builderDto.setPermissionId(permissionId);
                    List<FormViewRelateConfig> viewRelateConfigs = this.formViewRelateConfigService.listByVersionId(form.getId(), permissionId, 0, loginEmployee);
                    builderDto.setViewRelateConfig(FormViewRelateConfigDto.convertToDtoList(viewRelateConfigs));
                }
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] saveFormAndLayout cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);

            // 查询新布局并返回
            startTime = System.currentTimeMillis();
            // Reloads the stored version instead of returning the save result directly, with the
            // layout template included and caching governed by needCache.
            formLayout = this.formLayoutService.getByLayoutIdAndTypeEdit(
                    new FormLayoutQueryParam.Builder()
                            .formId(form.getId())
                            .layoutId(formLayout.getId())
                            .designerParam(saveParam.getDesignerParam())
                            .module(saveParam.getModule())
                            .needCache(params.getNeedCache())
                            .needLayoutTemplate(true)
                            .build(),
                    loginEmployee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] getByLayoutIdAndTypeEdit cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            // The FormLayoutMultiple is fetched by the reloaded version's multipleLayoutId, not by
            // the one in the request.
            FormLayoutMultiple formLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), loginEmployee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] formLayoutMultipleService.getById cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
            startTime = System.currentTimeMillis();
            // The permission lookup covers exactly this one layout; it is also passed as a system
            // item when getIsSys is true, otherwise the system list is empty.
            FormItemPermissionParam permissionParam = new FormItemPermissionParam.Builder()
                    .module(module.name())
                    .formId(form.getId())
                    .itemIdLis(Collections.singletonList(formLayoutMultiple.getId()))
                    .sysItemIdLis(formLayoutMultiple.getIsSys() ? Collections.singletonList(formLayoutMultiple.getId()) : new ArrayList<>())
                    .customParam(params.getCustomParam())
                    .build();
            Map<String, FormItemPermissionConfig> permissionConfig = this.formItemPermissionInternalService.mapByParam(permissionParam, loginEmployee);
            // An empty result leaves itemPermissionConfig unset rather than set to an empty map.
            if (MapUtils.isNotEmpty(permissionConfig)) {
                builderDto.setItemPermissionConfig(permissionConfig);
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayout] formItemPermissionInternalService.listByParam cost  ",
                    String.format("%s", (System.currentTimeMillis() - startTime)), costTime);

            builderDto.setFormLayout(FormLayoutVersionDto.convertToDtoBuilder(formLayout));
            builderDto.setForm(FormDto.convertToDtoBuilder(form));
            builderDto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(formLayoutMultiple));
            builderDto.setFormBaseSetting(FormBaseSettingDto.convertToDtoBuilder(this.formBaseSettingService.getFormBaseSettingByForm(form, loginEmployee)));
            FreeFormUtil.buildCostTime(cost, "sourceTotalCost",
                    String.format("%s", (System.currentTimeMillis() - methodStartTime)), costTime);
            // The cost flag is always echoed, but the timing map only when cost is true.
            builderDto.setCost(cost);
            if (BooleanUtils.isTrue(cost)) {
                builderDto.setCostTime(costTime);
            }
        } catch (FormException e) {
            logger.error("error", e);
            return WeaResult.fail(e.getMessage(), true);
        }
        return WeaResult.success(builderDto);
    }

    /**
     * 表单设计查询接口聚合服务
     * <p>
     *
     * @param params        参数
     * @param loginEmployee 当前登录人
     * @return 查询的设计信息
     */
    @Override
    public WeaResult<FormBuilderDto> getFormLayout(final FormBuilderParam params, final SimpleEmployee loginEmployee) {
        long methodStartTime = System.currentTimeMillis();
        FormBuilderDto builderDto = new FormBuilderDto();
        Long formId = params.getFormId();
        ModuleSource module = params.getModule();

        // Resets the per-form timing map, as saveFormAndLayout does.
        FormContextParam formContextParam = FormContext.get(formId);
        formContextParam.setCostTime(new ConcurrentHashMap<>());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();

        long startTime = System.currentTimeMillis();
        WeaResult<FormAuthenticationDto> authentication = this.formAuthenticationService.authentication(
                new FormAuthenticationParam(module, formId, FormAuthenticationEnum.FORM_DESIGNER_SELECT, params.getCustomParam()), loginEmployee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormLayout] authentication cost  ",
                String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
        // On failure the authentication details, if any, are placed inside the returned DTO,
        // together with the failure's own code and message.
        if (!authentication.isStatus()) {
            if (authentication.getData() != null) {
                FormAuthenticationDto authenticationData = (FormAuthenticationDto) authentication.getData();
                builderDto.setAuthentication(authenticationData);
            }
            return WeaResult.fail(authentication.getCode(), authentication.getMsg(), builderDto, true);
        }

        startTime = System.currentTimeMillis();
        // The preview DTO supplies the form, layout version, FormLayoutMultiple, tables, view
        // relation config and item permissions for the reply; null means no matching layout.
        FormPreviewDto formPreview = this.findPreviewForm(params, loginEmployee);
        if (formPreview == null) {
            // 未查询到对应布局
            return WeaResult.fail(SystemEnv.getHtmlLabelName(197956L, "未查询到对应布局"), true);
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormLayout] findPreviewForm cost  ",
                String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
        builderDto.setIsSubcompany(formPreview.getSubCompany());
        builderDto.setForm(FormDto.convertToDtoBuilder(formPreview.getForm()));
        builderDto.setFormLayout(FormLayoutVersionDto.convertToDtoBuilder(formPreview.getFormLayout()));
        builderDto.setFormModuleStyle(formPreview.getFormModuleStyle());
        FormLayoutMultipleDto formLayoutMultipleDto = FormLayoutMultipleDto.convertToDtoBuilder(formPreview.getFormLayoutMultiple());
        Map<String, FormItemPermissionConfig> permissionConfigMap = formPreview.getItemPermissionConfig();
        // The item permission map is keyed by FormLayoutMultiple id as text; the entry for this
        // layout is attached only when that key exists.
        if (formLayoutMultipleDto.getId() != null && MapUtils.isNotEmpty(permissionConfigMap) && permissionConfigMap.containsKey(formLayoutMultipleDto.getId().toString())) {
            formLayoutMultipleDto.setItemPermissionConfig(permissionConfigMap.get(formLayoutMultipleDto.getId().toString()));
        }
        builderDto.setFormLayoutMultiple(formLayoutMultipleDto);
        builderDto.setFormTableList(FormTableDto.convertToSimpleList(formPreview.getFormTableDtoList()));
        builderDto.setViewRelateConfig(formPreview.getViewRelateConfig());
        // A null form yields a null base setting rather than an error.
        builderDto.setFormBaseSetting(formPreview.getForm() == null ? null : FormBaseSettingDto.convertToDtoBuilder(formPreview.getForm().getFormBaseSetting()));
        // 构造layoutTypeName
        params.setLayoutTypeName(formPreview.getFormLayoutMultiple().getLayoutType().name());

        startTime = System.currentTimeMillis();
        FormSystemConfigParam systemConfigParam = new FormSystemConfigParam();
        systemConfigParam.setCustomParam(params.getCustomParam());
        systemConfigParam.setFormId(formId);
        // System form config is resolved for the module with the form id and custom params; the
        // second argument is passed as null.
        FormConfigDto formConfigDto = this.formSysConfigService.getFormConfigDto(module.name(), null, systemConfigParam, loginEmployee);
        builderDto.setFormConfig(formConfigDto);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormLayout] getFormConfigDto cost  ",
                String.format("%s", (System.currentTimeMillis() - startTime)), costTime);

        startTime = System.currentTimeMillis();
        // Must run after layoutTypeName is set from the preview above, because the first-entry
        // lookup keys its job log by that name, so EXCEL and FLOW designers are tracked
        // separately.
        this.getFirstEntry(params, builderDto, loginEmployee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getFormLayout] getFirstEntry cost  ",
                String.format("%s", (System.currentTimeMillis() - startTime)), costTime);
        FreeFormUtil.buildCostTime(cost, "sourceTotalCost",
                String.format("%s", (System.currentTimeMillis() - methodStartTime)), costTime);
        builderDto.setCost(cost);
        if (BooleanUtils.isTrue(cost)) {
            builderDto.setCostTime(costTime);
        }
        return WeaResult.success(builderDto);
    }


    /**
     * 启用页面布局
     * <p>
     * 将指定布局的页面布局应用到当前布局版本
     *
     * @param params        请求参数
     * @param loginEmployee 当前登录人
     * @return 保存的设计信息
     */
    @Override
    public WeaResult<FormBuilderDto> enablePageLayout(final FormParam params, final SimpleEmployee loginEmployee) {
        FormBuilderDto builderDto = new FormBuilderDto();
        Long formId = params.getFormId();
        Long layoutMultiId = params.getLayoutMultiId();

        // Returns a failure instead of throwing when the form id matches no form.
        Form form = (Form) this.formService.getById(formId, loginEmployee);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(181433L, "未找到对应的表单"), true);
        }

        // Params is reused for two lookups; this first one loads the version for the resolved
        // layout id, whose page layouts are the source.
        Long layoutId = this.formLayoutService.getLayoutIdByParam(params, loginEmployee);
        params.setLayoutId(layoutId);
        FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params, false, true, loginEmployee);

        FormLayoutMultiple formLayoutMultiple = null;
        // Without layoutMultiId, the form's default FormLayoutMultiple is the target.
        if (layoutMultiId == null) {
            formLayoutMultiple = this.formLayoutMultipleService.getDefaultByFormId(formId, loginEmployee);
        } else {
            formLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(layoutMultiId, loginEmployee);
        }
        if (formLayoutMultiple == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(197956L, "未查询到对应布局"), true);
        }
        // The target's versionId is stored as text; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        Long currentVersionId = Long.parseLong(formLayoutMultiple.getVersionId());

        // Overwrites the layout id set above, so the second lookup loads the target's current
        // version.
        params.setLayoutId(currentVersionId);
        FormLayoutVersion currentFormLayout = formLayoutService.getFormLayoutByParams(params, false, true, loginEmployee);

        // Page layouts come from the source version loaded with the first layout id.
        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();

        // When the source version has no page layouts, nothing is changed and the reply carries no
        // formLayout, only the form, the FormLayoutMultiple and the base setting.
        if (pageLayouts!= null && pageLayouts.size() > 0) {
            // The target version is updated with the source's page layouts, and the returned
            // version is linked to its FormLayoutMultiple before conversion.
            currentFormLayout = this.formLayoutService.enablePageLayout(currentFormLayout, pageLayouts, loginEmployee);
            currentFormLayout.setFormLayoutMultiple(formLayoutMultiple);
            builderDto.setFormLayout(FormLayoutVersionDto.convertToDtoBuilder(currentFormLayout));
        }

        builderDto.setForm(FormDto.convertToDtoBuilder(form));
        builderDto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(formLayoutMultiple));
        builderDto.setFormBaseSetting(FormBaseSettingDto.convertToDtoBuilder(this.formBaseSettingService.getFormBaseSettingByForm(form, loginEmployee)));
        return WeaResult.success(builderDto);
    }

    /**
     * 获取引用布局
     *
     * @param params        请求参数
     * @param loginEmployee 当前登录人
     * @return 查询的设计信息
     */
    @Override
    public WeaResult<List<FormFieldExistComps>> getFormFieldExist(final FormBuilderParam params, final SimpleEmployee loginEmployee) {
        ModuleSource module = params.getModule();
        FormField field = params.getFormField();
        // Options passed by key to the field-exist service; module, designerParam and customParam
        // are always present even when null, while formTableIdList and appId are added only when
        // non-empty.
        Map<String, Object> paramMap = new HashMap<>(8);
        paramMap.put("module", module.toString());
        paramMap.put("designerParam", params.getDesignerParam());
        paramMap.put("customParam", params.getCustomParam());
        if (CollectionUtils.isNotEmpty(params.getFormTableIdList())) {
            paramMap.put("formTableIdList", params.getFormTableIdList());
        }
        if (StringUtils.isNotEmpty(params.getAppId())) {
            paramMap.put("appId", params.getAppId());
        }
        List<FormFieldExistComps> result = this.formFieldExistService.getFormFieldExist(field, paramMap, loginEmployee);
        return WeaResult.success(result);
    }

    /**
     * 获取首次进入标记
     *
     * @param loginEmployee 当前登录人
     * @return 查询的设计信息
     */
    @Override
    public WeaResult<FormBuilderDto> getFirstEntry(FormBuilderParam params, SimpleEmployee loginEmployee) {
        // The public form wraps the private helper into a fresh DTO that carries only the
        // firstEntry flag.
        FormBuilderDto builderDto = new FormBuilderDto();
        this.getFirstEntry(params, builderDto, loginEmployee);
        return WeaResult.success(builderDto);
    }

    /**
     * Sets firstEntry to true when no designerFirstEntry job log exists for this user, tenant and
     * layout type name, and false otherwise. Positive results are cached in the Redis hash
     * form:hash:job:common:key:<formId>, so a repeat call skips the database. Negative results are
     * not cached, so every call keeps querying until saveFirstEntry writes the record.
     */
    private void getFirstEntry(FormBuilderParam params, FormBuilderDto builderDto, SimpleEmployee loginEmployee) {
        FormJobLog jobLog = new FormJobLog();

        jobLog.setCreator(loginEmployee.getId());
        jobLog.setTenantKey(loginEmployee.getTenantKey());
        jobLog.setDeleteType(0);
        jobLog.setJobName("designerFirstEntry");
        jobLog.setFtName(params.getLayoutTypeName());
        // The hash field is built from the class name, the method name, and the probe job log and
        // employee as arguments.
        RedisCacheKey redisCacheKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFirstEntry", new Object[]{jobLog, loginEmployee});
        FormJobLog jobLogByEntity = (FormJobLog) this.formRedisGenericCacheManager.hgetGeneric("form:hash:job:common:key:" + params.getFormId(),
                redisCacheKey.toString());
        if (jobLogByEntity == null) {
            // On a cache miss the database is consulted; a record found there is cached, so the
            // next call returns false without a query.
            jobLogByEntity = this.formJobLogService.getJobLogByEntity(jobLog, loginEmployee);
            if (jobLogByEntity != null) {
                builderDto.setFirstEntry(false);
                this.formRedisGenericCacheManager.hsetGeneric("form:hash:job:common:key:" + params.getFormId(), redisCacheKey.toString(), jobLogByEntity);
            } else {
                builderDto.setFirstEntry(true);
            }
        } else {
            builderDto.setFirstEntry(false);
        }
    }

    /**
     * 保存首次进入标记
     *
     * @param params        请求参数
     * @param loginEmployee 当前登录人
     */
    @Override
    public void saveFirstEntry(FormBuilderParam params, SimpleEmployee loginEmployee) {
        // Builds the same probe as getFirstEntry, so saving here makes the next lookup for the
        // same user, tenant and layout type report false.
        FormJobLog jobLog = new FormJobLog();

        jobLog.setCreator(loginEmployee.getId());
        jobLog.setTenantKey(loginEmployee.getTenantKey());
        jobLog.setDeleteType(0);
        jobLog.setJobName("designerFirstEntry");
        jobLog.setFtName(params.getLayoutTypeName());
        // Saves only when no matching record exists, so repeated sequential calls leave one
        // record; the Redis cache is not touched here, and the next getFirstEntry fills it.
        FormJobLog jobLogByEntity = this.formJobLogService.getJobLogByEntity(jobLog, loginEmployee);
        if (jobLogByEntity != null) {
            return;
        } else {
            this.formJobLogService.saveFormJobLog(jobLog, loginEmployee);
        }
    }


    /**
     * 查询可关联配置的字段
     *
     * @param params        请求参数
     * @param loginEmployee 当前登录人
     * @return 查询的可关联配置字段
     */
    @Override
    public WeaResult<FormBuilderDto> queryRelateConfigField(FormBuilderParam params, SimpleEmployee loginEmployee) {
        FormBuilderDto builderDto = new FormBuilderDto();
        ModuleSource module = params.getModule();
        Long formId = params.getFormId();

        // For ebuilder the incoming id is a target id that is mapped to the internal form id; if
        // no form matches, the incoming id is used as is.
        if (module == ModuleSource.ebuilder) {
            Form form = this.formService.queryFormByModuleAndTargetId(ModuleSource.ebuilder, formId, loginEmployee.getTenantKey());
            if (form != null) {
                formId = form.getId();
            }
        }
        // A null formId returns a DTO whose field list stays unset, unlike queryFormFieldByFormId,
        // which sets an empty list.
        if (formId != null) {
            List<FormField> fieldList = this.formFieldService.getRelateConfigField(formId, params.getSubFormId(), loginEmployee);
            if (CollectionUtils.isNotEmpty(fieldList)) {
                // With filterChild true, fields that belong to a complex field (those with a
                // complex field id) are dropped: a standalone Select is kept, a Select inside a
                // complex field is not.
                if (BooleanUtils.isTrue(params.getFilterChild())) {
                    List<FormFieldSimpleDto> reusultList = new ArrayList<>();
                    for (FormField field : fieldList) {
                        if (field.getComplexField() == null || field.getComplexField().getId() == null) {
                            reusultList.add(FormFieldSimpleDto.convertToSimpleDtoBuilder(field));
                        }
                    }
                    builderDto.setFieldList(reusultList);
                } else {
                    builderDto.setFieldList(FormFieldSimpleDto.convertToSimpleDtoListBuilder(fieldList));
                }
            }
        }
        return WeaResult.success(builderDto);
    }

    /**
     * 查询formId(渲染表Id)的字段
     *
     * @param params        请求参数
     * @param loginEmployee 当前登录人
     * @return 查询的可关联配置字段
     */
    @Override
    public WeaResult<FormBuilderDto> queryFormFieldByFormId(FormBuilderParam params, SimpleEmployee loginEmployee) {
        FormBuilderDto builderDto = new FormBuilderDto();
        ModuleSource module = params.getModule();
        Long formId = params.getFormId();
        String filterFormComponent = params.getFilterFormComponent();
        List<Integer> statusList = params.getStatusList();
        // A null formId short-circuits with an empty list before any lookup.
        if (formId == null) {
            builderDto.setFieldList(new ArrayList<>());
            return WeaResult.success(builderDto);
        }
        if (module == ModuleSource.ebuilder) {
            Form form = this.formService.queryFormByModuleAndTargetId(ModuleSource.ebuilder, formId, loginEmployee.getTenantKey());
            if (form != null) {
                formId = form.getId();
            }
        }
        List<FormField> fieldList;
        // Only whether filterFormComponent is non-empty matters; any non-empty value switches to
        // the NoFilter query.
        if (StringUtils.isNotEmpty(filterFormComponent)) {
            fieldList = formFieldService.queryFormFieldByFormIdNoFilter(formId, statusList, loginEmployee);
        } else {
            fieldList = formFieldService.queryFormFieldByFormId(formId, statusList, loginEmployee);
        }
        // For biaoge the remote report service rebuilds the list from the fetched fields and the
        // form id.
        if (module == ModuleSource.biaoge) {
            fieldList = this.remoteFormReportService.buildNewFormFields(fieldList, formId, loginEmployee);
        }

        // 剔除掉已配置的路由组件
        List<String> componentTypes = this.formComponentPropertyService.listAllFormComponentType();
        // Fields whose componentKey appears in the registered form component types are removed:
        // with types [A] and fields keyed A and Input, only Input remains. An empty type list
        // keeps every field.
        if (CollectionUtils.isNotEmpty(fieldList) && CollectionUtils.isNotEmpty(componentTypes)) {
            List<FormField> formFieldList = new ArrayList<>();
            for(FormField formFieldTemp : fieldList) {
                if (!componentTypes.contains(formFieldTemp.getComponentKey())) {
                    formFieldList.add(formFieldTemp);
                }
            }
            fieldList = formFieldList;
        }
        builderDto.setFieldList(FormFieldSimpleDto.convertToSimpleDtoListBuilder(fieldList));
        return WeaResult.success(builderDto);
    }

    /**
     * 查询所有可用于高级搜索的字段
     */
    @Override
    public WeaResult<FormBuilderDto> findAllSearchField(FormBuilderParam params, SimpleEmployee loginEmployee) {
        FormBuilderDto builderDto = new FormBuilderDto();
        ModuleSource module = params.getModule();
        Long formId = params.getFormId();
        // A null formId, like an unknown form below, returns success with an empty list rather
        // than a failure.
        if (formId == null) {
            builderDto.setFieldList(new ArrayList<>());
            return WeaResult.success(builderDto);
        }
        Form form = null;
        // Ebuilder ids are target ids mapped to the internal form; other modules read the cached
        // form by its own id.
        if (module == ModuleSource.ebuilder) {
            form = this.formService.queryFormByModuleAndTargetId(ModuleSource.ebuilder, formId, loginEmployee.getTenantKey());
            if (form != null) {
                formId = form.getId();
            }
        } else {
            form = FormLocalDto.convertToForm(this.formService.getByIdCache(formId, loginEmployee));
        }
        if (form == null) {
            builderDto.setFieldList(new ArrayList<>());
            return WeaResult.success(builderDto);
        }
        List<FormField> fieldList = this.formFieldService.getFieldByStatus(formId, null, loginEmployee);
        if (CollectionUtils.isNotEmpty(fieldList)) {
            // 过滤不支持搜索的字段，复合字段合并为一个字段
            List<FormField> nf = new ArrayList<>();
            // Complex fields, with layout details filled from the default layout's history
            // version, replace their Select children below.
            List<ComplexField> complexFields = this.findComplexFields(formId, loginEmployee);
            // Id of the last complex field emitted; only a change of id emits a new entry.
            // Non-Select fields do not reset it: children of complex field 7, then a text field,
            // then another child of 7 give one entry, but 7, 9, 7 gives two entries for 7.
            Long complexFieldId = 0l;
            for (FormField f : fieldList) {
                // Image, file, handwriting signature, time and base fields are never searchable;
                // e-invoice and signature fields are allowed only when the form is multi.
                boolean flag = !ComponentType.ImageComponent.name().equals(f.getComponentKey()) && !ComponentType.FileComponent.name().equals(f.getComponentKey())
                        && !(!form.isMulti() && ComponentType.EinvoiceComponent.name().equals(f.getComponentKey())) && !(!form.isMulti() && ComponentType.SignatureComponent.name().equals(f.getComponentKey())) && !ComponentType.HandwritingSignature.name().equals(f.getComponentKey())
                        && !ComponentType.TimeComponent.name().equals(f.getComponentKey())
                        && !ComponentType.BaseField.name().equals(f.getComponentKey());
                if (flag) {
                    if (ComponentType.Select.name().equals(f.getComponentKey())) {
                        // A Select that is not part of a complex field is kept unchanged.
                        if (f.getComplexField() == null || f.getComplexField().getId() == null) {
                            nf.add(f);
                        } else {
                            if (complexFieldId.longValue() != f.getComplexField().getId().longValue()) {
                                complexFieldId = f.getComplexField().getId();
                                ComplexField complexField = null;
                                for (ComplexField cf : complexFields) {
                                    if (cf.getId().longValue() == complexFieldId.longValue()) {
                                        complexField = cf;
                                        break;
                                    }
                                }
                                // If the complex field is not in the loaded list, its children
                                // contribute nothing.
                                if (complexField != null) {
                                    // The synthesized field takes the complex field's id, key,
                                    // title and form, and the child's delete flag and sub-form.
                                    FormField field = new FormField();
                                    field.setComponentKey(complexField.getComponentKey());
                                    field.setDelete(f.isDelete());
                                    field.setForm(complexField.getForm());
                                    field.setId(complexFieldId);
                                    field.setTitle(complexField.getTitle());
                                    field.setSubForm(f.getSubForm());
                                    // Multi forms take the newest field layout stored for the
                                    // complex field id; others use the detail that
                                    // findComplexFields filled in, which may be null.
                                    if (form.isMulti()) {
                                        FieldLayout fieldLayout = this.fieldLayoutService.getNewByFieldId(complexFieldId);
                                        if (fieldLayout != null && fieldLayout.getLayoutDetail() != null)
                                            field.setLayoutDetail(fieldLayout.getLayoutDetail());
                                    } else {
                                        field.setLayoutDetail(complexField.getLayoutDetail());
                                    }
                                    nf.add(field);
                                }
                            }
                        }
                    } else if (ComponentType.DataSource.name().equals(f.getComponentKey())
                            || ComponentType.FormComponent.name().equals(f.getComponentKey())
                            || ComponentType.Workflow.name().equals(f.getComponentKey())
                            || ComponentType.DateComponent.name().equals(f.getComponentKey())
                            || ComponentType.Ebuilder.name().equals(f.getComponentKey())) {
                        // These component types are copied into FieldColumn with their source
                        // module and a layout detail loaded per field id, one lookup per such
                        // field.
                        FieldColumn field = new FieldColumn();
                        field.setComponentKey(f.getComponentKey());
                        field.setDelete(f.isDelete());
                        field.setForm(f.getForm());
                        field.setId(f.getId());
                        field.setTitle(f.getTitle());
                        field.setSubForm(f.getSubForm());
                        field.setSourceModule(f.getSourceModule());
                        field.setLayoutDetail(this.formFieldService.getFieldLayoutDetail(f.getId()));
                        nf.add(field);
                    } else {
                        // Every other allowed field is kept as is.
                        nf.add(f);
                    }
                }
            }
            fieldList = nf;
        }

        // The second pass fills layoutDetail and otherProperties; the steps are ordered so that
        // existing otherProperties take priority over synthesized JSON.
        if (CollectionUtils.isNotEmpty(fieldList)) {
            FormField formFieldResult = null;
            for (int i = 0; i < fieldList.size(); i++) {
                formFieldResult = fieldList.get(i);
                // 为了兼容存在layoutDetail为空的情况
                if (com.zalmevel.mc.util.StringUtils.isNotEmpty(formFieldResult.getOtherProperties())
                        && com.zalmevel.mc.util.StringUtils.isEmpty(formFieldResult.getLayoutDetail())) {
                    formFieldResult.setLayoutDetail(formFieldResult.getOtherProperties());
                }
                // 下拉菜单补充查询所需属性
                if (org.apache.commons.lang3.StringUtils.isEmpty(formFieldResult.getLayoutDetail())
                        && ComponentType.Select.name().equalsIgnoreCase(formFieldResult.getComponentKey())
                        && null != formFieldResult.getDataTemplateId()) {
                    // Example: template 3 on field 10 gives an object with templateId "3", fieldId
                    // "10" and componentKey Select, serialized as the field's layout detail.
                    JSONObject layoutDetailObject = new JSONObject();
                    layoutDetailObject.put("templateId", formFieldResult.getDataTemplateId().toString());
                    layoutDetailObject.put("fieldId", formFieldResult.getId().toString());
                    layoutDetailObject.put("componentKey", formFieldResult.getComponentKey());
                    formFieldResult.setLayoutDetail(layoutDetailObject.toJSONString());
                }

                // 电子发票补充查询所需属性
                if (org.apache.commons.lang3.StringUtils.isEmpty(formFieldResult.getLayoutDetail())
                        && ComponentType.EinvoiceComponent.name().equalsIgnoreCase(formFieldResult.getComponentKey())
                ) {
                    // Same as above without templateId, for e-invoice fields whose detail is still
                    // empty.
                    JSONObject layoutDetailObject = new JSONObject();
                    layoutDetailObject.put("fieldId", formFieldResult.getId().toString());
                    layoutDetailObject.put("componentKey", formFieldResult.getComponentKey());
                    formFieldResult.setLayoutDetail(layoutDetailObject.toJSONString());
                }
                // 由layoutDetail补充otherProperties
                if (com.zalmevel.mc.util.StringUtils.isEmpty(formFieldResult.getOtherProperties())
                        && org.apache.commons.lang3.StringUtils.isNotEmpty(formFieldResult.getLayoutDetail())) {
                    formFieldResult.setOtherProperties(FreeFormUtil.convertToNewOtherProperties(formFieldResult.getLayoutDetail()));
                }
            }
        }

        // 剔除掉已配置的路由组件
        List<String> componentTypes = this.formComponentPropertyService.listAllFormComponentType();
        if (CollectionUtils.isNotEmpty(fieldList) && CollectionUtils.isNotEmpty(componentTypes)) {
            List<FormField> formFieldList = new ArrayList<>();
            for(FormField formFieldTemp : fieldList) {
                if (!componentTypes.contains(formFieldTemp.getComponentKey())) {
                    formFieldList.add(formFieldTemp);
                }
            }
            fieldList = formFieldList;
        }
        builderDto.setFieldList(FormFieldSimpleDto.convertToSimpleDtoListBuilder(fieldList));
        return WeaResult.success(builderDto);
    }

    /**
     * Loads the form's complex fields, then searches the first history version of the default
     * FormLayoutMultiple for each one. Each complex field referenced there gets, as its layout
     * detail, the layout node carrying its fieldId, with any subFormId entry moved to the front.
     * Only the first version in the list is searched.
     */
    private List<ComplexField> findComplexFields(Long formId, SimpleEmployee loginEmployee){
        List<ComplexField> complexFields = this.complexFieldService.getByFormId(formId, 0);
        FormLayoutMultiple defaultFormLayoutMultiple = this.formLayoutMultipleService.getDefaultByFormId(formId, loginEmployee);
        List<FormLayoutVersion> layoutList;
        try{
            // Any exception from the detail query switches to the pc history lookup, with the same
            // cap of 5 versions.
            layoutList = this.formLayoutService.findHistoryVersionsContainDetail(defaultFormLayoutMultiple.getId(), 5, loginEmployee);
        }catch(Exception e){
            layoutList = this.formLayoutService.findHistoryVersions(defaultFormLayoutMultiple.getId(), com.zalmevel.common.form.layout.LayoutType.pc, 5);
        }

        if(CollectionUtils.isNotEmpty(layoutList) && CollectionUtils.isNotEmpty(complexFields)){
            for(ComplexField complexField : complexFields){
                StringBuffer buffer = new StringBuffer();
                // A substring test skips parsing when the id does not appear as "fieldId":"<id>"
                // in the detail text.
                String fieldStr = "\"fieldId\":\"" + complexField.getId() + "\"";
                String layoutDetail = layoutList.get(0).getLayoutDetail();
                if(layoutDetail != null && layoutDetail.contains(fieldStr)){
                    // The buffer receives the first JSON object whose fieldId matches; when none
                    // matches it stays empty, and the empty string is then stored as the detail.
                    this.buildLayoutDetail(layoutDetail, buffer, complexField.getId()+"", "fieldId");
                    String layoutStr = buffer.toString();
                    int index = layoutStr.indexOf("subFormId");
                    if(index > -1){
                        // Takes the text from the quote before subFormId up to 33 characters past
                        // it, then keeps everything up to and including the first comma, for
                        // example "subFormId":"55",.
                        String subFormId = layoutStr.substring(index-1, Math.min(index + 33, layoutStr.length()));
                        int indexSep = subFormId.indexOf(",");
                        if(indexSep > -1){
                            subFormId = subFormId.substring(0, indexSep + 1);
                        }
                        // Inserts that entry right after the first opening brace, so the node text
                        // starts with the subFormId entry.
                        layoutStr = layoutStr.replaceFirst("\\{", "{" + subFormId);
                    }
                    complexField.setLayoutDetail(layoutStr);
                }
            }
        }
        return complexFields;
    }
    /**
     * Depth-first search of layout JSON for the first object whose keyname value equals id,
     * ignoring case. Array text is searched element by element, stopping once the buffer is
     * non-empty. Otherwise the text is parsed as an object, appended on a match, or searched
     * through its layoutDetail value. Text that is neither an array nor an object, or an object
     * without layoutDetail, ends that branch with an info log; a null json does nothing.
     */
    private void buildLayoutDetail(String json, StringBuffer buffer, String id, String keyname) {
        try {
            if (json != null) {
                // The array parse is tried first; its JSONException falls through to the object
                // branch.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    this.buildLayoutDetail(obj.toString(), buffer, id, keyname);
                    // The buffer is shared across the recursion, so a match found deep inside one
                    // element stops the scan of the rest.
                    if (buffer != null && !buffer.toString().isEmpty()) {
                        return;
                    }
                }
                return;
            }
        } catch (JSONException e) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                try {
                    // A missing keyname or componentKey makes get throw JSONException, which is
                    // handled below by descending into layoutDetail.
                    String fieldId = (String) jsonObject.get(keyname);
                    String componentKey = (String) jsonObject.get("componentKey");
                    // A match appends the object's full text, nested layoutDetail included.
                    if (fieldId.equalsIgnoreCase(id) && componentKey != null) {
                        if (buffer != null) {
                            buffer.append(json);
                        }
                    } else {
                        String value = jsonObject.get("layoutDetail") == null ? null : jsonObject.get("layoutDetail").toString();
                        if (value == null || value.isEmpty()) {
                            return;
                        }
                        this.buildLayoutDetail(value, buffer, id, keyname);
                    }
                } catch (JSONException e2) {
                    // An object without the key is still searched through its children.
                    String value = jsonObject.get("layoutDetail") == null ? null : jsonObject.get("layoutDetail").toString();
                    if (value == null || value.isEmpty()) {
                        return;
                    }
                    this.buildLayoutDetail(value, buffer, id, keyname);
                }
            } catch (JSONException e1) {
                logger.info(e1.getMessage(), e);
                return;
            }
        }
    }

    /**
     * Finds the FormLayoutMultiple by layoutId, or by the page id that ecodeId maps to when
     * layoutId is absent, then loads its form. Params is filled from both before the
     * module-specific FormLayoutDesignerService is asked for designer URLs.
     */
    @Override
    public WeaResult<FormLayoutDesignerDto> listFormLayoutDesignerUrl(FormLayoutDesignerParam params, SimpleEmployee loginEmployee) {
        Long layoutId = params.getLayoutId();
        Long ecodeId = params.getEcodeId();
        // 需要传layoutId或者ecodeId
        if (layoutId == null && ecodeId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(279774L, "未指定布局id或者ecodeId"), true);
        }

        FormLayoutMultiple multiple;

        // layoutId takes precedence when both ids are sent.
        if (layoutId == null) {
            // 根据ecodeId获取布局
            Long pageId = this.pageExtendService.getPageIdByECodeId(ecodeId, loginEmployee.getTenantKey(), false);
            // The page id is used as a layout version id; only this path applies i18n to the
            // FormLayoutMultiple.
            multiple = this.formLayoutMultipleService.getByVersionId(pageId, loginEmployee);
            multiple = this.formLayoutMultipleService.i18n(multiple, loginEmployee);
        } else {
            multiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(layoutId, loginEmployee);
        }

        if (multiple == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(197956L, "未查询到对应布局"), true);
        }

        Form form = (Form) this.formService.getById(multiple.getForm().getId(), loginEmployee);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(270599L, "未查询到对应表单"), true);
        }
        // i18n is applied to the loaded form before its DTO is built below.
        this.formService.i18n(form, loginEmployee);

        // 构造参数
        params.setFormId(form.getId());
        // Params now describe the layout actually found: layoutId is replaced by the
        // FormLayoutMultiple's own id, which on the ecodeId path was null until here.
        params.setLayoutId(multiple.getId());
        params.setLayoutName(multiple.getName());
        params.setTerminalType(multiple.getTerminalType());
        params.setType(multiple.getLayoutType());

        String module = params.getModule();

        FormLayoutDesignerDto dto = new FormLayoutDesignerDto();
        // The implementation is looked up by the module string and the bean name
        // formLayoutDesignerService through SpringContext.getRealService.
        FormLayoutDesignerService formLayoutDesignerService = (FormLayoutDesignerService) SpringContext.getRealService(module, "formLayoutDesignerService", FormLayoutDesignerService.class);
        List<FormLayoutDesignerEntity> result = formLayoutDesignerService.listFormLayoutDesignerUrl(params, loginEmployee);
        dto.setDesignerUrls(result);
        dto.setForm(FormDto.convertToDtoDesignerUrl(form));
        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoDesignerUrl(multiple));
        return WeaResult.success(dto);
    }
}
