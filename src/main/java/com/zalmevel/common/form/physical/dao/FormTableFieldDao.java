/*
 * MyBatis mapper for form field records that belong to physical tables. It covers inserts,
 * updates, deletes by id or by id list, single-row lookups, list and paged searches, and batch
 * updates. Each method runs the mapped statement of the same name, and every @Param value is bound
 * under the name given, which that statement must use. Most methods take a SimpleEmployee as
 * employee next to their filters. Some later methods take a tenantKey string instead, so they can
 * be called without an employee object.
 */
package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Mapper
@Sharding(converter = "FormDataSharding")
@AopClass
public interface FormTableFieldDao {

    public int insert(FormTableField formTableField);

    public int batchInsert(List<FormTableField> formTableFields);

    /**
     * The affected row count is 0 when no row matched, which callers can check to detect an update
     * that found nothing.
     */
    public int update(FormTableField formTableField);

    public int updateByFieldId(FormTableField field);

    /**
     * The id is bound as Id with a capital I, so the statement's placeholder must match that case
     * exactly.
     */
    public int delete(@Param("Id") Long id, @Param("employee") SimpleEmployee employee);
    public int deleteFormFieldByIds(@Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    /**
     * The Java parameter is called formFieldList but is bound as fieldIds. deleteType is a
     * primitive int, so it always reaches the statement with a value and cannot be null.
     */
    public int deleteCompleteFormFieldByIds(@Param("fieldIds") List<Long> formFieldList, @Param("deleteType") int deleteType,
        @Param("fieldDelPrefix") String fieldDelPrefix, @Param("fieldDelSuffix") String fieldDelSuffix, @Param("employee") SimpleEmployee employee);

    int deleteFieldRes(@Param("newFieldId") Long newFieldId, @Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    /**
     * Runs in its own new transaction and suspends any caller transaction meanwhile, so this
     * delete commits or rolls back apart from the caller's work.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    int deleteFormTableField(@Param("newFieldId") Long newFieldId, @Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    /**
     * Takes whole field entities rather than ids, so the statement can read any property of each
     * entry under fieldList.
     */
    int batchDeleteFormTableField(@Param("fieldList") List<FormTableField> fieldList, @Param("employee") SimpleEmployee employee);

    /**
     * Like delete, it binds the id as Id with a capital I.
     */
    public int updateTime(@Param("Id") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * A single-row result: MyBatis returns null when nothing matches and throws
     * TooManyResultsException when more than one row matches.
     */
    public FormTableField getByFieldId(FormTableField formTableField);

    public FormTableField getByFieldIdJoinTableField(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    public FormTableField getByFid(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    public FormTableField getPhysicalFieldOptions(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    /**
     * Returns one row as a column-to-value map, or null when no row matches. The field entity is
     * reachable in the statement as field.
     */
    Map<String, Object> getFieldOptionByTable(
        @Param("tableName") String tableName, @Param("field") FormTableField formTableField, @Param("employee") SimpleEmployee employee);

    FormTableField getByFieldName(FormTableField formTableField);

    /**
     * Scoped by tenantKey and formId rather than by an employee.
     */
    List<FormTableField> listFieldsByColumnNames(
        @Param("columnNames") List<String> columnNames, @Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    List<FormTableField> getByFieldIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    /**
     * Same arguments as getByFieldIds, but the read runs in a new transaction and suspends any
     * caller transaction until it returns.
     */
    @Transactional(propagation=Propagation.REQUIRES_NEW)
    List<FormTableField> getByFieldIdsPropagationNew(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    /**
     * 根据字段ids查询字段、物理表信息
     */
    List<FormTableField> getFieldAndTableInfoByFieldIds(@Param("ids") List<Long> ids, @Param("deleteStatus") Integer deleteStatus,
        @Param("employee") SimpleEmployee employee);

    /**
     * componentKeys is passed as one string, and param is a free map the statement reads by key.
     */
    public List<FormTableField> getFieldAndTableInfoByFormId(@Param("formId") Long formId, @Param("componentKeys") String componentKeys,
        @Param("param") Map<String, Object> param, @Param("employee") SimpleEmployee employee);

    public List<FormTableField> getFieldAndTableInfoByFieldId(@Param("formId") Long formId, @Param("componentKeys") String componentKeys,
        @Param("param") Map<String, Object> param, @Param("employee") SimpleEmployee employee);

    List<FormTableField> getAllFieldAndTableInfoByFormId(@Param("formId") Long formId, @Param("componentKeys") String componentKeys,
        @Param("param") Map<String, Object> param, @Param("employee") SimpleEmployee employee);
    List<FormTableField> listAllFieldAndTableInfosByFormId(@Param("formId") Long formId, @Param("componentKeys") String componentKeys,
            @Param("param") Map<String, Object> param, @Param("employee") SimpleEmployee employee);

    List<FormTableField> getAllFieldAndTableInfoByFormIds(@Param("formIds") List<Long> formIds, @Param("componentKeys") String componentKeys,
        @Param("param") Map<String, Object> param, @Param("employee") SimpleEmployee employee);

    /**
     * startNum and endNum are primitive ints, so the statement always receives both bounds.
     */
    public List<FormTableField> getFieldListByFormId(@Param("formId") Long formId, @Param("startNum") int startNum, @Param("endNum") int endNum,
        @Param("employee") SimpleEmployee employee);

    public List<FormTableField> getFieldAllByFormId(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds,
        @Param("param") FieldManageParam fieldManageParam, @Param("employee") SimpleEmployee employee);

    List<FormTableField> getFieldAllByParam(@Param("param") FieldManageParam fieldManageParam, @Param("employee") SimpleEmployee employee);

    List<FormTableField> getComplexFieldByIds(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    List<FormTableField> listUsableFormFieldByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    public List<FormTableField> getFieldAllByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

    /**
     * Uses the same formId and filter names as selectFieldByFilter, so one filter object can drive
     * both a count and a bounded list.
     */
    public int getFieldCount(@Param("formId") Long formId, @Param("filter") FormTableField formTableField, @Param("employee") SimpleEmployee employee);

    public List<FormTableField> selectFieldByFilter(@Param("formId") Long formId, @Param("filter") FormTableField formTableField,
        @Param("startNum") int startNum, @Param("endNum") int endNum, @Param("employee") SimpleEmployee employee);

    public List<FormTableField> getFieldAndTableInfoByformDataId(@Param("formDataId") Long formDataId, @Param("componentKeys") String componentKeys,
        @Param("param") Map<String, Object> params, @Param("employee") SimpleEmployee employee);

    /**
     * Like every single-object lookup here, it yields null on no match and fails if several rows
     * match.
     */
    Form getFormByComplexFieldId(@Param("complexFieldId") Long complexFieldId, @Param("employee") SimpleEmployee employee);

    Form getFormByPanelFieldId(@Param("panelFieldId") Long panelFieldId, @Param("employee") SimpleEmployee employee);

    Form getFormByFieldId(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    List<FormTableField> pageBySearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormTableField> page);

    List<FormTableField> pagePhysicalFieldBySearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormTableField> page);

    List<FormTableField> pageOtherFieldBySearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormTableField> page);

    List<FormTableField> pageBySearchEntityForEncryptConfig(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormTableField> page);

    List<FormField> listComplexFields(@Param("ids") List<Long> ids, SimpleEmployee employee);

    List<FormTableField> listTableFields(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    List<FormTableField> listTableFieldForSystemTable(@Param("formIdList") List<Long> formIdList, @Param("employee") SimpleEmployee employee);

    List<FormTableField> listTableFieldByFormTableId(@Param("formTableId") Long formTableId, @Param("employee") SimpleEmployee employee);

    /**
     * Returns void, so the number of rows changed is not reported to the caller.
     */
    void batchUpdateFormTableId(@Param("idList") List<Long> idList, @Param("formTableId") Long tableId, @Param("employee") SimpleEmployee employee);

    /**
     * Takes deleteType as a nullable Integer, unlike the int used by the delete methods.
     */
    List<FormTableField> listFormTableFieldByFormTableIds(@Param("formTableIds") List<Long> formTableIds, @Param("deleteType") Integer deleteType,
        @Param("employee") SimpleEmployee employee, @Param("params") Map<String, Object> params);

    void batchUpdateSystemField(@Param("formTableFieldIds") List<Long> formTableFieldIds, @Param("employee") SimpleEmployee employee);

    List<FormTableField> listPhysicalFields(
            @Param("entity") FormFieldSearchEntity entity,
            @Param("employee") SimpleEmployee employee, @Param("startNum") int startNum, @Param("endNum") int endNum);

    List<Long> listFormFieldIdByFormTableId(
            @Param("formTableId") Long formTableId, @Param("employee") SimpleEmployee employee, @Param("params") Map<String, Object> params);

    List<FormTableField> listTitleByColumnNames(
            @Param("tableName") String tableName, @Param("columns") List<String> needQueryColumn, @Param("tenantKey") String tenantKey);

    /**
     * Scoped by tenantKey, and deleteType is a primitive int, so a value is always sent.
     */
    void updateFormTableFieldDeleteTypeByFieldIds(@Param("fieldIds") List<Long> fieldIds, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    List<FormTableField> installCheckNoFormFieldData(@Param("tenantKey") String tenantKey);

    List<FormTableField> listByFormTableId(@Param("formTableIds") List<Long> formTableIds, @Param("tenantKey") String tenantKey);

    List<FormTableField> listDeleteField(@Param("formId") Long formId, @Param("tableName") String tableName, @Param("tenantKey") String tenantKey);

    /**
     * The list is bound under the name entitys, which the statement must use as written.
     */
    void batchUpdateSystemFieldByList(@Param("entitys") List<FormTableField> formTableFieldList, @Param("tenantKey") String tenantKey);
}
