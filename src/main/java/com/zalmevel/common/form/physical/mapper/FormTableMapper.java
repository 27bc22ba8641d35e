package com.zalmevel.common.form.physical.mapper;

import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;

/**
 * Maps a form that keeps its data in the shared tables (no physical table) to the table DTO of the
 * field manager: the form itself is its one table.
 */
public interface FormTableMapper {

    FormTableMapper INSTANCE = new FormTableMapper() {
    };

    default FormTableDto form2Dto(Form form) {
        if (form == null) {
            return null;
        }
        FormTableDto dto = new FormTableDto();
        dto.setId(form.getId());
        dto.setFormId(form.getId());
        dto.setName(form.getName());
        dto.setFormName(form.getName());
        dto.setTableName(form.getTableName());
        dto.setDescribe(form.getDescribe());
        dto.setKeyword(form.getKeyword());
        dto.setModule(form.getModule() == null ? null : form.getModule().name());
        dto.setStatus(form.getStatus() == null ? null : form.getStatus().name());
        dto.setPhysicalTable(form.isPhysicalTable());
        dto.setMulti(form.isMulti());
        dto.setAutoSave(form.isAutoSave());
        dto.setNewLayout(form.isNewLayout());
        dto.setAdvance(form.getIsAdvance());
        return dto;
    }
}
