package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.entity.FormTable;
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
}
