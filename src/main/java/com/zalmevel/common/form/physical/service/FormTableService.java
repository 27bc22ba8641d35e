package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * The records of the physical tables of forms (table form_table): lookups, the delete-style names a
 * dropped table is kept under, renaming and dropping.
 */
public interface FormTableService {

    FormTable queryById(Long id, SimpleEmployee employee);

    FormTable getByFormId(Long formId, SimpleEmployee employee);

    FormTable getByTableName(String tableName, SimpleEmployee employee);

    /** The tables of the forms that are not deleted. */
    List<FormTable> getByFormIds(List<Long> formIds, SimpleEmployee employee);

    /** The tables of a form, its main table first. */
    List<FormTable> findTableNameByFormId(Long formId, SimpleEmployee employee);

    List<FormTable> listFormTableByIds(List<Long> ids, SimpleEmployee employee);

    /** The tables of the forms whose delete state is one of deleteStates. */
    List<FormTable> listByFormIdsAndDeleteState(List<Long> formIds, List<Integer> deleteStates, SimpleEmployee employee);

    /** Removes the record (not the database table). */
    int deleteRealData(Long id, SimpleEmployee employee);

    /** The prefix of the name a dropped table is kept under (setting form.physical.del-table-prefix). */
    String getDelTableNamePrefix();

    /** The suffix of the name a dropped table is kept under (setting form.physical.del-table-suffix). */
    String getDelTableNameSuffix();

    /** Renames the database table tableName to newTableName (a dropped table keeps its rows). */
    void dropFormTable(String tableName, String newTableName, SimpleEmployee employee);

    /**
     * Deletes a physical table the way deleteType says: the database table is renamed to newTableName
     * and its record takes the new name and the delete state.
     */
    void changePhysicalTableNameByDeleteType(FormTable formTable, String newTableName, int deleteType, SimpleEmployee employee);

    /** Renames a table and gives its record the new name and delete state (0: a table in use again). */
    void changePhysicalTableName(FormTable formTable, String newTableName, int deleteState, SimpleEmployee employee);

    /** A new table name: ft_, the current time in milliseconds and eight random letters and digits. */
    String getNewTableName();

    /** Updates each record's form name and other properties (and type, when given). */
    void batchUpdate(List<FormTable> formTables, SimpleEmployee employee);

    /** Whether the form keeps its own data in more than one table (more than one live record under its id). */
    boolean isMultiPhysicalTable(Long formId, SimpleEmployee employee);

    /** Puts the deleted records of the forms' tables back in use. */
    void batchRestoreByFormIds(List<Long> formIds, String tenantKey);

    /** Marks the record deleted under the name its dropped table is kept under. */
    int delete(Long id, String newTableName, SimpleEmployee employee);

    /** The records of the ids in param (idList), whatever their delete state, one page of them. */
    List<FormTable> pageByFormIdsAndDeleteState(FormTableParam param, Page<FormTable> page, SimpleEmployee employee);

    /** For the given table names (lower case), the live tables with the name of their form. */
    List<FormTableDto> listTitleByTableNames(List<FormTableDto> tables, SimpleEmployee employee);

    /** Removes a table a failed form creation left: its record goes, the table is kept under a delete-style name. */
    void clearFormTable(FormTable formTable, SimpleEmployee employee);
}
