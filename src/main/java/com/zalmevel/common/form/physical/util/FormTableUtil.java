package com.zalmevel.common.form.physical.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns physical table records (form_table) into the table DTOs the field manager and the form API
 * answer with.
 */
public class FormTableUtil {

    private FormTableUtil() {
    }

    /**
     * The table as it is recorded: its form's id, the table and display names, type and state.
     */
    public static FormTableDto toFormTableDto(FormTable formTable) {
        if (formTable == null) {
            return null;
        }
        FormTableDto dto = new FormTableDto();
        Form form = formTable.getForm();
        if (form != null) {
            dto.setId(form.getId());
            dto.setFormId(form.getId());
        }
        dto.setFormTableId(formTable.getFormTableId() != null ? formTable.getFormTableId() : formTable.getId());
        dto.setTableName(formTable.getTableName());
        dto.setName(formTable.getName());
        dto.setFormName(formTable.getFormName());
        dto.setTableType(formTable.getTableType());
        dto.setOtherProperties(formTable.getOtherProperties());
        dto.setPhysicalTable(Boolean.TRUE);
        dto.setSystemTable(formTable.isSystemTable());
        dto.setDeleteType(formTable.getDeleteType());
        dto.setDeleteState(formTable.getDeleteState());
        if (formTable.getDataCount() != null) {
            dto.setDataCount(formTable.getDataCount());
        }
        return dto;
    }

    /**
     * A main table of the given form: the form's name stands where the table has none.
     */
    public static FormTableDto toFormTableDto(FormTable formTable, Form form) {
        FormTableDto dto = toFormTableDto(formTable);
        if (dto == null || form == null) {
            return dto;
        }
        dto.setId(form.getId());
        dto.setFormId(form.getId());
        dto.setForm(form);
        if (StringUtils.isBlank(dto.getName())) {
            dto.setName(form.getName());
        }
        if (StringUtils.isBlank(dto.getFormName())) {
            dto.setFormName(form.getName());
        }
        dto.setDescribe(form.getDescribe());
        dto.setModule(form.getModule() == null ? null : form.getModule().name());
        return dto;
    }

    /**
     * A detail table: it takes the title, order and settings of its sub-form (the sub-form whose id
     * is the table's form id). Null when the sub-form is not among the valid ones.
     *
     * @param subIndex       the table's place among the detail tables, from 1 (names an untitled one)
     * @param countByFormId  the main form's data count: a form with data marks the table as holding data
     */
    public static FormTableDto toFormTableDto(FormTable formTable, List<SubForm> subForms, int subIndex, Long countByFormId) {
        if (formTable == null || formTable.getForm() == null || subForms == null) {
            return null;
        }
        Long subFormId = formTable.getForm().getId();
        SubForm subForm = null;
        for (SubForm candidate : subForms) {
            if (candidate != null && candidate.getId() != null && candidate.getId().equals(subFormId)) {
                subForm = candidate;
                break;
            }
        }
        if (subForm == null || subForm.isDelete()) {
            return null;
        }
        FormTableDto dto = toFormTableDto(formTable);
        dto.setId(subForm.getId());
        dto.setName(StringUtils.isBlank(subForm.getTitle())
                ? SystemEnv.getHtmlLabelName(32420, "明细表") + subIndex : subForm.getTitle());
        dto.setDescribe(subForm.getDescribe());
        dto.setDataKey(subForm.getDataKey());
        dto.setShowOrder(subForm.getShowOrder());
        dto.setDataCount(countByFormId != null && countByFormId > 0 ? 1 : 0);
        if (StringUtils.isNotBlank(subForm.getSortColumns())) {
            dto.setOrderConfig(JSONArray.parseArray(subForm.getSortColumns(), OrderDataDto.class));
        }
        JSONObject jsonObject = subForm.getOtherProperties() == null ? null : JSONObject.parseObject(subForm.getOtherProperties());
        if (jsonObject != null) {
            dto.setLabelObj(jsonObject.getJSONObject("labelObj"));
            dto.setParentSubFormId(jsonObject.getLong("parentSubFormId"));
            dto.setParentRelateField(jsonObject.getString("parentRelateField"));
            dto.setEnableSubDetail(jsonObject.getBoolean("enableSubDetail"));
            dto.setDialogEditConfig(jsonObject.getJSONObject("dialogEditConfig"));
        }
        dto.setSubRelateField(subForm.getSubFormId());
        return dto;
    }
}
