package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.template.FormLayoutTemplateParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Comparator;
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

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormService formService;

    @Resource
    private FormFieldManageService formFieldManageService;

    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;

    @Resource
    private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;

    @Resource
    private FormFieldGroupService formFieldGroupService;

    @Resource
    private I18nService i18nService;

    @Override
    public FormLayoutVersion getDynamicLayout(FormDynamicLayoutDto params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        LayoutType layoutType = params.getLayoutType();
        TerminalType terminalType = params.getTerminalType();

        // 获取表单
        Form form = (Form) formService.getById(formId, employee);
        // 构建动态布局
        String module = form.getModule() != null ? form.getModule().name() : null;
        String moduleCacheKeyUid = buildModuleCacheUid(module, employee);

        // 构建缓存key
        Object[] paramList = new Object[]{formId, layoutType.name(), terminalType.name(), params.getPermissionId(), params.getFieldIds(),
                params.getBrowserCache(), moduleCacheKeyUid, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
        String key = new RedisCacheKey(FormLayoutVersionServiceImpl.class.getSimpleName(), "getDynamicLayout", paramList).toString();
        // Every entry for a form lives in one Redis hash keyed by form id, so all cached layouts
        // of a form can be dropped together. Each input that changes the result, including
        // browser-cache flag, module uid and language, is part of the field key, so these variants
        // never share an entry.
        FormLayoutVersion layout = (FormLayoutVersion) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (layout == null) {
            // 构建布局版本
            FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
            // The -1 ids mark a layout built on the fly rather than a stored one; the version
            // built below is given the same -1 ids.
            formLayoutMultiple.setId(-1L);
            formLayoutMultiple.setVersionId("-1");
            formLayoutMultiple.setLayoutType(layoutType);
            formLayoutMultiple.setTerminalType(terminalType);
            formLayoutMultiple.setName(SystemEnv.getHtmlLabelName(199975L, "动态默认布局"));
            layout = buildFormLayoutVersion(form, null, formLayoutMultiple, employee);
            layout.setId(-1L);
            layout.setMultipleLayoutId("-1");
            layout.setFormLayoutMultiple(formLayoutMultiple);

            // 构建布局模板
            if (BooleanUtils.isTrue(params.getNeedLayoutTemplate())) {
                // The template result replaces the layout, so the page id taken below comes from
                // the templated layout when a template is requested.
                layout = this.buildLayoutTemplate(new FormLayoutTemplateParam.Builder().formId(formId).module(module).formLayout(layout).layoutType(layoutType).terminalType(terminalType).build(), employee);
            }

            params.setModule(form.getModule());
            // Set only after the template step, so the page layouts point at the final layout id.
            params.setPageId(layout.getId());
            // 不走浏览器缓存时构建页面布局
            if (BooleanUtils.isNotTrue(params.getBrowserCache())) {
                List<PageLayoutEntity> pageLayouts = buildPageLayouts(params, employee);
                layout.setPageLayouts(pageLayouts);
            }

            // 保存缓存
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }
        return layout;
    }

    @Override
    public List<PageLayoutEntity> buildPageLayouts(FormDynamicLayoutDto params, SimpleEmployee employee) {
        LayoutType layoutType = params.getLayoutType();
        TerminalType terminalType = params.getTerminalType();
        ModuleSource module = params.getModule();
        Long pageId = params.getPageId();
        // 构建动态组件
        List<LayoutComponentEntity> comps = this.buildDynamicLayoutComps(params, employee);
        // 构建PageLayout
        PageLayoutEntity pageLayout = new PageLayoutEntity();
        pageLayout.setLayoutType(layoutType);
        pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(module));
        pageLayout.setTerminalType(terminalType);
        pageLayout.setComps(comps);
        pageLayout.setTenantKey(employee.getTenantKey());
        pageLayout.setCreator(employee.getId());
        pageLayout.setPageId(pageId);
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        pageLayouts.add(pageLayout);
        return pageLayouts;
    }

    private List<LayoutComponentEntity> buildDynamicLayoutComps(FormDynamicLayoutDto params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        Map<String, Component> componentMap = new LinkedHashMap<>();
        // 获取员工信息
        employee = getSimpleEmployee(formId, employee);
        // 构建分组数据
        Map<Long, Long> groupIdFieldIdMap = new HashMap<>();
        List<FormFieldGroup> fieldGroupList = formFieldGroupService.getFieldGroupList(params.getFormId(), employee);
        if (CollectionUtils.isNotEmpty(fieldGroupList)) {
            // Later steps read the group-to-field mapping from this map; with no groups it stays
            // empty, so every fold carrying a fieldId is skipped below.
            formFieldGroupService.buildPanelGroupAndProcessOldData(params.getFormId(), fieldGroupList, groupIdFieldIdMap, null, null, employee);
        }

        // 获取字段配置Map
        Map<Long, String> fieldConfigMap = this.buildFieldConfigMap(formId, 0, params.getFieldIds(), true, employee);

        // 再次获取最新被删除的多版本布局ids
        List<Long> deleteMultipleLayoutIds = formLayoutComponentService.queryDeleteFormLayoutMultipleIds(formId, employee);

        // 权限ID，根据权限明细排序
        Long permissionId = params.getPermissionId();
        // Without a permission id the fields keep the order returned by the field config lookup.
        if (permissionId != null) {
            fieldConfigMap = sortByPermissionDetail(fieldConfigMap, permissionId, employee);
        }

        // 构建字段关联关系
        Map<Long, List<Long>> fieldRelationMap = new LinkedHashMap<>();
        if (MapUtils.isNotEmpty(fieldConfigMap)) {
            // 遍历字段配置
            List<Long> groupFieldIds = new ArrayList<>(groupIdFieldIdMap.values());
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                JSONObject config = JSONObject.parseObject(entry.getValue());
                String componentKey = config.getString("componentKey");
                // 跳过面板类控件、不属于分组的折叠面板以及引用已删除布局的子布局
                if (ComponentType.ColumnPanel.name().equals(componentKey) || ComponentType.TabControl.name().equals(componentKey) ||
                        ComponentType.SubTableControl.name().equals(componentKey) || (ComponentType.Fold.name().equals(componentKey) &&
                        config.containsKey("fieldId") && !groupFieldIds.contains(config.getLong("fieldId")))
                        || (ComponentType.SubLayout.name().equals(componentKey) &&
                        CollectionUtils.isNotEmpty(deleteMultipleLayoutIds) && config.containsKey("layoutMultiId") &&
                        deleteMultipleLayoutIds.contains(config.getLong("layoutMultiId")))) {
                    continue;
                }
                if (config.containsKey("subFormId")) {
                    // 子表的情况
                    Long parentId = config.getLong("subFormId");
                    // Children are filed under the sub-form id; they appear only if that id is
                    // itself a key in the config map, because rendering below looks parents up
                    // there.
                    List<Long> children = fieldRelationMap.getOrDefault(parentId, new ArrayList<>());
                    children.add(entry.getKey());
                    fieldRelationMap.put(parentId, children);
                } else if (config.containsKey("groupId") && !"-1".equals(config.getString("groupId")) &&
                        groupIdFieldIdMap.containsKey(config.getLong("groupId"))) {
                    // 分组的情况，将分组ID转换成字段ID
                    Long parentId = config.getLong("groupId");
                    // The group id is replaced by the field id of its panel, so group members hang
                    // under that panel's field.
                    Long groupFieldId = groupIdFieldIdMap.get(parentId);
                    List<Long> children = fieldRelationMap.getOrDefault(groupFieldId, new ArrayList<>());
                    children.add(entry.getKey());
                    fieldRelationMap.put(groupFieldId, children);
                } else if (!fieldRelationMap.containsKey(entry.getKey())) {
                    fieldRelationMap.put(entry.getKey(), new ArrayList<>());
                }
            }
        }

        if (MapUtils.isNotEmpty(fieldRelationMap)) {
            // 遍历字段关联关系
            for (Map.Entry<Long, List<Long>> entry : fieldRelationMap.entrySet()) {
                Long fieldId = entry.getKey();
                // 配置相关
                if (fieldConfigMap.containsKey(fieldId)) {
                    JSONObject config = JSONObject.parseObject(fieldConfigMap.get(fieldId));
                    String componentKey = config.getString("componentKey");
                    if (ComponentType.DataTable.name().equals(componentKey) || ComponentType.Fold.name().equals(componentKey)) {
                        // 子表/折叠面板：字段配置数据直接转组件，同时需要处理子控件组数据
                        this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(fieldId), null, config, componentKey);
                        List<Long> children = entry.getValue();
                        if (CollectionUtils.isNotEmpty(children)) {
                            for (Long childId : children) {
                                // Child ids always come from the config map's own keys, so their
                                // config is present here.
                                JSONObject childIdConfig = JSONObject.parseObject(fieldConfigMap.get(childId));
                                this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(childId), String.valueOf(fieldId), childIdConfig, childIdConfig.getString("componentKey"));
                            }
                        }
                    } else {
                        // 普通控件：字段配置数据直接转组件
                        this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(fieldId), null, config, componentKey);
                    }
                }
            }
        }
        return this.convertComponentToComps(1, new FormViewAttrParam.Builder().initMode(6).build(), params.getLayoutType(), componentMap, params.getModule(), employee);
    }

    /**
     * 根据字段权限进行排序
     *
     * @param fieldConfigMap 字段配置集合
     * @param permissionId   权限ID
     * @param employee       当前用户
     * @return 字段配置集合
     */
    private Map<Long, String> sortByPermissionDetail(Map<Long, String> fieldConfigMap, Long permissionId, SimpleEmployee employee) {
        // Reordering happens only if at least one detail has a show order; otherwise the input
        // order is returned unchanged.
        boolean hasPermissionShowOrder = false;
        Map<String, FieldPermissionDetail> permissionDetailMap = new LinkedHashMap<>();
        // 获取字段权限明细
        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionId(permissionId, employee);
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                if (fieldPermissionDetail.getShowOrder() != null) {
                    hasPermissionShowOrder = true;
                    break;
                }
            }
        }
        // Details without a show order sort first, then ascending by show order.
        permissionDetails.sort(Comparator.comparing(FieldPermissionDetail::getShowOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
        for (FieldPermissionDetail permissionDetail : permissionDetails) {
            String fieldId;
            if (permissionDetail.getFieldId() == null) {
                // 无字段ID时使用valueKey
                fieldId = permissionDetail.getValueKey();
            } else {
                fieldId = permissionDetail.getFieldId().toString();
            }
            // A later detail with the same key replaces the value but keeps the key's first
            // position in the linked map.
            permissionDetailMap.put(fieldId, permissionDetail);
        }

        // Result order: fields with no detail, in input order, then fields with a detail, in
        // detail order. Example: fields 1, 2, 3 with details field 3 order 2 and field 1 order 1
        // give 2, 1, 3.
        if (hasPermissionShowOrder) {
            List<Long> noPermissionDetailFields = new ArrayList<>();
            List<Long> hasPermissionDetailFields = new ArrayList<>();
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                String fieldId = entry.getKey().toString();
                if (StringUtils.isBlank(fieldId) || permissionDetailMap.get(fieldId) == null) {
                    // 权限集无此字段
                    noPermissionDetailFields.add(Long.parseLong(fieldId));
                }
            }

            for (Map.Entry<String, FieldPermissionDetail> entry : permissionDetailMap.entrySet()) {
                if (StringUtils.isNotBlank(entry.getKey())) {
                    Long fieldId = Long.parseLong(entry.getKey());
                    // Details for fields absent from the config map are dropped.
                    if (fieldConfigMap.get(fieldId) != null) {
                        hasPermissionDetailFields.add(fieldId);
                    }
                }
            }
            List<Long> fieldIdList = new ArrayList<>(noPermissionDetailFields);
            fieldIdList.addAll(hasPermissionDetailFields);
            LinkedHashMap<Long, String> newFieldConfigMap = new LinkedHashMap<>();
            for (Long fiedId : fieldIdList) {
                newFieldConfigMap.put(fiedId, fieldConfigMap.get(fiedId));
            }
            fieldConfigMap = newFieldConfigMap;
        }
        return fieldConfigMap;
    }

    @Override
    public Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, SimpleEmployee employee) {
        return this.buildFieldConfigMap(formId, deleteType, null, employee);
    }

    @Override
    public Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, List<Long> fieldIds, SimpleEmployee employee) {
        return this.buildFieldConfigMap(formId, deleteType, fieldIds, null, employee);
    }

    /**
     * 构建字段配置Map
     *
     * @param formId         表单ID
     * @param deleteType     删除类型
     * @param fieldIds       字段ID集合
     * @param needPanelField 是否需要面板字段
     * @param employee       当前用户
     * @return 字段配置Map
     */
    @SuppressWarnings("unchecked")
    private Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, List<Long> fieldIds, Boolean needPanelField, SimpleEmployee employee) {
        // needPanelField is part of the key, so the panel and non-panel variants are cached apart.
        Object[] paramList = new Object[]{formId, deleteType, fieldIds, FreeFormUtil.getEmployeeLanType(employee, i18nService), needPanelField};
        String key = new RedisCacheKey(FormLayoutVersionServiceImpl.class.getSimpleName(), "buildFieldConfigMap", paramList).toString();
        Map<String, String> fieldConfigMap = (Map<String, String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty map counts as a miss, so an empty result is stored but rebuilt on every call.
        if (MapUtils.isEmpty(fieldConfigMap)) {
            fieldConfigMap = new LinkedHashMap<>();
            FieldManageParam param = new FieldManageParam();
            if (BooleanUtils.isTrue(needPanelField)) {
                param.setNeedPanelField(true);
            }
            param.setFormId(formId);
            param.setNeedAllFields(false);
            param.setNeedDataCount(false);
            param.setNeedOrderProperties(true);
            param.setFieldIds(fieldIds);
            param.setNeedI18N(true);
            // A null deleteType passes null; 1 maps to true, any other value to false.
            param.setDeleteType(deleteType == null ? null : deleteType == 1);
            Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
            if (MapUtils.isNotEmpty(fieldConfigList)) {
                for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                    // With a field id list given, only those ids are kept; null configs are always
                    // dropped.
                    if (entry.getValue() != null && (CollectionUtils.isEmpty(fieldIds) || fieldIds.contains(entry.getKey()))) {
                        // Keys are cached as strings and turned back into Long ids below.
                        fieldConfigMap.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }

            // 保存缓存
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }

        Map<Long, String> configMap = new LinkedHashMap<>();
        if (MapUtils.isNotEmpty(fieldConfigMap)) {
            for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                // The linked map keeps the cached field order.
                configMap.put(new Long(entry.getKey()), entry.getValue());
            }
        }
        return configMap;
    }


    /**
     * 获取员工信息
     *
     * @param formId   表单ID
     * @param employee 当前用户
     * @return 员工信息
     */
    private SimpleEmployee getSimpleEmployee(Long formId, SimpleEmployee employee) {
        // Each fallback is used only when the previous candidate lacks an id or tenant key.
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            employee = (SimpleEmployee) UserContext.getCurrentUser();
            if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                employee = new SimpleEmployee();
                // 使用表单的操作人和租户key
                FormLocalDto form = formService.getByIdCache(formId, null);
                employee.setId(form.getOperator());
                employee.setTenantKey(form.getTenantKey());
            }
        }
        return employee;
    }


    /**
     * 组件转换成compList
     *
     * @param initMode     初始化模式
     * @param param        视图属性参数
     * @param layoutType   页面布局类型
     * @param componentMap 组件Map
     * @param module       所属模块
     * @param employee     当前用户
     * @return Comp的List
     */
    private List<LayoutComponentEntity> convertComponentToComps(int initMode, FormViewAttrParam param, LayoutType layoutType, Map<String, Component> componentMap, ModuleSource module, SimpleEmployee employee) {
        List<LayoutComponentEntity> comps = new ArrayList<>();
        // An empty component map yields an empty list.
        if (MapUtils.isNotEmpty(componentMap)) {
            Map<Long, List<Component>> componentGroupMap = new LinkedHashMap<>();
            // Only FLOW layouts are grouped; every other type keeps the flat component order.
            if (LayoutType.FLOW.equals(layoutType)) {
                // 只有流程布局才构建分组
                this.buildComponentGroupMap(initMode, param, componentMap, componentGroupMap);
            }
            List<Component> components = this.buildComponents(componentGroupMap, componentMap);
            comps = formLayoutMultipleApiService.initComponent(components, layoutType, employee);

            // 高级（设置）配置处理
            this.processCompsConfig(comps, module, employee);

            // 如果是EXCEL布局，添加标题组件
            if (LayoutType.EXCEL.equals(layoutType)) {
                // Title components are added after config processing, so that processing does not
                // see them.
                comps = this.addTitleComps(comps);
            }
        }
        return comps;
    }

    /**
     * 构建组件数据
     * @param componentGroupMap 分组字段ID组件集合Map
     * @param componentMap 组件Map
     * @return 组件集合
     */
    private List<Component> buildComponents(Map<Long, List<Component>> componentGroupMap, Map<String, Component> componentMap) {
        List<Component> components = new ArrayList<>();
        // Once any group exists, only grouped components are returned; components outside every
        // group are left out.
        if (MapUtils.isNotEmpty(componentGroupMap)) {
            for (Map.Entry<Long, List<Component>> entry : componentGroupMap.entrySet()) {
                components.addAll(entry.getValue());
            }
        } else {
            for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
                components.add(entry.getValue());
            }
        }
        return components;
    }

}
