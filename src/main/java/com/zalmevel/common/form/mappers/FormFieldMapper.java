/*
 * Declares MapStruct conversions from form fields into DTOs in a full form and a reduced form.
 * Both forms resolve the component key to a ComponentType through a shared named helper. The
 * interface also declares conversions between FormField and the complex-field, panel-field and
 * sub-form types, which rely on MapStruct's default matching of properties by name.
 */
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * formField 转 formFieldDto
 */
@Mapper(componentModel = "spring")
public interface FormFieldMapper {

    /**
     * INSTANCE gives access to the mapper outside Spring. Injected code can use the bean that
     * componentModel registers.
     */
    FormFieldMapper INSTANCE = Mappers.getMapper(FormFieldMapper.class);

    /**
     * formField 转 FormFieldDto
     * @param formField
     * @return
     */
    @Mappings({
            // Nested ids from form, subForm, complexField and group are flattened into fieldId,
            // formId, subFormId, rowId and groupId. componentKey goes through toComponentType.
            // otherProperties and parentId are left unset.
            @Mapping(source = "id", target = "fieldId"),
            @Mapping(source = "form.id", target = "formId"),
            @Mapping(source = "subForm.id", target = "subFormId"),
            @Mapping(source = "complexField.id", target = "rowId"),
            @Mapping(source = "title", target = "title"),
            @Mapping(source = "dataKey", target = "dataKey"),
            @Mapping(source = "showOrder", target = "showOrder"),
            @Mapping(source = "componentKey", target = "componentKey", qualifiedByName = "toComponentType"),
            @Mapping(source = "describe", target = "describe"),
            @Mapping(source = "group.id", target = "groupId"),
            @Mapping(target = "otherProperties", ignore = true),
            @Mapping(target = "parentId", ignore = true)
    })
    FormFieldDto formField2Dto (FormField formField);


    /**
     * componentKey 转 ComponentType，未注册或无法转换时返回 null
     * @param componentKey
     * @return
     */
    @Named("toComponentType")
    default ComponentType toComponentType(String componentKey) {
        try {
            // The result is null when the key is null, or when ComponentConfig has no class
            // registered for it. Otherwise valueOf converts the key, and a registered key with no
            // matching enum constant throws, which the catch turns into null.
            return (componentKey == null || ComponentConfig.getComponentClass(componentKey) == null)?null:ComponentType.valueOf(componentKey);
        } catch (Exception e) {
                return null;
        }
    }

    /**
     * formField 转 FormFieldDto 的一个简单映射
     * @param formField
     * @return
     */
    @Mappings({
            // Unlike formField2Dto, this mapping has no complexField.id to rowId entry, and it
            // ignores describe and groupId. Ids, title, dataKey, showOrder and the resolved
            // componentKey are still mapped.
            @Mapping(source = "id", target = "fieldId"),
            @Mapping(source = "form.id", target = "formId"),
            @Mapping(source = "subForm.id", target = "subFormId"),
            @Mapping(source = "title", target = "title"),
            @Mapping(source = "dataKey", target = "dataKey"),
            @Mapping(source = "showOrder", target = "showOrder"),
            @Mapping(source = "componentKey", target = "componentKey", qualifiedByName = "toComponentType"),
            @Mapping(target = "describe", ignore = true),
            @Mapping(target = "groupId", ignore = true),
            @Mapping(target = "otherProperties", ignore = true),
            @Mapping(target = "parentId", ignore = true)
    })
    FormFieldDto formField2DtoSimple (FormField formField);

    /**
     * complexField 转 formField
     * @param complexField
     * @return
     */
    FormField complexField2FormField(ComplexField complexField);

    FormField panelField2FormField(PanelField panelField);

    /**
     * Likewise copies only the SubForm properties whose names match FormField.
     */
    FormField subForm2FormField(SubForm subForm);

    /**
     * The reverse of complexField2FormField, again matching properties by name alone.
     */
    ComplexField formField2ComplexField(FormField formField);
}
