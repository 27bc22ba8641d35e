/*
 * Carries a lookup filter made of a table name, a field name and four id lists named esbIds,
 * dbSqlIds, excelIds and formIds, plus whatever FormBaseRefParam supplies. The nested Builder
 * gathers the same six values, and build() passes them through the public setters into a new
 * instance.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;

/**
 * Inherits its other properties from FormBaseRefParam; neither the setters here nor the Builder
 * touch those, so they keep their defaults unless set directly.
 */
public class FdLinkageSourceDto extends FormBaseRefParam {

    private static final long serialVersionUID = -7915029787658686112L;

    private String tableName;
    private String fieldName;
    private List<Long> esbIds;
    private List<Long> dbSqlIds;
    private List<Long> excelIds;
    private List<Long> formIds;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<Long> getEsbIds() {
        return esbIds;
    }

    public void setEsbIds(List<Long> esbIds) {
        this.esbIds = esbIds;
    }

    public List<Long> getDbSqlIds() {
        return dbSqlIds;
    }

    public void setDbSqlIds(List<Long> dbSqlIds) {
        this.dbSqlIds = dbSqlIds;
    }

    public List<Long> getExcelIds() {
        return excelIds;
    }

    public void setExcelIds(List<Long> excelIds) {
        this.excelIds = excelIds;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Mirrors only the six fields declared in FdLinkageSourceDto; each fluent method stores its
     * argument and returns this for chaining.
     */
    public static final class Builder {
        private String tableName;
        private String fieldName;
        private List<Long> esbIds;
        private List<Long> dbSqlIds;
        private List<Long> excelIds;
        private List<Long> formIds;

        /**
         * Static entry point equivalent to new Builder(), so a chain can start without the
         * constructor.
         */
        public static Builder aFdLinkageSourceDto() {
            return new Builder();
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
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

        public Builder formIds(List<Long> formIds) {
            this.formIds = formIds;
            return this;
        }

        public Builder fieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        /**
         * Makes a new DTO on every call and copies each value through its setter, so unset values
         * stay null and lists are shared by reference. For example,
         * aFdLinkageSourceDto().tableName("t").formIds(ids).build() gives tableName t and the same
         * ids list object, with fieldName and the other three lists null.
         */
        public FdLinkageSourceDto build() {
            FdLinkageSourceDto fdLinkageSourceDto = new FdLinkageSourceDto();
            fdLinkageSourceDto.setTableName(tableName);
            fdLinkageSourceDto.setFieldName(fieldName);
            fdLinkageSourceDto.setEsbIds(esbIds);
            fdLinkageSourceDto.setDbSqlIds(dbSqlIds);
            fdLinkageSourceDto.setExcelIds(excelIds);
            fdLinkageSourceDto.setFormIds(formIds);
            return fdLinkageSourceDto;
        }
    }
}
