package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.searchentity.SimpleFormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The field store every form service offers (the form module's FormFieldService extends it; its
 * implementations extend FormFieldBaseServiceImpl): stored fields by id, and their light rows.
 */
public interface FormFieldBaseService extends BaseService<FormField, Long> {

    /**
     * The light rows of a form's fields; deleteType null gives every field, 0 the live ones.
     */
    List<SimpleFormField> getSimpleFieldByStatus(Long formId, Integer deleteType, SimpleEmployee user);

    /** The light rows of the fields the search entity selects. */
    List<SimpleFormField> listSimpleFormFieldsBySearchEntity(SimpleFormFieldSearchEntity entity, SimpleEmployee employee);

    /**
     * The light rows of a form's fields in a delete state (0 for the live ones).
     */
    default List<SimpleFormField> listSimpleFieldsByFormId(Long formId, Integer deleteType, SimpleEmployee employee) {
        return getSimpleFieldByStatus(formId, deleteType, employee);
    }

    /** The live multi-language fields of a form. */
    default List<SimpleFormField> listMultiLangFieldsByFormId(Long formId, SimpleEmployee employee) {
        List<SimpleFormField> result = new ArrayList<>();
        List<SimpleFormField> fields = getSimpleFieldByStatus(formId, 0, employee);
        if (fields != null) {
            for (SimpleFormField field : fields) {
                if (field != null && ComponentType.MultiLanguage.name().equals(field.getComponentKey())) {
                    result.add(field);
                }
            }
        }
        return result;
    }

    /** The form's fields of the given ids (in a delete state, null for any), as the table-data code reads them. */
    default List<SimpleFormField> listSimpleFieldsByFieldIdsForTableData(Long formId, List<Long> fieldIds, Integer deleteType,
                                                                         SimpleEmployee employee) {
        List<SimpleFormField> result = new ArrayList<>();
        if (fieldIds == null || fieldIds.isEmpty()) {
            return result;
        }
        Set<Long> wanted = new HashSet<>(fieldIds);
        List<SimpleFormField> fields = getSimpleFieldByStatus(formId, deleteType, employee);
        if (fields != null) {
            for (SimpleFormField field : fields) {
                if (field != null && wanted.contains(field.getId())) {
                    result.add(field);
                }
            }
        }
        return result;
    }
}
