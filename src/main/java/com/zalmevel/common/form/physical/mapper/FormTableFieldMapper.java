/*
 * Maps form table field data into TableFieldDto objects from two sources: a stored FormTableField
 * entity, whose nested formField supplies the form-level values, and a FormFieldTemplate, whose
 * flat properties are spread across the DTO and its nested formField. Component keys pass through
 * string2EnumModuleSource in both mappings. In the template mapping, the single fieldLocation
 * value feeds both the formId and the subFormId targets through the two location converters.
 */
package com.zalmevel.common.form.physical.mapper;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.physical.entity.FormTableField;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * With the spring component model, FormTableFieldMapper can be injected as a bean, and INSTANCE
 * serves callers outside the container.
 */
@Mapper(componentModel = "spring")
public interface FormTableFieldMapper {

    /**
     * Mappers.getMapper loads the class named after this interface with an Impl suffix, which is
     * FormTableFieldMapperImpl.
     */
    FormTableFieldMapper INSTANCE = Mappers.getMapper(FormTableFieldMapper.class);

    /**
     * pojo 转 dto
     * @param tableField
     * @return
     */
    @Mappings({
            // Nested target paths such as formField.formId fill the DTO's inner field object.
            // columnType lands in typeName, and parentId is deliberately left unset.
            @Mapping(source = "columnName" , target = "columnName"),
            @Mapping(source = "formField.form.id" , target = "formField.formId"),
            @Mapping(source = "formField.subForm.id" , target = "formField.subFormId"),
            @Mapping(source = "formField.title" , target = "formField.title"),
            @Mapping(source = "formField.describe" , target = "formField.describe"),
            @Mapping(source = "formField.showOrder" , target = "formField.showOrder"),
            @Mapping(source = "formField.dataKey" , target = "formField.dataKey"),
            @Mapping(source = "formField.componentKey" , target = "formField.componentKey" , qualifiedByName = "string2EnumModuleSource"),
            @Mapping(source = "typeLen" , target = "typeLen"),
            @Mapping(source = "columnType" , target = "typeName"),
            @Mapping(target = "formField.parentId" , ignore = true),
    })
    TableFieldDto pojo2Dto(FormTableField tableField);

    /**
     * 字段模板转 dto
     * @param fieldTemplate
     * @return
     */
    @Mappings({
            // colName becomes the dataKey and the template id becomes rowId. fieldLocation is read
            // twice, once for each id target.
            @Mapping(source = "colName" , target = "formField.dataKey"),
            @Mapping(source = "sysField" , target = "sysField"),
            @Mapping(source = "fieldStatus" , target = "fieldStatus"),
            @Mapping(source = "fieldTitle" , target = "formField.title"),
            @Mapping(source = "showOrder" , target = "formField.showOrder"),
            @Mapping(source = "componentKey" , target = "formField.componentKey" , qualifiedByName = "string2EnumModuleSource"),
            @Mapping(source = "colLen" , target = "typeLen"),
            @Mapping(source = "colType" , target = "typeName"),
            @Mapping(source = "fieldLocation" , target = "formField.formId" , qualifiedByName = "location2FormId"),
            @Mapping(source = "fieldLocation" , target = "formField.subFormId" , qualifiedByName = "location2SubFormId"),
            @Mapping(source = "id" , target = "formField.rowId"),
            @Mapping(source = "otherProperties" , target = "formField.otherProperties")
    })
    TableFieldDto fieldTemplate2Dto(FormFieldTemplate fieldTemplate);

    /**
     * 存库枚举名称转枚举
     * @param string
     * @return
     */
    @Named("string2EnumModuleSource")
    default ComponentType string2EnumModuleSource(String string){
        // Whether a null or unrecognised stored name maps to null or throws depends on
        // ComponentType.valueOfNew.
        return ComponentType.valueOfNew(string);
    }

    /**
     * 位置转主表id
     * @param location
     * @return
     */
    @Named("location2FormId")
    default Long location2FormId(Integer location){
        // Expects a non-null location, because the comparison unboxes it. Location 0 gives form id
        // 0, and any other value gives null.
        if (location == 0) return 0L;
        return null;
    }

    /**
     * 位置转子表id
     * @param location
     * @return
     */
    @Named("location2SubFormId")
    default Long location2SubFormId(Integer location){
        // Location 1 gives sub-form id 1, and any other value gives null. So location 0 yields
        // formId 0 with subFormId null, and location 1 yields the reverse.
        if (location == 1) return 1L;
        return null;
    }

}
