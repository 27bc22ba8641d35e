/*
 * MyBatis mapper whose statements are all built at run time by DatabaseDynaSqlProvider. Each
 * annotation names the provider method that produces the SQL, so table, index and column names are
 * turned into SQL text there.
 */
package com.zalmevel.common.mybatis.database.mapper;

import com.zalmevel.common.mybatis.database.DatabaseDynaSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface DatabaseMapper {
    
	/**
	 * The table name and suffix go to the provider separately. The service checks existence with
	 * their concatenation, so both must agree on how the name is joined.
	 */
	@InsertProvider(type = DatabaseDynaSqlProvider.class, method = "createClassificationTable")
	public int createClassificationTable(final String tableName,String suffix);
	
	@SelectProvider(type = DatabaseDynaSqlProvider.class, method = "exists")
	public int exists(final String tableName);
	
	@InsertProvider(type = DatabaseDynaSqlProvider.class, method = "createPermissionTable")
	public int createPermssionTable(String tableName);

	@InsertProvider(type = DatabaseDynaSqlProvider.class, method = "createPermissionTableIndex")
	public int createPermssionTableIndex(String tableName, String indexName, String indexColumns);
	
	/**
	 * This is a select that returns the SQL statements for adding a column without running them.
	 * The caller executes each returned statement itself on its own connection.
	 */
	@SelectProvider(type = DatabaseDynaSqlProvider.class, method = "addNewFiledSQL")
	public List<String> addNewFiledSQL(String tableName, String fieldName, String fieldType);
}
