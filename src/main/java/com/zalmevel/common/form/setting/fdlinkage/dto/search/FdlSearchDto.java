/*
 * Carries search criteria for linkage settings as lists of ids for ESB entries, DB SQL entries,
 * Excel entries, fields and forms, alongside the module and form id that the Builder passes to the
 * inherited setModule and setFormId. The nested Builder collects values in any order and build()
 * copies them into a new instance through the setters, so any criterion never given stays null.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.search;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;

public class FdlSearchDto extends FormBaseRefParam {
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7899867125037292296L;


    private List<Long> esbIds;
    private List<Long> dbSqlIds;
    private List<Long> excelIds;
    /**
     * Field ids are kept as Strings, while every other id list here holds Long values.
     */
    private List<String> fieldIds;
    private List<Long> formIds;
    /**
     * @return esbIds
     */
    public List<Long> getEsbIds() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return esbIds;
    }

    /**
     * @param esbIds esbIds
     */
    public void setEsbIds(List<Long> esbIds) {
        this.esbIds = esbIds;
    }

    /**
     * @return dbSqlIds
     */
    public List<Long> getDbSqlIds() {
        return dbSqlIds;
    }

    /**
     * @param dbSqlIds dbSqlIds
     */
    public void setDbSqlIds(List<Long> dbSqlIds) {
        this.dbSqlIds = dbSqlIds;
    }

    /**
     * @return excelIds
     */
    public List<Long> getExcelIds() {
        return excelIds;
    }

    /**
     * @param excelIds excelIds
     */
    public void setExcelIds(List<Long> excelIds) {
        this.excelIds = excelIds;
    }

    /**
     * @return fieldIds
     */
    public List<String> getFieldIds() {
        return fieldIds;
    }

    /**
     * @param fieldIds fieldIds
     */
    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * @return formIds
     */
    public List<Long> getFormIds() {
        return formIds;
    }

    /**
     * @param formIds formIds
     */
    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    /**
     * Each chained method stores its argument and returns this same builder, so a builder can be
     * reused and later build() calls reflect whatever was set last.
     */
    public static final class Builder {
        private String module;
        private Long formId;
        private List<Long> esbIds;
        private List<Long> dbSqlIds;
        private List<Long> excelIds;
        private List<String> fieldIds;
        private List<Long> formIds;

        /**
         * Static entry point equivalent to new Builder().
         */
        public static Builder aFdlSearchDto() {
            return new Builder();
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder esbIds(List<Long> esbIds) {
            this.esbIds = esbIds;
            return this;
        }

        public Builder dbSqlIds(List<Long> dbSqlIds) {
            this.dbSqlIds = dbSqlIds;
            return this;
        }

        public Builder excelIds(List<Long> excelIds) {
            this.excelIds = excelIds;
            return this;
        }

        public Builder fieldIds(List<String> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder formIds(List<Long> formIds) {
            this.formIds = formIds;
            return this;
        }

        /**
         * Creates a fresh object on every call and passes each collected value, nulls included, to
         * the matching setter; list references are handed over as they are, so one list given to
         * the builder is shared by every object built from it.
         */
        public FdlSearchDto build() {
            FdlSearchDto fdlSearchDto = new FdlSearchDto();
            fdlSearchDto.setModule(module);
            fdlSearchDto.setFormId(formId);
            fdlSearchDto.setEsbIds(esbIds);
            fdlSearchDto.setDbSqlIds(dbSqlIds);
            fdlSearchDto.setExcelIds(excelIds);
            fdlSearchDto.setFieldIds(fieldIds);
            fdlSearchDto.setFormIds(formIds);
            return fdlSearchDto;
        }
    }
}
