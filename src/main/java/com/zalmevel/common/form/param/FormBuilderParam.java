/*
 * Carries the inputs for building a form as a mutable, serializable bean: form metadata, layout,
 * fields, style, data and many id and flag values. Each field is reached through a plain getter
 * and setter pair, and no method checks one field against another. Seven fields start with values:
 * module, layoutType, businessScenarioEnum, styleTemplateType, virtualForm and the two maps. A
 * fresh instance returns those values unless a setter replaces them, possibly with null. The Long
 * ids marked with ToStringSerializer are written to JSON as strings, and the Boolean wrapper
 * fields start as null, so readers must tell null apart from false.
 */
package com.zalmevel.common.form.param;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构造类入参
 */
public class FormBuilderParam implements Serializable {
    /**
     * Fixed serialization version. Changing it makes previously Java-serialized instances fail to
     * deserialize, even when the fields still match.
     */
    private static final long serialVersionUID = -7627896642553686296L;
    /**
     * 表单生成所属模块
     */
    private ModuleSource module = ModuleSource.formdatareport;

    /**
     * Held by reference. The setter stores the caller's object as is, so later changes made
     * through that object show up here.
     */
    private Form form;

    /**
     * A single layout version object, separate from formLayoutMultiple and from the layoutId and
     * layoutMultiId ids. Nothing in this class keeps these consistent with each other.
     */
    private FormLayoutVersion formLayout;

    private FormField formField;

    private FormStyle formStyle;

    /**
     * A String id, unlike the Long ids below, so it is serialized as given and needs no
     * ToStringSerializer.
     */
    private String configId;
    private FormCommonField formCommonField;

    /**
     * 数据
     */
    private FormData formData;

    /**
     * 功能点
     */
    private List<Long> funcIds;
    /**
     * 仅获取这些索引的数据
     */
    private List<Long> dataIndexs;
    /**
     * 自定义参数
     */
    private Map<String, Object> customParams = new HashMap<>();
    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    /**
     * 子表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;
    /**
     * 布局版本id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;

    /**
     * Free-form string that this class never validates.
     */
    private String entityType;
    /**
     * 多端布局id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutMultiId;
    /**
     * 布局类型
     */
    private LayoutType layoutType = LayoutType.pc;
    /**
     * 字段数据和表单组件的sortOrder关联
     */
    private List<OrderDataDto> orderData;
    /**
     * 自定义参数
     */
    private Map<String, Object> customParam = new HashMap<>();

    /**
     * Has no ToStringSerializer, so it reaches JSON as a number, as relationId and refId also do.
     * By contrast, formId, subFormId, layoutId and layoutMultiId are written as strings.
     */
    private Long permissionId;
    /**
     * 本地缓存
     */
    private boolean local;
    /**
     * Wrapper Boolean that starts null. The primitive local field above it can only be true or
     * false and starts false.
     */
    private Boolean needCache;
    /**
     * 前端传入的布局信息
     */
    private FormLayoutMultiple formLayoutMultiple;

    /**
     * 表单关联的业务部分的id
     */
    private Long relationId;
    /**
     * Starts null rather than empty, so callers must check for null before iterating.
     */
    private List<Long> formTableIdList;

    private FormDesignerParam designerParam;
    /**
     * 只保存布局
     */
    @Deprecated
    private Boolean onlySavePageLayout;


    /**
     * 业务场景
     */
    @Deprecated
    private BusinessScenarioEnum businessScenarioEnum = BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT;
    /**
     * 不同场景的业务id
     */
    private Long refId;

    /**
     * 旧的多端布局id
     */
    private String oldMultipleLayoutId;
    /**
     * 默认使用pc版本
     */
    private Integer styleTemplateType=0;

    /**
     * 布局类型名称
     */
    private String layoutTypeName;

    /**
     * 过滤表单中的组件
     */
    private String filterFormComponent;


    /**
     * Starts false, so getVirtualForm on a fresh instance returns false rather than null.
     * setVirtualForm(null) still stores null.
     */
    private Boolean virtualForm = false;
    /**
     * 状态的筛选列表
     */
    private List<Integer> statusList;

    private String appId;

    /**
     * 获取兜底数据
     */
    private Boolean needOldData;

    /**
     * 过滤关联流程字段
     */
    private Boolean filterRelated;
    /**
     * 过滤子表
     */
    private Boolean filterChild;

    /**
     * Wrapper Boolean that starts null. Unboxing it directly in a condition throws
     * NullPointerException when it was never set.
     */
    private Boolean cost;
    /**
     * 拓展字段使用场景
     */
    private ModuleSource sourceModuleCustom;

    // 需要返回的表单数据
    private List<String> needFormComponentTypes;

    // 是否需要table，current_table，sub_tale
    private Boolean needViewConfig;

    // 是否需要返回国际化
    private Boolean needI18n;
    // 是否强制过滤基础模版布局中存在的变更数据
    private Boolean forceFilterBaseField;
    // 是否拷贝布局
    private Boolean copyLayout;


    /**
     * Returns ModuleSource.formdatareport unless setModule stored another value or null.
     */
    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public FormStyle getFormStyle() {
        return formStyle;
    }

    public void setFormStyle(FormStyle formStyle) {
        this.formStyle = formStyle;
    }

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public FormCommonField getFormCommonField() {
        return formCommonField;
    }

