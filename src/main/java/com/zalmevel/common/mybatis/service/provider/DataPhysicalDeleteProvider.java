/*
 * Builds SQL text, partly with MyBatis's SQL builder: caller-supplied SQL passed through
 * unchanged, an insert of one record into data_pysical_delete_record whose #{...} placeholders
 * MyBatis binds to the record's properties, and a TRUNCATE of a named table.
 */
package com.zalmevel.common.mybatis.service.provider;

import com.zalmevel.common.mybatis.service.DataPysicalDeleteRecord;

import org.apache.ibatis.jdbc.SQL;

public class DataPhysicalDeleteProvider {

	public String physicalDelete(String sql) {

		return sql;
	}

	public String addPysicalDeleteRecords(DataPysicalDeleteRecord dataPysicalDeleteRecord) {
		SQL sql = new SQL();
		String tableName = "data_pysical_delete_record";
		String[] insertColumns = {"id", "tenant_key", "sql_query", "affected_rows", "create_time", "update_time", "creator", "delete_type"};
		String[] insertValues = {"#{id}", "#{tenantKey}", "#{sqlQuery}", "#{affectedRows}", "#{createTime}", "#{updateTime}", "#{creator}", "#{deleteType}"};
		sql.INSERT_INTO(tableName)
		.INTO_COLUMNS(insertColumns)
		.INTO_VALUES(insertValues);
		return sql.toString();
	}
	
	/**
	 * The table name is appended as given, since a table identifier cannot be bound as a JDBC
	 * parameter.
	 */
	public String physicalTruncate(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("TRUNCATE TABLE ").append(tableName);
		return sql.toString();
	}
}
