/*
 * Describes a request for a form's dynamic layout: which form, layout type and terminal, an
 * optional module, page and permission id, a field-id filter, layout config, and Boolean switches
 * for caching, templates and grouping. An instance can be filled through setters or through the
 * nested Builder, whose build() copies all thirteen of its values into a new object through those
 * setters. Both paths start from the same defaults, FLOW layout, PC terminal and an empty mutable
 * customParam map, and every other field starts as null. The switches use the Boolean wrapper, so
 * null is a third state besides true and false that readers must handle.
 */
package com.zalmevel.common.form.dto.layout.dynamic;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态布局参数
 */
public class FormDynamicLayoutDto implements Serializable {
    private static final long serialVersionUID = -2509128905091025930L;
    /**
     * 表单id
     */
    private Long formId;
    /**
     * layoutType
     * {@link LayoutType}
     */
    private LayoutType layoutType = LayoutType.FLOW;
    /**
     * 终端类型
     * {@link TerminalType}
     */
    private TerminalType terminalType = TerminalType.PC;
    /**
     * 自定义参数，用于自定义处理
     */
    private Map<String, Object> customParam = new HashMap<>();
    /**
     * 所属模块/终端自定义
     * {@link ModuleSource}
     */
    private ModuleSource module;
    /**
     * 页面id
     */
    private Long pageId;
    /**
     * 权限id
     */
    private Long permissionId;
    /**
     * 需要返回特定id的布局字段
     */
    private List<Long> fieldIds;

    /**
     * 布局配置
     */
    private Map<String,Object> layoutConfig;

    /**
     * 是否利用浏览器缓存
     */
    private Boolean browserCache;

    /**
     * 是否需要布局模版信息
     */
    private Boolean needLayoutTemplate;

    /**
     * 是否跳过缓存
     */
    private Boolean skipCache;

    /**
     * 按分组返回
     */
    private Boolean needFieldGroup;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * No null check: passing null replaces the FLOW default, and readers then get null.
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Returns the live map, so callers can add entries to it directly; after setCustomParam(null)
     * this returns null instead of the default empty map.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * The list is held as passed, not copied, so later changes to the caller's list show up here.
     */
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Map<String, Object> getLayoutConfig() {
        return layoutConfig;
    }

    public void setLayoutConfig(Map<String, Object> layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    /**
     * May be null when never set, so unboxing it straight into a boolean would throw a
     * NullPointerException.
     */
    public Boolean getBrowserCache() {
        return browserCache;
    }

    public void setBrowserCache(Boolean browserCache) {
        this.browserCache = browserCache;
    }

    public Boolean getNeedLayoutTemplate() {
        return needLayoutTemplate;
    }

    public void setNeedLayoutTemplate(Boolean needLayoutTemplate) {
        this.needLayoutTemplate = needLayoutTemplate;
    }

    public Boolean getSkipCache() {
        return skipCache;
    }

    public void setSkipCache(Boolean skipCache) {
        this.skipCache = skipCache;
    }

    public Boolean getNeedFieldGroup() {
        return needFieldGroup;
    }

    public void setNeedFieldGroup(Boolean needFieldGroup) {
        this.needFieldGroup = needFieldGroup;
    }

    /**
     *构造器
     */
    public static final class Builder {
        /**
         * Mirrors the outer fields one for one; only layoutType, terminalType and customParam get
         * defaults, in the constructor below.
         */
        private Long formId;
        private LayoutType layoutType;
        private TerminalType terminalType;
        private Map<String, Object> customParam;
        private ModuleSource module;
        private Long pageId;
        private Long permissionId;
        private List<Long> fieldIds;
        private Map<String,Object> layoutConfig;
        private Boolean browserCache;
        private Boolean needLayoutTemplate;
        private Boolean skipCache;
        private Boolean needFieldGroup;

        /**
         * These defaults must stay in step with the outer field initializers, because build()
         * overwrites every field; otherwise a built object and one made with new
         * FormDynamicLayoutDto() would start differently.
         */
        public Builder() {
            layoutType = LayoutType.FLOW;
            terminalType = TerminalType.PC;
            // Each Builder gets its own map, but build() passes that same map to the result, so
            // several build() calls on one Builder yield objects that share one customParam map.
            customParam = new HashMap<>();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        /**
         * Passing null here gives the built object a null customParam rather than an empty map.
         */
        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder pageId(Long pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder permissionId(Long permissionId) {
            this.permissionId = permissionId;
            return this;
        }

        public Builder fieldIds(List<Long> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder layoutConfig(Map<String, Object> layoutConfig) {
            this.layoutConfig = layoutConfig;
            return this;
        }

        public Builder browserCache(Boolean browserCache) {
            this.browserCache = browserCache;
            return this;
        }

        public Builder needLayoutTemplate(Boolean needLayoutTemplate) {
            this.needLayoutTemplate = needLayoutTemplate;
            return this;
        }

        public Builder skipCache(Boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public Builder needFieldGroup(Boolean needFieldGroup) {
            this.needFieldGroup = needFieldGroup;
            return this;
        }

        /**
         * Makes a fresh object each call and sets all thirteen fields, nulls included, so an unset
         * builder value such as pageId ends up null, and an explicit null for layoutType overrides
         * the FLOW initializer. Maps and lists are passed by reference, not copied.
         */
        public FormDynamicLayoutDto build() {
            FormDynamicLayoutDto formDynamicLayoutDto = new FormDynamicLayoutDto();
            formDynamicLayoutDto.setFormId(formId);
            formDynamicLayoutDto.setLayoutType(layoutType);
            formDynamicLayoutDto.setTerminalType(terminalType);
            formDynamicLayoutDto.setCustomParam(customParam);
            formDynamicLayoutDto.setModule(module);
            formDynamicLayoutDto.setPageId(pageId);
            formDynamicLayoutDto.setPermissionId(permissionId);
            formDynamicLayoutDto.setFieldIds(fieldIds);
            formDynamicLayoutDto.setLayoutConfig(layoutConfig);
            formDynamicLayoutDto.setBrowserCache(browserCache);
            formDynamicLayoutDto.setNeedLayoutTemplate(needLayoutTemplate);
            formDynamicLayoutDto.setSkipCache(skipCache);
            formDynamicLayoutDto.setNeedFieldGroup(needFieldGroup);
            return formDynamicLayoutDto;
        }
    }
}
