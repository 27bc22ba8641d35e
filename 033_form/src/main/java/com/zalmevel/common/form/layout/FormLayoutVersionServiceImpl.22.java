package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FieldGroupIcon;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.UriUtils;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    @Resource
    private FormLayoutVersionDao formLayoutDao;

    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @RpcReference
    private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;

    @Resource
    private FormStyleService formStyleService;

    @Resource
    private PageLayoutService pageLayoutService;

    @Resource
    private FormFieldGroupService formFieldGroupService;

    @Override
    public FormLayoutVersion buildFormLayoutVersion(Form form, Long layoutId, FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee) {
        // Plain build: no deep copy, not edit mode.
        return buildFormLayoutVersion(form, layoutId, false, false, formLayoutMultiple, employee);
    }

    private FormLayoutVersion buildFormLayoutVersion(Form form, Long layoutId, Boolean needDeepCopyLayout, Boolean isEdit, FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee) {
        FormLayoutVersion layout;
        if (layoutId != null) {
            FormLayoutVersion formLayout = formLayoutDao.getByLayoutId(layoutId);
            // Page layouts are rebuilt without cache, in edit mode when isEdit is true.
            formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(isEdit).needCache(false).build(), employee);
            // The copy carries only id, formId, multipleLayoutId and page layouts. The remaining
            // fields below are set fresh in both branches.
            if (BooleanUtils.isTrue(needDeepCopyLayout)) {
                layout = new FormLayoutVersion();
                layout.setId(formLayout.getId());
                layout.setFormId(formLayout.getFormId());
                layout.setMultipleLayoutId(formLayout.getMultipleLayoutId());
                layout.setPageLayouts(formLayout.getPageLayouts());
            } else {
                layout = formLayout;
            }
        } else {
            layout = new FormLayoutVersion();
        }
        // Any other terminal type leaves the layout type as loaded, or unset for a new layout.
        if (TerminalType.PC.equals(formLayoutMultiple.getTerminalType())) {
            layout.setLayoutType(LayoutType.pc);
        } else if (TerminalType.MOBILE.equals(formLayoutMultiple.getTerminalType())) {
            layout.setLayoutType(LayoutType.mobile);
        }
        // Layout detail is always cleared, even for a loaded layout.
        layout.setLayoutDetail("");
        layout.setName(formLayoutMultiple.getName());
        layout.setDescribe(formLayoutMultiple.getDescribe());
        layout.setCreateTime(new Date());
        layout.setOperator(employee);
        layout.setTenantKey(employee.getTenantKey());
        layout.setForm(form);
        return layout;
    }


    @Override
    public void updateByFlowLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, SimpleEmployee employee) {
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW == layoutType) {//直接更新formStyle表
            Long styleTemplateId = params.getStyleTemplateId();
            if (styleTemplateId != null) {//有模板
                FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(styleTemplateId, employee);
                // A missing template or blank style JSON leaves the current style as it is.
                if (flowTemplateEntity != null) {
                    String styleJson = flowTemplateEntity.getStyleJson();
                    if (StringUtils.isNotBlank(styleJson)) {
                        FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                        // Form, layout and tenant ids are rebound to this layout so the template's
                        // own values are not kept.
                        formStyle.setFormId(layout.getForm().getId());
                        formStyle.setLayoutId(layout.getId());
                        formStyle.setTenantKey(employee.getTenantKey());
                        formStyleService.updateStyle(formStyle);
                        layout.setFormStyle(formStyle);
                    }
                }
            } else {
                // No template chosen: the stored style config is cleared.
                removeFormStyleConfig(layout);
            }
        }
    }

    /**
     * 根据模板更新数据布局
     *
     * @param layoutType 布局类型
     * @param layout     布局版本
     * @param params     配置参数
     * @param employee   员工信息
     */
    @Override
    public void updateByLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, SimpleEmployee employee) {


        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {//直接更新排版
            Long styleTemplateId = params.getStyleTemplateId();
            // module must be non-null here.
            String module = params.getModule().toString();
            // Type 0 clears the style and type 1 applies an advanced template. Any other type
            // keeps the current style and still regenerates page layouts.
            if (params.getStyleTemplateType() == 0) {
                removeFormStyleConfig(layout);//移除原始表单样式配置
            }
            if (params.getStyleTemplateType() == 1) {//高级模板
                if (null != styleTemplateId && styleTemplateId > 0) {
                    //查询formStyle
                    TemplateAdvancedDto templateAdvancedData = remoteLayoutTemplateService.getTemplateAdvancedData(styleTemplateId, module, employee);
                    updateAdvancedStyle(templateAdvancedData, layout, false, true, employee);
                } else {//没有模板
                    removeFormStyleConfig(layout);//移除原始表单样式配置
                }
            }
            // The layout goes into params after the style update above, so template generation
            // sees the style just applied. The generated page layouts then replace the layout's
            // own.
            params.setFormLayout(layout);
            //根据version.但有布局模板时返回布局模板生成的layout,没有布局模板时返回version生成的默认layout.(包含布局模板的页面布局同时处理控件)
            List<PageLayoutEntity> pageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(params, employee);
            layout.setPageLayouts(pageLayouts);
        }

    }


    /**
     * New layouts or new versions create pages with components. Otherwise the existing pages under
     * the layout id are updated in place, without revert or copy. The ECode check is skipped in
     * both cases.
     */
    private void savePageLayout(boolean addLayout, boolean generateLayoutVersion, FormLayoutVersion layout, SimpleEmployee employee) {
        if (addLayout || generateLayoutVersion) {
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageLayouts(layout.getPageLayouts());
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.createWithComps(updateDto);
        } else {
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageId(layout.getId());
            updateDto.setPageLayouts(layout.getPageLayouts());
            updateDto.setRevert(false);
            updateDto.setTenantKey(employee.getTenantKey());
            updateDto.setUserId(employee.getId());
            updateDto.setCopy(false);
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.updateLayouts(updateDto);
        }
    }

    //移除原始表单样式配置
    private void removeFormStyleConfig(FormLayoutVersion layout) {
        // The style record is kept and only emptied. Without a record nothing changes, including
        // the layout's form style.
        FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
        if (formStyle != null) {
            formStyle.setStyleConfig("");
            formStyle.setStyleDetail("");
            formStyle.setFormHeader("");
            formStyleService.updateStyle(formStyle);
            layout.setFormStyle(formStyle);
        }
    }

    /**
     * Does nothing when layoutInfo is null. With useNewFormStyle the style starts blank, without
     * form, layout or tenant ids. Without updateFormStyle the style is only attached to the
     * layout, not persisted.
     */
    private void updateAdvancedStyle(TemplateAdvancedDto templateAdvancedData, FormLayoutVersion layout, Boolean useNewFormStyle, Boolean updateFormStyle, SimpleEmployee employee) {
        Map<String, Object> layoutInfo = templateAdvancedData.getLayoutInfo();
        if (layoutInfo != null) {
            List<Map<String, Object>> templatePageLayouts = (List<Map<String, Object>>) DataTransUtil.getObj(layoutInfo, "pageLayouts");
            // Only the first template page layout is read for sourceCode, so pageLayouts must be
            // present and non-empty whenever layoutInfo exists.
            Map<String, Object> templateEntity = templatePageLayouts.get(0);
            Map<String, Object> sourceCode = FormLayoutSheetUtil.getMapValue(templateEntity, "sourceCode");
            // Advanced mode means template CSS in sourceCode or a formStyle entry; a template with
            // neither leaves the layout's style untouched.
            if (MapUtils.isNotEmpty(sourceCode) || layoutInfo.containsKey("formStyle")) {//高级模式
                FormStyle formStyle = useNewFormStyle ? new FormStyle() : getFormStyle(layout, employee);
                if (MapUtils.isNotEmpty(sourceCode)) {
                    String originECode = Util.null2String(sourceCode.get("ecode"));
                    // The ecode value is URL-encoded JSON, decoded as UTF-8 before parsing. The
                    // parsed object must hold a "css" map, and an empty css content leaves the
                    // existing style detail unchanged.
                    originECode = UriUtils.decode(originECode, StandardCharsets.UTF_8.name());
                    Map<String, Object> eCode = (Map<String, Object>) JSONUtil.parse(originECode, Map.class);
                    Map<String, String> cssMap = (Map<String, String>) eCode.get("css");
                    String css = Util.null2String(cssMap.get("content"));
                    if (StringUtils.isNotEmpty(css)) {
                        formStyle.setStyleDetail(css);
                    }
                }
                if (layoutInfo.containsKey("formStyle")) {
                    LinkedHashMap<String, String> linkedHashMap = (LinkedHashMap<String, String>) layoutInfo.get("formStyle");
                    // styleConfig is only overwritten when the template supplies one.
                    if (linkedHashMap.get("styleConfig") != null) {
                        String styleConfig = linkedHashMap.get("styleConfig");
                        formStyle.setStyleConfig(styleConfig);
                    }

                }
                if (BooleanUtils.isTrue(updateFormStyle)) {
                    formStyleService.updateStyle(formStyle);
                }
                layout.setFormStyle(formStyle);
            }
        }
    }

    /**
     * A missing style is built for this form, layout and tenant but not saved here.
     */
    private FormStyle getFormStyle(FormLayoutVersion layout, SimpleEmployee employee) {
        FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
        if (formStyle == null) {
            formStyle = new FormStyle();
            formStyle.setFormId(layout.getForm().getId());
            formStyle.setLayoutId(layout.getId());
            formStyle.setTenantKey(employee.getTenantKey());
        }
        return formStyle;
    }

    private List<LayoutComponentEntity> buildComps(FormViewAttrParam params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        List<FormViewAttrDetailDto> configs = params.getConfigs();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        //组件id
        List<Long> groupFieldIds = new ArrayList<>();
        // In init mode 5, Collapse config ids are field ids used to look up field groups. They
        // must be numeric or parseLong throws.
        if (params.getInitMode() == 5 && CollectionUtils.isNotEmpty(configs)) {
            for (FormViewAttrDetailDto config : configs) {
                if ("Collapse".equals(config.getType())) {
                    groupFieldIds.add(Long.parseLong(config.getId()));
                }
            }
        }
        Map<Long, FormFieldGroup> formFieldGroupMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(groupFieldIds)) {
            //字段组对象
            List<FormFieldGroup> fieldGroupList = formFieldGroupService.getByRefFieldIds(params.getFormId(), groupFieldIds, employee);
            //字段组集合
            formFieldGroupMap = FormUtils.listObjToMapKey(fieldGroupList, Long.class, FormFieldGroup::getRefFieldId);
        }
        // Insertion order keeps components in the order of the configs.
        Map<String, Component> componentMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            employee = getSimpleEmployee(formId, employee);
            // showDelete 0 passes 0 as the filter, any other value passes null.
            Map<Long, String> fieldConfigMap = buildFieldConfigMap(formId, params.getShowDelete() == 0 ? 0 : null, null,
                true, employee);
            buildComponentMap(configs, fieldConfigMap, formFieldGroupMap, componentMap);
        }
        return convertComponentToComps(params.getInitMode(), params, formLayoutMultiple.getLayoutType(), componentMap,
            params.getModule(), employee);
    }

    private void buildComponentMap(List<FormViewAttrDetailDto> initConfigs, Map<Long, String> fieldConfigMap,
                                   Map<Long, FormFieldGroup> formFieldGroupMap, Map<String, Component> componentMap) {
        for (FormViewAttrDetailDto initConfig : initConfigs) {
            // Configs whose show flag is not true, including null, produce no component.
            if (BooleanUtils.isNotTrue(initConfig.getShow())) {
                continue;
            }
            String fieldId = initConfig.getId();
            String componentKey = initConfig.getComponentKey();
            JSONObject config = new JSONObject();
            // A numeric id with a stored field config starts from that config. Anything else is
            // treated as a dragged-in control.
            if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && MapUtils.isNotEmpty(fieldConfigMap) &&
                    fieldConfigMap.containsKey(Long.parseLong(fieldId))) {
                config = JSONObject.parseObject(fieldConfigMap.get(Long.parseLong(fieldId)));
                if (ComponentType.DataTable.name().equals(componentKey) || ComponentType.Fold.name().equals(componentKey)) {
                    if (ComponentType.DataTable.name().equals(componentKey)) {
                        JSONObject subFormConfigObj = initConfig.getConfig();
                        if (subFormConfigObj != null && !subFormConfigObj.isEmpty()) {
                            // Incoming sub-form settings override stored keys of the same name.
                            config.putAll(subFormConfigObj);
                        }
                    }
                    if (ComponentType.Fold.name().equals(componentKey)) {//字段集处理显示逻辑
                        buildViewRelateConfig(config, initConfig);
                    }
                    convertConfigToComponent(fieldConfigMap, componentMap, fieldId, null, config, componentKey);
                    List<FormViewAttrDetailDto> children = initConfig.getChildren();
                    if (CollectionUtils.isNotEmpty(children)) {
                        for (FormViewAttrDetailDto child : children) {
                            if (BooleanUtils.isNotTrue(child.getShow())) {
                                continue;
                            }
                            // Every shown child needs a numeric id present in fieldConfigMap;
                            // children are registered under the parent's fieldId.
                            JSONObject childIdConfig =
                                JSONObject.parseObject(fieldConfigMap.get(Long.parseLong(child.getId())));
                            //显示逻辑
                            buildViewRelateConfig(childIdConfig, child);
                            convertConfigToComponent(fieldConfigMap, componentMap, child.getId(), fieldId,
                                childIdConfig, childIdConfig.getString("componentKey"));
                        }
                    }
                    //如果是字段集迭代字段组图标集合
                    if (ComponentType.Fold.name().equals(componentKey) && MapUtils.isNotEmpty(formFieldGroupMap)
                            && formFieldGroupMap.containsKey(Long.parseLong(fieldId))) {
                        // The icon is set only when the group has a non-empty icon and the fold
                        // component was created.
                        if (componentMap.containsKey(fieldId)) {//折叠组件
                            Fold fold = (Fold)componentMap.get(fieldId);
                            FormFieldGroup formFieldGroup = formFieldGroupMap.get(Long.parseLong(fieldId));
                            if (StringUtils.isNotEmpty(formFieldGroup.getIcon())) {
                                FieldGroupIcon groupIcon =
                                    JSON.parseObject(formFieldGroup.getIcon(), FieldGroupIcon.class);
                                fold.setGroupIcon(groupIcon);
                            }
                        }
                    }
                    // Containers and their children are done here; skipping the generic path keeps
                    // the container from being added twice.
                    continue;
                }
            } else {//拖拽控件
                // Dragged-in controls use the config id as value key and its name as both title
                // and name.
                config.put("valueKey", initConfig.getId());
                config.put("title", initConfig.getName());
                config.put("name", initConfig.getName());
            }
            buildViewRelateConfig(config, initConfig);
            convertConfigToComponent(fieldConfigMap, componentMap, fieldId, null, config, componentKey);

        }
    }

    /**
     * Overwrites the five view flags on the given config.
     */
    private void buildViewRelateConfig(JSONObject config, FormViewAttrDetailDto initConfig) {
        config.put("display", Boolean.valueOf(initConfig.getDisplay()));
        config.put("readOnly", Boolean.valueOf(initConfig.getReadOnly()));
        config.put("required", Boolean.valueOf(initConfig.getRequired()));
        config.put("disableEdit", Boolean.valueOf(initConfig.getDisableEdit()));
        config.put("singleRow", Boolean.valueOf(initConfig.getSingleRow()));
    }

    @Override
    public List<LayoutComponentEntity> addTitleComps(List<LayoutComponentEntity> comps) {
        List<LayoutComponentEntity> newComps = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(comps)) {
            for (LayoutComponentEntity comp : comps) {
                // DetailTable components get no title component. Every other one is preceded by a
                // generated title. Null or empty input returns an empty list.
                if ("DetailTable".equals(comp.getType())) {// 明细控件跳过该步骤
                    newComps.add(comp);
                } else {
                    newComps.add(FormLayoutCompUtil.buildTitleComp(comp));
                    newComps.add(comp);
                }
            }
        }
        return newComps;
    }

    @Override
    @Transactional
    @Deprecated
    public FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        // Always returns null.
        return null;
    }

}
