/*
 * Bundles the inputs of an execution-order calculation: the configured linkages, the run data to
 * process, and a field map that can also hold sub-table fields, on top of the inherited form id
 * and custom parameters. Values reach it either through the setters or through the nested Builder,
 * whose build sets all five collected values on a fresh instance. Lists and the map are stored as
 * the references passed in.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.order;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunData;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.util.List;
import java.util.Map;

/**
 * 执行顺序的入参
 **/
public class FdLinkageOrderParam extends FormBaseRefParam {
    private static final long serialVersionUID = 6708553099592855590L;

    /**
     * 联动的设置信息
     */
    private List<FdLinkage> linkages;


    /**
     * 需要运行的数据
     */
    private List<FdLinkageRunData> runDataList;

    /**
     * 字段集合（存在子表）
     */
    private Map<String, SimpleFormField> fieldMap;

    /**
     * Gets linkages.
     *
     * @return the linkages
     */
    public List<FdLinkage> getLinkages() {
        // Returns the stored list reference directly; it is null until set, so callers need to
        // check before iterating.
        return linkages;
    }

    /**
     * Sets linkages.
     *
     * @param linkages the linkages
     */
    public void setLinkages(List<FdLinkage> linkages) {
        this.linkages = linkages;
    }

    /**
     * Gets run data list.
     *
     * @return the run data list
     */
    public List<FdLinkageRunData> getRunDataList() {
        return runDataList;
    }

    /**
     * Sets run data list.
     *
     * @param runDataList the run data list
     */
    public void setRunDataList(List<FdLinkageRunData> runDataList) {
        this.runDataList = runDataList;
    }

    /**
     * Gets field map.
     *
     * @return the field map
     */
    public Map<String, SimpleFormField> getFieldMap() {
        // Keyed by a String field key; the stored map is returned as is, with no defensive copy or
        // default when unset.
        return fieldMap;
    }

    /**
     * Sets field map.
     *
     * @param fieldMap the field map
     */
    public void setFieldMap(Map<String, SimpleFormField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    /**
     * Builder
     */
    public static final class Builder {
        /**
         * formId and customParam belong to the inherited base type; the builder keeps them here
         * and hands them to the inherited setters in build.
         */
        private Long formId;
        private Map<String, Object> customParam;
        private List<FdLinkage> linkages;
        private List<FdLinkageRunData> runDataList;
        private Map<String, SimpleFormField> fieldMap;

        public static Builder aFdLinkageOrderParam() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder linkages(List<FdLinkage> linkages) {
            this.linkages = linkages;
            return this;
        }

        public Builder runDataList(List<FdLinkageRunData> runDataList) {
            this.runDataList = runDataList;
            return this;
        }

        public Builder fieldMap(Map<String, SimpleFormField> fieldMap) {
            this.fieldMap = fieldMap;
            return this;
        }

        /**
         * Each call makes a new instance, so reusing the builder after changing one value yields a
         * second object that shares every untouched list or map with the first.
         */
        public FdLinkageOrderParam build() {
            FdLinkageOrderParam fdLinkageOrderParam = new FdLinkageOrderParam();
            // formId goes through the inherited setter because this class declares no such field
            // itself.
            fdLinkageOrderParam.setFormId(formId);
            fdLinkageOrderParam.setCustomParam(customParam);
            fdLinkageOrderParam.setLinkages(linkages);
            fdLinkageOrderParam.setRunDataList(runDataList);
            fdLinkageOrderParam.setFieldMap(fieldMap);
            return fdLinkageOrderParam;
        }
    }
}
