/*
 * Bundles a physical-table flag, a Form and a custom parameter map into one serializable request
 * object. It can be filled through its setters or through the nested Builder, whose build() copies
 * the three collected values onto a new instance in one step. Any value never given stays null,
 * including customParam, which has no default map here.
 */
package com.zalmevel.common.form.param.form.imports;

import com.zalmevel.common.form.metadata.Form;

import java.io.Serializable;
import java.util.Map;

public class FormRestParam implements Serializable {

    /**
     * Fixed serialization id; it must stay unchanged for serialized instances to remain readable.
     */
    private static final long serialVersionUID = 2672192400146118089L;

    /**
     * 是否是物理表
     * 最新为必传
     */
    private Boolean physicalTable;


    /**
     * 表单基础信息
     * 需要传递的字段为表单id；
     * 表单version；
     * 表单tableName；
     * 关联父表formId --tablefields里的fieldName属性为prefixTableName_parentField就是了！例如 29362为父表id tablefields 对象fieldName为T0_29362
     */
    private Form form;


    private Map<String, Object> customParam;

    public Boolean getPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(Boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }


    /**
     * Mutable collector that is not tied to any built instance; calling build() twice yields two
     * objects that share the same Form and map references.
     */
    public static final class Builder {
        private Boolean physicalTable;
        private Form form;
        private Map<String, Object> customParam;

        public Builder physicalTable(Boolean physicalTable) {
            this.physicalTable = physicalTable;
            return this;
        }

        public Builder form(Form form) {
            this.form = form;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Uses the public setters, so the built object holds exactly the references passed in,
         * with no defaults applied and no validation.
         */
        public FormRestParam build() {
            FormRestParam formRestParam = new FormRestParam();
            formRestParam.setPhysicalTable(physicalTable);
            formRestParam.setForm(form);
            formRestParam.setCustomParam(customParam);
            return formRestParam;
        }
    }
}
