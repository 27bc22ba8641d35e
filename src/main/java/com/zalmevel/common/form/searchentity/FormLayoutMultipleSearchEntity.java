/*
 * Holds the filter settings for a query over form layouts, as a serializable bag of nullable
 * criteria with a few presets: isDelete 0, conditionType AND, enablePage true, filterChild and
 * filterPrint true, isCopy and isDefaultOrRefNull false, and an empty customParam map. Most
 * accessors store and return values as given. setDeleteStatusList is the one setter with a side
 * effect: it clears isDelete when it receives a non-empty list. The nested Builder gathers values,
 * and build() copies them in through the public setters, so the builder's own defaults replace the
 * field presets and the order of those setter calls decides whether isDelete survives.
 */
package com.zalmevel.common.form.searchentity;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单布局多查询入口
 */
public class FormLayoutMultipleSearchEntity implements Serializable {
    /**
     * Explicit serial version: data serialized under a different value fails to deserialize with
     * InvalidClassException, so change it only together with an incompatible change to the fields.
     */
    private static final long serialVersionUID = 5214070096368674470L;
    /**
     * 表单id（用于查找布局）
     */
    private Long formId;
    /**
     * 表单id列表（用于查找布局）
     */
    private List<Long> formIds;
    /**
     * 布局id列表
     */
    private List<Long> layoutIds;
    /**
     * 字段id列表
     */
    private List<Long> fieldIds;
    /**
     * 版本号id列表
     */
    private List<Long> versionIds;
    /**
     * 引用的表单布局id列表
     */
    private List<Long> refLayoutIds;
    /**
     * 布局名称
     */
    private String name;
    /**
     * 布局描述
     */
    private String desc;
    /**
     * 是否删除：0 否 1是
     */
    private Integer isDelete = 0;

    /**
     * 删除状态列表，非空时清空isDelete
     */
    private List<Integer> deleteStatusList;
    /**
     * 过滤布局id列表，不符合的才返回
     */
    private List<Long> filterLayoutIds;

    /**
     * 创建人id列表
     */
    private List<Long> creators;
    /**
     * 最后修改人id列表
     */
    private List<Long> operators;
    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 创建者和操作者的关系
     */
    private ConditionType conditionType = ConditionType.AND;

    /**
     * 终端类型
     */
    private TerminalType terminalType;
    /**
     * 布局类型
     */
    private LayoutType layoutType;
    /**
     * 是否默认
     */
    private Integer isDefault;
    /**
     * 是否分页
     */
    private Boolean enablePage = true;
    /**
     * 自定义排序字段
     */
    private String customOrder;

    /**
     * 开始更新时间
     */
    private String beginUpdateTime;

    /**
     * 结束更新时间
     */
    private String endUpdateTime;

    /**
     * 是否需要转换国际化编码
     */
    private Boolean needI18N;

    /**
     * 布局引用id
     */
    private Long refId;

    /**
     * 自定义sql参数
     */
    private Map<String, Object> customParam = new HashMap<>();

    /**
     * 自定义sql
     */
    private String customSql;

    /**
     * 模块
     */
    private ModuleSource module;

    /**
     * 复制源表单布局Id列表
     */
    private List<Long> copyRefIds;

    /**
     * 是否复制
     */
    private Boolean isCopy = false;

    /**
     * 是默认布局和为引用的表单布局
     */
    private Boolean isDefaultOrRefNull = false;

    /**
     * 复制的布局id列表
     */
    private List<Long> copyLayoutIds;

    /**
     * Has no preset here or in the builder, so it stays null until setParentIds or the builder
     * supplies a list; like the other lists it is stored as the caller's own reference.
     */
    private List<Long> parentIds;

    /**
     * 是否为系统表单
     */
    private Integer isSys;

    /**
     * 是否过滤子项
     */
    private Boolean filterChild = true;

    /**
     * 是否过滤打印布局
     */
    private Boolean filterPrint = true;

    /**
     * 是否转译人员字段
     */
    private Boolean convertEmployee;

    /**
     * 引用的布局类型
     */
    private List<String> refTypes;

    /**
     * 是否跳过过滤部件
     */
    private Boolean skipFilter;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<Long> getVersionIds() {
        return versionIds;
    }

    public void setVersionIds(List<Long> versionIds) {
        this.versionIds = versionIds;
    }

    public List<Long> getRefLayoutIds() {
        return refLayoutIds;
    }

