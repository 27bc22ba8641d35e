/*
 * Holds four text style settings for a form (detail, config, header, field config) and moves them
 * into a FormStyle entity. The nested Builder collects the same four values and yields null when
 * all are empty. convertToEntity goes the other way and never yields null, so callers of the two
 * need opposite null handling.
 */
package com.zalmevel.common.form.dto.style;

import com.zalmevel.common.form.metadata.style.FormStyle;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class FormStyleDto implements Serializable {

    private static final long serialVersionUID = 5956568181080513641L;

    private String styleDetail;
    private String styleConfig;
    private String formHeader;
    private String styleFieldConfig;

    public String getStyleDetail() {
        return styleDetail;
    }

    public void setStyleDetail(String styleDetail) {
        this.styleDetail = styleDetail;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public String getFormHeader() {
        return formHeader;
    }

    public void setFormHeader(String formHeader) {
        this.formHeader = formHeader;
    }

    public String getStyleFieldConfig() {
        return styleFieldConfig;
    }

    public void setStyleFieldConfig(String styleFieldConfig) {
        this.styleFieldConfig = styleFieldConfig;
    }

    /**
     * Fluent builder: each setter returns the same builder so calls chain, and build can be called
     * repeatedly to make separate DTOs from the current values.
     */
    public static final class Builder {

        private String styleDetail;
        private String styleConfig;
        private String formHeader;
        private String styleFieldConfig;

        public Builder styleDetail(String styleDetail) {
            this.styleDetail = styleDetail;
            return this;
        }

        public Builder styleConfig(String styleConfig) {
            this.styleConfig = styleConfig;
            return this;
        }

        public Builder formHeader(String formHeader) {
            this.formHeader = formHeader;
            return this;
        }

        public Builder styleFieldConfig(String styleFieldConfig) {
            this.styleFieldConfig = styleFieldConfig;
            return this;
        }

        public FormStyleDto build() {
            // StringUtils.isEmpty treats both null and "" as empty. For example, a builder given
            // only formHeader("") returns null, while a single space " " in any one field counts
            // as non-empty and yields a DTO.
            if (StringUtils.isEmpty(styleDetail) && StringUtils.isEmpty(styleConfig) &&
                    StringUtils.isEmpty(formHeader) && StringUtils.isEmpty(styleFieldConfig)) {
                return null;
            }

            FormStyleDto formStyleDto = new FormStyleDto();
            formStyleDto.setStyleDetail(styleDetail);
            formStyleDto.setStyleConfig(styleConfig);
            formStyleDto.setFormHeader(formHeader);
            formStyleDto.setStyleFieldConfig(styleFieldConfig);

            return formStyleDto;
        }
    }

    /**
     * 将DTO转换为表单样式实体
     *
     * @param dto DTO对象
     * @return 表单样式实体
     */
    public static FormStyle convertToEntity(FormStyleDto dto) {
        if (dto != null) {
            FormStyle style = new FormStyle();
            style.setStyleDetail(dto.getStyleDetail());
            style.setStyleConfig(dto.getStyleConfig());
            style.setFormHeader(dto.getFormHeader());
            style.setStyleFieldConfig(dto.getStyleFieldConfig());
            return style;
        }
        // A null DTO gives an empty entity instead of null, so the result can be used without a
        // null check.
        return new FormStyle();
    }
}
