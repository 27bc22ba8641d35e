/*
 * Supplies MyBatis with SQL for the permission_target_type table, the target-side mirror of the
 * source type table. Its DDL is chosen by the static Mockdbtype for SQL Server or MySQL. The SQL
 * builder queries read active definitions, insert one, and find an id by target type. Unlike the
 * source side, these queries treat a null delete_type as active as well as 0.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;

import org.apache.ibatis.jdbc.SQL;

public class PermissionTargetTypeSqlProvider {
	
	/**
	 * The MySQL form auto-increments id and is skipped if the table already exists; the SQL Server
	 * form gives id no generator, so inserts must supply it.
	 */
	public String create() {
		StringBuilder sb = new StringBuilder();
		
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE permission_target_type(\n"
					+ "\tid bigint NOT NULL primary key,\n"
					+ "\tmodule_id varchar(64) NULL,\n"
					+ "\ttarget_type int NOT NULL,\n"
					+ "\ttarget_type_label varchar(64) NOT NULL,\n"
					+ "\ttenant_key varchar(64) NULL,\n"
					+ "\tdelete_type int NULL default 0,\n"
					+ "\tcreate_time datetime NULL,\n"
					+ "\tupdate_time datetime NULL,\n"
					+ "\ttarget_main_where_field varchar(64) NULL,\n"
					+ "\ttarget_sub_table_name varchar(64) NULL,\n"
					+ "\ttarget_sub_back_field varchar(64) NULL,\n"
					+ "\ttarget_sub_where_field varchar(64) NULL,\n"
					+ "\ttarget_sub_where_field_value varchar(64) NULL,\n"
					+ "\ttarget_main_where_id bigint NULL,\n"
					+ "\tcreator bigint NULL)");
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE IF NOT EXISTS `permission_target_type`(\n"
					+ "\t`id` bigint NOT NULL primary key auto_increment,\n"
					+ "\t`module_id` varchar(64) NULL,\n"
					+ "\t`target_type` int NOT NULL,\n"
					+ "\t`target_type_label` varchar(64) NOT NULL,\n"
					+ "\t`tenant_key` varchar(64) NULL,\n"
					+ "\t`delete_type` int NULL default 0,\n"
					+ "\t`create_time` datetime NULL,\n"
					+ "\t`update_time` datetime NULL,\n"
					+ "\t`target_main_where_field` varchar(64) NULL,\n"
					+ "\t`target_sub_table_name` varchar(64) NULL,\n"
					+ "\t`target_sub_back_field` varchar(64) NULL,\n"
					+ "\t`target_sub_where_field` varchar(64) NULL,\n"
					+ "\t`target_sub_where_field_value` varchar(64) NULL,\n"
					+ "\t`target_main_where_id` bigint NULL,\n"
					+ "\t`creator` bigint NULL)");
		}
		return sb.toString();
	}

	/**
	 * Reads the lookup column and sub-table settings for every active target type, aliased to bean
	 * property names.
	 */
	public String findAll(final String tbShareTable) {
		SQL sql = new SQL(){
			{
				SELECT("t.target_type as targetType,"
						+ "t.target_main_where_field as targetMainWhereField, "
						+ "t.target_sub_table_name as targetSubTableName,"
						+ "t.target_sub_back_field as targetSubBackField,"
						+ "t.target_sub_where_field as targetSubWhereField,"
						+ "t.target_sub_where_field_value as targetSubWhereFieldValue");
				FROM("permission_target_type t");
				// The builder wraps this condition in parentheses, so the OR stays grouped if more
				// WHERE calls are added.
				WHERE("t.delete_type = 0 OR t.delete_type IS NULL");
			}
		};
		return sql.toString();
	}

	/**
	 * Every listed value is bound from the bean. The id is supplied, not generated, and
	 * delete_type falls back to the column default of 0.
	 */
	public String add(PermissionTargetTypeBean permissionTargetTypeBean) {
		SQL sql = new SQL(){
			{
				INSERT_INTO("permission_target_type");
				INTO_COLUMNS("id","module_id","target_type","target_type_label","target_main_where_field","target_sub_table_name","target_sub_back_field","target_sub_where_field","target_sub_where_field_value");
				INTO_VALUES("#{id}","#{moduleId}","#{targetType}","#{targetTypeLabel}","#{targetMainWhereField}","#{targetSubTableName}","#{targetSubBackField}","#{targetSubWhereField}","#{targetSubWhereFieldValue}");
			}
		};
		return sql.toString();
	}

	/**
	 * Returns the id of any active row with the bean's target type, giving an empty result when
	 * the type is not yet defined.
	 */
	public String find(PermissionTargetTypeBean permissionTargetTypeBean) {
		SQL sql = new SQL(){
			{
				SELECT("id");
				FROM("permission_target_type");
				WHERE(" ( delete_type = 0 OR delete_type IS NULL ) and target_type = #{targetType}");
			}
		};
		return sql.toString();
	}

}
