package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableCreateDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The structure (DDL) of the physical tables of forms: create a form's base table, add, change and
 * drop its columns, rename (drop) a table, read its columns, indexes and sizes.
 * Statements: mapper/form/physical/FormTableDynamicDao.xml.
 */
@Mapper
public interface FormTableDynamicDao {

    /** Creates the base table (the system columns id, form_data_id, data_index, ...) named tableName. */
    void createBaseDynamicFormTableByFormId(@Param("tableName") String tableName, @Param("formId") Long formId);

    /** Creates each table with its system columns, the listed columns and indexes. */
    void batchCreatePhysicalTables(@Param("tables") List<FormTableCreateDto> tables);

    /** Adds a column for each field (columnName, columnType, typeLen, scale). */
    void alterDynamicFormTableAddColumn(@Param("tableName") String tableName, @Param("fields") List<FormTableField> fields);

    /** Changes the column of oldField into the column of newField (name, type, length, scale). */
    void alterDynamicFormTableChangeColumn(@Param("tableName") String tableName, @Param("newField") FormTableField newField,
                                           @Param("oldField") FormTableField oldField, @Param("hasExtendColumn") boolean hasExtendColumn);

    void deleteColumn(@Param("tableName") String tableName, @Param("columnName") String columnName);

    /** Renames tableName to newTableName (a dropped table is kept under its delete-style name). */
    void dropDynamicFormTable(@Param("tableName") String tableName, @Param("newTableName") String newTableName);

    /** The lower-case column names of the table, in the given schema or the current one. */
    List<String> queryTableFields(@Param("tableName") String tableName, @Param("database") String database);

    /** The indexes of the table (rows of SHOW INDEX), of one index when indexName is given. */
    List<Map<String, Object>> selectIndexFormTable(@Param("tableName") String tableName, @Param("indexName") String indexName);

    void addIndex(@Param("tableName") String tableName, @Param("indexName") String indexName, @Param("fields") List<FormTableField> fields,
                  @Param("indexType") String indexType, @Param("parserType") String parserType);

    void delIndex(@Param("tableName") String tableName, @Param("indexName") String indexName);

    /** The average row length of the table in bytes. */
    long getRowLen(@Param("tableName") String tableName);

    /** The data length of the table in pages of 16 KiB. */
    double getPageLen(@Param("tableName") String tableName);

    /** The module of a form (or sub-form) that has no form record of its own. */
    String getFormModule(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /** How a column is used: sumcount, the number of rows with a value, and maxlen, the longest value. */
    Map<String, Object> getColumnDataType(@Param("tableName") String tableName, @Param("columnName") String columnName, @Param("employee") SimpleEmployee employee);

    /** Marks the form as no longer kept in a physical table. */
    void closePhysicalTable(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
}
