/*
 * Builds SQL for a scratch table that holds one column of long ids: creating it, filling it in one
 * multi-row insert, and dropping it. A caller creates the table, inserts the batch and drops it,
 * using the same table and field names each time. Only the MySQL branch produces a statement.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class PermissionTmpProvider {
	
	public String create(String tableName, String field) {
		StringBuilder sb = new StringBuilder();
		
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			// The single column is the primary key, so a later batch holding a duplicate id fails
			// the insert.
			sb.append("create table if not exists `" + tableName + "` (`" + field + "` bigint NOT NULL primary key)");
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public String insertBatch(Map map) {
		String tableName = (String)map.get("tableName");
		String field = (String)map.get("field");
		List<Long> creators = (List<Long>)map.get("list");
		
		StringBuilder sb = new StringBuilder();
		
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			// The quoted '{' is emitted as a literal brace, so {0} is the only argument slot.
			MessageFormat mf = new MessageFormat("(#'{'list[{0}]})");
			sb.append("insert into ").append(tableName).append("(").append(field).append(")values");
			for(int i=0;i<creators.size();i++) {
				// index passed as text so it is not formatted with grouping separators
				sb.append(mf.format(new Object[]{i + ""}));
				if(i<creators.size()-1)sb.append(",");
			}
		}
		
		return sb.toString();
	}
	
	public String drop(String tableName) {
		StringBuilder sb = new StringBuilder();
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("drop table if exists `" + tableName + "`");
		}
		return sb.toString();
	}

}
