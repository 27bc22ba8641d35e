/*
 * MyBatis mapper for the per-form data tables: each method is bound to a mapped SQL statement of
 * the same name. Callers pick the target table at run time by passing its name as a string or a
 * list of FormTable entries. Rows go in as FormTableDynamic objects, id lists or value maps, and
 * come back mostly as column-name maps, id lists, counts or small DTOs. Most calls also pass the
 * acting SimpleEmployee, while the batch, serial-number and id-conversion calls pass a tenant key
 * string instead. The interface holds no state, so any order between calls is up to the caller.
 */
package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.serial.FormTableRowIdDataIdRelDto;
import com.zalmevel.common.form.dto.data.serial.FormTableSerialNumberRelDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableDataDao {

    /**
     * Returns void, so the new row's id is not handed back by this call.
     */
    void insertDynamicFormTable(@Param("tableName") String tableName, @Param("tableDynamic") FormTableDynamic tableDynamic, @Param("employee") SimpleEmployee employee);
    
    /**
     * Single-row select: MyBatis returns null when no row matches and throws
     * TooManyResultsException when several do, so the key in tableDynamic must select at most one
     * row.
     */
    Long getRowIdByFormDataIndex(@Param("tableName") String tableName, @Param("tableDynamic") FormTableDynamic tableDynamic);
    
    /**
     * Same single-row rule as getRowIdByFormDataIndex, but yields the whole row as a
     * column-name-to-value map, or null when nothing matches.
     */
    HashMap<String, Object> getRowDataByFormDataIndex(@Param("tableName") String tableName, @Param("tableDynamic") FormTableDynamic tableDynamic);
    
    /**
     * A void return drops the affected row count, so the caller cannot tell from this call whether
     * the id existed; the same holds for every void delete and update here.
     */
    void deleteByRowId(@Param("tableName") String tableName, @Param("id") Long id, @Param("employee") SimpleEmployee employee);
    
    /**
     * Both id lists and the notIn flag reach one statement; notIn is a primitive boolean, so it is
     * always bound as true or false, never null.
     */
    void deleteByRowIds(@Param("tableName") String tableName, @Param("ids") List<Long> ids, @Param("dataIds") List<Long> dataIds, @Param("employee") SimpleEmployee employee, @Param("notIn") boolean notIn);
    
    void deleteByTableName(@Param("tableName") String tableName, @Param("dataIds") List<Long> dataIds, @Param("employee") SimpleEmployee employee);
    
    void deleteByDataId(@Param("tableName") String tableName, @Param("id") Long id, @Param("employee") SimpleEmployee employee);
    
    /**
     * Takes a second id, newId, alongside the row id; deleteDataByRowIds takes Long-to-Long pairs
     * of the same shape as a map.
     */
    void deleteDataByRowId(@Param("tableName") String tableName, @Param("id") Long id, @Param("newId") Long newId, @Param("employee") SimpleEmployee employee);
    
    /**
     * Because idMap is a Map, each key appears at most once per call; putting a key twice keeps
     * only the last value before the call is made.
     */
    void deleteDataByRowIds(@Param("tableName") String tableName, @Param("idMap") Map<Long, Long> idMap, @Param("dataIds") List<Long> dataIds, @Param("employee") SimpleEmployee employee);
    
    /**
     * delType is a primitive int and always bound; physicalDeleteDataByDataIds takes the identical
     * parameter list, so the method chosen is what selects between the two statements.
     */
    void deleteDataByDataIds(@Param("tableName") String tableName, @Param("dataIds") List<Long> dataIds, @Param("delType") int delType, @Param("employee") SimpleEmployee employee);
    
    void physicalDeleteDataByDataIds(@Param("tableName") String tableName, @Param("dataIds") List<Long> dataIds, @Param("delType") int delType, @Param("employee") SimpleEmployee employee);
    
    /**
     * Only the table name and employee reach the statement, so those two values alone bound the
     * rows it acts on.
     */
    void deleteData(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);
    
    void deleteByFormDataId(@Param("tableName") String tableName, @Param("id") Long id, @Param("employee") SimpleEmployee employee);
    
    void deleteByFormDataIdAndNotInRowIds(@Param("tableName") String tableName, @Param("ids") List<Long> ids, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    /** The count of rows updated (0: no row of the form data and data index to update). */
    int updateFieldDataByFormData(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic);

    /**
     * Primitive int return: MyBatis throws a BindingException if the statement yields null, so the
     * query must always produce one number; getFormTableDataCount follows the same rule.
     */
    int getSurplusFormDataCount(@Param("tableName") String tableName, @Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    void updateByRowId(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic, @Param("employee") SimpleEmployee employee);
    
    /**
     * Same parameters as updateByRowId; only the method name selects the other statement.
     */
    void updateByRowIdNoState(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic, @Param("employee") SimpleEmployee employee);
    
    /**
     * The SerialNumber travels with the row object; batchUpdateSerialNumberByRowId takes a list of
     * rows and no SerialNumber argument.
     */
    void updateSerialnumberByRowId(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic, @Param("serialNumber") SerialNumber serialNumber);
    
    void insertSerialNumber(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic, @Param("serialNumber") SerialNumber serialNumber);
    
    /**
     * List results come back empty, not null, when no row matches; this holds for every
     * List-returning query here.
     */
    List<Map<String, Object>> getFormData(@Param("mainTableName") String mainTableName, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> getFormDataByParentId(@Param("mainTableName") String mainTableName, @Param("parentId") Long parentId, @Param("employee") SimpleEmployee employee);
    
    int getFormTableDataCount(@Param("mainTableName") String mainTableName, @Param("employee") SimpleEmployee employee);
    
    /**
     * Single-row map; null when the statement yields no row.
     */
    Map<String, Object> getColumnDataType(@Param("mainTableName") String mainTableName, @Param("columnName") String columnName, @Param("employee") SimpleEmployee employee);
    
    /**
     * Both the field and a raw entity map are visible to the statement; result rows are mapped
     * into FormTableColumnData objects.
     */
    List<FormTableColumnData> getColumnData(@Param("mainTableName") String mainTableName, @Param("field") FormTableField field, @Param("entity") HashMap<String, Object> entity, @Param("employee") SimpleEmployee employee);
    
    /**
     * dataIndex is a boxed Integer and may be passed as null, while isMainTable is a primitive and
     * always bound; findAllFormDataByStatus adds only statusList.
     */
    List<Map<String, Object>> findAllFormData(@Param("formDataId") Long formDataId, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("dataIndex") Integer dataIndex, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> findAllFormDataByStatus(@Param("formDataId") Long formDataId, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("dataIndex") Integer dataIndex, @Param("statusList") List<Integer> statusList, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    /**
     * Takes SimpleFormField lists for both the selected fields and orderDataDtos;
     * findSingleFormTableDataBak takes the same shape with FormTableField lists.
     */
    List<Map<String, Object>> findSingleFormTableData(@Param("formDataId") Long formDataId, @Param("mainTableName") String mainTableName, @Param("fieldResList") List<SimpleFormField> fieldResList, @Param("deleteType") Integer deleteType, @Param("orderDataDtos") List<SimpleFormField> orderDataDtos, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    /**
     * List form of findSingleFormTableData over several form data ids, without the order fields.
     */
    List<Map<String, Object>> findSingleFormTableDataByDataIds(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("fieldResList") List<SimpleFormField> fieldResList, @Param("deleteType") Integer deleteType, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> findSingleFormTableDataBak(@Param("formDataId") Long formDataId, @Param("mainTableName") String mainTableName, @Param("fieldResList") List<FormTableField> fieldResList, @Param("deleteType") Integer deleteType, @Param("orderDataDtos") List<FormTableField> orderDataDtos, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    /**
     * The extra content string is handed to the statement as is.
     */
    List<Map<String, Object>> findPointFormData(@Param("formDataId") Long formDataId, @Param("mainTableName") String mainTableName, @Param("fieldResList") List<FormTableField> fieldResList, @Param("employee") SimpleEmployee employee, @Param("content") String content, @Param("isMainTable") boolean isMainTable);
    
    /**
     * Starts a family of near-identical queries that differ only in the field type (FormTableField
     * or SimpleFormField) and in extra filters such as deleteTypes or rowIds, each with its own
     * statement.
     */
    List<Map<String, Object>> findAllFormDataList(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> findAllFormDataListBySimpleFormFields(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<SimpleFormField> fieldResList, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> findAllFormDataListByDeleteTypes(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("deleteTypes") List<Integer> deleteTypes, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listAllFormDataListByRowIds(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("rowIds") List<Long> rowIds, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listAllFormDataListByRowIdsAndSimpleFields(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<SimpleFormField> fieldResList, @Param("rowIds") List<Long> rowIds, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listAllFormDataListByRowIdsAndDeleteTypes(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("rowIds") List<Long> rowIds, @Param("deleteTypes") List<Integer> deleteTypes, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listAllFormDataListByRowIdsAndDeleteTypesAndSimpleFields(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<SimpleFormField> fieldResList, @Param("rowIds") List<Long> rowIds, @Param("deleteTypes") List<Integer> deleteTypes, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);

    /**
     * Same parameters as listAllFormDataListByRowIds; only the method name selects the other
     * statement.
     */
    List<Map<String, Object>> listAllFormDataListByRowIdsIncludeDelete(@Param("formDataIds") List<Long> formDataIds, @Param("mainTableName") String mainTableName, @Param("subTableNames") List<FormTable> subTableNames, @Param("fieldResList") List<FormTableField> fieldResList, @Param("rowIds") List<Long> rowIds, @Param("isMainTable") boolean isMainTable, @Param("employee") SimpleEmployee employee);
    
    /**
     * Keyed by a plain id rather than a formDataId, and takes no sub-table list.
     */
    List<Map<String, Object>> findAppointFieldFormData(@Param("id") Long id, @Param("mainTableName") String mainTableName, @Param("fieldResList") List<FormTableField> fieldResList, @Param("employee") SimpleEmployee employee);
    
    /**
     * Wildcard map types force callers to cast keys and values they read from each row.
     */
    List<Map<?, ?>> getAllFormDataByTableName(@Param("tableNames") List<FormTable> tableNames, @Param("employee") SimpleEmployee employee);
    
    /**
     * Boxed Integer return, so null is possible when the statement yields no value; callers must
     * check before unboxing.
     */
    Integer getDataCountNotPhysical(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);
    
    /**
     * Maps one row into a Form through its result mapping; null when no row matches.
     */
    Form getFormByFormDataId(@Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    void updateTableByFormData(@Param("columnDatas") List<FormTableColumnData> columnDatas, @Param("fields") List<FormTableField> fields, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    /**
     * Null when no row matches, so a non-null result doubles as an existence check.
     */
    Long selectExistsData(@Param("tableName") String tableName, @Param("dynamic") FormTableDynamic dynamic);
    
    /**
     * isSub is a primitive boolean and always bound; the formId and field list go to the same
     * statement.
     */
    void changeOldDataToPhysical(@Param("tableName") String tableName, @Param("fields") List<FormTableField> fields, @Param("isSub") boolean isSub, @Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
    
    /**
     * Indexes come back as Double, the same numeric type as the primitive double dataIndex of
     * batchSelectRowIdByFormDataIndex.
     */
    List<Double> getRowIndexList(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);
    
    /**
     * Takes several tables but a single formDataId; getTableFormMaxDataIndex has the same
     * parameter list.
     */
    List<Map<String, Object>> getTableFormDataIndex(@Param("tableNames") List<FormTable> tableNames, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> getTableFormMaxDataIndex(@Param("tableNames") List<FormTable> tableNames, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
    
    /**
     * Takes tenantKey and currentUserId instead of an employee, and dates as strings, so their
     * text must match what the statement compares them against.
     */
    List<FormData> queryAllSubmitorDatas(@Param("module") String module, @Param("formId") Long formId, @Param("textField") FormTableField textField, @Param("userIds") List<Long> userIds, @Param("startField") FormTableField startField, @Param("endField") FormTableField endField, @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("tables") List<FormTable> tables, @Param("currentUserId") Long currentUserId);
    
    /**
     * Adds an employee field and the main table name to the submitter query; the date strings
     * follow the same rule.
     */
    List<FormData> queryEmployeeComponentDatas(@Param("module") String module, @Param("formId") Long formId, @Param("employeeField") FormTableField employeeField, @Param("textField") FormTableField textField, @Param("userIds") List<Long> userIds, @Param("startField") FormTableField startField, @Param("endField") FormTableField endField, @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("tables") List<FormTable> tables, @Param("mainTableName") String mainTableName, @Param("currentUserId") Long currentUserId);
    
    /**
     * isDel is primitive and always bound.
     */
    List<Map<String, Object>> listAllFieldDataCountBySelect(@Param("fieldList") List<FormTableField> fieldList, @Param("formId") Long formId, @Param("isDel") boolean isDel, @Param("employee") SimpleEmployee employee);
    
    /**
     * The nested map carries three levels of values: outer string key, inner string key, list of
     * strings.
     */
    List<Map<String, Object>> listAllFieldDataCountByTableMap(@Param("tableList") Map<String, Map<String, List<String>>> tableList, @Param("employee") SimpleEmployee employee);
    
    Map<String, Object> getByRowId(@Param("rowId") Long rowId, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);
    
    /**
     * Function, table and column all arrive as strings; getOptionDataFunVal takes the identical
     * list.
     */
    Map<String, Object> getDataFunVal(@Param("funName") String funName, @Param("tableName") String tableName, @Param("columnName") String columnName, @Param("employee") SimpleEmployee employee);
    
    Map<String, Object> getOptionDataFunVal(@Param("funName") String funName, @Param("tableName") String tableName, @Param("columnName") String columnName, @Param("employee") SimpleEmployee employee);
    
    /**
     * conditionName is a single string here, while listMatchDataByContent takes a list of them.
     */
    List<Map<String, Object>> listMatchRowDataByContent(@Param("columnDataList") List<FormTableColumnData> columnDataList, @Param("inDataIndexs") List<String> inDataIndexs, @Param("tableNames") List<FormTable> tableNames, @Param("formDataId") Long formDataId, @Param("conditionName") String conditionName, @Param("employee") SimpleEmployee employee);
    
    /**
     * needMatchEmpty is a primitive int and always bound.
     */
    List<Map<String, Object>> listMatchRowDatasByContent(@Param("paramList") List<FormDataMatchRowDatasParam> paramList, @Param("needMatchEmpty") int needMatchEmpty, @Param("employee") SimpleEmployee employee);
    
    /**
     * allLimitSize is boxed and may be null; columnDataList is keyed by string.
     */
    List<Map<String, Object>> listMatchDataIdByContent(@Param("columnDataList") Map<String, List<FormTableColumnData>> columnDataList, @Param("tableNames") List<FormTable> tableNames, @Param("conditionName") String conditionName, @Param("needMatchEmpty") int needMatchEmpty, @Param("allLimitSize") Integer allLimitSize, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listMatchDataIdByMergeContent(@Param("columnDataList") Map<String, Map<String, List<String>>> columnDataList, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);
    
    List<Map<String, Object>> listMatchDataByContent(@Param("columnDataList") List<FormTableColumnData> columnDataList, @Param("inDataIndexs") List<String> inDataIndexs, @Param("tableNames") List<String> tableNames, @Param("formDataIds") List<Long> formDataIds, @Param("conditionName") List<String> conditionName, @Param("employee") SimpleEmployee employee);
    
    /**
     * Every map value is a list or set of strings; entries in the Set-valued maps cannot repeat.
     */
    List<Map<String, Object>> listBatchMatchDataByContent(@Param("columnDataListMap") Map<String, List<String>> columnDataListMap, @Param("columnFieldNamesListMap") Map<String, List<String>> columnFieldNamesListMap, @Param("columnSqlWhereMap") Map<String, Map<String, Set<String>>> columnSqlWhereMap, @Param("configTableNameMap") Map<String, String> configTableNameMap, @Param("inDataIndexs") List<String> inDataIndexs, @Param("formDataIds") Map<String, Set<String>> formDataIds, @Param("employee") SimpleEmployee employee);
    
    /**
     * Set values collapse duplicates before binding: contents "A", "A", "B" for one field reach
     * the statement as two values.
     */
    List<Map<String, Object>> listBatchUniqueFieldContent(@Param("tableName") String tableName, @Param("fieldContentMaps") Map<String, Set<String>> fieldContentMaps, @Param("dataIds") List<Long> dataIds, @Param("employee") SimpleEmployee employee);
    
    /**
     * Boxed Long, so null is possible; both flags are primitives and always bound.
     */
    Long getPhysicalFieldValueUsedTimes(@Param("formDataIds") List<Long> formDataIds, @Param("tableName") String tableName, @Param("columnName") String columnName, @Param("fieldValues") List<String> fieldValues, @Param("employee") SimpleEmployee employee, @Param("isMultiRows") boolean isMultiRows, @Param("isExcludeDataId") boolean isExcludeDataId);
    
    /**
     * Result is a BigDecimal, null when the statement yields none; pointSize is boxed and may be
     * null.
     */
    BigDecimal getPhysicalFieldValuesFun(@Param("formDataIds") List<Long> formDataIds, @Param("pointSize") Integer pointSize, @Param("tableName") String tableName, @Param("columnName") String columnName, @Param("funType") String funType, @Param("employee") SimpleEmployee employee, @Param("isExcludeDataId") boolean isExcludeDataId);
    
    /**
     * Filters by data ids, tables, delete types, status list and row ids in one statement.
     */
    List<Map<String, Object>> listRowIdBySubFormIds(@Param("formDataIds") List<Long> formDataIds, @Param("tableNames") List<FormTable> tableNames, @Param("deleteTypes") List<Integer> deleteTypes, @Param("ftStatusList") List<Integer> ftStatusList, @Param("rowIds") List<Long> rowIds, @Param("employee") SimpleEmployee employee);
    
    /**
     * Returns one Long per result row, not a single number; limit is boxed and may be null.
     */
    List<Long> getFormTableDataCountByDeleteType(@Param("mainTableName") String mainTableName, @Param("limit") Integer limit, @Param("deleteTypes") List<Integer> deleteTypes, @Param("employee") SimpleEmployee employee);
    
    /**
     * Same as queryAllSubmitorDatas without the module parameter.
     */
    List<FormData> queryAllSubmitorDatasNew(@Param("formId") Long formId, @Param("textField") FormTableField textField, @Param("userIds") List<Long> userIds, @Param("startField") FormTableField startField, @Param("endField") FormTableField endField, @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("tables") List<FormTable> tables, @Param("currentUserId") Long currentUserId);
    
    /**
     * Drops module and mainTableName from queryEmployeeComponentDatas.
     */
    List<FormData> queryEmployeeComponentDatasNew(@Param("formId") Long formId, @Param("employeeField") FormTableField employeeField, @Param("textField") FormTableField textField, @Param("userIds") List<Long> userIds, @Param("startField") FormTableField startField, @Param("endField") FormTableField endField, @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("tables") List<FormTable> tables, @Param("currentUserId") Long currentUserId);
    
    /**
     * Sends the whole list to one statement; batchUpdateByRowIds does the same for updates.
     */
    void batchInsertDynamicFormTable(@Param("tableDynamics") List<FormTableDynamic> tableDynamics, @Param("employee") SimpleEmployee employee);
    
    void batchUpdateByRowIds(@Param("dynamics") List<FormTableDynamic> dynamics, @Param("employee") SimpleEmployee employee);
    
    /**
     * Checks many row ids across several tables in one query.
     */
    List<Map<String, Object>> listCheckRowIdsIsExists(@Param("rowIds") List<Long> rowIds, @Param("tables") List<FormTable> tables, @Param("employee") SimpleEmployee employee);
    
    /**
     * dataIndex is a primitive double, so it cannot be null, unlike the Integer dataIndex of the
     * find queries.
     */
    List<FormTableRowIdDataIdRelDto> batchSelectRowIdByFormDataIndex(@Param("tableName") String tableName, @Param("formDataIdList") List<Long> formDataIdList, @Param("tenantKey") String tenantKey, @Param("dataIndex") double dataIndex);
    
    void batchUpdateSerialNumberByRowId(@Param("tableName") String tableName, @Param("dynamicList") List<FormTableDynamic> dynamicList);
    
    List<FormTableSerialNumberRelDto> querySerialNumberByFormData(@Param("formDataIdList") List<Long> formDataIdList, @Param("tableName") String tableName, @Param("columnName") String columnName, @Param("tenantKey") String tenantKey);
    
    /**
     * Uses a plain tenantKey and creatorId rather than a SimpleEmployee.
     */
    void batchInsertDynamicFormTableBaseData(@Param("tableName") String tableName, @Param("formDataIds") List<Long> formDataIds, @Param("tenantKey") String tenantKey, @Param("creatorId") Long creatorId);
    
    /**
     * The timestamp comes from the caller as now; status is primitive and always bound.
     */
    void changeDeleteStatus(@Param("tables") List<FormTable> tables, @Param("formdataIds") List<Long> formdataIds, @Param("status") int status, @Param("tenantKey") String tenantKey, @Param("now") Date now);

    /**
     * Tenant-wide form of changeDeleteStatus, with no data id list.
     */
    void changeDeleteStatusByTenant(@Param("tables") List<FormTable> tables, @Param("status") int status, @Param("tenantKey") String tenantKey, @Param("now") Date now);

    /**
     * Each list element is a map of named Long values; the statement reads them by key, so the
     * keys must match its parameter names.
     */
    void convertPhysicalDataId(@Param("tables") List<FormTable> tables, @Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);

    /**
     * Same element shape as convertPhysicalDataId but without a table list; the redundancy, layout
     * and log variants take the same two parameters.
     */
    void convertFormDataId(@Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);

    void convertRedundancyDataId(@Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);

    void convertLayoutRelDataId(@Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);

    void convertFormDataLogDataId(@Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);
    
    List<Map<String, Object>> listFormDataIdByField(@Param("tableName") String tableName, @Param("columnName") String columnName, @Param("tenantKey") String tenantKey, Page<Long> page);

    /**
     * Takes no employee or tenant key, only the table and column names.
     */
    void clearColumnDataByDelete(@Param("tableName") String tableName, @Param("columnName") String columnName);
    
    /**
     * Unlike listFormDataIdByField, page here is bound under the name page.
     */
    List<Long> listFormDataIdsByFieldIdAndFieldValue(@Param("formTableField") FormTableField formTableField, @Param("fieldValueList") List<String> fieldValueList, @Param("employee") SimpleEmployee employee, @Param("page") Page<Long> page);
    
    List<Map<String, Object>> listTableDataByPage(@Param("tableNames") List<String> tableNames, @Param("fieldList") List<SimpleFormField> fieldList, @Param("orderFields") List<SimpleFormField> orderFields, @Param("tenantKey") String tenantKey, @Param("dataId") Long dataId, Page<Map<String, Object>> page);
    
    /**
     * Boxed Integer, may be null; getMaxScaleLenByField and getHasMultiRowsDataByField return the
     * same way.
     */
    Integer getMaxLenByField(@Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);
    
    /**
     * Many field functions go into one call but come back as a single map, so this is a single-row
     * select with the TooManyResultsException rule.
     */
    Map<String, Object> listFormFieldDataFunVals(@Param("tableName") String tableName, @Param("fieldFunDataMap") Map<Long, List<FunDataParam>> fieldFunDataMap, @Param("employee") SimpleEmployee employee);
    
    Integer getMaxScaleLenByField(@Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);
    
    Integer getHasMultiRowsDataByField(@Param("field") FormTableField field, @Param("employee") SimpleEmployee employee);
    
    /**
     * Returns a list of column maps for the given row ids, empty when none match.
     */
    List<Map<String, Object>> listDataIdByRowIds(@Param("rowIds") List<Long> rowIds, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);
}
