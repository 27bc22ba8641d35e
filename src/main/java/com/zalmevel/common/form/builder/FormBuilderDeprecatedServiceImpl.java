/*
 * Persists and loads form designer layouts. A save stores or updates the form record, then the
 * layout container (FormLayoutMultiple), then a layout version (FormLayoutVersion) that points at
 * the container, then the page layouts whose page id is the version id, then the view, data and
 * subform relate rows derived from each component's JSON config. Edits go through
 * saveFormAndLayoutCommon, which chooses one of four paths: convert to flow, create a new
 * container, create a new version because the current one already has data rows, or update in
 * place. After any of them it syncs the data table and drops the form cache. findPreviewForm and
 * getFormLayoutAndMultiple read the same structures back for the editor, and createFormByInitDto
 * and updateCompsByInitDto build them from an init DTO. Each step's elapsed milliseconds go to the
 * per-form FormContext cost map.
 */
package com.zalmevel.common.form.builder;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.core.FormCompService;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.table.FormDataTableService;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.fieldpermission.param.FieldPermissionSaveParam;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.layout.convert.FormLayoutConvertService;
import com.zalmevel.common.form.layout.log.FormLayoutLogUtil;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.style.FormModuleStyleService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.convert.FormLayoutConvertParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.common.form.param.layout.template.FormLayoutTemplateParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.common.form.relate.FormRelateConfigBatchEntity;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldManageSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutConfigUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.entity.PageEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormBuilderDeprecatedServiceImpl implements FormBuilderDeprecatedService {

    private static final Logger logger = LoggerFactory.getLogger(FormBuilderDeprecatedServiceImpl.class);

    @Value("${weaver.deploy}")
    private String deploy;
    @Value("${form.physical.tenantkey:''}")
    private String formRunEnv;
    @Resource
    private FormService formService;
    @Resource
    private FormAPIService formAPIService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormDataTableService formDataTableService;
    @Resource
    private FormDataService formDataService;
    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    @Resource
    private LayoutComponentService layoutComponentService;
    @Resource
    private PageLayoutService pageLayoutService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;
    @Resource
    private SubFormConfigService subFormConfigService;
    @Resource
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormTableService formTableService;
    @Resource
    private FormFieldLanguageService formFieldLanguageService;
    @Resource
    private HrmConfigSetCache hrmConfigSetCache;
    @Resource
    private FormFieldManageService formFieldManageService;
    @Resource
    private FormStyleService formStyleService;
    @Resource
    private FormBaseSettingService formBaseSettingService;
    @Resource
    private FormFieldService formFieldService;
    /**
     * Separate bean used only by safeSaveFormRelateConfig, so that relate-config call goes through
     * that bean's proxy rather than through this.
     */
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FieldPermissionService fieldPermissionService;
    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;
    /**
     * RPC client that generates EXCEL-type page layouts from a template when a fresh EXCEL layout
     * has no page layouts of its own.
     */
    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    /**
     * Decides the isSys flag of each newly created layout container, per module and form.
     */
    @Resource
    private FormSysConfigService formSysConfigService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    /**
     * Supplies the item permission map that findPreviewForm attaches to the preview for the loaded
     * container.
     */
    @Resource
    private FormItemPermissionInternalService formItemPermissionInternalService;
    /**
     * Used only when the designer asks for conversion; it rebuilds an edit-time flow layout from
     * an existing container.
     */
    @Resource
    private FormLayoutConvertService formLayoutConvertService;

    /**
     * Editor-style save. With edit set to true, verifyAndSaveForm only checks the tenant and never
     * creates or updates the form row. Layout and terminal types stay null, so a brand-new layout
     * falls back to FLOW and PC. No interface name is recorded in the layout logs.
     */
    @Override
    @Transactional
    public FormLayoutVersion saveFormAndLayout(Form form, FormLayoutVersion formLayout, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .form(form)
                .formLayout(formLayout)
                .edit(true)
                .interfaceName("")
                .build();
        return saveFormAndLayoutCommon(saveParam, employee);
    }

    /**
     * Creation-style save. With edit false, verifyAndSaveForm inserts the form when it has no id,
     * or updates it otherwise. The given layout and terminal types seed a new container, and logs
     * are tagged with the module-form-create interface name.
     */
    @Override
    @Transactional
    public FormLayoutVersion saveFormAndLayout(Form form, FormLayoutVersion formLayout, LayoutType layoutType, TerminalType terminalType, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .form(form)
                .formLayout(formLayout)
                .layoutType(layoutType)
                .terminalType(terminalType)
                .edit(false)
                .interfaceName(InterfaceNameEnum.MODULE_FORM_CREATE.getInterfaceName())
                .build();
        return saveFormAndLayoutCommon(saveParam, employee);
    }

    @Override
    @Transactional
    public FormLayoutVersion saveFormAndLayout(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        // Passes the caller's parameter object through unchanged. Every field the caller set,
        // including designerParam and customParams, drives the common path.
        return saveFormAndLayoutCommon(saveParam, employee);
    }

    /**
     * Shared save path. It resolves the module, decides whether permission-scoped view configs are
     * in play, and saves or verifies the form. It then picks convert, new container, new version
     * or in-place update, and finally syncs the data table and clears the form cache. saveParam is
     * mutated along the way and handed to the nested calls, so later steps see the values set
     * here.
     */
    private FormLayoutVersion saveFormAndLayoutCommon(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        Form form = saveParam.getForm();
        ModuleSource module = saveParam.getModule();
        // The module is copied back into saveParam because saveFormLayout,
        // saveFormRelateConfigRewrite and saveFormLayoutMultiple read it from there, not from the
        // form.
        if (module == null && form != null && form.getModule() != null) {
            module = form.getModule();
            saveParam.setModule(module);
        }
        FormLayoutVersion formLayout = saveParam.getFormLayout();
        LayoutType layoutType = saveParam.getLayoutType();
        TerminalType terminalType = saveParam.getTerminalType();
        Boolean isEdit = saveParam.getEdit();
        FormDesignerParam designerParam = saveParam.getDesignerParam();
        boolean savePermission = false;
        // BooleanUtils.isTrue treats a null convert flag as false, so only an explicit true takes
        // the conversion branch.
        boolean convertLayout = designerParam != null && BooleanUtils.isTrue(designerParam.getConvert());

        // Permission mode needs two things: the module-specific FormBaseSettingService must report
        // permission-or-view configuration for this form, and the designer must have supplied a
        // permission id. With a null module the flag stays false without any service call.
        if (designerParam != null) {
            // Requires a non-null form, since form.getId() is read to build the search parameter.
            boolean permissionOrViewConfig = saveParam.getModule() != null && ((FormBaseSettingService) SpringContext.getRealService(saveParam.getModule().name(), FormBaseSettingService.class.getSimpleName(), FormBaseSettingService.class)).getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(form.getId()).module(module != null ? module.name() : null).customParams(saveParam.getCustomParams()).build(), FormUser.createFormUser(employee));
            savePermission = permissionOrViewConfig && designerParam.getPermissionId() != null;
            // Stored on designerParam because saveFormRelateConfigRewrite and
            // buildFormRelateConfigList read savePermission from there, not from this local.
            designerParam.setSavePermission(savePermission);
        }

        long startTime = System.currentTimeMillis();
        // Runs first so that a newly inserted form already has an id when FormContext.get is keyed
        // by it and when layouts are bound to it.
        verifyAndSaveForm(form, isEdit, employee);
        FormContextParam formContextParam = FormContext.get(form.getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        // Every timing step follows this pattern: a label made of the thread name and step name,
        // plus the elapsed milliseconds as a string, handed to FreeFormUtil.buildCostTime together
        // with the context's cost flag and map.
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] verifyAndSaveForm cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        // Conversion path. The current version is flagged through updateDuringConvertLayout, and a
        // new version is created under the same container. multipleLayoutId is non-empty, so
        // saveFormLayoutMultiple updates that container rather than adding one. Finally the
        // container's layout type is set to FLOW. multipleLayoutId must parse as a Long, or new
        // Long throws NumberFormatException.
        if (convertLayout) {
            String multipleLayoutId = formLayout.getMultipleLayoutId();
            formLayoutService.updateDuringConvertLayout(form.getId(), multipleLayoutId, employee);
            saveParam.setForm(form);
            saveParam.setFormLayout(formLayout);
            saveParam.setOldMultipleLayoutId(multipleLayoutId);
            saveParam.setIgnoreECodeCheck(false);
            createFormLayout(saveParam, employee);

            FormLayoutMultiple layoutMultiple = new FormLayoutMultiple();
            layoutMultiple.setId(new Long(multipleLayoutId));
            layoutMultiple.setOperator(employee);
            layoutMultiple.setUpdateTime(new Date());
            layoutMultiple.setLayoutType(LayoutType.FLOW);
            formLayoutMultipleService.updateLayoutType(layoutMultiple);
        } else {
            // A layout counts as new when it is null, has no id, has an empty id string, or has
            // the placeholder id -1. For example, id 42 gives false and takes the existing-layout
            // branch, while id -1 gives true.
            boolean flag = formLayout == null || formLayout.getId() == null || StringUtils.isEmpty(formLayout.getId().toString()) || (formLayout.getId() != null && "-1".equalsIgnoreCase(formLayout.getId().toString()));
            if (flag) {
                //初始状态为流转模式
                terminalType = terminalType != null ? terminalType : TerminalType.PC;
                layoutType = layoutType != null ? layoutType : LayoutType.FLOW;
                // Must be computed before buildFormLayout, which resets a -1 id to null.
                // Afterwards the dynamic case could no longer be told apart from a plain new
                // layout.
                boolean dynamicLayout = formLayout != null && formLayout.getId() != null && "-1".equalsIgnoreCase(formLayout.getId().toString());
                formLayout = buildFormLayout(formLayout, form, terminalType, employee);
                // Dynamic layout: the layout's current multipleLayoutId is passed as the old
                // container id. createFormLayout then reuses that container when the id is set, or
                // creates one using FLOW/PC or the attached container's types.
                if (dynamicLayout) {
                    //动态布局
                    startTime = System.currentTimeMillis();
                    saveParam.setForm(form);
                    saveParam.setFormLayout(formLayout);
                    saveParam.setOldMultipleLayoutId(formLayout.getMultipleLayoutId());
                    saveParam.setIgnoreECodeCheck(false);
                    createFormLayout(saveParam, employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] dynamicLayout createFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                } else {
                    // Brand-new container and version. The order matters: the container is saved
                    // first because the version stores its id, and the version is saved before the
                    // page layouts because they use the version id as their page id.
                    startTime = System.currentTimeMillis();
                    // saveFormLayoutMultiple
                    saveParam.setForm(form);
                    saveParam.setFormLayout(formLayout);
                    // With no usable multipleLayoutId on the layout, this inserts a new container,
                    // made default only if the form has no undeleted containers yet. If the layout
                    // already carried an id, that container is updated instead.
                    FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(saveParam, employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] saveFormLayoutMultiple cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    // saveFormLayout
                    startTime = System.currentTimeMillis();
                    saveParam.setForm(form);
                    saveParam.setFormLayout(formLayout);
                    saveParam.setTargetLayoutMultiple(formLayoutMultiple);
                    saveParam.setLayoutType(layoutType);
                    saveParam.setTerminalType(terminalType);
                    // Only the create branch of saveFormLayout reads this flag. It makes
                    // formLayoutService.buildLayoutTemplate fill the new version from a template
                    // for the chosen layout and terminal type.
                    saveParam.setNeedLayoutTemplate(true);
                    // Set before saveFormLayout so the version row is persisted already linked to
                    // its container.
                    formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
                    this.saveFormLayout(saveParam, employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] saveFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    // updateVersionId
                    startTime = System.currentTimeMillis();
                    // Points the container at the version id the layout holds after
                    // saveFormLayout. Without it the container would not reference the version
                    // that was just stored.
                    this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayout.getId(), employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] updateVersionId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    // pageLayouts
                    startTime = System.currentTimeMillis();
                    // Page layouts supplied by the caller are kept, but each is rebound to the
                    // newly stored version id because the page id is the version id.
                    if (CollectionUtils.isNotEmpty(formLayout.getPageLayouts())) {
                        for (PageLayoutEntity pageLayout : formLayout.getPageLayouts()) {
                            pageLayout.setPageId(formLayout.getId());
                        }
                        formLayout.setPageLayouts(formLayout.getPageLayouts());
                    } else {
                        // With no page layouts, one empty page layout is created with the chosen
                        // layout and terminal type and the module converted to a BelongModule. It
                        // is owned by the employee's tenant and user id.
                        PageLayoutEntity pageLayout = new PageLayoutEntity();
                        pageLayout.setPageId(formLayout.getId());
                        pageLayout.setLayoutType(layoutType);
                        pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(form.getModule()));
                        pageLayout.setTerminalType(terminalType);
                        pageLayout.setComps(new ArrayList<>());
                        pageLayout.setTenantKey(employee.getTenantKey());
                        pageLayout.setCreator(employee.getId());
                        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
                        pageLayouts.add(pageLayout);
                        formLayout.setPageLayouts(pageLayouts);

                        // An EXCEL container cannot use the empty page. The template service
                        // regenerates the page layouts for a single column (colNum 1) and replaces
                        // the list.
                        if (LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
                            FormViewAttrParam viewAttrParam = new FormViewAttrParam();
                            viewAttrParam.setFormLayout(formLayout);
                            viewAttrParam.setColNum(1);
                            List<PageLayoutEntity> resetPageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(viewAttrParam, employee);
                            formLayout.setPageLayouts(resetPageLayouts);
                        }
                    }
                    // Page layouts, with any components, are inserted in one call.
                    // ignoreECodeCheck is true for this creation path.
                    PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                    updateDto.setPageLayouts(formLayout.getPageLayouts());
                    updateDto.setIgnoreECodeCheck(true);
                    pageLayoutService.createWithComps(updateDto);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] savePageLayoutCommon cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            } else {
                // Existing layout. Whether to fork a new version depends on the form's base
                // setting and on whether data rows already reference this layout.
                startTime = System.currentTimeMillis();
                // 是否生成版本布局信息
                boolean generateLayoutVersion = formBaseSettingService.getGenerateLayoutVersion(form, employee);
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] getGenerateLayoutVersion cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                // Loaded here because both the fork and the update path need the container. The
                // update path rewrites its operator.
                FormLayoutMultiple layoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), employee);
                if (generateLayoutVersion) {
                    startTime = System.currentTimeMillis();
                    // Counts the data records tied to this layout id. For example, a count of 3
                    // means the layout is in use, so a new version is created, while 0 lets the
                    // current version be edited in place.
                    Long fieldCount = this.formDataService.getCountByLayoutId(formLayout.getId(), employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] getCountByLayoutId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    if (!fieldCount.equals(0L)) {
                        // 有数据，说明已经有人正在使用该套布局，不能直接编辑现有布局
                        startTime = System.currentTimeMillis();
                        Long oldLayoutId = formLayout.getId();
                        // oldLayoutId is recorded on the layout before the id is cleared.
                        // saveFormLayout can then read the previous state, and page layouts can be
                        // copied keyed by the old id.
                        formLayout.setOldLayoutId(oldLayoutId);
                        saveParam.setForm(form);
                        saveParam.setFormLayout(formLayout);
                        saveParam.setOldMultipleLayoutId(formLayout.getMultipleLayoutId());
                        saveParam.setIgnoreECodeCheck(false);
                        // Clearing the id makes saveFormLayout inside createFormLayout take its
                        // create branch and insert a new version row instead of overwriting the
                        // one that has data.
                        formLayout.setId(null);
                        this.createFormLayout(saveParam, employee);
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] generateLayoutVersion createFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    } else {
                        // 该布局下没有数据，直接更新现有布局
                        formLayout = updateLayout(saveParam, formLayout, cost, costTime, layoutMultiple, form, layoutType, terminalType, employee);
                    }
                } else {
                    // 不生成版本信息
                    formLayout = updateLayout(saveParam, formLayout, cost, costTime, layoutMultiple, form, layoutType, terminalType, employee);
                }
            }
        }
        startTime = System.currentTimeMillis();
        // Runs after every branch so the form's data table matches the fields and layout just
        // saved. The third argument passed is false.
        this.formDataTableService.syncFormDataTable(form.getId(), employee.getTenantKey(), false, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] syncFormDataTable cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        // Dropped after all writes so the next cached read of the form reloads the new layout
        // state.
        this.formService.deleteFormCache(form.getId(), employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] deleteFormCache cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        // On the update path this is the reloaded copy returned by processFormLayout, not the
        // caller's object, so fields the caller set but processFormLayout does not copy are absent
        // from the result.
        formLayout.setForm(form);
        return formLayout;
    }

    /**
     * In-place update of a version: merge the caller's edits into the stored version, save it with
     * the container as log target, stamp the container's operator, then push the page layouts to
     * the page service as an update (isCreate false). It returns the merged version that was
     * saved.
     */
    private FormLayoutVersion updateLayout(FormLayoutMultipleSaveParam saveParam, FormLayoutVersion formLayout, Boolean cost, Map<String, String> costTime, FormLayoutMultiple layoutMultiple, Form form, LayoutType layoutType, TerminalType terminalType, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        // Replaces the caller's object with the stored version plus the caller's style, page
        // layouts, name and description, so other caller fields are not persisted here.
        formLayout = processFormLayout(formLayout, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] processFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        saveParam.setFormLayout(formLayout);
        saveParam.setTargetLayoutMultiple(layoutMultiple);
        this.saveFormLayout(saveParam, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] saveFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        layoutMultiple.setOperator(employee);
        this.formLayoutMultipleService.update(layoutMultiple);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] formLayoutMultipleService.update cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        // Goes through savePageLayoutCommon with ignoreECodeCheck false. A DuplicateKeyException
        // from the page service surfaces as a localized FormException.
        savePageLayout(formLayout, form, layoutType, terminalType, false, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormAndLayoutCommon] savePageLayoutCommon cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        return formLayout;
    }

    /**
     * Guards and persists the form record before any layout work. An existing form must belong to
     * the caller's tenant, compared case-insensitively, or a localized FormException stops the
     * save. isEdit must be non-null because it is unboxed.
     */
    private void verifyAndSaveForm(Form form, Boolean isEdit, SimpleEmployee employee) {
        if (form.getId() != null) {
            FormLocalDto oldForm = this.formService.getByIdCache(form.getId(), employee);
            if (!employee.getTenantKey().equalsIgnoreCase(oldForm.getTenantKey())) {
                throw new FormException(SystemEnv.getHtmlLabelName(227500L, "当前表单所属团队与实际登录账号不符，请重新打开编辑器保存"));
            }

        }
        // In edit mode the form row is left as stored. Only non-edit saves create or update it,
        // and they always mark the form as multi.
        if (!isEdit) {
            form.setMulti(true);
            if (form.getId() == null) {
                this.formService.create(form, employee);
                if (form.isPhysicalTable()) {
                    if (StringUtils.isNotBlank(form.getTableName())) {
                        FormTable oldFormTable = formTableService.getByTableName(form.getTableName(), employee);
                        // Maps each of the module's fixed column extension names, lowercased with
                        // Locale.ROOT, to its original spelling. The table-name check below is
                        // therefore case-insensitive. For example, a fixed name Creator is stored
                        // under the key creator.
                        Map<String, String> fixColumnExtNameMap = new HashMap<>();
                        // form.getModule() must be non-null here, since name() is called on it.
                        if (StringUtils.isNotEmpty(form.getModule().name())) {
                            List<String> fieldFixColumnExtNames =
                                    ((FieldFixColumnExtNamesService) SpringContext.getRealService(form.getModule().name(),
                                            FieldFixColumnExtNamesService.class.getSimpleName(),
                                            FieldFixColumnExtNamesService.class)).getFieldFixColumnExtNames();
                            if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                                for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                                }
                            }
                        }
                        // Rejects a table name equal to a fixed column name, ignoring case, when
                        // no table with that name exists yet or the existing one belongs to this
                        // form. For example, table name CREATOR matches creator and throws when
                        // the table is new. A name held by another form's table is not rejected by
                        // this check.
                        if (fixColumnExtNameMap.containsKey(form.getTableName().toLowerCase(Locale.ROOT)) &&
                                (oldFormTable == null || (oldFormTable.getForm() != null && oldFormTable.getForm().getId().equals(form.getId())))) {
                            throw new FormTableException("【" + form.getName() + "】" + SystemEnv.getHtmlLabelName(120501L, "数据库表名称") + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                        }
                        // With an explicit table name the physical table is created under that
                        // name. Otherwise the other overload chooses the name.
                        formTableDynamicService.createPhysicalForm(form.getId(), null, form.getTableName(), true, employee, form.getModule());
                    } else {
                        formTableDynamicService.createPhysicalForm(form.getId(), null, employee, form.getModule());
                    }
                }
            } else {
                this.formService.update(form, employee);
            }
        }
    }

    /**
     * Prepares a layout for first insertion. A null layout gets a fresh object whose legacy
     * pc/mobile type follows the terminal type (null for other terminals), with empty detail and
     * the form's name and description. A -1 placeholder id is cleared so the row is inserted as
     * new. Create time, operator, form, form id and tenant are then stamped on either object.
     */
    private FormLayoutVersion buildFormLayout(FormLayoutVersion formLayout, Form form, TerminalType terminalType, SimpleEmployee employee) {
        if (formLayout == null) {
            formLayout = new FormLayoutVersion();
            com.zalmevel.common.form.layout.LayoutType formLayoutType = TerminalType.PC.equals(terminalType) ? com.zalmevel.common.form.layout.LayoutType.pc : TerminalType.MOBILE.equals(terminalType) ? com.zalmevel.common.form.layout.LayoutType.mobile : null;
            formLayout.setLayoutType(formLayoutType);
            formLayout.setLayoutDetail("");
            formLayout.setName(form.getName());
            formLayout.setDescribe(form.getDescribe());
        }
        if (formLayout.getId() != null && "-1".equalsIgnoreCase(formLayout.getId().toString())) {
            //版本布局新增布局
            formLayout.setId(null);
        }
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(employee);
        formLayout.setForm(form);
        formLayout.setFormId(form.getId());
        formLayout.setTenantKey(employee.getTenantKey());
        return formLayout;
    }

    /**
     * Reloads the persisted version and overlays only the editable parts. Style and page layouts
     * are copied when the caller supplied them; name and description are always copied, even when
     * null. Operator and update time come from the current employee.
     */
    private FormLayoutVersion processFormLayout(FormLayoutVersion formLayout, SimpleEmployee employee) {
        FormLayoutVersion layout = (FormLayoutVersion) this.formLayoutService.getById(formLayout.getId(), employee);
        if (formLayout.getFormStyle() != null) {
            layout.setFormStyle(formLayout.getFormStyle());
        }
        if (formLayout.getPageLayouts() != null) {
            layout.setPageLayouts(formLayout.getPageLayouts());
        }
        layout.setOperator(employee);
        layout.setUpdateTime(new Date());
        layout.setName(formLayout.getName());
        layout.setDescribe(formLayout.getDescribe());
        return layout;
    }

    /**
     * Creates a version under the given container id with no interface name and no old layout id.
     * Page layouts are therefore passed to the component service under a null key.
     */
    @Override
    @Transactional
    public FormLayoutVersion createFormLayout(Form form, FormLayoutVersion formLayout, String oldMultipleLayoutId, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .form(form)
                .formLayout(formLayout)
                .oldMultipleLayoutId(oldMultipleLayoutId)
                .build();
        return createFormLayout(saveParam, employee);
    }

    /**
     * Import variant: oldLayoutId is the source version whose page layouts are copied, and logs
     * are tagged with the import-layout interface name.
     */
    @Override
    @Transactional
    public FormLayoutVersion createFormLayout(Form form, FormLayoutVersion formLayout, String oldMultipleLayoutId, Long oldLayoutId, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .form(form)
                .formLayout(formLayout)
                .oldMultipleLayoutId(oldMultipleLayoutId)
                .oldLayoutId(oldLayoutId)
                .interfaceName(InterfaceNameEnum.IMPORT_LAYOUT.getInterfaceName())
                .build();
        return createFormLayout(saveParam, employee);
    }

    /**
     * Adds a new version. buildFormLayout reuses or creates the container and links it;
     * saveFormLayout stores the version and its relate configs; updateLayoutMultipleVersion makes
     * the container point at it. When savePageLayout is set, the page layouts are then saved keyed
     * by oldLayoutId. The order matters because each step reads ids produced by the previous one.
     */
    @Override
    @Transactional
    public FormLayoutVersion createFormLayout(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        Form form = saveParam.getForm();
        FormLayoutVersion formLayout = saveParam.getFormLayout();
        String oldMultipleLayoutId = saveParam.getOldMultipleLayoutId();
        Long oldLayoutId = saveParam.getOldLayoutId();
        FormContextParam formContextParam = FormContext.get(form.getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        // Requires a non-null layout, because buildFormLayout writes to it directly. It also
        // attaches the container that the next two steps read.
        this.buildFormLayout(formLayout, form, oldMultipleLayoutId, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [createFormLayout] buildFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        saveParam.setFormLayout(formLayout);
        saveParam.setTargetLayoutMultiple(formLayout.getFormLayoutMultiple());
        this.saveFormLayout(saveParam, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [createFormLayout] saveFormLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        this.updateLayoutMultipleVersion(formLayout, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [createFormLayout] updateLayoutMultipleVersion cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        // getSavePageLayout is unboxed here, so the parameter must carry a non-null value.
        if (saveParam.getSavePageLayout()) {
            startTime = System.currentTimeMillis();
            formLayout = this.modifyAndSavePageLayouts(formLayout, oldLayoutId, saveParam.getIgnoreECodeCheck(), employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [createFormLayout] modifyAndSavePageLayouts cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        return formLayout;
    }

    /**
     * Editor save entry for FormBuilderParam. It computes the permission flag, takes the layout
     * and terminal types from the old container (or from the layout's attached container, or
     * FLOW/PC by default), and runs the common path in edit mode, so the form row itself is not
     * rewritten.
     */
    @Override
    @Transactional
    public FormLayoutVersion createFormLayout(FormBuilderParam params, SimpleEmployee employee) {
        FormDesignerParam designerParam = params.getDesignerParam();
        if (designerParam != null) {
            // Unlike saveFormAndLayoutCommon, params.getModule() is also used inside the call
            // without a null fallback, but the leading null check keeps it from being reached when
            // the module is null.
            boolean permissionOrViewConfig = params.getModule() != null && ((FormBaseSettingService) SpringContext.getRealService(params.getModule().name(), FormBaseSettingService.class.getSimpleName(), FormBaseSettingService.class)).getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(params.getForm().getId()).module(params.getModule().name()).customParams(params.getCustomParams()).build(), FormUser.createFormUser(employee));
            designerParam.setSavePermission(permissionOrViewConfig && designerParam.getPermissionId() != null);
        }
        FormLayoutVersion formLayout = params.getFormLayout();
        String oldMultipleLayoutId = params.getOldMultipleLayoutId();
        LayoutType layoutType = LayoutType.FLOW;
        TerminalType terminalType = TerminalType.PC;
        // An old container id of -1 means no existing container, so the types come from the
        // attached container or stay FLOW/PC.
        if (oldMultipleLayoutId != null && !"-1".equalsIgnoreCase(oldMultipleLayoutId)) {
            FormLayoutMultiple oldFormLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(oldMultipleLayoutId), employee);
            layoutType = oldFormLayoutMultiple.getLayoutType();
            terminalType = oldFormLayoutMultiple.getTerminalType();
        } else if (formLayout != null && Objects.nonNull(formLayout.getFormLayoutMultiple())) {
            layoutType = formLayout.getFormLayoutMultiple().getLayoutType();
            terminalType = formLayout.getFormLayoutMultiple().getTerminalType();
        }
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .form(params.getForm())
                .formLayout(formLayout)
                .designerParam(designerParam)
                .customParams(params.getCustomParams())
                .oldMultipleLayoutId(params.getOldMultipleLayoutId())
                .edit(true)
                .layoutType(layoutType)
                .terminalType(terminalType)
                .module(params.getModule())
                .interfaceName(InterfaceNameEnum.LAYOUT_EDIT_SAVE.getInterfaceName())
                .build();
        return saveFormAndLayoutCommon(saveParam, employee);
    }

    /**
     * Resolves the container for a new version. An old container id other than -1 supplies its
     * layout and terminal types; otherwise the attached container does, with FLOW/PC as fallback.
     * saveFormLayoutMultiple updates the container named by the layout's multipleLayoutId or
     * creates one, and the result is linked back so later steps can read it.
     */
    private void buildFormLayout(FormLayoutVersion formLayout, Form form, String oldMultipleLayoutId, SimpleEmployee employee) {
        formLayout.setCreateTime(new Date());
        formLayout.setUpdateTime(new Date());
        formLayout.setOperator(employee);
        formLayout.setForm(form);
        formLayout.setTenantKey(employee.getTenantKey());
        LayoutType layoutType = LayoutType.FLOW;
        TerminalType terminalType = TerminalType.PC;
        if (oldMultipleLayoutId != null && !"-1".equalsIgnoreCase(oldMultipleLayoutId)) {
            FormLayoutMultiple oldFormLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(oldMultipleLayoutId), employee);
            layoutType = oldFormLayoutMultiple.getLayoutType();
            terminalType = oldFormLayoutMultiple.getTerminalType();
        } else if (Objects.nonNull(formLayout.getFormLayoutMultiple())) {
            layoutType = formLayout.getFormLayoutMultiple().getLayoutType();
            terminalType = formLayout.getFormLayoutMultiple().getTerminalType();
        }

        FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(formLayout, form, layoutType, terminalType, employee);
        formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
        formLayout.setFormLayoutMultiple(formLayoutMultiple);
    }

    /**
     * Requires a layout whose container has been attached, as buildFormLayout does. A layout
     * without one throws NullPointerException.
     */
    public void updateLayoutMultipleVersion(FormLayoutVersion formLayout, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = formLayout.getFormLayoutMultiple();
        this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayout.getId(), employee);
    }

    /**
     * Copies page layouts for a new version: each is rebound to the version id and stamped with
     * tenant and creator, then passed to the component service as a single-entry map from
     * oldLayoutId to the list, with false as the second flag. A null or empty list saves nothing
     * and returns the layout unchanged.
     */
    public FormLayoutVersion modifyAndSavePageLayouts(FormLayoutVersion formLayout, Long oldLayoutId, Boolean ignoreECodeCheck, SimpleEmployee employee) {
        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
        Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap = new LinkedHashMap<>();
        if (pageLayouts != null && pageLayouts.size() > 0) {
            for (PageLayoutEntity pageLayout : pageLayouts) {
                pageLayout.setPageId(formLayout.getId());
                pageLayout.setTenantKey(employee.getTenantKey());
                pageLayout.setCreator(employee.getId());
            }
            pageLayoutEntityMap.put(oldLayoutId, pageLayouts);
            layoutComponentService.modifyAndCreateWithComps(pageLayoutEntityMap, false, ignoreECodeCheck);
            formLayout.setPageLayouts(pageLayouts);
        }
        return formLayout;
    }

    /**
     * Convenience overload without labelObj and without an interface name. It is the one used by
     * buildFormLayout and createFormByInitDto.
     */
    @Override
    public FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout, Form form, LayoutType layoutType, TerminalType terminalType, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .formLayout(formLayout)
                .form(form)
                .layoutType(layoutType)
                .terminalType(terminalType)
                .build();
        return saveFormLayoutMultiple(saveParam, employee);
    }

    @Override
    @Transactional
    public FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout, Form form, LayoutType layoutType, TerminalType terminalType, String labelObj, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .formLayout(formLayout)
                .form(form)
                .layoutType(layoutType)
                .terminalType(terminalType)
                .labelObj(labelObj)
                .build();
        return saveFormLayoutMultiple(saveParam, employee);
    }

    /**
     * Saves the container that groups a form's layout versions. A non-empty multipleLayoutId other
     * than -1 means update: only the operator changes, and a log entry is written when the
     * operator differs from the previous one. Otherwise a new container is created with its
     * default flag, ref fields, types, version id, system flag, table and parent ids taken from
     * the inputs, and an add log entry is written.
     */
    @Override
    @Transactional
    public FormLayoutMultiple saveFormLayoutMultiple(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        FormLayoutVersion formLayout = saveParam.getFormLayout();
        FormDesignerParam designerParam = saveParam.getDesignerParam();
        // getOnlyLayout is unboxed when designerParam is present, so it must be non-null. refId
        // and refType are carried only in only-layout mode.
        boolean onlyLayout = designerParam != null && designerParam.getOnlyLayout();
        // Read from cache because only the id and module are needed. The module decides the
        // system-layout flag below.
        FormLocalDto form = this.formService.getByIdCache(saveParam.getForm().getId(), employee);
        Long refId = onlyLayout ? designerParam.getRefId() : null;
        String refType = onlyLayout ? designerParam.getRefType() : null;
        String labelObj = saveParam.getLabelObj();
        LayoutType layoutType = saveParam.getLayoutType();
        TerminalType terminalType = saveParam.getTerminalType();
        String interfaceName = saveParam.getInterfaceName();
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
        Date time = new Date();
        if (formLayout.getMultipleLayoutId() != null && !StringUtils.isEmpty(formLayout.getMultipleLayoutId()) && !"-1".equalsIgnoreCase(formLayout.getMultipleLayoutId())) {
            formLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), employee);
            // A JSON round trip produces a separate object. `old` keeps the previous operator for
            // the log comparison after setOperator changes the live one.
            FormLayoutMultiple old = JSONObject.parseObject(JSONObject.toJSONString(formLayoutMultiple), FormLayoutMultiple.class);
            formLayoutMultiple.setOperator(employee);
            this.formLayoutMultipleService.update(formLayoutMultiple);
            if (!employee.equals(old.getOperator())) {
                FormLayoutLogUtil.addFormLayoutMultipleLog(old.getForm().getId(), formLayoutMultiple.getId().toString(), formLayoutMultiple.getName(), interfaceName, "update", "更新", old, formLayoutMultiple, employee);
            }
        } else {
            formLayoutMultiple.setId(null);
            FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
            entity.setFormId(form.getId());
            entity.setIsDelete(0);
            // Print-referenced containers are never made default. Any other new container is
            // default only when the form has no undeleted container yet: the first one gets true
            // and each later one gets false.
            if (StringUtils.isNotEmpty(refType) && "print".equals(refType)) {
                formLayoutMultiple.setDefault(false);
            } else {
                List<FormLayoutMultiple> layoutMultiples = this.formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
                formLayoutMultiple.setDefault(CollectionUtils.isEmpty(layoutMultiples));
            }
            formLayoutMultiple.setCreateTime(time);
            formLayoutMultiple.setName(formLayout.getName());
            formLayoutMultiple.setDescribe(formLayout.getDescribe());
            formLayoutMultiple.setForm(saveParam.getForm());
            formLayoutMultiple.setRefId(refId);
            formLayoutMultiple.setRefType(refType);
            formLayoutMultiple.setTenantKey(employee.getTenantKey());
            formLayoutMultiple.setOperator(employee);
            formLayoutMultiple.setCreator(employee);
            formLayoutMultiple.setUpdateTime(time);
            formLayoutMultiple.setDelete(false);
            formLayoutMultiple.setLabelObj(labelObj);
            if (layoutType != null) {
                formLayoutMultiple.setLayoutType(layoutType);
            }

            if (terminalType != null) {
                formLayoutMultiple.setTerminalType(terminalType);
            }
            // When the version id is already known, as in createFormByInitDto where it is
            // generated before this call, the container is created pointing at it and needs no
            // later updateVersionId.
            if (formLayout.getId() != null) {
                formLayoutMultiple.setVersionId(formLayout.getId().toString());
            }
            Long formId = form.getId();
            // form.getModule() must be non-null. The flag depends on the module's configuration
            // for this form and custom params.
            formLayoutMultiple.setIsSys(formSysConfigService.getSystemLayoutTypeConfig(form.getModule().name(), new FormSystemConfigParam.Builder().formId(formId).customParam(saveParam.getCustomParams()).build(), employee));
            formLayoutMultiple.setFormTableId(saveParam.getFormTableId());
            formLayoutMultiple.setParentId(saveParam.getParentId());
            this.formLayoutMultipleService.create(formLayoutMultiple);
            FormLayoutLogUtil.addFormLayoutMultipleLog(formId, String.valueOf(formLayoutMultiple.getId()), formLayoutMultiple.getName(), interfaceName, "add", "新增", null, formLayoutMultiple, employee);
        }

        return formLayoutMultiple;
    }

    @Override
    @Transactional
    @Deprecated
    public void saveFormLayout(FormLayoutVersion formLayout, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .formLayout(formLayout)
                .targetLayoutMultiple(formLayout.getFormLayoutMultiple())
                .build();
        saveFormLayout(saveParam, employee);
    }

    /**
     * Stores one version plus its relate configs. The update branch needs savePageLayout and an
     * id: it loads the previous full state (by oldLayoutId when given) for the log diff, saves the
     * relate configs, then updates the row. Otherwise the create branch optionally fills the
     * layout from a template, inserts it, then saves relate configs, which need the stored version
     * id.
     */
    @Override
    @Transactional
    public void saveFormLayout(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        FormLayoutVersion formLayout = saveParam.getFormLayout();
        FormContextParam formContextParam = FormContext.get(formLayout.getFormId());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        // getSavePageLayout is unboxed, so it must be non-null. A new layout without an id always
        // takes the create branch.
        if (saveParam.getSavePageLayout() && formLayout.getId() != null && !StringUtils.isEmpty(formLayout.getId().toString())) {
            startTime = System.currentTimeMillis();
            Long layoutId = saveParam.getOldLayoutId() != null ? saveParam.getOldLayoutId() : formLayout.getId();
            // The previous state is read with page layouts, layout, all styles and template, so
            // the update log compares the complete before and after.
            FormLayoutVersion old = this.formLayoutService.getByParam(new FormLayoutQueryParam.Builder().formId(formLayout.getFormId()).layoutId(layoutId).needPageLayout(true).needLayout(true).needAllStyle(true).edit(true).designerParam(saveParam.getDesignerParam()).needLayoutTemplate(true).build(), employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] getByLayoutIdAndTypeEdit cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            // Requires the target container to be set on saveParam, since its id and name are read
            // for the log entry.
            FormLayoutLogUtil.addFormLayoutVersionLogWithContext(formLayout.getFormId(), saveParam.getTargetLayoutMultiple().getId().toString(), String.valueOf(formLayout.getId()), saveParam.getTargetLayoutMultiple().getName(), saveParam.getInterfaceName(), "update", "更新", old, formLayout, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] addFormLayoutVersionLog cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            saveFormRelateConfig(saveParam, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] saveFormRelateConfig cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            this.formLayoutService.update(formLayout, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] update cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else {
            // Template filling only applies to new layouts and replaces formLayout with the
            // returned object before insert.
            if (BooleanUtils.isTrue(saveParam.getNeedLayoutTemplate())) {
                formLayout = this.formLayoutService.buildLayoutTemplate(new FormLayoutTemplateParam.Builder()
                        .formId(formLayout.getForm().getId())
                        .module(saveParam.getModule() != null ? saveParam.getModule().name() : null)
                        .formLayout(formLayout)
                        .layoutType(saveParam.getLayoutType())
                        .terminalType(saveParam.getTerminalType())
                        .build(), employee);
            }
            this.formLayoutService.create(formLayout, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] create cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] addFormLayoutVersionLog cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            saveFormRelateConfig(saveParam, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormLayout] saveFormRelateConfig cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
    }

    /**
     * Takes the operator id and tenant from the form itself, so form.getOperator() must be
     * non-null.
     */
    @Override
    @Transactional
    public void savePageLayout(FormLayoutVersion formLayout, Form form, LayoutType layoutType, TerminalType terminalType, boolean isCreate) {
        savePageLayoutCommon(formLayout, form, layoutType, terminalType, isCreate, false, form.getOperator().getId(), form.getTenantKey());
    }

    @Override
    @Transactional
    public void savePageLayout(FormLayoutVersion formLayout, Form form, LayoutType layoutType, TerminalType terminalType, boolean isCreate, SimpleEmployee employee) {
        savePageLayoutCommon(formLayout, form, layoutType, terminalType, isCreate, false, employee.getId(), employee.getTenantKey());
    }

    /**
     * Pushes a version's page layouts to the page service. The page id equals the version id.
     * isCreate initializes an empty page with the given layout type, one terminal scope and the
     * module as a BelongModule. Otherwise the stored page layouts are replaced without revert or
     * copy.
     */
    private void savePageLayoutCommon(FormLayoutVersion formLayout, Form form, LayoutType layoutType, TerminalType terminalType, boolean isCreate, boolean ignoreECodeCheck, Long employeeId, String tenantKey) {
        FormContextParam formContextParam = FormContext.get(form.getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        if (isCreate) {
            PageEntity pageEntity = new PageEntity();
            pageEntity.setId(formLayout.getId());
            pageEntity.setLayoutType(layoutType);
            pageEntity.setTenantKey(tenantKey);
            pageEntity.setCreator(employeeId);
            pageEntity.setTerminalScopes(Collections.singletonList(terminalType));
            BelongModule belongModule = FreeFormUtil.convertToBelongModule(form.getModule());
            this.pageLayoutService.init(pageEntity, belongModule);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [savePageLayoutCommon] init cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else {
            try {
                PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                updateDto.setPageId(formLayout.getId());
                updateDto.setPageLayouts(formLayout.getPageLayouts());
                updateDto.setRevert(false);
                updateDto.setTenantKey(tenantKey);
                updateDto.setUserId(employeeId);
                updateDto.setCopy(false);
                updateDto.setIgnoreECodeCheck(ignoreECodeCheck);
                this.pageLayoutService.updateLayouts(updateDto);
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [savePageLayoutCommon] updateLayouts cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            } catch (DuplicateKeyException e) {
                logger.error("error", e);
                throw new FormException(SystemEnv.getHtmlLabelName(261205L, "当前页面不是最新数据，请刷新页面后编辑保存"));
            }
        }
    }

    @Override
    @Transactional
    public void saveFormRelateConfig(FormLayoutVersion formLayout, SimpleEmployee employee) {
        saveFormRelateConfigRewrite(formLayout, false, employee);
    }

    @Override
    @Transactional
    public void saveFormRelateConfig(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        // Forces copyLayout to false and overwrites any value the caller set, so field saving and
        // config write-back always run on this path.
        saveParam.setCopyLayout(false);
        saveFormRelateConfigRewrite(saveParam, employee);
    }

    @Override
    @Transactional
    public void saveFormRelateConfigRewrite(FormLayoutVersion formLayout, boolean isCopyLayout, SimpleEmployee employee) {
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .formLayout(formLayout)
                .copyLayout(isCopyLayout)
                .build();
        saveFormRelateConfigRewrite(saveParam, employee);
    }

    /**
     * Writes all relate rows derived from a layout's components. In permission mode it first saves
     * or creates the permission record, whose id then becomes the owner id for view configs. It
     * then builds insert, update and delete batches and applies them per kind; empty batches are
     * skipped.
     */
    @Override
    @Transactional
    public void saveFormRelateConfigRewrite(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        // Prefers the id on the attached form and falls back to the layout's formId, because some
        // callers set only one of them.
        Long formId = (saveParam.getFormLayout().getForm() != null && saveParam.getFormLayout().getForm().getId() != null) ? saveParam.getFormLayout().getForm().getId() : saveParam.getFormLayout().getFormId();
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        long startTime = System.currentTimeMillis();
        boolean savePermission = saveParam.getDesignerParam() != null && Boolean.TRUE.equals(saveParam.getDesignerParam().getSavePermission());
        FormDesignerParam designerParam = saveParam.getDesignerParam();
        Boolean cost = formContextParam.getCost();
        Long permissionId = null;
        boolean addPermission = false;
        FieldPermission permission = new FieldPermission();
        // savePermission true implies designerParam is non-null, since the flag was read from it.
        if (savePermission) {
            permissionId = designerParam.getPermissionId();
            // A known permission id (not null, not -1) only gets its update time refreshed.
            // Otherwise a new permission row for this form and module is prepared and
            // addPermission records that it is new.
            if (permissionId != null && !"-1".equalsIgnoreCase(permissionId.toString())) {
                permission.setId(permissionId);
                permission.setUpdateTime(new Date());
            } else {
                addPermission = true;
                permission.setFormId(formId);
                permission.setModule(saveParam.getModule());
                permission.setCreator(employee);
                permission.setTenantKey(employee.getTenantKey());
                permission.setCreateTime(new Date());
                permission.setUpdateTime(new Date());
                permission.setDelete(false);
            }
            fieldPermissionService.save(permission);
            // Read back after save so a newly created permission's id reaches designerParam.
            // buildFormRelateConfigList uses it as the owner id of new view configs.
            permissionId = permission.getId();
            saveParam.getDesignerParam().setPermissionId(permissionId);
        }
        FormRelateConfigBatchEntity formRelateConfigList = buildFormRelateConfigList(saveParam, employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormRelateConfigRewrite] buildFormRelateConfigListRewrite cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        List<FormViewRelateConfig> viewRelateInsertList = formRelateConfigList.getViewRelateInsertList();
        List<FormViewRelateConfig> viewRelateUpdateList = formRelateConfigList.getViewRelateUpdateList();
        List<Long> viewRelateDeleteIdList = formRelateConfigList.getViewRelateDeleteIdList();
        List<FormDataRelateConfig> dataRelateInsertList = formRelateConfigList.getDataRelateInsertList();
        List<FormDataRelateConfig> dataRelateUpdateList = formRelateConfigList.getDataRelateUpdateList();
        List<Long> dataRelateDeleteIdList = formRelateConfigList.getDataRelateDeleteIdList();
        List<SubFormConfig> subFormConfigInsertList = formRelateConfigList.getSubFormConfigInsertList();
        List<SubFormConfig> subFormConfigUpdateList = formRelateConfigList.getSubFormConfigUpdateList();
        List<Long> subFormConfigDeleteIdList = formRelateConfigList.getSubFormConfigDeleteIdList();

        // In permission mode the inserted and updated view configs are also converted into field
        // permission details and saved through the module's FieldPermissionService. Deletions are
        // not forwarded.
        if (savePermission && (CollectionUtils.isNotEmpty(viewRelateInsertList) || CollectionUtils.isNotEmpty(viewRelateUpdateList))) {
            List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
            permissionDetails.addAll(FieldPermissionDetail.convertViewConfigToPermissionList(viewRelateInsertList));
            permissionDetails.addAll(FieldPermissionDetail.convertViewConfigToPermissionList(viewRelateUpdateList));
            ((FieldPermissionService) SpringContext.getRealService(saveParam.getModule().name(), FieldPermissionService.class.getSimpleName(), FieldPermissionService.class)).saveFieldPermissionRewirte(new FieldPermissionSaveParam.Builder().addPermission(addPermission).module(saveParam.getModule()).permissionId(permissionId).permissionDetails(permissionDetails).customParam(saveParam.getCustomParams()).build(), employee);
        }

        // View configs first, then data relate configs, then subform configs. In each kind the
        // order is insert, update, delete.
        if (CollectionUtils.isNotEmpty(viewRelateInsertList)) {
            this.formViewRelateConfigService.batchInsert(viewRelateInsertList, employee);
        }

        if (CollectionUtils.isNotEmpty(viewRelateUpdateList)) {
            this.formViewRelateConfigService.batchUpdate(viewRelateUpdateList, employee);
        }

        if (CollectionUtils.isNotEmpty(viewRelateDeleteIdList)) {
            this.formViewRelateConfigService.batchDelete(viewRelateDeleteIdList, employee);
        }

        if (CollectionUtils.isNotEmpty(dataRelateInsertList)) {
            this.formDataRelateConfigService.batchInsert(dataRelateInsertList, employee);
        }

        if (CollectionUtils.isNotEmpty(dataRelateUpdateList)) {
            this.formDataRelateConfigService.batchUpdate(dataRelateUpdateList, employee);
        }

        if (CollectionUtils.isNotEmpty(dataRelateDeleteIdList)) {
            this.formDataRelateConfigService.batchDelete(dataRelateDeleteIdList, employee);
        }

        if (CollectionUtils.isNotEmpty(subFormConfigInsertList)) {
            this.subFormConfigService.batchInsert(subFormConfigInsertList, employee);
        }

        if (CollectionUtils.isNotEmpty(subFormConfigUpdateList)) {
            this.subFormConfigService.batchUpdate(subFormConfigUpdateList, employee);
        }

        if (CollectionUtils.isNotEmpty(subFormConfigDeleteIdList)) {
            this.subFormConfigService.batchDelete(subFormConfigDeleteIdList, employee);
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [saveFormRelateConfigRewrite] formRelateConfigList cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
    }

    @Override
    @Transactional
    @Deprecated
    public List<FormRelateConfig> buildFormRelateConfigList(FormLayoutVersion formLayout, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    @Override
    @Transactional
    @Deprecated
    public List<FormRelateConfig> buildFormRelateConfigListRewrite(FormLayoutVersion formLayout, boolean isCopyLayout, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    @Override
    @Transactional
    @Deprecated
    public List<FormRelateConfig> buildFormRelateConfigListRewrite(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    /**
     * Derives the relate batches from the first page layout's components only. Each field-bound
     * component yields a view config, a data relate config and, for DataTable, a subform config.
     * Each is compared with the stored rows so only new or changed ones are queued. Unless
     * copying, component JSON is also saved as form fields and written back to the components.
     * Stored rows for fields no longer present are queued for deletion. With no page layouts an
     * empty batch is returned.
     */
    @Transactional
    public FormRelateConfigBatchEntity buildFormRelateConfigList(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        FormLayoutVersion formLayout = saveParam.getFormLayout();
        Long formId = (formLayout.getForm() != null && formLayout.getForm().getId() != null) ? formLayout.getForm().getId() : formLayout.getFormId();
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        boolean isCopyLayout = saveParam.getCopyLayout();
        FormDesignerParam designerParam = saveParam.getDesignerParam();
        boolean onlyLayout = designerParam != null && Boolean.TRUE.equals(designerParam.getOnlyLayout());
        boolean savePermission = designerParam != null && Boolean.TRUE.equals(designerParam.getSavePermission());
        Long permissionId = designerParam != null ? designerParam.getPermissionId() : null;

        FormRelateConfigBatchEntity batchEntity = new FormRelateConfigBatchEntity();
        List<FormViewRelateConfig> viewRelateInsertList = batchEntity.getViewRelateInsertList();
        List<FormViewRelateConfig> viewRelateUpdateList = batchEntity.getViewRelateUpdateList();
        List<Long> viewRelateDeleteIdList = batchEntity.getViewRelateDeleteIdList();
        List<FormDataRelateConfig> dataRelateInsertList = batchEntity.getDataRelateInsertList();
        List<FormDataRelateConfig> dataRelateUpdateList = batchEntity.getDataRelateUpdateList();
        List<Long> dataRelateDeleteIdList = batchEntity.getDataRelateDeleteIdList();
        List<SubFormConfig> subFormConfigInsertList = batchEntity.getSubFormConfigInsertList();
        List<SubFormConfig> subFormConfigUpdateList = batchEntity.getSubFormConfigUpdateList();
        List<Long> subFormConfigDeleteIdList = batchEntity.getSubFormConfigDeleteIdList();
        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            PageLayoutEntity firstPageLayoutEntity = pageLayouts.get(0);
            List<LayoutComponentEntity> comps = firstPageLayoutEntity.getComps();
            Form form = formLayout.getForm();
            ModuleSource moduleSource = form.getModule();
            // The form object is updated with the cached module when it has none, so later code
            // and callers see the module.
            if (moduleSource == null) {
                FormLocalDto form1 = this.formService.getByIdCache(formId, employee);
                moduleSource = form1.getModule();
                form.setModule(moduleSource);
            }
            long startTime = System.currentTimeMillis();
            Map<String, FormViewRelateConfig> viewRelateMap = new HashMap<>(8);
            // Which stored view configs are compared against: in permission mode, those under an
            // existing permission id, or none for a new one, so every config is inserted;
            // otherwise those of this layout version. Keys are field ids as strings or valueKeys.
            if (Boolean.TRUE.equals(savePermission)) {
                if (permissionId != null && !"-1".equalsIgnoreCase(permissionId.toString())) {
                    viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, permissionId, null, employee);
                }
            } else {
                viewRelateMap = formViewRelateConfigService.getViewRelateMapOnlyLayout(formId, formLayout.getId(), null, employee);
            }
            // Data relate and subform configs are always scoped to the layout version, keyed by
            // Long id.
            Map<Long, FormDataRelateConfig> dataRelateMap = formDataRelateConfigService.getMapByVersionIdAndDeleteType(formLayout.getId(), null, employee);
            Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formLayout.getId(), null, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] getRelateMap cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            // Collects the key of every component seen. Stored rows whose key is absent are queued
            // for deletion after the loop.
            Set<String> compFieldKeySet = new HashSet<>();
            // Optional explicit order by field id string. Fields missing from it fall back to
            // their component index.
            Map<String, Integer> showOrderMap = saveParam.getShowOrderMap();
            Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
            if (CollectionUtils.isNotEmpty(comps)) {
                Map<String, Map<String, JSONObject>> saveData = new LinkedHashMap<>(8);
                List<String> configs = new ArrayList<>();
                List<Long> fieldIds = new ArrayList<>();
                startTime  = System.currentTimeMillis();
                for (int index = 0; index < comps.size(); ++index) {
                    LayoutComponentEntity comp = comps.get(index);
                    String config = comp.getConfig();
                    if (!StringUtils.isEmpty(config)) {
                        // OrderedField keeps the JSON keys in their original order, so rewritten
                        // config strings keep the editor's key order.
                        JSONObject configObject = JSONObject.parseObject(config, new Feature[]{Feature.OrderedField});
                        // A component counts as field-bound when it has a fieldId or subFormId and
                        // either its componentKey is a registered component, or its type has
                        // entries in the property map, or its type maps to a component key that
                        // needs field saving. Because && binds tighter than ||, the last two
                        // alternatives are separate conditions.
                        boolean flag = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && ((FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) || (StringUtils.isNotEmpty(comp.getType()) && (propertiesMap.containsKey(comp.getType()) || ComponentConfig.getComponentKey(comp.getType()) != null && (!ComponentConfig.notNeedSaveFieldComponent(comp.getType())))));
                        if (flag) {
                            // SubTableControl, MultiColumn and ColumnPanel pass the test above but
                            // produce no configs here, and their JSON is left as it was.
                            if (!ComponentType.SubTableControl.name().equals(configObject.getString("componentKey")) && !ComponentType.MultiColumn.name().equals(configObject.getString("componentKey")) && !ComponentType.ColumnPanel.name().equals(configObject.getString("componentKey"))) {
                                Long fieldId = FormLayoutUtil.getComponentFieldId(configObject);
                                compFieldKeySet.add(String.valueOf(fieldId));
                                // For example, with showOrderMap {"101": 5}, field 101 at index 2
                                // gets order 5, while field 102 at index 3 gets 3.
                                int showOrder = MapUtils.isNotEmpty(showOrderMap) && showOrderMap.containsKey(String.valueOf(fieldId)) ? showOrderMap.get(String.valueOf(fieldId)) : index;
                                // With change checking on, an existing config whose values all
                                // match returns null and is not queued for update.
                                FormViewRelateConfig newViewRelateConfig = buildViewRelateConfigCommon(configObject, showOrder, savePermission, showOrderMap, viewRelateMap, true);
                                if (newViewRelateConfig != null) {
                                    // New view configs are owned by the permission id in
                                    // permission mode and by the layout version otherwise.
                                    buildViewRelateConfigList(newViewRelateConfig, viewRelateInsertList, viewRelateUpdateList, savePermission ? permissionId : formLayout.getId(), employee);
                                }
                                FormDataRelateConfig newDataRelateConfig = FormLayoutConfigUtil.buildDataRelateConfig(configObject, false, dataRelateMap, true);
                                if (newDataRelateConfig != null) {
                                    FormLayoutConfigUtil.buildDataRelateConfigList(newDataRelateConfig, false, dataRelateInsertList, dataRelateUpdateList, formId, formLayout.getId(), employee);
                                }
                                FormLayoutUtil.processEbType(configObject);
                                if (ComponentType.DataTable.name().equals(configObject.getString("componentKey"))) {
                                    SubFormConfig newSubFormConfig = buildSubFormConfig(configObject, savePermission, subFormConfigMap, true, true);
                                    if (newSubFormConfig != null) {
                                        buildSubFormConfigList(newSubFormConfig, subFormConfigInsertList, subFormConfigUpdateList, formLayout.getId(), employee);
                                    }
                                }
                                // The index is written into the JSON only when the component has
                                // no showOrder of its own.
                                if (!configObject.containsKey("showOrder")) {
                                    configObject.put("showOrder", index);
                                }
                                configObject.put("formId", formId.toString());
                                // saveData maps field id to (component id to config). The same
                                // field placed twice keeps one entry per component, and the
                                // LinkedHashMap keeps the placement order.
                                Map<String, JSONObject> configObjectMap = new LinkedHashMap(8);
                                if (saveData.containsKey(fieldId.toString())) {
                                    configObjectMap = saveData.get(fieldId.toString());
                                }
                                configObjectMap.put(comp.getId(), configObject);
                                fieldIds.add(fieldId);
                                saveData.put(fieldId.toString(), configObjectMap);
                                // Links the component to its field id for the page service.
                                comp.setRefBusinessId(fieldId);
                                // maxlen is removed from TextArea configs before they are saved
                                // and stored.
                                if (ComponentType.TextArea.name().equals(configObject.getString("componentKey")) && configObject.containsKey("maxlen")) {
                                    configObject.remove("maxlen");
                                }
                                // The config string is stored on the component now and again after
                                // field saving, because removeConfigAttr later changes the same
                                // JSONObject.
                                configs.add(configObject.toJSONString());
                                comp.setConfig(configObject.toJSONString());
                            }
                        } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey") && FreeFormUtil.checkValueIsNotEmpty(configObject, "type") && !"InternalTitle".equals(configObject.getString("type"))) {
                            String valueKey = configObject.getString("valueKey");
                            compFieldKeySet.add(valueKey);
                            int showOrder = MapUtils.isNotEmpty(showOrderMap) && showOrderMap.containsKey(valueKey) ? showOrderMap.get(valueKey) : index;
                            FormViewRelateConfig newViewRelateConfig = buildViewRelateConfigCommon(configObject, showOrder, savePermission, showOrderMap, viewRelateMap, true);
                            if (newViewRelateConfig != null) {
                                buildViewRelateConfigList(newViewRelateConfig, viewRelateInsertList, viewRelateUpdateList, savePermission ? permissionId : formLayout.getId(), employee);
                            }
                            if (!configObject.containsKey("showOrder")) {
                                configObject.put("showOrder", index);
                            }
                            configObject.remove("display");
                            configObject.remove("readOnly");
                            configObject.remove("required");
                            configObject.remove("disableEdit");
                            configObject.remove("singleRow");
                            configObject.put("formId", formId.toString());
                            comp.setConfig(configObject.toJSONString());
                        }
                    }
                }
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] handleComps cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                // A copied layout skips field saving and the write-back, so the component JSON
                // stays as built above.
                if (!isCopyLayout) {
                    List<FormTableField> fieldList;
                    // Normal mode saves all collected configs as form fields and reads the
                    // resulting fields back from the same parameter object. Only-layout mode just
                    // loads the existing fields by id, and no ids gives an empty list without a
                    // query.
                    if (!onlyLayout) {
                        startTime = System.currentTimeMillis();
                        FormFieldParam fieldParam = new FormFieldParam();
                        fieldParam.setFieldJsons(configs);
                        fieldParam.setFormId(formId);
                        fieldParam.setModule(moduleSource == null ? null : moduleSource.name());
                        fieldParam.setNeedNewOrder(false);
                        fieldParam.setComFormDesigner(true);
                        fieldParam.setCustomParam(saveParam.getCustomParams());
                        this.formFieldManageService.batchSaveFormField(fieldParam, employee);
                        fieldList = fieldParam.getFieldList();
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] batchSaveFormField cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    } else {
                        startTime = System.currentTimeMillis();
                        FieldManageParam param = new FieldManageParam();
                        param.setFieldIds(fieldIds);
                        param.setFormId(formId);
                        if (CollectionUtils.isNotEmpty(fieldIds)) {
                            fieldList = this.formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
                        } else {
                            fieldList = new ArrayList<>();
                        }
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] selectFormFieldAllByFormIds cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                    startTime = System.currentTimeMillis();
                    // For each saved field, removeConfigAttr adjusts every component config of
                    // that field in saveData.
                    if (CollectionUtils.isNotEmpty(fieldList)) {
                        for (FormTableField tableField : fieldList) {
                            FormField formField = tableField.getFormField();
                            Long fieldId = formField.getId();
                            if (saveData.containsKey(fieldId.toString())) {
                                Map<String, JSONObject> configObjectMap = saveData.get(fieldId.toString());
                                if (MapUtils.isNotEmpty(configObjectMap)) {
                                    for (Map.Entry<String, JSONObject> entry : configObjectMap.entrySet()) {
                                        JSONObject configObject = entry.getValue();
                                        FormLayoutUtil.removeConfigAttr(tableField, configObject);
                                    }
                                }
                            }
                        }
                    }
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] resetConfigObject cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    startTime = System.currentTimeMillis();
                    // Second pass: each field-bound component whose id is in saveData gets its
                    // config string replaced with the adjusted JSON. DataTable components are
                    // looked up by subFormId and the others by fieldId.
                    if (MapUtils.isNotEmpty(saveData)) {
                        for (LayoutComponentEntity comp : comps) {
                            Map<String, Object> configMap = comp.getConfigMap();
                            boolean flag = (FreeFormUtil.checkMapContainsValue(configMap, "fieldId") || FreeFormUtil.checkMapContainsValue(configMap, "subFormId")) && (FreeFormUtil.checkMapContainsValue(configMap, "componentKey") && ComponentConfig.isComponent(FreeFormUtil.getStringValueByKey(configMap, "componentKey"))|| (StringUtils.isNotEmpty(comp.getType()) && (propertiesMap.containsKey(comp.getType()))));
                            if (flag) {
                                String componentKey = FreeFormUtil.getStringValueByKey(configMap, "componentKey");
                                String fieldId;
                                if (ComponentType.DataTable.name().equals(componentKey)) {
                                    fieldId = configMap.get("subFormId").toString();
                                } else {
                                    fieldId = configMap.get("fieldId").toString();
                                }
                                if (StringUtils.isNotEmpty(fieldId) && saveData.containsKey(fieldId)) {
                                    Map<String, JSONObject> configObjectMap = saveData.get(fieldId);
                                    if (MapUtils.isNotEmpty(configObjectMap) && configObjectMap.containsKey(comp.getId())) {
                                        comp.setConfig(configObjectMap.get(comp.getId()).toJSONString());
                                    }
                                }
                            }
                        }
                    }
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [buildFormRelateConfigListRewrite] handleCompsAfterSave cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            }
            // Only outside permission mode. keySet is a live view, so removeAll also drops the
            // matched entries from viewRelateMap, leaving the stale ones to be read below. Rows
            // already marked deleted are not queued again.
            if (!savePermission && MapUtils.isNotEmpty(viewRelateMap)) {
                Set<String> viewRelateIdSet = viewRelateMap.keySet();
                viewRelateIdSet.removeAll(compFieldKeySet);
                if (CollectionUtils.isNotEmpty(viewRelateIdSet)) {
                    for (String viewRelateId : viewRelateIdSet) {
                        if (!viewRelateMap.get(viewRelateId).getDelete()) {
                            viewRelateDeleteIdList.add(viewRelateMap.get(viewRelateId).getId());
                        }
                    }
                }
            }
            if (MapUtils.isNotEmpty(dataRelateMap)) {
                // The Long keys are copied into a new string set before subtracting the seen keys.
                // For example, stored keys {101, 205} with 101 still placed leave 205 to be
                // deleted unless it is already marked deleted.
                Set<String> dataRelateIdSet = dataRelateMap.keySet().stream().map(String::valueOf).collect(Collectors.toSet());

                dataRelateIdSet.removeAll(compFieldKeySet);
                if (CollectionUtils.isNotEmpty(dataRelateIdSet)) {
                    for (String dataRelateId : dataRelateIdSet) {
                        if (!dataRelateMap.get(Long.parseLong(dataRelateId)).getDelete()) {
                            dataRelateDeleteIdList.add(dataRelateMap.get(Long.parseLong(dataRelateId)).getId());
                        }
                    }
                }
            }
            if (MapUtils.isNotEmpty(subFormConfigMap)) {
                Set<String> subFormConfigIdSet = subFormConfigMap.keySet().stream().map(String::valueOf).collect(Collectors.toSet());
                subFormConfigIdSet.removeAll(compFieldKeySet);
                if (CollectionUtils.isNotEmpty(subFormConfigIdSet)) {
                    for (String subFormConfigId : subFormConfigIdSet) {
                        if (!subFormConfigMap.get(Long.parseLong(subFormConfigId)).getDeleteType()) {
                            subFormConfigDeleteIdList.add(subFormConfigMap.get(Long.parseLong(subFormConfigId)).getId());
                        }
                    }
                }
            }
        }
        return batchEntity;
    }

    @Override
    @Deprecated
    public FormViewRelateConfig buildViewRelateConfig(JSONObject configObject, int index, Map<Long, FormViewRelateConfig> viewRelateMap) {
        return new FormViewRelateConfig();
    }

    /**
     * Builds a view config without permission handling and without change detection, so a config
     * object is always returned.
     */
    @Override
    public FormViewRelateConfig buildViewRelateConfigRewrite(JSONObject configObject, int index, Map<String, FormViewRelateConfig> viewRelateMap) {
        return buildViewRelateConfigCommon(configObject, index, false, viewRelateMap);
    }

    private FormViewRelateConfig buildViewRelateConfigCommon(JSONObject configObject, int index, boolean savePermission, Map<String, FormViewRelateConfig> viewRelateMap) {
        return buildViewRelateConfigCommon(configObject, index, savePermission, new HashMap(), viewRelateMap, false);
    }

    /**
     * Builds or updates one view config from component JSON. The key is valueKey, else fieldId,
     * else subFormId, and a stored row under that key is reused and modified in place, keeping its
     * id. display defaults to true and the other flags to false, with each present value parsed as
     * a boolean string. With checkSameConfig, null is returned when nothing differs from the
     * stored row. Either fieldId or subFormId must be present when there is no valueKey.
     */
    private FormViewRelateConfig buildViewRelateConfigCommon(JSONObject configObject, int index, boolean savePermission, Map<String, Integer> showOrderMap, Map<String, FormViewRelateConfig> viewRelateMap, boolean checkSameConfig) {
        FormViewRelateConfig viewRelate = new FormViewRelateConfig();
        boolean isUpdate = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey")) {
            String valueKey = configObject.getString("valueKey");
            if (viewRelateMap != null && viewRelateMap.containsKey(valueKey)) {
                viewRelate = viewRelateMap.get(valueKey);
                isUpdate = true;
            }
            viewRelate.setValueKey(valueKey);
        } else {
            Long fieldId;
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
                fieldId = configObject.getLong("fieldId");
            } else {
                fieldId = configObject.getLong("subFormId");
            }

            if (viewRelateMap != null && viewRelateMap.containsKey(fieldId.toString())) {
                viewRelate = viewRelateMap.get(fieldId.toString());
                isUpdate = true;
            }
            viewRelate.setFieldId(fieldId);
        }

        // Change detection applies only when updating a stored row. New rows are always returned.
        checkSameConfig = checkSameConfig && isUpdate;
        boolean configChanged = false;
        boolean display = true;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "display")) {
            // Boolean.parseBoolean accepts true in any letter case. Any other text, such as yes or
            // 1, yields false.
            display = Boolean.parseBoolean(configObject.getString("display"));
        }
        configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getDisplay(), display);
        viewRelate.setDisplay(display);

        boolean readonly = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly")) {
            readonly = Boolean.parseBoolean(configObject.getString("readOnly"));
        }
        configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getReadOnly(), readonly);
        viewRelate.setReadOnly(readonly);

        // Components that cannot be required always store false, and this assignment is not
        // counted as a change.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isNotRequiredComponent(configObject.getString("componentKey"))) {
            viewRelate.setRequired(false);
        } else {
            boolean required = false;
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "required")) {
                required = Boolean.parseBoolean(configObject.getString("required"));
            }
            configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getRequired(), required);
            viewRelate.setRequired(required);
        }

        boolean disableEdit = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "disableEdit")) {
            disableEdit = Boolean.parseBoolean(configObject.getString("disableEdit"));
        }
        configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getDisableEdit(), disableEdit);
        viewRelate.setDisableEdit(disableEdit);
        boolean singleRow = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "singleRow")) {
            singleRow = Boolean.parseBoolean(configObject.getString("singleRow"));
        }
        configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getSingleRow(), singleRow);
        viewRelate.setSingleRow(singleRow);
        // In permission mode a DataTable's subform settings are stored on the view config as well,
        // in the string from buildPermissionSubFormConfig.
        if (savePermission && FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentType.DataTable.name().equalsIgnoreCase(configObject.getString("componentKey"))) {
            String subFormConfig = FormLayoutUtil.buildPermissionSubFormConfig(configObject);
            configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getOtherProperties(), subFormConfig);
            viewRelate.setOtherProperties(subFormConfig);
        }

        // Order is taken from the index outside permission mode, when there is no stored map, or
        // when an explicit order map exists; the index 3 becomes 3.0. In permission mode with
        // stored rows and no order map, a new row gets a null order and an updated row keeps its
        // stored order.
        if (!savePermission || MapUtils.isEmpty(viewRelateMap) || MapUtils.isNotEmpty(showOrderMap)) {
            configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getShowOrder(), Double.parseDouble(index + ""));
            viewRelate.setShowOrder(Double.parseDouble(index + ""));
        } else if (!isUpdate) {
            viewRelate.setShowOrder(null);
        }

        // A row that was marked deleted counts as changed, so it is queued for update and revived.
        configChanged = checkViewRelateConfigChanged(checkSameConfig, configChanged, viewRelate.getDelete(), false);
        viewRelate.setDelete(false);
        viewRelate.setUpdateTime(new Date());

        return checkSameConfig && !configChanged ? null : viewRelate;
    }

    /**
     * The result is sticky: once any field differs it stays true. Without checking it is always
     * false. For example, stored display true and new display false gives true, and every later
     * comparison then returns true.
     */
    private boolean checkViewRelateConfigChanged(boolean checkSameConfig, boolean configChanged, Object oldValue, Object newValue) {
        if (!checkSameConfig) {
            return false;
        }

        if (configChanged) {
            return true;
        }

        return !FormUtils.isSameValue(oldValue, newValue);
    }

    @Override
    public SubFormConfig buildSubFormConfig(JSONObject configObject, boolean savePermission, Map<Long, SubFormConfig> subFormConfigMap) {
        return buildSubFormConfig(configObject, savePermission, true, subFormConfigMap);
    }

    @Override
    public SubFormConfig buildSubFormConfig(JSONObject configObject,
                                            boolean savePermission, boolean needDefault, Map<Long, SubFormConfig> subFormConfigMap) {
        return buildSubFormConfig(configObject, savePermission, subFormConfigMap, false, needDefault);
    }

    /**
     * Builds or updates a subform config keyed by subFormId. With needDefault, missing defaultRows
     * becomes 0 and missing requiredRows 1; otherwise both stay null. maxRows and filterCondition
     * default to null. Permission mode forces requiredRows to null. Null is returned only when
     * checking an existing row and nothing changed.
     */
    private SubFormConfig buildSubFormConfig(JSONObject configObject,
                                             boolean savePermission, Map<Long, SubFormConfig> subFormConfigMap, boolean checkSameConfig,
                                             boolean needDefault) {
        SubFormConfig subFormConfig = new SubFormConfig();
        boolean isUpdate = false;
        Long subFormId = configObject.getLong("subFormId");
        if (subFormConfigMap != null && subFormConfigMap.containsKey(subFormId)) {
            isUpdate = true;
            subFormConfig = subFormConfigMap.get(subFormId);
        }

        subFormConfig.setSubFormId(subFormId);

        checkSameConfig = checkSameConfig && isUpdate;
        boolean configChanged = false;
        Integer defaultRows = needDefault ? 0 : null;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "defaultRows")) {
            defaultRows = configObject.getInteger("defaultRows");
        }

        configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getDefaultRows(), defaultRows);
        subFormConfig.setDefaultRows(defaultRows);

        Integer maxRows = null;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "maxRows")) {
            maxRows = configObject.getInteger("maxRows");
        }

        configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getMaxRows(), maxRows);
        subFormConfig.setMaxRows(maxRows);

        if (!savePermission) {
            Integer requiredRows = needDefault ? 1 : null;
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "requiredRows")) {
                requiredRows = configObject.getInteger("requiredRows");
            }

            configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getRequiredRows(), requiredRows);
            subFormConfig.setRequiredRows(requiredRows);
        } else {
            configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getRequiredRows(), null);
            subFormConfig.setRequiredRows(null);
        }

        String filterCondition = null;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "filterCondition")) {
            filterCondition = configObject.getString("filterCondition");
        }

        configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getFilterCondition(), filterCondition);
        subFormConfig.setFilterCondition(filterCondition);
        // Copies a fixed list of display keys from the component JSON. Absent keys map to null,
        // which fastjson's default serializer leaves out of the string. In permission mode the
        // allowAdd, allowCopy, allowEdit and allowDelete keys are not stored.
        JSONObject otherProperties = new JSONObject();
        otherProperties.put("frozenColumn", configObject.get("frozenColumn"));
        otherProperties.put("frozenHead", configObject.get("frozenHead"));
        otherProperties.put("orderConfig", configObject.get("orderConfig"));
        otherProperties.put("showSerial", configObject.get("showSerial"));
        otherProperties.put("pcScroll", configObject.get("pcScroll"));
        otherProperties.put("enablePaging", configObject.get("enablePaging"));
        otherProperties.put("defaultPageSize", configObject.get("defaultPageSize"));
        otherProperties.put("isImport", configObject.get("isImport"));
        otherProperties.put("enableExport", configObject.get("enableExport"));
        otherProperties.put("enableCardEdit", configObject.get("enableCardEdit"));
        otherProperties.put("hideColumns", configObject.get("hideColumns"));
        otherProperties.put("mobileScroll", configObject.get("mobileScroll"));
        if (!savePermission) {
            otherProperties.put("allowAdd", configObject.get("allowAdd"));
            otherProperties.put("allowCopy", configObject.get("allowCopy"));
            otherProperties.put("allowEdit", configObject.get("allowEdit"));
            otherProperties.put("allowDelete", configObject.get("allowDelete"));
        }
        otherProperties.put("totalLine", configObject.get("totalLine"));
        otherProperties.put("duplicatedField", configObject.get("duplicatedField"));
        otherProperties.put("batchAdd", configObject.get("batchAdd"));
        otherProperties.put("mergedFields", configObject.get("mergedFields"));
        otherProperties.put("isNewVersion", configObject.get("isNewVersion"));
        otherProperties.put("enableEditSwitch", configObject.get("enableEditSwitch"));
        otherProperties.put("sortable", configObject.get("sortable"));
        otherProperties.put("isHideTitle", configObject.get("isHideTitle"));
        otherProperties.put("viewType", configObject.get("viewType"));
        otherProperties.put("hideHead", configObject.get("hideHead"));

        String otherPropertiesConfig = otherProperties.toJSONString();
        configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getOtherProperties(), otherPropertiesConfig);
        subFormConfig.setOtherProperties(otherPropertiesConfig);
        // A previously deleted row counts as changed. buildSubFormConfigList then sets deleteType
        // back to false.
        configChanged = checkSubFormConfigChanged(checkSameConfig, configChanged, subFormConfig.getDeleteType(), false);
        return checkSameConfig && !configChanged ? null : subFormConfig;
    }

    private boolean checkSubFormConfigChanged(boolean checkSameConfig, boolean configChanged, Object oldValue, Object newValue) {
        if (!checkSameConfig) {
            return false;
        }

        if (configChanged) {
            return true;
        }

        return !FormUtils.isSameValue(oldValue, newValue);
    }

    private void resetConfigObject(FormTableField tableField, JSONObject configObject, Map<Long, JSONArray> optionArrayMap) {
        if (tableField.getFormField() != null && tableField.getFormField().getOtherProperties() != null) {
            configObject.putAll(JSONObject.parseObject(tableField.getFormField().getOtherProperties()));
            if (configObject.get("options") != null && !JSONArray.parseArray(configObject.getString("options")).isEmpty()) {
                optionArrayMap.put(tableField.getFormField().getId(), JSONArray.parseArray(configObject.getString("options")));
            }
        }
    }

    /**
     * Sorts a built config into its batch. A config with an id goes to updates; one without gets a
     * generated id, the given owner id, operator and tenant and goes to inserts. Null is ignored,
     * which is how unchanged configs are skipped.
     */
    @Override
    public void buildViewRelateConfigList(FormViewRelateConfig viewRelate,
                                          List<FormViewRelateConfig> viewRelateInsertList,
                                          List<FormViewRelateConfig> viewRelateUpdateList,
                                          Long layoutId, SimpleEmployee employee) {
        if (viewRelate != null) {
            if (viewRelate.getId() != null) {
                viewRelateUpdateList.add(viewRelate);
            } else {
                viewRelate.setId(IdGenerator.generate());
                viewRelate.setLayoutVersionId(layoutId);
                viewRelate.setOperator(employee);
                viewRelate.setTenantKey(employee.getTenantKey());
                viewRelateInsertList.add(viewRelate);
            }
        }
    }

    @Override
    @Deprecated
    public void buildDataRelateConfigList(FormDataRelateConfig dataRelate, List<FormDataRelateConfig> dataRelateInsertList, List<FormDataRelateConfig> dataRelateUpdateList, Long layoutId, SimpleEmployee employee) {
    }

    /**
     * Like buildViewRelateConfigList, but it also clears the delete flag on every queued config,
     * and creator rather than operator is set on new rows.
     */
    @Override
    public void buildSubFormConfigList(SubFormConfig subFormConfig,
                                       List<SubFormConfig> subFormConfigInsertList,
                                       List<SubFormConfig> subFormConfigUpdateList,
                                       Long layoutId, SimpleEmployee employee) {
        if (subFormConfig != null) {
            subFormConfig.setDeleteType(false);
            if (subFormConfig.getId() != null) {
                subFormConfigUpdateList.add(subFormConfig);
            } else {
                subFormConfig.setId(IdGenerator.generate());
                subFormConfig.setLayoutVersionId(layoutId);
                subFormConfig.setCreator(employee);
                subFormConfig.setTenantKey(employee.getTenantKey());
                subFormConfigInsertList.add(subFormConfig);
            }
        }
    }

    /**
     * Loads everything the designer preview needs: the form with base settings, permission-scoped
     * view configs when applicable, the layout and container with module style and item
     * permissions, table info, language and the sub-company flag. It returns null when the loaded
     * layout has no container or the container is deleted. params.getModule() must be non-null.
     */
    @Override
    public FormPreviewDto findPreviewForm(FormBuilderParam params, SimpleEmployee user) {
        FormPreviewDto formPreview = new FormPreviewDto();
        Long formId = params.getFormId();
        Long layoutId = params.getLayoutId();
        Long layoutMultiId = params.getLayoutMultiId();
        FormDesignerParam designerParam = params.getDesignerParam();
        boolean onlyLayout = designerParam != null && designerParam.getOnlyLayout();
        // A property copy of the user with the module source set. Module-aware calls receive this
        // copy while the caller's object is left unchanged.
        SimpleEmployee employee = new SimpleEmployee();
        BeanUtils.copyProperties(user, employee);
        employee.setModuleSource(params.getModule().name());
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        Form form = formService.getById(formId, user);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getById cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        startTime = System.currentTimeMillis();
        // Null when loading settings fails. The form then keeps its own autoTrans and has no base
        // setting attached.
        FormBaseSetting formBaseSetting = this.buildFormBaseSetting(form, params.getModule().toString(), employee);
        if (formBaseSetting != null) {
            form.setAutoTrans(formBaseSetting.getAutoTrans());
            form.setFormBaseSetting(formBaseSetting);
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] buildFormBaseSettings cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);

        if (designerParam != null && designerParam.getPermissionId() != null) {
            startTime = System.currentTimeMillis();
            boolean permissionOrViewConfig = params.getModule() != null && ((FormBaseSettingService) SpringContext.getRealService(params.getModule().name(), FormBaseSettingService.class.getSimpleName(), FormBaseSettingService.class)).getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(formId).module(params.getModule().name()).customParams(params.getCustomParams()).build(), FormUser.createFormUser(employee));
            designerParam.setSavePermission(permissionOrViewConfig);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getPermissionOrViewConfig cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            // View configs are loaded only for a real permission id. For -1, savePermission may
            // still be set to true, but no configs are attached.
            if (permissionOrViewConfig && !"-1".equalsIgnoreCase(designerParam.getPermissionId().toString())) {
                startTime = System.currentTimeMillis();
                List<FormViewRelateConfig> viewRelateConfigs = this.formViewRelateConfigService.listByVersionId(formId, designerParam.getPermissionId(), 0, employee);
                formPreview.setViewRelateConfig(FormViewRelateConfigDto.convertToDtoList(viewRelateConfigs));
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] listByVersionId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            }
        }
        // The reference id is honoured only in only-layout mode. Otherwise layout lookup goes by
        // layout id, container id or the default container.
        Long refId = onlyLayout ? designerParam.getRefId() : null;
        FormLayoutVersion formLayout = getFormLayoutAndMultiple(refId, layoutId, layoutMultiId, formId, costTime, designerParam, cost, params.getModule(), params.getNeedCache(), employee);
        if (formLayout != null) {
            FormLayoutMultiple multiple = formLayout.getFormLayoutMultiple();
            // getFormLayoutAndMultiple can return an empty layout object without a container, for
            // example when no default container exists. That case ends the preview with null.
            if (multiple == null || multiple.isDelete()) {
                return null;
            }
            formPreview.setFormLayoutMultiple(multiple);
            // 设置主题信息
            startTime = System.currentTimeMillis();
            TerminalType terminalType = multiple.getTerminalType();
            FormModuleStyleParam styleParam = new FormModuleStyleParam();
            String module = params.getModule().name();
            styleParam.setModule(module);
            styleParam.setTerminalType(terminalType);
            FormModuleStyleDto styleDtoWeaResult = ((FormModuleStyleService) SpringContext.getRealService(module, FormModuleStyleService.class.getSimpleName(), FormModuleStyleService.class)).getByTerminalType(styleParam, employee);
            formPreview.setFormModuleStyle(styleDtoWeaResult);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getFormModuleStyle cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            FormItemPermissionParam permissionParam = new FormItemPermissionParam.Builder()
                    .module(module)
                    .formId(formId)
                    .itemIdLis(Collections.singletonList(multiple.getId()))
                    .sysItemIdLis(multiple.getIsSys() ?
                            Collections.singletonList(multiple.getId()) : new ArrayList<>())
                    .customParam(params.getCustomParam()).build();
            // 获取权限信息
            Map<String, FormItemPermissionConfig> permissionConfig = this.formItemPermissionInternalService.mapByParam(permissionParam, employee);

            if (MapUtils.isNotEmpty(permissionConfig)) {
                formPreview.setItemPermissionConfig(permissionConfig);
            }

            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getFormItemPermissionConfig cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }

        if (form.isPhysicalTable()) {
            startTime = System.currentTimeMillis();
            FormTable formTable = formTableDynamicService.getFormTable(form, employee);
            if (formTable != null) {
                form.setTableName(formTable.getTableName());
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getFormTable cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            List<FormTableDto> formTableList = new ArrayList<>();
            List<Long> formTableIdList = params.getFormTableIdList();
            if (CollectionUtils.isEmpty(formTableIdList)) {
                formTableIdList = new ArrayList<>();
            }
            // 设置表信息
            FormLayoutMultiple formLayoutMultiple = formPreview.getFormLayoutMultiple();
            // The container's table id is appended to the caller's list of table ids, so the field
            // listing also covers the table this layout is bound to.
            if (ObjectUtil.isNotEmpty(formLayoutMultiple) && ObjectUtil.isNotEmpty(formLayoutMultiple.getFormTableId())) {
                formTableIdList.add(formLayoutMultiple.getFormTableId());
            }
            FormFieldManageSearchEntity searchEntity = FormFieldManageSearchEntity.Builder.builder()
                    .formId(form.getId())
                    .module(params.getModule().name())
                    .customParam(params.getCustomParam())
                    .build();
            if (CollectionUtils.isNotEmpty(formTableIdList)) {
                searchEntity.setFormTableIdList(formTableIdList);
            }
            formTableList = formFieldManageService.listFormByParam(searchEntity, employee);
            formPreview.setFormTableDtoList(formTableList);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] listFormByParam cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else {
            startTime = System.currentTimeMillis();
            try {
                // Non-physical forms get a display table name from the lowercased pinyin of the
                // form name. Any failure leaves the name as it was.
                String key = CommonsUtils.buildPinyin(form.getName());
                form.setTableName(key.toLowerCase(Locale.ROOT));
            } catch (Exception ignored) {
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] buildPinyin cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        // Reached only when a layout lookup returned null. A form with a source is copied into the
        // cloud module, and its first layout is used, bound to a form object that carries only the
        // new id.
        if (formLayout == null && form.getSourceId() != null) {
            form = formService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), form.getModule(), form, employee, ModuleSource.cloud);
            formLayout = form.getFormLayouts().get(0);
            Form f = new Form();
            f.setId(form.getId());
            formLayout.setForm(f);
        }
        startTime = System.currentTimeMillis();
        FormFieldLanguage formLanguage = formFieldLanguageService.getFormLanguageByFormId(form.getId());
        if (formLanguage != null && formLanguage.getLanguageDetail() != null) {
            form.setLanguage(formLanguage.getLanguageDetail());
        }

        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getFormLanguageByFormId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);

        formPreview.setForm(form);
        formPreview.setFormLayout(formLayout);
        startTime = System.currentTimeMillis();
        boolean isSubcompany = this.isSubCompany(employee);
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] isSubCompany cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        formPreview.setSubCompany(isSubcompany);

        return formPreview;
    }

    /**
     * Resolves the layout to edit by priority: conversion, then reference id, then layout id, then
     * container id, then the form's default container. It attaches the matching container when one
     * is found. Lookups through a container without a version id return an empty FormLayoutVersion
     * rather than null.
     */
    public FormLayoutVersion getFormLayoutAndMultiple(Long refId, Long layoutId, Long layoutMultiId, Long formId, Map<String, String> costTime, FormDesignerParam designerParam, Boolean cost, ModuleSource module, Boolean needCache, SimpleEmployee employee) {
        FormLayoutVersion formLayout = new FormLayoutVersion();
        boolean convertLayout = designerParam != null && BooleanUtils.isTrue(designerParam.getConvert());
        if (convertLayout) {
            long startTime = System.currentTimeMillis();
            formLayout = formLayoutConvertService.convertToFlowEditBack(new FormLayoutConvertParam.Builder().formId(formId).layoutMultiId(layoutMultiId).build(), employee);
            // The FLOW type is set only on this loaded object for the preview and is not written
            // back here.
            FormLayoutMultiple formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultiId, employee);
            formLayoutMultiple.setLayoutType(LayoutType.FLOW);
            formLayout.setFormLayoutMultiple(formLayoutMultiple);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] convertToFlowEditBack cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else if (refId != null) {
            long startTime = System.currentTimeMillis();
            FormLayoutMultiple multiple = formLayoutMultipleService.getRefFormLayoutMultiple(formId, refId, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getRefFormLayoutMultiple cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            startTime = System.currentTimeMillis();
            // The referenced container must exist and its version id must parse as a Long.
            String versionId = multiple.getVersionId();
            FormLayoutQueryParam queryParam = new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(Long.valueOf(versionId))
                    .module(module)
                    .needCache(needCache)
                    .build();
            formLayout = formLayoutService.getByLayoutIdAndTypeEdit(queryParam, employee);
            if (formLayout != null) {
                formLayout.setFormLayoutMultiple(multiple);
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getByLayoutIdAndTypeEdit->getByParam cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else if (layoutId != null) { // 如果传入了版本布局ID，说明是要在已选版本布局指定布局上编辑
            long startTime = System.currentTimeMillis();
            formLayout = formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(layoutId)
                    .designerParam(designerParam)
                    .module(module)
                    .needCache(needCache)
                    .needLayoutTemplate(true)
                    .build(), employee);
            if (formLayout != null) {
                // The layout's multipleLayoutId must parse as a Long.
                FormLayoutMultiple formLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(Long.parseLong(formLayout.getMultipleLayoutId()), employee);
                formLayout.setFormLayoutMultiple(formLayoutMultiple);
            }

            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getByLayoutIdAndTypeEdit->getByParam layoutId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else if (layoutMultiId != null) {
            long startTime = System.currentTimeMillis();
            FormLayoutMultiple formLayoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(layoutMultiId, employee);
            if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                formLayout = formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                        .formId(formId)
                        .layoutId(new Long(formLayoutMultiple.getVersionId()))
                        .designerParam(designerParam)
                        .module(module)
                        .needCache(needCache)
                        .needLayoutTemplate(true)
                        .build(), employee);
            }
            if (formLayout != null) {
                formLayout.setFormLayoutMultiple(formLayoutMultiple);
            }
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getByLayoutIdAndTypeEdit->getByParam layoutMultiId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        } else {
            long startTime = System.currentTimeMillis();
            FormLayoutMultiple formLayoutMultiple = this.formLayoutMultipleService.getDefaultByFormId(formId, employee);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getDefaultByFormId cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                // A version id of -1 marks a dynamic layout, which is built on the fly as FLOW/PC
                // with a template instead of loaded by id.
                if ("-1".equalsIgnoreCase(formLayoutMultiple.getVersionId())) {
                    startTime = System.currentTimeMillis();
                    FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                    layoutDto.setFormId(formId);
                    layoutDto.setLayoutType(LayoutType.FLOW);
                    layoutDto.setTerminalType(TerminalType.PC);
                    layoutDto.setNeedLayoutTemplate(true);
                    formLayout = formLayoutService.getDynamicLayout(layoutDto, employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getDynamicLayout cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                } else {
                    startTime = System.currentTimeMillis();
                    formLayout = formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                            .formId(formId)
                            .layoutId(new Long(formLayoutMultiple.getVersionId()))
                            .designerParam(designerParam)
                            .module(module)
                            .needCache(needCache)
                            .needLayoutTemplate(true)
                            .build(), employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [findPreviewForm] getByLayoutIdAndTypeEdit->getByParam default cost " + " ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
                if (formLayout != null) {
                    formLayout.setFormLayoutMultiple(formLayoutMultiple);
                }
            }
        }
        return formLayout;
    }


    /**
     * Loads the form's base settings as a FormBaseSetting and adds the column-name prefixes from
     * the module-specific FormFieldManageService, which is picked by form.getModule() rather than
     * the module argument. Any exception is logged and yields null.
     */
    public FormBaseSetting buildFormBaseSetting(Form form, String module, SimpleEmployee employee) {
        try {
            Long formId = form.getId();
            FormUser formUser = FormUser.createFormUser(employee);
            FormBaseSettingDto formBaseSettingDto = this.formBaseSettingService.getBaseSettingSimple(formId, module, formUser, null);
            FormBaseSetting formBaseSetting = FormBaseSettingDto.toBaseSetting(formBaseSettingDto);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("baseSetting", formBaseSetting);
            FormFieldManageService formFieldManageService = (FormFieldManageService) SpringContext.getRealService(form.getModule().name(), FormFieldManageService.class.getSimpleName(), FormFieldManageService.class);
            Map<String, Object> columnNamePrefix = formFieldManageService.getColumnNamePrefix(form.getId(), paramMap, employee);
            FormBaseSetting.setPrefix(columnNamePrefix, formBaseSetting);
            return formBaseSetting;
        } catch (Exception e) {
            logger.error("获取表单设置异常", e);
            return null;
        }
    }


    /**
     * Returns false when the HRM cache lookup fails, so the preview still loads.
     */
    public boolean isSubCompany(SimpleEmployee employee) {
        boolean isSubCompany = false;

        try {
            isSubCompany = this.hrmConfigSetCache.isSubcompanySupport(employee.getTenantKey());
        } catch (Exception e) {
            logger.error("error", e);
        }

        return isSubCompany;
    }

    /**
     * Creates a form, optionally its physical table, and unless told otherwise one container, one
     * version, styles, page layouts and relate configs from the init DTO. The storage type comes
     * from the DTO or from the module's first storage setting, where physical means a physical
     * table.
     */
    @Override
    @Transactional
    public FormLayoutVersion createFormByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
        Form form = formInitDto.getForm();
        FormLayoutVersion formLayout = formInitDto.getFormLayout();
        Date time = new Date();
        form.setMulti(true);
        form.setUpdateTime(time);
        Boolean isPhysicalTable = formInitDto.getPhysicalTable();
        if (isPhysicalTable != null) {
            form.setPhysicalTable(isPhysicalTable);
        } else {
            FormCompParam formCompParam = new FormCompParam();
            formCompParam.setCustomParam(formInitDto.getCustomParam());
            WeaResult<List<String>> queryResult = ((FormCompService) SpringContext.getRealService(String.valueOf(formInitDto.getBelongModule()), FormCompService.class.getSimpleName(), FormCompService.class)).queryFormStorageSetting(formCompParam, employee);
            // A failed lookup stops creation before anything is saved. A successful result must
            // contain at least one entry, since index 0 is read.
            if (!queryResult.isStatus()) {
                throw new FormException(SystemEnv.getHtmlLabelName(300609L, "获取表单类型失败"));
            }
            List<String> storageSettings = queryResult.getData();
            String storageSetting = storageSettings.get(0);
            boolean physicalTable = "physical".equals(storageSetting);
            form.setPhysicalTable(physicalTable);
        }

        this.formService.save(form, employee);
        if (form.isPhysicalTable()) {
        	// If the table cannot be created, the just-saved form is removed according to the
        	// failure message and the original exception is rethrown.
        	try {
	            if (StringUtils.isNotBlank(form.getTableName())) {
	                formTableDynamicService.createPhysicalForm(form.getId(), null, form.getTableName(), true, employee, form.getModule());
	            } else {
	                formTableDynamicService.createPhysicalForm(form.getId(), null, employee, form.getModule());
	            }
        	}catch (Exception e) {
        		deleteForm(e.getMessage(), form.getId(), employee);
        		throw e;
			}
        }

        Boolean onlyAddToFiledManage = formInitDto.getOnlyAddToFiledManage();
        // Unboxed, so it must be non-null. When true, the components are only added to field
        // management and no layout is created.
        if (onlyAddToFiledManage) {
            List<LayoutComponentEntity> componentEntities = formInitDto.getComps();
            this.layoutComponentService.addCompsToFieldManage(form, componentEntities, employee);
        } else if (BooleanUtils.isNotTrue(formInitDto.getOnlyCreateForm())) {
            boolean isCreateLayout = true;
            formLayout.setCreateTime(time);
            formLayout.setOperator(employee);
            formLayout.setForm(form);
            formLayout.setTenantKey(employee.getTenantKey());
            // A preset id is inserted only when presetLayoutId is true; otherwise the existing row
            // is saved. A given container id is reused. Without an id one is generated up front,
            // so the new container records the version id at creation.
            if (formLayout.getId() != null) {
                if (!formInitDto.getPresetLayoutId()) {
                    isCreateLayout = false;
                }

                if (formInitDto.getLayoutMultiId() != null) {
                    formLayout.setMultipleLayoutId(formInitDto.getLayoutMultiId().toString());
                }
            } else {
                formLayout.setId(IdGenerator.generate());
            }

            FormLayoutMultiple formLayoutMultiple = this.saveFormLayoutMultiple(formLayout, form, formInitDto.getLayoutType(), formInitDto.getTerminalType(), employee);
            formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
            if (isCreateLayout) {
                this.formLayoutService.create(formLayout, employee);
            } else {
                this.formLayoutService.save(formLayout);
            }

            // The style text is scoped to this version id by updateStyle.
            this.updateStyle(formInitDto.getFormStyleDetail(), form.getId(), formLayout.getId(), employee);
            List<LayoutComponentEntity> addComps = formInitDto.getComps();
            List<Component> components = formInitDto.getComponents();
            // Components in the component model are converted to layout components only when no
            // layout components were given.
            if (CollectionUtils.isEmpty(addComps) && CollectionUtils.isNotEmpty(components)) {
                FormInitLayoutMultipleDto convertDto = new FormInitLayoutMultipleDto();
                convertDto.setFormId(form.getId());
                convertDto.setEbLayoutType(formInitDto.getLayoutType());
                convertDto.setComponents(components);
                convertDto.setVersionId(formLayout.getId());
                addComps = this.formAPIService.covertToComps(convertDto, employee);
            }

            if (CollectionUtils.isNotEmpty(formLayout.getPageLayouts())) {
                List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
                for (PageLayoutEntity pageLayout : pageLayouts) {
                    pageLayout.setPageId(formLayout.getId());
                    pageLayout.setLayoutType(formInitDto.getLayoutType());
                    pageLayout.setBelongModule(formInitDto.getBelongModule());
                    pageLayout.setTerminalType(formInitDto.getTerminalType());
                    pageLayout.setComps(addComps);
                    pageLayout.setTenantKey(employee.getTenantKey());
                    pageLayout.setCreator(employee.getId());
                }

                formLayout.setPageLayouts(pageLayouts);
                // Run before the page save because building relate configs rewrites component
                // configs and sets refBusinessId, and the page service then stores those rewritten
                // components.
                safeSaveFormRelateConfig(formInitDto, form, formLayout, employee);
                PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                updateDto.setPageId(formLayout.getId());
                updateDto.setPageLayouts(formLayout.getPageLayouts());
                updateDto.setRevert(false);
                updateDto.setTenantKey(employee.getTenantKey());
                updateDto.setUserId(employee.getId());
                updateDto.setCopy(false);
                updateDto.setIgnoreECodeCheck(true);
                this.pageLayoutService.updateLayouts(updateDto);
            } else {
                PageLayoutEntity pageLayout = new PageLayoutEntity();
                pageLayout.setPageId(formLayout.getId());
                pageLayout.setLayoutType(formInitDto.getLayoutType());
                pageLayout.setBelongModule(formInitDto.getBelongModule());
                pageLayout.setTerminalType(formInitDto.getTerminalType());
                pageLayout.setComps(addComps);
                pageLayout.setTenantKey(employee.getTenantKey());
                pageLayout.setCreator(employee.getId());
                List<PageLayoutEntity> pageLayouts = new ArrayList<>();
                pageLayouts.add(pageLayout);
                formLayout.setPageLayouts(pageLayouts);
                safeSaveFormRelateConfig(formInitDto, form, formLayout, employee);
                Boolean assignPosition = formInitDto.getAssignPosition();
                // For EXCEL, given positions are used as the page config map when assignPosition
                // is set and a map exists; otherwise the template service lays the components out
                // with the DTO's column count. assignPosition is unboxed.
                if (LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
                    if (assignPosition && MapUtils.isNotEmpty(formInitDto.getConfigMap())) {
                        pageLayout.setConfigMap(formInitDto.getConfigMap());
                    } else {
                        FormViewAttrParam viewAttrParam = new FormViewAttrParam();
                        viewAttrParam.setFormLayout(formLayout);
                        viewAttrParam.setColNum(formInitDto.getColNum());
                        viewAttrParam.setAssignPosition(assignPosition);
                        List<PageLayoutEntity> resetPageLayouts = this.remoteLayoutTemplateService.generateLayoutByTemplate(viewAttrParam, employee);
                        formLayout.setPageLayouts(resetPageLayouts);
                    }
                }

                PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                updateDto.setPageLayouts(formLayout.getPageLayouts());
                updateDto.setIgnoreECodeCheck(true);
                this.pageLayoutService.createWithComps(updateDto);
            }
        }
        this.formDataTableService.syncFormDataTable(form.getId(), employee.getTenantKey(), false, employee);
        formLayout.setForm(form);
        return formLayout;
    }

    /**
     * Saves relate configs through the other bean. On failure, a physical form whose DTO asks for
     * cleanup has its table looked up, the form deleted and the table cleared, in that order
     * because the lookup needs the form. The exception is always rethrown.
     * getClearFormAndFormTable is unboxed.
     */
    public void safeSaveFormRelateConfig(FormInitDto formInitDto, Form form, FormLayoutVersion formLayout, SimpleEmployee employee) {
        try {
            this.formBuilderService.saveFormRelateConfig(formLayout, employee);
        } catch (Exception e) {
            if (form.isPhysicalTable() && formInitDto.getClearFormAndFormTable()) {
                FormTable formTable = formTableDynamicService.getFormTable(form, employee);
                deleteForm(e.getMessage(), form.getId(), employee);
                formTableService.clearFormTable(formTable, employee);
            }
            throw e;
        }
    }

    /**
     * Chooses between the two form service deletion calls by whether the message contains one of
     * two connection-failure texts. A null or empty message takes the second call.
     */
    private void deleteForm(String message, Long formId, SimpleEmployee employee) {
        if (ObjectUtil.isNotEmpty(message) && (message.contains("SQLException:connection closed") || message.contains("Communications link failure"))) {
            formService.deleteAfterException(formId, employee);
        } else {
            formService.deleteAfterExceptionOldThread(formId, employee);
        }
        logger.error("物理表创建失败{}", message);
    }

    /**
     * Scopes CSS to one layout by prefixing every rule with #ebpage_ and the layout id. For
     * example, a{x}b{y} with id 7 splits into a{x and b{y and becomes #ebpage_7 a{x} #ebpage_7
     * b{y}. split drops trailing empty pieces, so text that is only } yields nothing and no style
     * is saved.
     */
    @Override
    @Transactional
    public void updateStyle(String formStyleDetail, long formId, long formLayoutId, SimpleEmployee employee) {
        if (StringUtils.isNotEmpty(formStyleDetail)) {
            String[] split = formStyleDetail.split("}");
            if (split.length > 0) {
                FormStyle formStyle = new FormStyle();
                formStyle.setFormId(formId);
                formStyle.setLayoutId(formLayoutId);
                formStyle.setTenantKey(employee.getTenantKey());
                StringBuilder newFormStyleDetail = new StringBuilder("#ebpage_" + formLayoutId + " ");
                int i = 0;

                while (i < split.length) {
                    if (i == 0) {
                        newFormStyleDetail.append(split[i]);
                    } else {
                        newFormStyleDetail.append("} #ebpage_").append(formLayoutId).append(" ").append(split[i]);
                    }
                    ++i;
                }

                newFormStyleDetail.append("}");
                formStyle.setStyleDetail(newFormStyleDetail.toString());
                this.formStyleService.updateStyle(formStyle);
            }
        }

    }

    /**
     * Adds or replaces components of an existing version. The version is given directly, or taken
     * from the container's version id along with the container's layout and terminal types. If
     * data already uses the version, a new version is created and returned. Otherwise the version
     * is rewritten in place, the data table is synced, the cache is cleared and the version is
     * reloaded.
     */
    @Override
    @Transactional
    public FormLayoutVersion updateCompsByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
        FormLayoutMultiple layoutMultiple;
        Long layoutMultiId = formInitDto.getLayoutMultiId();
        Long layoutId = formInitDto.getLayoutId();
        if (layoutId == null && layoutMultiId != null) {
            layoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(layoutMultiId, employee);
            if (layoutMultiple != null && layoutMultiple.getVersionId() != null) {
                layoutId = new Long(layoutMultiple.getVersionId());
                formInitDto.setLayoutType(layoutMultiple.getLayoutType());
                formInitDto.setTerminalType(layoutMultiple.getTerminalType());
            }
        }

        if (layoutId == null) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(299889L, "未查询到对应布局信息"));
        } else {
            FormLayoutVersion formLayout = this.formLayoutService.getByLayoutIdAndType(layoutId, null, employee);
            Long formId = formLayout.getForm().getId();
            Form form = FormLocalDto.convertToForm(this.formService.getByIdCache(formId, employee));
            List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
            List<LayoutComponentEntity> addComps = formInitDto.getComps();
            List<Component> components = formInitDto.getComponents();
            if (CollectionUtils.isEmpty(addComps) && CollectionUtils.isNotEmpty(components)) {
                FormInitLayoutMultipleDto convertDto = new FormInitLayoutMultipleDto();
                convertDto.setFormId(formId);
                convertDto.setEbLayoutType(formInitDto.getLayoutType());
                convertDto.setComponents(components);
                addComps = this.formAPIService.covertToComps(convertDto, employee);
            } else {
                // 处理零代码组件fieldId
                FormCompsInitParam initParam = new FormCompsInitParam.Builder().formId(formId).componentEntities(addComps).layoutType(formInitDto.getLayoutType()).build();
                // Given layout components are passed through processComponentsFiledId before they
                // are added.
                addComps = this.layoutComponentService.processComponentsFiledId(initParam, employee);
            }

            if (CollectionUtils.isNotEmpty(pageLayouts)) {
                List<PageLayoutEntity> pageLayoutEntities = new ArrayList();
                // EXCEL layouts let the component service place the new components with titles and
                // the DTO's column count. Other layouts keep only the first page layout.
                if (LayoutType.EXCEL.equals(formInitDto.getLayoutType())) {
                    pageLayoutEntities = this.layoutComponentService.addCompsToLayout(new FormCompsOperateParam.Builder()
                            .pageLayouts(pageLayouts)
                            .comps(addComps)
                            .generateTitle(true)
                            .colNum(formInitDto.getColNum())
                            .build(), employee);
                } else {
                    PageLayoutEntity pageLayout = pageLayouts.get(0);
                    List<LayoutComponentEntity> comps = new ArrayList();
                    // updateCompsType 0 appends to the current components; any other value
                    // replaces them. The value is unboxed, so it must be non-null.
                    boolean flag = (formInitDto.getUpdateCompsType() == 0) && CollectionUtils.isNotEmpty(pageLayout.getComps());
                    if (flag) {
                        comps.addAll(pageLayout.getComps());
                    }

                    if (CollectionUtils.isNotEmpty(addComps)) {
                        comps.addAll(addComps);
                    }

                    pageLayout.setComps(comps);
                    pageLayoutEntities.add(pageLayout);
                }

                formLayout.setPageLayouts(pageLayoutEntities);
            }

            // 是否生成版本布局信息
            boolean generateLayoutVersion = this.formBaseSettingService.getGenerateLayoutVersion(form, employee);
            if (generateLayoutVersion) {
                Long fieldCount = this.formDataService.getCountByLayoutId(layoutId, employee);
                if (!fieldCount.equals(0L)) {
                    // 有数据，说明已经有人正在使用该套布局，不能直接编辑现有布局
                    Long oldLayoutId = formLayout.getId();
                    formLayout.setOldLayoutId(oldLayoutId);
                    formLayout.setId(null);
                    FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                            .form(form)
                            .formLayout(formLayout)
                            .oldMultipleLayoutId(formLayout.getMultipleLayoutId())
                            .oldLayoutId(oldLayoutId)
                            .interfaceName(InterfaceNameEnum.UPDATE_COMPS_BY_INIT_DTO.getInterfaceName())
                            .ignoreECodeCheck(true)
                            .build();
                    // Returns right away, so the data-table sync, cache removal and reload below
                    // are not done on this path.
                    return this.createFormLayout(saveParam, employee);
                }
                updateLayout(form, formLayout, employee);
            } else {
                updateLayout(form, formLayout, employee);
            }
            this.formDataTableService.syncFormDataTable(form.getId(), employee.getTenantKey(), false, employee);
            this.formService.deleteFormCache(form.getId(), employee);
            formLayout = this.formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(form.getId()).layoutId(formLayout.getId()).build(), employee);
            formLayout.setForm(form);
            return formLayout;
        }
    }

    /**
     * Rewrites a version in place. All relate rows of the version are deleted first, so
     * saveFormLayout starts with empty stored maps and queues every config as an insert. The
     * container's operator is then updated, and page layouts are replaced with ignoreECodeCheck
     * true.
     */
    private void updateLayout(Form form, FormLayoutVersion formLayout, SimpleEmployee employee) {
        formLayout.setOperator(employee);
        formLayout.setUpdateTime(new Date());
        formLayout.setTenantKey(employee.getTenantKey());
        this.formViewRelateConfigService.deleteByVersionId(formLayout.getId(), employee);
        this.formDataRelateConfigService.deleteByVersionId(formLayout.getId(), employee);
        this.subFormConfigService.deleteByVersionId(formLayout.getId(), employee);
        FormLayoutMultiple layoutMultiple = (FormLayoutMultiple) this.formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), employee);
        formLayout.setFormLayoutMultiple(layoutMultiple);
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .formLayout(formLayout)
                .targetLayoutMultiple(formLayout.getFormLayoutMultiple())
                .interfaceName(InterfaceNameEnum.UPDATE_COMPS_BY_INIT_DTO.getInterfaceName())
                .build();
        this.saveFormLayout(saveParam, employee);
        layoutMultiple.setOperator(employee);
        this.formLayoutMultipleService.update(layoutMultiple);
        savePageLayoutCommon(formLayout, form, layoutMultiple.getLayoutType(), layoutMultiple.getTerminalType(), false, true, employee.getId(), employee.getTenantKey());
    }
}
