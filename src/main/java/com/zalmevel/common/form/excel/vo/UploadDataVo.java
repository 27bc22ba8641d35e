/*
 * Serializable request-style holder for an uploaded Excel file: the form id, the file name and one
 * SubFormDataVo per sub-form. Lombok supplies the getters and setters. The nested Builder is the
 * fluent way to fill it. Each build call creates a new instance and copies the three builder
 * fields into it through the setters.
 */
package com.zalmevel.common.form.excel.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class UploadDataVo implements Serializable {

    private static final long serialVersionUID = 630588759285002389L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    private String excelFileName;
    private List<SubFormDataVo> subFormData;

    /**
     * Fluent builder whose fields mirror UploadDataVo; any field never set stays null in the built
     * object.
     */
    public static final class Builder {
        private Long formId;
        private String excelFileName;
        private List<SubFormDataVo> subFormData;

        /**
         * Private, so the only way to get a builder is the static builder() method.
         */
        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }


        /**
         * Each setter stores the value and returns this builder, so calls can be chained before
         * build().
         */
        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder excelFileName(String excelFileName) {
            this.excelFileName = excelFileName;
            return this;
        }

        public Builder subFormData(List<SubFormDataVo> subFormData) {
            this.subFormData = subFormData;
            return this;
        }

        /**
         * The list reference is passed through as is, so later changes to the caller's list show
         * in the built object.
         */
        public UploadDataVo build() {
            UploadDataVo uploadDataVo = new UploadDataVo();
            uploadDataVo.setFormId(formId);
            uploadDataVo.setExcelFileName(excelFileName);
            uploadDataVo.setSubFormData(subFormData);
            return uploadDataVo;
        }
    }
}
