package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Marked deprecated, so callers get a compiler warning. It shares the FormDataSharding converter
 * with FormTableDataDao.
 */
@Deprecated
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableDataRedundancyDao {

    List<FormTableDataRedundancy> getByRowIds(@Param("rowIds") List<Long> rowIds, @Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    int insert(FormTableDataRedundancy redundancy);

    int insertList(@Param("list") List<FormTableDataRedundancy> list);

    /** Updates the content of the row's value of the field; the affected row count (0: none stored yet). */
    int update(FormTableDataRedundancy redundancy);

    int deleteById(FormTableDataRedundancy redundancy);

    /** Deletes the values of the given rows (row ids) for the given fields. */
    void batchDelete(@Param("rowIds") List<Long> rowIds, @Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    /** Deletes the values of every row of a table. */
    void cleanReddRel(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

    List<FormTableDataRedundancy> getByFormTableIdAndFieldIds(@Param("rowId") Long rowId, @Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    /** Copies the redundant values of the fields from the shared store into the rows of the form's (sub-)table. */
    void saveOldReddDataToPhysical(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);
}
