/*
 * Holds parameters for copying layout templates: a map from old layout ids to new layout ids, plus
 * a string-keyed custom parameter map. It can be filled by setters or by the nested Builder.
 * Neither path sets a default, so both maps stay null unless supplied, and callers reading them
 * must check for null.
 */
package com.zalmevel.common.form.dto.layout.multiple;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单复写布局模版传参
 */
public class FormLayoutMultipleCopyDto implements Serializable {
    private static final long serialVersionUID = -7493571292218600300L;
    /**
     * 布局id映射
     * 旧布局id：新布局id
     */
    private Map<Long,Long> layoutIdMap;
    /**
     * 自定义参数
     */
    private Map<String,Object> customParam;

    public Map<Long, Long> getLayoutIdMap() {
        return layoutIdMap;
    }

    /**
     * Stores the given map by reference, so later changes to the caller's map are seen here.
     */
    public void setLayoutIdMap(Map<Long, Long> layoutIdMap) {
        this.layoutIdMap = layoutIdMap;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    } /**
     * 构造器
     */
    public static final class Builder {
        private Map<Long,Long> layoutIdMap;
        private Map<String,Object> customParam;

        /**
         * Sets no defaults, unlike FormDynamicLayoutDto's Builder, so an unused setter leaves that
         * map null.
         */
        public Builder() {
        }

        public Builder layoutIdMap(Map<Long, Long> layoutIdMap) {
            this.layoutIdMap = layoutIdMap;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Creates a new object each call but passes the same map references, so objects built from
         * one Builder share their maps.
         */
        public FormLayoutMultipleCopyDto build() {
            FormLayoutMultipleCopyDto formLayoutMultipleCopyDto = new FormLayoutMultipleCopyDto();
            formLayoutMultipleCopyDto.setLayoutIdMap(layoutIdMap);
            formLayoutMultipleCopyDto.setCustomParam(customParam);
            return formLayoutMultipleCopyDto;
        }
    }
}
