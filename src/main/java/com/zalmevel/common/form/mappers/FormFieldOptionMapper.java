/*
 * Declares MapStruct conversions from field options and from template detail rows to
 * FieldOptionDto. The mapping rules are given as annotations, and two named helpers are called by
 * qualifier. Both conversions turn styleConfig text into a JSONObject. Only the template
 * conversion fills extra, using the template id.
 */
package com.zalmevel.common.form.mappers;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.option.FieldOption;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * 字段选项转Dto
 */
@Mapper(componentModel = "spring")
public interface FormFieldOptionMapper {
    /**
     * Mappers.getMapper loads the implementation class for code that does not use Spring
     * injection; componentModel spring also makes that implementation a bean.
     */
    FormFieldOptionMapper INSTANCE = Mappers.getMapper(FormFieldOptionMapper.class);

    /**
     * 字段选项转化
     *
     * @param formField 字段选项
     * @return Dto 转化输出
     */
    @Mappings({
            // parent.id and formField.id flatten linked entities to their ids, and extra stays
            // unset for plain options.
            @Mapping(source = "id", target = "selectionId"),
            @Mapping(source = "parent.id", target = "parent"),
            @Mapping(source = "formField.id", target = "fieldId"),
            @Mapping(source = "name", target = "name"),
            @Mapping(source = "order", target = "order"),
            @Mapping(target = "extra", ignore = true),
            @Mapping(source = "styleConfig",target = "styleConfig", qualifiedByName = "toJsonObject"),
    })
    FieldOptionDto fieldOption2DtoSimple(FieldOption formField);

    /**
     * Template rows already hold parentId as a plain value, so no nested path is needed, and
     * children are left unset.
     */
    @Mappings({
            @Mapping(source = "id", target = "selectionId"),
            @Mapping(source = "parentId", target = "parent"),
            @Mapping(source = "formField.id", target = "fieldId"),
            @Mapping(source = "name", target = "name"),
            @Mapping(source = "order", target = "order"),
            @Mapping(source = "templateId", target = "extra", qualifiedByName = "addOtherProperties"),
            @Mapping(source = "styleConfig",target = "styleConfig", qualifiedByName = "toJsonObject"),
            @Mapping(target = "children", ignore = true),
            @Mapping(source = "valueKey", target = "valueKey"),

    })
    FieldOptionDto templateOption2DtoSimple(FormdataTemplateDetails templateDetails);


    @Named("addOtherProperties")
    default JSONObject addOtherProperties(Long templateId){
        JSONObject jsonObject = new JSONObject();
        // Stores the id as text under the key templateId; for example, 42 becomes
        // {"templateId":"42"}. Because toString is called directly, templateId must not be null.
        jsonObject.put("templateId", templateId.toString());

        return jsonObject;
    }

    @Named("toJsonObject")
    default JSONObject toJsonObject(String json){
        // Malformed style text gives an empty object instead of failing the whole option
        // conversion.
        try {
            return JSONObject.parseObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
