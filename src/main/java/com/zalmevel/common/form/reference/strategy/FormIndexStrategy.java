/*
 * Finds the indexes of a form that include a requested field and creates one index-management
 * reference per such index, carrying the index name. The query asks only for non-system field
 * indexes. Each index's fields are scanned, and the last matching field id is kept, so an index
 * covering several requested fields still gives a single reference.
 */
package com.zalmevel.common.form.reference.strategy;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.physical.entity.FormIndex;
import com.zalmevel.common.form.physical.entity.FormIndexSearchEntity;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 索引管理引用关系策略
 */
@Component
public class FormIndexStrategy implements FormReferenceStrategy {
    private final FormIndexManageService formIndexManageService;

    @Autowired
    public FormIndexStrategy(FormIndexManageService formIndexManageService) {
        this.formIndexManageService = formIndexManageService;
    }

    @Override
    public List<FormReference> apply(Long formId, String module, int formReferenceType, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();
        FormIndexSearchEntity searchEntity = new FormIndexSearchEntity();
        searchEntity.setNeedSystemFieldIndex(false);
        searchEntity.setNeedSimpleData(false);
        searchEntity.setFormId(formId);
        List<FormIndex> fieldIndexList = formIndexManageService.listFormIndexBySearchEntity(searchEntity,employee);
        for (FormIndex index : fieldIndexList) {
            List<FormFieldDto> fieldDtos = index.getFormFieldDtoList();
            Long indexFieldId = 0L;
            for (FormFieldDto dto : fieldDtos) {
                // The row id is used when it is set, otherwise the field id, and that value is
                // what gets compared with fieldIds.
                Long fieldId = dto.getRowId() != null ? dto.getRowId() : dto.getFieldId();
                // Later matches overwrite earlier ones. For example, index fields [3, 8] with both
                // in fieldIds leave indexFieldId at 8.
                if (fieldIds.contains(fieldId)) {
                    indexFieldId = fieldId;
                }
            }
            // 0 marks that no field matched. The Long is unboxed against the long literal, so this
            // compares values rather than references.
            if (indexFieldId == 0L) {
                continue;
            }
            // The related id is 0, and the index name fills the slot that the other strategies
            // leave null.
            FormReference formReference = FormReferenceServiceImpl.createFormReference(IdGenerator.generate(),formId, module, "indexManagement", 246187L, formReferenceType, 0L, FormBaseUtils.getLongValue(indexFieldId), index.getIndexName(), employee);
            List<String> fieldInterceptList = FormUtils.newArrayList("fieldDelete", "columnChange");
            formReference.setFieldInterceptList(fieldInterceptList);
            formReferences.add(formReference);
        }
        return formReferences;
    }
}
