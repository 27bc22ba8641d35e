/*
 * Builds SQL text for renaming, dropping and copying tables and for tracking dropped tables in
 * table_drop_record. findTableDropRecordsByCreateTime selects records still at has_droped = 0
 * created at or before a time, and updateTableDropRecord sets one record's flag to 1 by id.
 * Dialect choices read static ids on WeaDatabaseIdProvider.
 */
package com.zalmevel.common.mybatis.service.provider;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.service.TableDropRecord;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.jdbc.SQL;

public class TableLogicDropProvider {
	public String renameTable(String tableName, String newTableName) {
		StringBuilder sql = new StringBuilder();
		// sp_rename takes both names as quoted strings, while other databases use ALTER TABLE ...
		// RENAME TO; this choice reads Mockdbtype, not databaseId.
		if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sql.append("EXEC sp_rename ").append("'" + tableName + "'").append(", ").append("'" + newTableName + "'");
		} else {
			sql.append("ALTER TABLE ").append(tableName).append(" rename to ").append(newTableName);
		}
		return sql.toString();
	}

	public String dropTable(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("DROP TABLE ").append(tableName);
		return sql.toString();
	}
	
	public String addTableDropRecords(List<TableDropRecord> tableDropRecords) {
		StringBuilder sb = new StringBuilder();
		String tableName = "table_drop_record";
        // In the MessageFormat template '{' is a quoted literal brace and {0} is the row index, so
        // index 2 gives (#{list[2].oldTableName},#{list[2].newTableName},...), which MyBatis binds
        // to the list's third record.
        String mfStr = "(#'{'list[{0}].oldTableName},#'{'list[{0}].newTableName},#'{'list[{0}].userId},#'{'list[{0}].createTime},#'{'list[{0}].dropTime},#'{'list[{0}].hasDroped})";
        String insertColumns = " old_table_name, new_table_name, user_id, create_time, drop_time, has_droped";

		MessageFormat mf = new MessageFormat(mfStr);
		String databaseId = WeaDatabaseIdProvider.databaseId;
		// These three ids get INSERT ALL with one INTO clause per record, closed by a SELECT from
		// dual; any other id gets one multi-row VALUES list.
		if ("st".equals(databaseId)) {//达梦
			sb.append("insert all ");
			for (int i = 0; i < tableDropRecords.size(); i++) {
				sb.append(" into ").append(tableName).append("(").append(insertColumns).append(") values ");
				// The index goes in as a String so MessageFormat inserts it unchanged; an Integer
				// would be grouped, turning 1000 into 1,000.
				sb.append(mf.format(new Object[] { i + "" }));
			}
			sb.append("select 1 from dual");
		} else if ("oracle".equals(databaseId)) {
			sb.append("insert all ");
			for (int i = 0; i < tableDropRecords.size(); i++) {
				sb.append(" into ").append(tableName).append("(").append(insertColumns).append(") values ");
				sb.append(mf.format(new Object[] { i + "" }));
			}
			sb.append("select 1 from dual");
		} else if ("oscar".equals(databaseId)) {
			sb.append("insert all ");
			for (int i = 0; i < tableDropRecords.size(); i++) {
				sb.append(" into ").append(tableName).append("(").append(insertColumns).append(") values ");
				sb.append(mf.format(new Object[] { i + "" }));
			}
			sb.append("select 1 from dual");
		}else {
			sb.append("insert into ").append(tableName).append("(").append(insertColumns).append(") values ");
			for (int i = 0; i < tableDropRecords.size(); i++) {
				sb.append(mf.format(new Object[] { i + "" }));
				// Commas go only between rows; an empty list leaves VALUES with no rows after it.
				if(i<tableDropRecords.size()-1) {
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}
	
	public String findTableDropRecordsByCreateTime(Date createTime) {
		SQL sql = new SQL();
		String tableName = "table_drop_record";
		String sbWhere = " has_droped = 0 and create_time <= #{createTime} ";
		sql.SELECT("id, old_table_name, new_table_name, user_id, create_time, drop_time, has_droped")
		.FROM(tableName)
		.WHERE(sbWhere);
		return sql.toString();
	}
	
	public String updateTableDropRecord(TableDropRecord tableDropRecord) {
		SQL sql = new SQL();
		String tableName = "table_drop_record";
		String sbWhere = " id = " + tableDropRecord.getId();
		sql.UPDATE(tableName)
		.SET("has_droped = 1")
		.WHERE(sbWhere);
		return sql.toString();
	}
	
	
	public String createTempTable(String tableName, String newTableName) {
		StringBuilder sql = new StringBuilder();
		String databaseId = WeaDatabaseIdProvider.databaseId;
		// SQL Server copies with SELECT INTO, others with CREATE TABLE AS SELECT; both skip rows
		// whose delete_type is 3, so the source needs that column.
		if ("sqlserver".equals(databaseId))
			sql.append("select *  into ").append(newTableName).append("  from ").append(tableName).append(" where delete_type!=3");
		else			
			sql.append("CREATE TABLE ").append(newTableName).append(" AS SELECT * FROM ").append(tableName).append(" where delete_type!=3");
		return sql.toString();
	}

	public String restore(String tableName, String tempTableName) {
		StringBuilder sql = new StringBuilder();
		// SELECT * matches columns by position, so tempTableName needs tableName's columns in the
		// same order, as a createTempTable copy has.
		sql.append("insert into ").append(tableName).append(" select * from ").append(tempTableName);
		return sql.toString();
	}
}
