/*
 * MyBatis annotations map the table-check records to SQL. Rows are inserted whole, the rows in use
 * (delete_type 0) are listed in id order, one row is read by id, and only the check result is
 * rewritten by id. listColumns reads a table's live column list from the current schema, so a
 * caller can compare it with check_column.
 */
package com.zalmevel.common.ei.dao;

import com.zalmevel.common.ei.bean.EITableConfigRecordDTO;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * The table configurations whose table structure is checked (table ei_table_config_record).
 */
@Mapper
public interface EITableConfigRecordMapper {

    /**
     * Writes every column as the record holds it; id, times and delete_type must be set by the
     * caller, since nothing here fills them.
     */
    @Insert("INSERT INTO ei_table_config_record (id, tenant_key, creator, create_time, update_time, delete_type, config_json, table_id, check_column, modify_status)"
            + " VALUES (#{id}, #{tenantKey}, #{creator}, #{createTime}, #{updateTime}, #{deleteType}, #{configJson}, #{tableId}, #{checkColumn}, #{modifyStatus})")
    int insert(EITableConfigRecordDTO record);

    @Select("SELECT id, tenant_key, creator, create_time, update_time, delete_type, config_json, table_id, check_column, modify_status"
            + " FROM ei_table_config_record WHERE delete_type = 0 ORDER BY id")
    List<EITableConfigRecordDTO> listInUse();

    @Select("SELECT id, tenant_key, creator, create_time, update_time, delete_type, config_json, table_id, check_column, modify_status"
            + " FROM ei_table_config_record WHERE id = #{id}")
    EITableConfigRecordDTO getById(@Param("id") Long id);

    /**
     * Changes only the check fields and update_time; config_json stays as it is, and the result is
     * 0 when no row has the id.
     */
    @Update("UPDATE ei_table_config_record SET check_column = #{checkColumn}, modify_status = #{modifyStatus}, update_time = #{updateTime} WHERE id = #{id}")
    int updateCheck(EITableConfigRecordDTO record);

    /** the columns of a table of this database, lower case, in their order */
    @Select("SELECT LOWER(column_name) FROM information_schema.columns WHERE table_schema = DATABASE() AND LOWER(table_name) = LOWER(#{tableName}) ORDER BY ordinal_position")
    List<String> listColumns(@Param("tableName") String tableName);
}
