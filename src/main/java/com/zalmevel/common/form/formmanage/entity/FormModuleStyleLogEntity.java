/*
 * Flattens a FormModuleStyle into loggable strings for the module style log. transLogEntity first
 * sets every string field to empty, then copies the status. It reads formLayout and field from the
 * top level of the style-config JSON, and detailTable, detailTableFields and collapse from its
 * nested layout object. The header comes from the style itself. Any part that is not found stays
 * an empty string.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.style.FormModuleStyle;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;

import java.io.Serializable;

@ElogTransform(name = "模块样式日志")
public class FormModuleStyleLogEntity implements Serializable {

    /**
     * Status is only set when a style is given, so it stays null for null input, unlike the string
     * fields, which default to empty.
     */
    private Boolean status;

    private String formLayout;

    private String field;

    private String detailTable;

    private String detailTableFields;

    private String collapse;

    private String formHeader;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(String formLayout) {
        this.formLayout = formLayout;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDetailTable() {
        return detailTable;
    }

    public void setDetailTable(String detailTable) {
        this.detailTable = detailTable;
    }

    public String getDetailTableFields() {
        return detailTableFields;
    }

    public void setDetailTableFields(String detailTableFields) {
        this.detailTableFields = detailTableFields;
    }

    public String getCollapse() {
        return collapse;
    }

    public void setCollapse(String collapse) {
        this.collapse = collapse;
    }

    public String getFormHeader() {
        return formHeader;
    }

    public void setFormHeader(String formHeader) {
        this.formHeader = formHeader;
    }

    /**
     * Accepts null and then returns an entity whose strings are all empty and whose status is
     * null.
     */
    public static FormModuleStyleLogEntity transLogEntity(FormModuleStyle formModuleStyle) {
        FormModuleStyleLogEntity entity = new FormModuleStyleLogEntity();
        // These empty defaults make each missing part log as blank instead of null.
        entity.setFormLayout("");
        entity.setField("");
        entity.setDetailTable("");
        entity.setDetailTableFields("");
        entity.setCollapse("");
        entity.setFormHeader("");
        if (formModuleStyle != null) {
            entity.setStatus(formModuleStyle.getStatus());
            if (StringUtils.isNotEmpty(formModuleStyle.getStyleConfig())) {
                String styleConfig = formModuleStyle.getStyleConfig();
                // A malformed styleConfig makes fastjson throw here, and nothing in this method
                // catches it.
                JSONObject jsonObject = JSONObject.parseObject(styleConfig);
                //表单布局样式
                if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "formLayout")) {
                    entity.setFormLayout(jsonObject.getString("formLayout"));
                }
                //表单字段样式
                if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "field")) {
                    entity.setField(jsonObject.getString("field"));
                }
                //跟布局有关样式
                if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "layout")) {
                    // The layout value is read as text and parsed again, so it works whether it is
                    // stored as a nested object or as a JSON string. Example:
                    // {"field":"f1","layout":{"collapse":"c"}} yields field "f1" and collapse "c",
                    // while formLayout, detailTable and detailTableFields stay empty.
                    JSONObject layout = JSONObject.parseObject(jsonObject.getString("layout"));
                    //主表单明细表样式
                    if (FreeFormUtil.checkValueIsNotEmpty(layout, "detailTable")) {
                        entity.setDetailTable(layout.getString("detailTable"));
                    }
                    //主表单明细表字段样式
                    if (FreeFormUtil.checkValueIsNotEmpty(layout, "detailTableFields")) {
                        entity.setDetailTableFields(layout.getString("detailTableFields"));
                    }
                    //表单分组样式
                    if (FreeFormUtil.checkValueIsNotEmpty(layout, "collapse")) {
                        entity.setCollapse(layout.getString("collapse"));
                    }
                }
            }
            //表头表尾样式
            if (StringUtils.isNotEmpty(formModuleStyle.getFormHeader())) {
                entity.setFormHeader(formModuleStyle.getFormHeader());
            }
        }
        return entity;
    }
}
