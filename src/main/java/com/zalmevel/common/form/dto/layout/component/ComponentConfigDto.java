/*
 * Holds the JSON configuration of one layout component: its type, component key, data key and
 * bound field, plus display settings (format rule, seconds flag, decimal handling), an optional
 * flow configuration and tab button titles. Values are set either through the setters or through
 * the nested Builder, whose build() copies its chained values into a fresh instance. Builder has
 * no methods for fieldId or valueKey, so these stay null on a built instance until set directly.
 */
package com.zalmevel.common.form.dto.layout.component;

import java.io.Serializable;
import java.util.List;

/**
 * <p>组件配置json</p>
 *
 */
public class ComponentConfigDto implements Serializable {

    private static final long serialVersionUID = -7948672912950241900L;

    /**
     * 类型
     */
    private String type;

    /**
     * 组件Key
     */
    private String componentKey;

    /**
     * 数据Key
     */
    private String dataKey;

    /**
     * 字段Id
     */
    private Long fieldId;

    /**
     * 值Key
     */
    private String valueKey;

    /**
     * 格式化规则
     */
    private String format = "";

    /**
     * 显示秒
     */
    private Boolean showSeconds;

    /**
     * 小数点处理
     */
    private String pointSize;

    /**
     * 流程配置
     */
    private ComponentConfigFlowDto flow;

    /**
     * 标签按钮配置
     */
    private List<TabOptionTitleDto> titleList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    /**
     * Returns "" rather than null for a new instance, because the field starts as an empty string;
     * it is null only if null was set explicitly.
     */
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The value is a boxed Boolean, so an unset flag is null rather than false, and callers that
     * unbox it must allow for null.
     */
    public Boolean getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(Boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    public ComponentConfigFlowDto getFlow() {
        return flow;
    }

    public void setFlow(ComponentConfigFlowDto flow) {
        this.flow = flow;
    }

    public List<TabOptionTitleDto> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<TabOptionTitleDto> titleList) {
        this.titleList = titleList;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * Each chained method stores its argument and returns the same builder so calls can be strung
     * together; build() does not reset the builder, so it can produce several DTOs with the same
     * values.
     */
    public final static class Builder {
        /**
         * 类型
         */
        private String type;

        /**
         * 组件Key
         */
        private String componentKey;
        /**
         * 数据Key
         */
        private String dataKey;
        /**
         * 格式化规则
         */
        private String format = "";

        /**
         * 显示秒
         */
        private Boolean showSeconds;

        /**
         * 小数点处理
         */
        private String pointSize;

        public Builder pointSize(String pointSize) {
            this.pointSize = pointSize;
            return this;
        }

        /**
         * Unlike the other builder fields, pointSize also has a plain getter and setter, so it can
         * be read or changed outside the chain; both routes write the same field.
         */
        public String getPointSize() {
            return pointSize;
        }

        public void setPointSize(String pointSize) {
            this.pointSize = pointSize;
        }

        /**
         * 流程配置
         */
        private ComponentConfigFlowDto flow;

        /**
         * 标签按钮配置
         */
        private List<TabOptionTitleDto> titleList;

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder showSeconds(Boolean showSeconds) {
            this.showSeconds = showSeconds;
            return this;
        }

        public Builder flow(ComponentConfigFlowDto flow) {
            this.flow = flow;
            return this;
        }

        public Builder titleList(List<TabOptionTitleDto> titleList) {
            this.titleList = titleList;
            return this;
        }

        /**
         * Creates a new DTO on each call and copies every builder field into it through the
         * setters; flow and titleList are passed as the same references, so DTOs built from one
         * builder share those objects.
         */
        public ComponentConfigDto build() {
            ComponentConfigDto componentConfigDto = new ComponentConfigDto();
            componentConfigDto.setComponentKey(componentKey);
            componentConfigDto.setType(type);
            componentConfigDto.setDataKey(dataKey);
            // The builder's format also starts as "", so a format never set reaches the DTO as an
            // empty string, while calling format(null) passes null instead.
            componentConfigDto.setFormat(format);
            componentConfigDto.setShowSeconds(showSeconds);
            componentConfigDto.setPointSize(pointSize);
            componentConfigDto.setFlow(flow);
            componentConfigDto.setTitleList(titleList);
            return componentConfigDto;
        }
    }
}
