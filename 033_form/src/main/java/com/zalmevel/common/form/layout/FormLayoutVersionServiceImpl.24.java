package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    /**
     * 不需要特殊处理的元素类型
     */
    private static final List<String> notProcessType = Arrays.asList(new String[] {"DetailTable", "TabControl", "Collapse", "SubTable", "Frame", "Editor", "TabControl", "MultiColumn", "ColumnTwo", "ColumnThree", "SubLayout"});

    @Resource
    private FormLayoutVersionDao formLayoutDao;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private PageLayoutService pageLayoutService;

    @Resource
    private FormBuilderService formBuilderService;

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormOptionDataService formOptionDataService;

    private void processCompsConfig(List<LayoutComponentEntity> comps, ModuleSource module, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(comps)){
            Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
            for (LayoutComponentEntity comp : comps) {
                JSONObject config = JSON.parseObject(comp.getConfig());
                // Only field components qualify: a fieldId is required, plus either a registered
                // componentKey or a type with entries in the properties map.
                boolean checkCondition = FreeFormUtil.checkValueIsNotEmpty(config, "fieldId") && ((FreeFormUtil.checkValueIsNotEmpty(config, "componentKey") && ComponentConfig.isComponent(config.getString("componentKey"))) ||
                        (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                if (checkCondition ) {
                    String componentKey = config.getString("componentKey");
                    if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
                        JSONArray selects = config.getJSONArray("selects");
                        if(selects != null && !selects.isEmpty()){
                            for (Object o : selects) {
                                JSONObject select = (JSONObject) o;
                                // Strips layout settings from each nested option so that only
                                // field-level config remains in the serialized component.
                                FormLayoutUtil.removeLayoutConfig(select);
                            }
                            config.put("selects", selects);
                        }
                    } else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                        JSONObject start = config.getJSONObject("start");
                        FormLayoutUtil.removeLayoutConfig(start);
                        config.put("start", start);
                        JSONObject end = config.getJSONObject("end");
                        FormLayoutUtil.removeLayoutConfig(end);
                        config.put("end", end);
                    } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
                        JSONArray checkBoxs = config.getJSONArray("checkBoxs");
                        if(checkBoxs != null && !checkBoxs.isEmpty()){
                            for (Object box : checkBoxs) {
                                JSONObject checkBox = (JSONObject) box;
                                FormLayoutUtil.removeLayoutConfig(checkBox);
                            }
                            config.put("checkBoxs", checkBoxs);
                        }
                    }
                    // Writes the edited JSON back, because comp holds its config as a string.
                    comp.setConfig(config.toJSONString());
                }
            }
        }
        // Runs even when comps is null or empty, after the nested configs above have been cleaned.
        layoutComponentService.fillProperty(comps, FreeFormUtil.convertToBelongModule(module), employee.getId(), employee.getTenantKey());
    }


    /**
     * Only initMode 5 and 6 add anything; any other mode leaves componentGroupMap unchanged. Mode
     * 5 uses a fresh id per component, so every group holds exactly one component.
     */
    private void buildComponentGroupMap(int initMode, FormViewAttrParam param, Map<String, Component> componentMap, Map<Long, List<Component>> componentGroupMap) {
        for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
            Component component = entry.getValue();
            // 5：每个组件单独一组；6：按分组数量随机分组
            if(initMode == 5){
                buildFieldManageGroupMap(IdGenerator.generate(), component, componentGroupMap);
            }else if(initMode == 6){
                buildRandomGroupMap(param.getGroupNum(), component, componentGroupMap);
            }
        }
    }

    /**
     * 构建组件分组
     **/
    private void buildFieldManageGroupMap(Long groupId, Component component,
                                          Map<Long, List<Component>> componentGroupMap) {

        // Appends to the group's existing list when the id is already present, otherwise starts a
        // new one-element list.
        List<Component> groupComponentList = new ArrayList<Component>();
        if(componentGroupMap.containsKey(groupId)){
            groupComponentList = componentGroupMap.get(groupId);
        }
        groupComponentList.add(component);
        componentGroupMap.put(groupId, groupComponentList);
    }

    /**
     * 构建组件分组
     **/
    private void buildRandomGroupMap(Integer groupNum, Component component,
                                     Map<Long, List<Component>> componentGroupMap) {
        List<Component> components;
        Long groupId;
        // Data tables always get a group of their own and are never wrapped in a fold, hence the
        // early return.
        if(ComponentType.DataTable.equals(component.getComponentKey())){
            groupId = IdGenerator.generate();
            buildFieldManageGroupMap(groupId, component, componentGroupMap);
            return;
        }else if(!notProcessType.contains(component.getType())){
            if(MapUtils.isNotEmpty(componentGroupMap)){
                // Takes the last key in the map's iteration order as the "current" group, so
                // fields fill groups in sequence only when that order follows insertion. For
                // example, with groupNum 3 and plain fields a, b, c, d this gives fold[a,b,c] and
                // then fold[d].
                groupId = new ArrayList<>(componentGroupMap.keySet()).get(componentGroupMap.keySet().size() - 1);
                components = componentGroupMap.get(groupId);
                // The new field joins the current group only if that group is a single fold
                // holding fewer than groupNum children. A null groupNum therefore puts every field
                // in a fold of its own.
                if(components.size() == 1 && ComponentType.Fold.name().equals(components.get(0).getComponentKey().name())
                        && CollectionUtils.isNotEmpty(((Fold)components.get(0)).getComponents())
                        && groupNum != null
                        && ((Fold)components.get(0)).getComponents().size() < groupNum){
                    Fold fold = (Fold)components.get(0);
                    List<Component> children = CollectionUtils.isNotEmpty(fold.getComponents()) ? fold.getComponents() : new ArrayList<>();
                    // The field is added to the existing fold's child list, and the put below
                    // rewrites the same groupId. No new group is created here.
                    children.add(component);
                }else{
                    components = buildFoldComponents(component);
                    groupId = IdGenerator.generate();
                }
            }else{
                components = buildFoldComponents(component);
                groupId = IdGenerator.generate();
            }
        }else{
            // Container types listed in notProcessType stand alone as a group without a fold
            // wrapper. The next plain field will then start a new fold, because this group is not
            // a fold.
            components = new ArrayList<>();
            components.add(component);
            groupId = IdGenerator.generate();
        }
        componentGroupMap.put(groupId, components);
    }

    private List<Component> buildFoldComponents(Component childComponent){
        List<Component> components = new ArrayList<Component>();
        //规则：无子组件的组件归为一组
        Fold fold = new Fold();
        // Label lookup with a fallback text; the same label serves as both name and title.
        fold.setName(SystemEnv.getHtmlLabelName(119783L,"分组"));
        fold.setTitle(SystemEnv.getHtmlLabelName(119783L,"分组"));
        List<Component> children = new ArrayList<>();
        children.add(childComponent);
        fold.setComponents(children);
        components.add(fold);
        return components;
    }

    /**
     * 将组件配置信息转换成对应的组件类
     **/
    private void convertConfigToComponent(Map<Long, String> fieldConfigMap, Map<String, Component> componentMap, String fieldId,
                                          String parentId, JSONObject config,String componentKey) {
        // The first config seen for a fieldId wins; later duplicates are ignored.
        if(!componentMap.containsKey(fieldId)){
            //字段id为数值且有对应的系统字段，否则按ebuilder用户自定义组件处理
            if(Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && fieldConfigMap != null && fieldConfigMap.containsKey(Long.parseLong(fieldId))){
                try {
                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                    if(c == null){
                        c = Component.class;
                        // Unknown component keys fall back to the base Component class. The whole
                        // config is kept as a JSON string in compProperties, serialized before
                        // this key is added, so it does not contain itself.
                        config.put("compProperties", JSONObject.toJSONString(config));
                    }
                    Component component = (Component) JSON.toJavaObject(config, c);
                    // A child whose parent is already mapped is appended to the parent's
                    // components and is not registered under its own fieldId. The parent must be a
                    // Layout for this cast.
                    if(parentId != null && componentMap.containsKey(parentId)){
                        Layout parentComponent = (Layout)componentMap.get(parentId);
                        List<Component> components = CollectionUtils.isEmpty(parentComponent.getComponents()) ? new ArrayList<>() : parentComponent.getComponents();
                        components.add(component);
                        parentComponent.setComponents(components);
                        componentMap.put(parentId, parentComponent);
                    }else{
                        componentMap.put(fieldId, component);
                    }
                } catch (Exception e) {
                    // A conversion failure is only logged, and that field is left out of
                    // componentMap.
                    logger.error("error", e);
                }
            }else{
                ModuleField component = (ModuleField) JSON.toJavaObject(config, ModuleField.class);
                componentMap.put(fieldId, component);
            }
        }
    }

    @Transactional
    @Override
    public FormLayoutVersion enablePageLayout(FormLayoutVersion currentFormLayout, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        // 创建新布局
        currentFormLayout.setOldLayoutId(currentFormLayout.getId());
        currentFormLayout.setId(null);
        currentFormLayout.setCreateTime(new Date());
        currentFormLayout.setOperator(employee);
        currentFormLayout.setTenantKey(employee.getTenantKey());
        currentFormLayout = this.create(currentFormLayout, employee);
        //额外布局编号
        for (PageLayoutEntity pageLayout : pageLayouts) {
            // Page layouts must be re-pointed at the new version id, so this has to follow create.
            pageLayout.setPageId(currentFormLayout.getId());
            pageLayout.setTenantKey(employee.getTenantKey());
            pageLayout.setCreator(employee.getId());
        }
        currentFormLayout.setPageLayouts(pageLayouts);

        FormCompsOperateParam param = new FormCompsOperateParam.Builder()
                .formId(currentFormLayout.getForm().getId())
                .formLayout(currentFormLayout)
                .fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(currentFormLayout.getForm().getId(), employee))
                .deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(currentFormLayout.getForm().getId(), employee))
                .type(FormCompsOperateParam.DELETE_COMPS)
                .build();
        // Removes components of deleted form fields and deleted multiple layouts from the new
        // version before it is saved elsewhere.
        currentFormLayout = formLayoutComponentService.operateLayoutComps(param, employee);

        // 更新布局版本ID
        formLayoutMultipleService.updateVersionId(new Long(currentFormLayout.getMultipleLayoutId()), currentFormLayout.getId(), employee);
        // 保存表单相关配置
        formBuilderService.saveFormRelateConfig(currentFormLayout ,employee);

        // 创建额外布局
        PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
        updateDto.setPageLayouts(currentFormLayout.getPageLayouts());
        //跳过ECode校验
        updateDto.setIgnoreECodeCheck(true);
        // Creates the extra page layouts only after they carry the new page id, tenant and creator
        // set above.
        pageLayoutService.createWithComps(updateDto);

        // 查询新版本
        currentFormLayout = this.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                .formId(currentFormLayout.getForm().getId())
                .layoutId(currentFormLayout.getId())
                .needLayoutTemplate(Boolean.TRUE).build(), employee);

        return currentFormLayout;
    }

    @Deprecated
    @Override
    public List<PageLayoutEntity> buildPrintPageLayouts(FormViewAttrParam params, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    @Deprecated
    @Override
    @Transactional
    public void batchInsert(List<FormLayoutVersion> entitys, ModuleSource module, SimpleEmployee employee) {}

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        // Version rows and multiple-layout rows of the form get the same delete type.
        formLayoutDao.updateDeleteTypeByFormId(formId, deleteType, employee);
        formLayoutMultipleService.updateDeleteTypeByFormId(formId, deleteType, employee);
    }

    /**
     * 设置默认值
     * @param fieldId
     * @param subFormId
     * @param dataIndex
     * @param componentKey
     * @param config
     * @param details
     * @param componentCategoryMap
     * @param employee
     */
    private void handleFormComponentDefaultData(Long fieldId, Long subFormId, Long dataIndex, String componentKey, JSONObject config, List<FormDataDetail> details, Map<String, String> componentCategoryMap, SimpleEmployee employee, Map<String, Object> params){
        if (componentCategoryMap != null && componentCategoryMap.containsKey(componentKey)
                && FormComponentCategory.Select.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))) {//下拉框，单选框，弹框
            JSONArray options = config.getJSONArray("options");
            String templateId = config.getString("templateId");
            // When a templateId is set, the options come from that template and replace any inline
            // options. detailDefaultId marks which template entry is the default.
            if(StringUtils.isNotBlank(templateId)){//需要额外获取选项信息
                FormDataTemplateDetailDto templateDetails = new FormDataTemplateDetailDto();
                templateDetails.setTemplateId(Long.parseLong(templateId));
                List<String> detailDefaultIds = new ArrayList<>();
                String detailDefaultId = config.getString("detailDefaultId");
                if(StringUtils.isNotEmpty(detailDefaultId)){
                    detailDefaultIds.add(detailDefaultId);
                }
                Map<String,Object> queryParams = new HashMap<>(8);
                queryParams.put("needMultiLanguage",Boolean.TRUE);
                List<FormDataTemplateDetailDto> detailsList = this.formOptionDataService.queryDataDetailsDtoByDetails(templateDetails, null, employee, queryParams);
                options= assembleOptionsForValueKey(detailsList,detailDefaultIds,componentKey, true);
            }
            if (CollectionUtils.isNotEmpty(options)) {
                List<FormDataOption> list = new ArrayList<>();
                for (Object o : options) {
                    JSONObject option = (JSONObject) o;
                    // Only options flagged defOption become default data. The option id prefers
                    // valueKey and falls back to selectionId.
                    if(FreeFormUtil.checkValueIsNotEmpty(option,"defOption")&& option.getBoolean("defOption")){
                        // 默认选中的数据
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(option.getString("name"));
                        if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
                            opt.setOptionId(option.getString("valueKey"));
                        } else {
                            opt.setOptionId(option.getString("selectionId"));
                        }
                        list.add(opt);
                    }
                }
                // A detail is added only if at least one option is a default, so no empty option
                // list is stored.
                if (CollectionUtils.isNotEmpty(list)) {
                    FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                    detail.setDataOptions(list);
                    details.add(detail);
                }
            }
        } else if (componentCategoryMap != null && componentCategoryMap.containsKey(componentKey) && FormComponentCategory.File.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))){
            // 附件
            if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultFieldData") && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
                JSONArray datas = config.getJSONArray("defaultFieldData");
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                if (CollectionUtils.isNotEmpty(datas)) {
                    List<FormDataOption> list = new ArrayList<>();
                    for (Object data : datas) {
                        JSONObject contentObj = (JSONObject) data;
                        //附件默认值保存
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(contentObj.getString("content"));
                        opt.setOptionId(contentObj.getString("optionId"));
                        // The type string must be a ModuleSource constant name, otherwise valueOf
                        // throws IllegalArgumentException.
                        opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
                        list.add(opt);
                    }
                    detail.setDataOptions(list);
                    details.add(detail);
                }
            }
        }else if(componentCategoryMap != null && componentCategoryMap.containsKey(componentKey) && FormComponentCategory.RichText.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))){
            //富文本
            if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultFieldData") && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
                //富文本默认值
                String defaultData = config.getString("defaultFieldData");
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                // A default that contains contentObj is treated as an already-converted object
                // with content and contentObj. Anything else is stored as plain rich text.
                if(defaultData.contains("contentObj")){
                    //已经转换过的数据
                    JSONObject defaultDataObject = config.getJSONObject("defaultFieldData");
                    String defaultContent = defaultDataObject.getString("content");
                    Object contentObj = defaultDataObject.getOrDefault("contentObj",null);
                    detail.setContent(defaultContent);
                    detail.setContentObj(contentObj);
                    details.add(detail);
                }else{
                    String content = config.getString("defaultFieldData");
                    FormDataText text = new FormDataText();
                    text.setContent(content);
                    detail.setDataText(text);
                    details.add(detail);
                }
            }
        }else if (config.containsKey("defaultFieldData") && config.get("defaultFieldData")!=null && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
            //非下拉框，单选框，弹框默认值 判断是否是设定默认值
            String content = config.getString("defaultFieldData");
            // An empty default string adds no detail.
            if(StringUtils.isNotEmpty(content)){
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                detail.setContent(content);
                details.add(detail);
            }
        }
    }

}
