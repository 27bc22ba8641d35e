/*
 * Supplies MyBatis with SQL for the permission_source_type table. It covers creating the table for
 * SQL Server or MySQL, chosen by the static Mockdbtype on WeaDatabaseIdProvider. It also reads the
 * active type definitions, inserts a type, and looks up an id by source type. The query methods
 * use MyBatis's SQL builder through an anonymous subclass whose instance initializer fills in the
 * clauses.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;

import org.apache.ibatis.jdbc.SQL;

public class PermissionSourceTypeSqlProvider {
	
	public void init() {
	}

	/**
	 * For MySQL the id auto-increments and the statement is skipped when the table exists; the SQL
	 * Server form has neither. Both default delete_type to 0.
	 */
	public String create() {
		StringBuilder sb = new StringBuilder();
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE permission_source_type(\n"
					+ "\tid bigint NOT NULL primary key,\n"
					+ "\tmodule_id varchar(64) NULL,\n"
					+ "\tsource_type int NOT NULL,\n"
					+ "\tsource_type_label varchar(64) NOT NULL,\n"
					+ "\ttenant_key varchar(64) NULL,\n"
					+ "\tdelete_type int NULL default 0,\n"
					+ "\tcreate_time datetime NULL,\n"
					+ "\tupdate_time datetime NULL,\n"
					+ "\tsource_main_where_field varchar(64) NULL,\n"
					+ "\tsource_sub_table_name varchar(64) NULL,\n"
					+ "\tsource_sub_back_field varchar(64) NULL,\n"
					+ "\tsource_sub_where_field varchar(64) NULL,\n"
					+ "\tsource_sub_where_field_value varchar(64) NULL,\n"
					+ "\tsource_main_where_id bigint NULL,\n"
					+ "\tcreator bigint NULL)");
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE IF NOT EXISTS `permission_source_type`(\n"
					+ "\t`id` bigint NOT NULL primary key auto_increment,\n"
					+ "\t`module_id` varchar(64) NULL,\n"
					+ "\t`source_type` int NOT NULL,\n"
					+ "\t`source_type_label` varchar(64) NOT NULL,\n"
					+ "\t`tenant_key` varchar(64) NULL,\n"
					+ "\t`delete_type` int NULL default 0,\n"
					+ "\t`create_time` datetime NULL,\n"
					+ "\t`update_time` datetime NULL,\n"
					+ "\t`source_main_where_field` varchar(64) NULL,\n"
					+ "\t`source_sub_table_name` varchar(64) NULL,\n"
					+ "\t`source_sub_back_field` varchar(64) NULL,\n"
					+ "\t`source_sub_where_field` varchar(64) NULL,\n"
					+ "\t`source_sub_where_field_value` varchar(64) NULL,\n"
					+ "\t`source_main_where_id` bigint NULL,\n"
					+ "\t`creator` bigint NULL)");
		}
		return sb.toString();
	}

	/**
	 * Returns the lookup columns for each source type, aliased to bean property names.
	 */
	public String findAll(final String tbShareTable) {
		SQL sql = new SQL(){
			{
				SELECT("t.source_type as sourceType,"
						+ "t.source_main_where_field as sourceMainWhereField, "
						+ "t.source_sub_table_name as sourceSubTableName,"
						+ "t.source_sub_back_field as sourceSubBackField,"
						+ "t.source_sub_where_field as sourceSubWhereField,"
						+ "t.source_sub_where_field_value as sourceSubWhereFieldValue");
				FROM("permission_source_type t");
				// Only delete_type 0 counts as active here, so rows whose delete_type is null are
				// not returned.
				WHERE("t.delete_type = 0");
			}
		};
		return sql.toString();
	}

	/**
	 * Id and module id are bound from the bean, so an id must be set even on MySQL. tenant_key,
	 * delete_type and the timestamps are not written, so delete_type takes its column default.
	 */
	public String add(PermissionSourceTypeBean permissionSourceTypeBean) {
		SQL sql = new SQL(){
			{
				INSERT_INTO("permission_source_type");
				INTO_COLUMNS("id","module_id","source_type","source_type_label","source_main_where_field","source_sub_table_name","source_sub_back_field","source_sub_where_field","source_sub_where_field_value");
				INTO_VALUES("#{id}","#{moduleId}","#{sourceType}","#{sourceTypeLabel}","#{sourceMainWhereField}","#{sourceSubTableName}","#{sourceSubBackField}","#{sourceSubWhereField}","#{sourceSubWhereFieldValue}");
			}
		};
		return sql.toString();
	}

	/**
	 * Used to test whether an active row exists for a source type; the result is empty when none
	 * does.
	 */
	public String findBySourceType(PermissionSourceTypeBean permissionSourceTypeBean) {
		SQL sql = new SQL(){
			{
				SELECT("id");
				FROM("permission_source_type");
				WHERE("delete_type = 0 and source_type = #{sourceType}");
			}
		};
		return sql.toString();
	}
}