    public void setRefLayoutIds(List<Long> refLayoutIds) {
        this.refLayoutIds = refLayoutIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * May return the preset 0, whatever setIsDelete stored, or null once setDeleteStatusList has
     * received a non-empty list, so callers reading it must handle null.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * Calling this after setDeleteStatusList puts a value back even though a status list is
     * present, because only the list setter ever clears the flag.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public List<Integer> getDeleteStatusList() {
        return deleteStatusList;
    }

    /**
     * When the list has at least one element, isDelete is nulled so the single flag and the status
     * list are not both set. For example, [0, 1] leaves isDelete null, while null or an empty list
     * leaves isDelete as it was, 0 by default.
     */
    public void setDeleteStatusList(List<Integer> deleteStatusList) {
        // CollectionUtils.isNotEmpty is false for both null and an empty list, so neither of those
        // touches isDelete.
        if (CollectionUtils.isNotEmpty(deleteStatusList)) {
            this.isDelete = null;
        }
        // The list is stored even when it is empty or null, so getDeleteStatusList can return an
        // empty list while isDelete is still set.
        this.deleteStatusList = deleteStatusList;
    }

    public List<Long> getFilterLayoutIds() {
        return filterLayoutIds;
    }

    public void setFilterLayoutIds(List<Long> filterLayoutIds) {
        this.filterLayoutIds = filterLayoutIds;
    }

    public List<Long> getCreators() {
        return creators;
    }

    public void setCreators(List<Long> creators) {
        this.creators = creators;
    }

    public List<Long> getOperators() {
        return operators;
    }

    public void setOperators(List<Long> operators) {
        this.operators = operators;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * AND on a directly created instance, but null on one made by the builder unless
     * conditionType(...) was called, since build() passes the builder's null through this setter.
     */
    public ConditionType getConditionType() {
        return conditionType;
    }

    public void setConditionType(ConditionType conditionType) {
        this.conditionType = conditionType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * True on a directly created instance. The builder passes its own null default through
     * setEnablePage, so built instances carry null unless enablePage(...) was called.
     */
    public Boolean getEnablePage() {
        return enablePage;
    }

    public void setEnablePage(Boolean enablePage) {
        this.enablePage = enablePage;
    }

    public String getCustomOrder() {
        return customOrder;
    }

    public void setCustomOrder(String customOrder) {
        this.customOrder = customOrder;
    }

    public String getBeginUpdateTime() {
        return beginUpdateTime;
    }

    public void setBeginUpdateTime(String beginUpdateTime) {
        this.beginUpdateTime = beginUpdateTime;
    }

    public String getEndUpdateTime() {
        return endUpdateTime;
    }

    public void setEndUpdateTime(String endUpdateTime) {
        this.endUpdateTime = endUpdateTime;
    }

    public Boolean getNeedI18N() {
        return needI18N;
    }

    public void setNeedI18N(Boolean needI18N) {
        this.needI18N = needI18N;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    /**
     * Returns the stored map itself, an empty HashMap by default, so entries put into the returned
     * map change this object's parameters. After setCustomParam(null), or a build without
     * customParam(...), this returns null.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Replaces the map reference outright; entries of the previous map are not merged in.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public String getCustomSql() {
        return customSql;
    }

    public void setCustomSql(String customSql) {
        this.customSql = customSql;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public List<Long> getCopyRefIds() {
        return copyRefIds;
    }

    public void setCopyRefIds(List<Long> copyRefIds) {
        this.copyRefIds = copyRefIds;
    }

    public Boolean getIsCopy() {
        return isCopy;
    }

    /**
     * The parameter is named copy but assigns isCopy; the builder passes false when isCopy(...)
     * was not called.
     */
    public void setIsCopy(Boolean copy) {
        isCopy = copy;
    }

    public Boolean getIsDefaultOrRefNull() {
        return isDefaultOrRefNull;
    }

    public void setIsDefaultOrRefNull(Boolean isDefaultOrRefNull) {
        this.isDefaultOrRefNull = isDefaultOrRefNull;
    }

    public List<Long> getCopyLayoutIds() {
        return copyLayoutIds;
    }

    public void setCopyLayoutIds(List<Long> copyLayoutIds) {
        this.copyLayoutIds = copyLayoutIds;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Long> getParentIds() {
        return parentIds;
    }

    public void setParentIds(List<Long> parentIds) {
        this.parentIds = parentIds;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    /**
     * Both the field and the builder default to true, so this stays true unless a caller passes
     * false or null; filterPrint behaves the same way.
     */
    public Boolean getFilterChild() {
        return filterChild;
    }

    public void setFilterChild(Boolean filterChild) {
        this.filterChild = filterChild;
    }

    public Boolean getFilterPrint() {
        return filterPrint;
    }

    public void setFilterPrint(Boolean filterPrint) {
        this.filterPrint = filterPrint;
    }

    public Boolean getConvertEmployee() {
        return convertEmployee;
    }

    public void setConvertEmployee(Boolean convertEmployee) {
        this.convertEmployee = convertEmployee;
    }

    public List<String> getRefTypes() {
        return refTypes;
    }

    public void setRefTypes(List<String> refTypes) {
        this.refTypes = refTypes;
    }

    /**
     * Neither the field nor the builder has a default, so this can be null, which is distinct from
     * false.
     */
    public Boolean getSkipFilter() {
        return skipFilter;
    }

    public void setSkipFilter(Boolean skipFilter) {
        this.skipFilter = skipFilter;
    }

    /**
     * Each method stores one value and returns this builder so calls can chain, and build()
     * creates a new entity from what was stored. A builder can be reused, and each build() makes a
     * new entity, but list and map values are shared by reference between the builder and every
     * entity it built.
     */
    public static final class Builder {
        private Long formId;
        private List<Long> layoutIds;
        private List<Long> refLayoutIds;
        private List<Long> versionIds;
        private String name;
        /**
         * No preset here, unlike the entity's isDelete of 0, so an entity built without
         * isDelete(...) ends up with isDelete null.
         */
        private Integer isDelete;
        private List<Integer> deleteStatusList;
        private List<Long> filterLayoutIds;
        private List<Long> creators;
        private List<Long> operators;
        private String beginTime;
        private String endTime;
        /**
         * Null unless set; build() passes it on and so overrides the entity's AND preset.
         */
        private ConditionType conditionType;
        private TerminalType terminalType;
        private LayoutType layoutType;
        private Integer isDefault;
        /**
         * Null unless set, which overrides the entity's enablePage preset of true at build time.
         */
        private Boolean enablePage;
        private String customOrder;
        private String beginUpdateTime;
        private String endUpdateTime;
        private Boolean needI18N;
        private Long refId;
        /**
         * Null unless set; build() hands it to setCustomParam, so a built entity has a null map
         * rather than the entity's empty HashMap.
         */
        private Map<String, Object> customParam;
        private String customSql;
        private ModuleSource module;
        private List<Long> copyRefIds;
        /**
         * These presets match the entity's own, so isCopy and isDefaultOrRefNull are false on
         * built entities by default.
         */
        private Boolean isCopy = false;
        private Boolean isDefaultOrRefNull = false;
        private List<Long> formIds;
        private String desc;
        private List<Long> copyLayoutIds;
        private List<Long> parentIds;
        private Integer isSys;
        /**
         * Also matches the entity presets of true, so built entities keep filterChild and
         * filterPrint true unless told otherwise.
         */
        private Boolean filterChild = true;
        private Boolean filterPrint = true;
        private Boolean convertEmployee;
        private List<Long> fieldIds;

        private List<String> refTypes;

        private Boolean skipFilter;

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutIds(List<Long> layoutIds) {
            this.layoutIds = layoutIds;
            return this;
        }

        public Builder refLayoutIds(List<Long> refLayoutIds) {
            this.refLayoutIds = refLayoutIds;
            return this;
        }

        public Builder versionIds(List<Long> versionIds) {
            this.versionIds = versionIds;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder isDelete(Integer isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder deleteStatusList(List<Integer> deleteStatusList) {
            this.deleteStatusList = deleteStatusList;
            return this;
        }

        public Builder filterLayoutIds(List<Long> filterLayoutIds) {
            this.filterLayoutIds = filterLayoutIds;
            return this;
        }

        public Builder creators(List<Long> creators) {
            this.creators = creators;
            return this;
        }

        public Builder operators(List<Long> operators) {
            this.operators = operators;
            return this;
        }

        public Builder beginTime(String beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder conditionType(ConditionType conditionType) {
            this.conditionType = conditionType;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder isDefault(Integer isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder enablePage(Boolean enablePage) {
            this.enablePage = enablePage;
            return this;
        }

        public Builder customOrder(String customOrder) {
            this.customOrder = customOrder;
            return this;
        }

        public Builder beginUpdateTime(String beginUpdateTime) {
            this.beginUpdateTime = beginUpdateTime;
            return this;
        }

        public Builder endUpdateTime(String endUpdateTime) {
            this.endUpdateTime = endUpdateTime;
            return this;
        }

        public Builder needI18N(Boolean needI18N) {
            this.needI18N = needI18N;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder customSql(String customSql) {
            this.customSql = customSql;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder copyRefIds(List<Long> copyRefIds) {
            this.copyRefIds = copyRefIds;
            return this;
        }

        public Builder isCopy(Boolean isCopy) {
            this.isCopy = isCopy;
            return this;
        }

        public Builder isDefaultOrRefNull(Boolean isDefaultOrRefNull) {
            this.isDefaultOrRefNull = isDefaultOrRefNull;
            return this;
        }

        public Builder formIds(List<Long> formIds) {
            this.formIds = formIds;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder copyLayoutIds(List<Long> copyLayoutIds) {
            this.copyLayoutIds = copyLayoutIds;
            return this;
        }

        public Builder parentIds(List<Long> parentIds) {
            this.parentIds = parentIds;
            return this;
        }

        public Builder isSys(Integer isSys) {
            this.isSys = isSys;
            return this;
        }

        public Builder filterChild(Boolean filterChild) {
            this.filterChild = filterChild;
            return this;
        }

        public Builder filterPrint(Boolean filterPrint) {
            this.filterPrint = filterPrint;
            return this;
        }

        public Builder convertEmployee(Boolean convertEmployee) {
            this.convertEmployee = convertEmployee;
            return this;
        }

        public Builder fieldIds(List<Long> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder refTypes(List<String> refTypes) {
            this.refTypes = refTypes;
            return this;
        }

        public Builder skipFilter(Boolean skipFilter) {
            this.skipFilter = skipFilter;
            return this;
        }

        /**
         * Copies every builder field into a fresh entity through its setters, unset ones included,
         * so each null here overwrites the entity's own preset; the result's defaults are the
         * builder's, not the entity's.
         */
        public FormLayoutMultipleSearchEntity build() {
            FormLayoutMultipleSearchEntity formLayoutMultipleSearchEntity = new FormLayoutMultipleSearchEntity();
            formLayoutMultipleSearchEntity.setFormId(formId);
            formLayoutMultipleSearchEntity.setLayoutIds(layoutIds);
            formLayoutMultipleSearchEntity.setVersionIds(versionIds);
            formLayoutMultipleSearchEntity.setRefLayoutIds(refLayoutIds);
            formLayoutMultipleSearchEntity.setName(name);
            // isDelete must be set before deleteStatusList. With isDelete(0) and
            // deleteStatusList([0, 1]), setIsDelete stores 0 and setDeleteStatusList then clears
            // it to null; swapping these two calls would leave both filters set.
            formLayoutMultipleSearchEntity.setIsDelete(isDelete);
            // With a null or empty list, isDelete keeps whatever the previous line stored,
            // including null when isDelete(...) was never called.
            formLayoutMultipleSearchEntity.setDeleteStatusList(deleteStatusList);
            formLayoutMultipleSearchEntity.setFilterLayoutIds(filterLayoutIds);
            formLayoutMultipleSearchEntity.setCreators(creators);
            formLayoutMultipleSearchEntity.setOperators(operators);
            formLayoutMultipleSearchEntity.setBeginTime(beginTime);
            formLayoutMultipleSearchEntity.setEndTime(endTime);
            formLayoutMultipleSearchEntity.setConditionType(conditionType);
            formLayoutMultipleSearchEntity.setTerminalType(terminalType);
            formLayoutMultipleSearchEntity.setLayoutType(layoutType);
            formLayoutMultipleSearchEntity.setIsDefault(isDefault);
            formLayoutMultipleSearchEntity.setEnablePage(enablePage);
            formLayoutMultipleSearchEntity.setCustomOrder(customOrder);
            formLayoutMultipleSearchEntity.setBeginUpdateTime(beginUpdateTime);
            formLayoutMultipleSearchEntity.setEndUpdateTime(endUpdateTime);
            formLayoutMultipleSearchEntity.setNeedI18N(needI18N);
            formLayoutMultipleSearchEntity.setRefId(refId);
            // Passes the builder's map reference, or null when unset, so the entity and the
            // builder share the same map.
            formLayoutMultipleSearchEntity.setCustomParam(customParam);
            formLayoutMultipleSearchEntity.setCustomSql(customSql);
            formLayoutMultipleSearchEntity.setModule(module);
            formLayoutMultipleSearchEntity.setCopyRefIds(copyRefIds);
            formLayoutMultipleSearchEntity.setIsCopy(isCopy);
            formLayoutMultipleSearchEntity.setIsDefaultOrRefNull(isDefaultOrRefNull);
            formLayoutMultipleSearchEntity.setFormIds(formIds);
            formLayoutMultipleSearchEntity.setDesc(desc);
            formLayoutMultipleSearchEntity.setCopyLayoutIds(copyLayoutIds);
            formLayoutMultipleSearchEntity.setParentIds(parentIds);
            formLayoutMultipleSearchEntity.setIsSys(isSys);
            formLayoutMultipleSearchEntity.setFilterChild(filterChild);
            formLayoutMultipleSearchEntity.setFilterPrint(filterPrint);
            formLayoutMultipleSearchEntity.setConvertEmployee(convertEmployee);
            formLayoutMultipleSearchEntity.setFieldIds(fieldIds);
            formLayoutMultipleSearchEntity.setRefTypes(refTypes);
            formLayoutMultipleSearchEntity.setSkipFilter(skipFilter);
            // Nothing is validated before returning; any combination of nulls, including no ids at
            // all, yields an entity.
            return formLayoutMultipleSearchEntity;
        }
    }
}
