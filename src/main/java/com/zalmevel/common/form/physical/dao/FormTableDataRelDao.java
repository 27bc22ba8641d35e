package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTableDataRel;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Links of a sub-form row to the main-form row it belongs to (table form_table_data_rel).
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableDataRelDao {

    int insert(FormTableDataRel rel);

    int insertList(@Param("list") List<FormTableDataRel> rels);

    int update(FormTableDataRel rel);

    /** Removes the links of the rows of a table. */
    void cleanDataRel(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

    /** Links the rows already copied into a sub table to the rows of the main table. */
    void saveOldDataToPhysical(@Param("mainTableName") String mainTableName, @Param("subTableName") String subTableName, @Param("employee") SimpleEmployee employee);
}