    public void setFormCommonField(FormCommonField formCommonField) {
        this.formCommonField = formCommonField;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public List<Long> getFuncIds() {
        return funcIds;
    }

    public void setFuncIds(List<Long> funcIds) {
        this.funcIds = funcIds;
    }

    public List<Long> getDataIndexs() {
        return dataIndexs;
    }

    public void setDataIndexs(List<Long> dataIndexs) {
        this.dataIndexs = dataIndexs;
    }

    /**
     * Returns the live map, so putting entries into the result changes this object's state. It is
     * initially the empty HashMap created with the field.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Replaces the default empty map. Passing null makes getCustomParams return null, and later
     * puts on it would then fail.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    /**
     * Returns LayoutType.pc until a setter replaces it.
     */
    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public List<OrderDataDto> getOrderData() {
        return orderData;
    }

    public void setOrderData(List<OrderDataDto> orderData) {
        this.orderData = orderData;
    }

    /**
     * Backed by customParam, a separate map from customParams. An entry put through one getter is
     * not visible through the other.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Replaces the default empty map by reference. After setCustomParam(null), the getter returns
     * null.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Primitive flag, so it never returns null and reads false until setLocal(true) is called.
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(Boolean needCache) {
        this.needCache = needCache;
    }

    public FormLayoutMultiple getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public List<Long> getFormTableIdList() {
        return formTableIdList;
    }

    public void setFormTableIdList(List<Long> formTableIdList) {
        this.formTableIdList = formTableIdList;
    }

    public FormDesignerParam getDesignerParam() {
        return designerParam;
    }

    public void setDesignerParam(FormDesignerParam designerParam) {
        this.designerParam = designerParam;
    }

    /**
     * Deprecated accessor that still reads and writes onlySavePageLayout, which starts null.
     */
    @Deprecated
    public Boolean getOnlySavePageLayout() {
        return onlySavePageLayout;
    }

    @Deprecated
    public void setOnlySavePageLayout(Boolean onlySavePageLayout) {
        this.onlySavePageLayout = onlySavePageLayout;
    }

    /**
     * Returns BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT unless a setter stored another
     * value.
     */
    @Deprecated
    public BusinessScenarioEnum getBusinessScenarioEnum() {
        return businessScenarioEnum;
    }

    @Deprecated
    public void setBusinessScenarioEnum(BusinessScenarioEnum businessScenarioEnum) {
        this.businessScenarioEnum = businessScenarioEnum;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getOldMultipleLayoutId() {
        return oldMultipleLayoutId;
    }

    public void setOldMultipleLayoutId(String oldMultipleLayoutId) {
        this.oldMultipleLayoutId = oldMultipleLayoutId;
    }

    /**
     * Returns 0 on a fresh instance. Because the type is Integer, it can return null after
     * setStyleTemplateType(null).
     */
    public Integer getStyleTemplateType() {
        return styleTemplateType;
    }

    public void setStyleTemplateType(Integer styleTemplateType) {
        this.styleTemplateType = styleTemplateType;
    }

    public String getLayoutTypeName() {
        return layoutTypeName;
    }

    public void setLayoutTypeName(String layoutTypeName) {
        this.layoutTypeName = layoutTypeName;
    }

    public String getFilterFormComponent() {
        return filterFormComponent;
    }

    public void setFilterFormComponent(String filterFormComponent) {
        this.filterFormComponent = filterFormComponent;
    }

    /**
     * Returns the field's initial false unless it was overwritten.
     */
    public Boolean getVirtualForm() {
        return virtualForm;
    }

    public void setVirtualForm(Boolean virtualForm) {
        this.virtualForm = virtualForm;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Boolean getNeedOldData() {
        return needOldData;
    }

    public void setNeedOldData(Boolean needOldData) {
        this.needOldData = needOldData;
    }

    public Boolean getFilterRelated() {
        return filterRelated;
    }

    public void setFilterRelated(Boolean filterRelated) {
        this.filterRelated = filterRelated;
    }

    public Boolean getFilterChild() {
        return filterChild;
    }

    public void setFilterChild(Boolean filterChild) {
        this.filterChild = filterChild;
    }

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    public ModuleSource getSourceModuleCustom() {
        return sourceModuleCustom;
    }

    public void setSourceModuleCustom(ModuleSource sourceModuleCustom) {
        this.sourceModuleCustom = sourceModuleCustom;
    }

    /**
     * Returns the stored list reference, null until set.
     */
    public List<String> getNeedFormComponentTypes() {
        return needFormComponentTypes;
    }

    public void setNeedFormComponentTypes(List<String> needFormComponentTypes) {
        this.needFormComponentTypes = needFormComponentTypes;
    }

    public Boolean getNeedI18n() {
        return needI18n;
    }

    public void setNeedI18n(Boolean needI18n) {
        this.needI18n = needI18n;
    }

    public Boolean getNeedViewConfig() {
        return needViewConfig;
    }

    public void setNeedViewConfig(Boolean needViewConfig) {
        this.needViewConfig = needViewConfig;
    }

    public Boolean getForceFilterBaseField() {
        return forceFilterBaseField;
    }

    public void setForceFilterBaseField(Boolean forceFilterBaseField) {
        this.forceFilterBaseField = forceFilterBaseField;
    }

    public Boolean getCopyLayout() {
        return copyLayout;
    }

    public void setCopyLayout(Boolean copyLayout) {
        this.copyLayout = copyLayout;
    }
}
