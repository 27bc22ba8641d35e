/*
 * Holds what is needed to create a physical table: its name, form and table ids, column and index
 * definitions, and the fixed index columns. The formId and formTableId setters reject null with a
 * FormTableException. The fixed index list falls back to a list computed by CommonUtils from the
 * two ids whenever no explicit list has been set.
 */
package com.zalmevel.common.form.physical.entity.dto.create.table;

import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormTableCreateDto implements Serializable {

    private static final long serialVersionUID = 8200790285167396312L;

    private String tableName;

    private Long formId;

    private Long formTableId;

    private List<FormTableColumnCreateDto> fieldList;

    private List<FormTableIndexCreateDto> indexList;

    private List<Map<String, String>> fixColumnIndexList;

    public FormTableCreateDto() {
    }

    public List<FormTableColumnCreateDto> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FormTableColumnCreateDto> fieldList) {
        this.fieldList = fieldList;
    }

    public List<FormTableIndexCreateDto> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<FormTableIndexCreateDto> indexList) {
        this.indexList = indexList;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        // The check runs before the assignment, so a rejected null leaves the previous formId in
        // place; the message is looked up through SystemEnv, with the given text as its fallback.
        if (formId == null) {
            throw new FormTableException(SystemEnv.getHtmlLabelName(188620L, "formId不能为空"));
        }
        this.formId = formId;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        if (formTableId == null) {
            throw new FormTableException(SystemEnv.getHtmlLabelName(299879L, "formTableId 不能为空"));
        }
        this.formTableId = formTableId;
    }

    /**
     * 物理表默认索引字段（可自定义补充）
     */
    public List<Map<String, String>> getFixColumnIndexList() {
        // Nothing is cached, so each call recomputes the default from the current ids, and edits
        // made to a returned default list are not kept; if either id was never set, its getter
        // passes null here.
        if (this.fixColumnIndexList == null) {
            return CommonUtils.listPhysicalTableFixIndexList(getFormId(), getFormTableId());
        }
        return fixColumnIndexList;
    }

    /**
     * Passing null restores the computed default on the next getFixColumnIndexList call.
     */
    public void setFixColumnIndexList(List<Map<String, String>> fixColumnIndexList) {
        this.fixColumnIndexList = fixColumnIndexList;
    }
}
