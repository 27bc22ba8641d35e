/*
 * Declares a MyBatis mapper that reads option values kept in the columns of form physical tables.
 * Each method names its column through a FormTableField, or a list of them. Like
 * FormTableDataRelDao, the interface carries @Sharding with the FormDataSharding converter. Eleven
 * of its thirteen methods take the SimpleEmployee, and five take a Page.
 */
package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionNumberDto;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The option values (select components) stored in the columns of physical tables: the chosen options
 * of a row, how often each option is chosen, and options that hold data.
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableOptionDao {

    /**
     * Returns one map per result row of the statement for dataId, built from the columns listed in
     * fields.
     */
    List<HashMap<String, Object>> queryDetailsByFieldIds(@Param("dataId") Long dataId, @Param("fields") List<FormTableField> fields, @Param("employee") SimpleEmployee employee);

    List<FieldOption> listExistFieldOption(@Param("entity") FieldOptionSearchEntity entity, @Param("field") FormTableField field, Page<FieldOption> page, @Param("employee") SimpleEmployee employee);

    /**
     * Works like listExistFieldOption but over several fields at once.
     */
    List<FieldOption> listFieldOptionHasData(@Param("entity") FieldOptionSearchEntity entity, @Param("fields") List<FormTableField> fields, Page<FieldOption> page, @Param("employee") SimpleEmployee employee);

    /**
     * The boxed Integer can come back null when the statement yields no value, so check it before
     * unboxing.
     */
    Integer querySelectedTimesByOptionIdAndFieldIds(@Param("formDataId") Long formDataId, @Param("field") FormTableField field, @Param("optionId") Long optionId, @Param("employee") SimpleEmployee employee);

    List<Map<String, Object>> querySelectedTimesByFieldIds(@Param("formDataId") Long formDataId, @Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);

    /**
     * Counts the same way as querySelectedTimesByOptionIdAndFieldIds, but takes the option id as a
     * String instead of a Long.
     */
    Integer querySelectedTimesByOptionId(@Param("formDataId") Long formDataId, @Param("field") FormTableField field, @Param("optionId") String optionId, @Param("employee") SimpleEmployee employee);

    List<Map<String, Object>> getComplexFieldOptions(@Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);

    List<FormDataOption> pageFormDataOptionBySearchEntity(@Param("entity") FormDataOptionSearchEntity entity, @Param("field") FormTableField field, @Param("employee") SimpleEmployee employee, Page<FormDataOption> page);

    List<FormDataOption> queryFormDataOptions(@Param("field") FormTableField field, @Param("keywords") String keywords, @Param("employee") SimpleEmployee employee, Page<FormDataOption> page);

    /**
     * Takes no SimpleEmployee, unlike most methods here; type, currentId and formId go to the
     * statement along with keywords.
     */
    List<FormDataOption> queryRelevanceDataOptions(@Param("field") FormTableField field, @Param("keywords") String keywords, @Param("type") String type,
                                                   @Param("currentId") Long currentId, @Param("formId") Long formId, Page<FormDataOption> page);

    List<HashMap<String, Object>> queryOptionsByFieldId(@Param("fields") List<FormTableField> fields, @Param("tableName") String tableName, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);

    /**
     * Takes neither employee nor page; comKey is passed through to the statement as given.
     */
    List<FormDataOption> queryOptionsByDataIdAndFieldId(@Param("dataId") Long dataId, @Param("field") FormTableField field, @Param("comKey") String comKey);

    List<FieldOptionNumberDto> querySelectedOperatorByFieldIds(@Param("formDataId") Long formDataId, @Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);
}
