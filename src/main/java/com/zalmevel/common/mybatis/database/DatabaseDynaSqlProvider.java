/*
 * Builds dialect-specific SQL text for permission tables, choosing the dialect on every call from
 * the static WeaDatabaseIdProvider.Mockdbtype string. It produces CREATE TABLE statements for
 * classification and permission tables, an index statement, a table-existence count query, and a
 * query that generates ALTER statements for tables missing a column. The methods only return
 * strings and execute none of them; the one exception is that the MySQL existence check opens a
 * connection to read the schema name from the JDBC URL. An unrecognised type makes every builder
 * except the index one return an empty string. Table, index, column and type names are
 * concatenated into the SQL exactly as given.
 */
package com.zalmevel.common.mybatis.database;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no instance fields, so concurrent calls share nothing but the static database
 * type they read.
 */
@Component
public class DatabaseDynaSqlProvider {
	

	/**
	 * Runs once after Spring creates the bean and does no work; the dialect is not cached, so each
	 * builder reads Mockdbtype at call time.
	 */
	@PostConstruct
	public void init() {

	}

	
	/**
	 * 创建分类表
	 */
	public String createClassificationTable(String tableName, final String suffix) {
		// The suffix is appended before any branch, so tableName "perm" with suffix "_cls" creates
		// "perm_cls". Only sqlserver and mysql are handled; any other type returns an empty
		// string, which a caller that executes the result has to guard against.
		StringBuilder sb = new StringBuilder();
		tableName = tableName + suffix;
		if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("CREATE TABLE ");
			sb.append(tableName);
			sb.append("(\n");
			// On SQL Server id has no identity clause, so each insert must supply its own id,
			// while the MySQL branch lets the database assign it with auto_increment.
			sb.append("	id bigint NOT NULL primary key,\n");
			sb.append("	primary_key bigint NOT NULL,\n");
			sb.append("	classification int NOT NULL,\n");
			sb.append("	create_time datetime NULL,\n");
			sb.append("	update_time datetime NULL,\n");
			sb.append("	creator bigint NOT NULL,\n");
			sb.append("	tenant_key bigint NULL,\n");
			sb.append("	crc varchar(64) NULL,\n");
			// delete_type is the only NOT NULL column with a default (0), so inserts may omit it
			// but must give primary_key, classification and creator.
			sb.append("	delete_type int NOT NULL default 0\n");
			sb.append(")");
		} else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// MySQL names are wrapped in backticks so a name that is a reserved word still parses;
			// the SQL Server branch leaves names bare.
			sb.append("CREATE TABLE `");
			sb.append(tableName);
			sb.append("`(\n");
			sb.append("	`id` bigint NOT NULL primary key auto_increment,\n");
			sb.append("	`primary_key` bigint NOT NULL,\n");
			sb.append("	`classification` int NOT NULL,\n");
			sb.append("	`create_time` datetime NULL,\n");
			sb.append("	`update_time` datetime NULL,\n");
			sb.append("	`creator` bigint NOT NULL,\n");
			sb.append("	`tenant_key` bigint NULL,\n");
			sb.append("	`crc` varchar(64) NULL,\n");
			sb.append("	`delete_type` int NOT NULL default 0\n");
			sb.append(")");
		}
		return sb.toString();
	}
	/**
	 * 创建公共权限表
	 */
	public String createPermissionTable(String tableName) {
		// Each branch lists the same 33 columns in its own types, with st and oscar sharing one
		// branch. A column added or renamed in one branch has to be changed in every branch, or
		// the table will differ by database; an unknown type returns an empty string.
		StringBuilder sb = new StringBuilder();
		if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("CREATE TABLE ");
			sb.append(tableName);
			sb.append("(\n");
			// id is decimal(20,0) with no auto-generation on SQL Server and MySQL, so the caller
			// supplies each id. Besides id, only source_type, source_id, target_type and
			// permission_type are NOT NULL.
			sb.append("	id decimal(20,0) NOT NULL primary key,\n");
			sb.append("	module_id varchar(64) NULL,\n");
			sb.append("	source_type int NOT NULL,\n");
			sb.append("	source_origin_id bigint NULL,\n");
			sb.append("	source_id bigint NOT NULL,\n");
			sb.append("	source_sub_id bigint NULL,\n");
			sb.append("	source_create_time datetime NULL,\n");
			sb.append("	source_min_sec_level int NULL,\n");
			sb.append("	source_max_sec_level int NULL,\n");
			sb.append("	source_station_level int NULL,\n");
			sb.append("	source_role_level int NULL,\n");
			sb.append("	source_organization_dimension int NULL,\n");
			sb.append("	target_type int NOT NULL,\n");
			sb.append("	target_id bigint NULL,\n");
			sb.append("	target_sub_id bigint NULL,\n");
			sb.append("	target_min_sec_level int NULL,\n");
			sb.append("	target_max_sec_level int NULL,\n");
			sb.append("	target_station_level int NULL,\n");
			sb.append("	target_station_bs_id bigint NULL,\n");
			sb.append("	target_role_level int NULL,\n");
			sb.append("	target_organization_dimension int NULL,\n");
			sb.append("	target_subordinate_include int NULL,\n");
			sb.append("	permission_type int NOT NULL,\n");
			sb.append("	tenant_key varchar(64) NULL,\n");
			sb.append("	create_time datetime NULL,\n");
			sb.append("	update_time datetime NULL,\n");
			sb.append("	creator bigint NULL,\n");
			sb.append("	delete_type int NULL default 0,\n");
			sb.append("	permission_config_id bigint NULL,\n");
			sb.append("	permission_config_source_id bigint NULL,\n");
			// download is tinyint defaulting to 0 here; the Oracle-like branches use number and
			// PostgreSQL uses smallint, with the same default.
			sb.append("	download tinyint default 0,\n");
			sb.append("	permission_external_id bigint NULL,\n");
			sb.append("	target_organization_id bigint NULL\n");
			sb.append(")");
		} else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("CREATE TABLE `");
			sb.append(tableName);
			sb.append("`(\n");
			sb.append("	`id` decimal(20,0) NOT NULL primary key ,\n");
			sb.append("	`module_id` varchar(64) NULL,\n");
			sb.append("	`source_type` int NOT NULL,\n");
			sb.append("	`source_origin_id` bigint NULL,\n");
			sb.append("	`source_id` bigint NOT NULL,\n");
			sb.append("	`source_sub_id` bigint NULL,\n");
			sb.append("	`source_create_time` datetime NULL,\n");
			sb.append("	`source_min_sec_level` int NULL,\n");
			sb.append("	`source_max_sec_level` int NULL,\n");
			sb.append("	`source_station_level` int NULL,\n");
			sb.append("	`source_role_level` int NULL,\n");
			sb.append("	`source_organization_dimension` int NULL,\n");
			sb.append("	`target_type` int NOT NULL,\n");
			sb.append("	`target_id` bigint NULL,\n");
			sb.append("	`target_sub_id` bigint NULL,\n");
			sb.append("	`target_min_sec_level` int NULL,\n");
			sb.append("	`target_max_sec_level` int NULL,\n");
			sb.append("	`target_station_level` int NULL,\n");
			sb.append("	`target_station_bs_id` bigint NULL,\n");
			sb.append("	`target_role_level` int NULL,\n");
			sb.append("	`target_organization_dimension` int NULL,\n");
			sb.append("	`target_subordinate_include` int NULL,\n");
			sb.append("	`permission_type` int NOT NULL,\n");
			sb.append("	`tenant_key` varchar(64) NULL,\n");
			sb.append("	`create_time` datetime NULL,\n");
			sb.append("	`update_time` datetime NULL,\n");
			sb.append("	`creator` bigint NULL,\n");
			sb.append("	`delete_type` int NULL default 0,\n");
			sb.append("	`permission_config_id` bigint NULL,\n");
			sb.append("	`permission_config_source_id` bigint NULL,\n");
			sb.append("	`download` tinyint default 0 ,\n");
			sb.append("	`permission_external_id` bigint NULL,\n");
			sb.append("	`target_organization_id` bigint NULL\n");
			sb.append(")");
		} else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// Oracle uses number for ids and date for times. Only id, source_type, source_id and
			// target_type are constrained here, so permission_type may be null on Oracle,
			// PostgreSQL, DM and st/oscar but not on SQL Server or MySQL. tenant_key is 10
			// characters wide in these four branches against 64 in the first two.
			sb.append("create table ");
			sb.append(tableName);
			sb.append("(\n");
			sb.append(" id number primary key ,\n");
			sb.append("  create_time date,\n");
			sb.append("  update_time date,\n");
			sb.append("  creator number,\n");
			sb.append("  delete_type int default 0,\n");
			sb.append("  tenant_key varchar2(10),\n");
			sb.append("  module_id varchar2(64),\n");
			sb.append("  source_type int not null,\n");
			sb.append("  source_id number not null,\n");
			sb.append("  source_origin_id number,\n");
			sb.append("  source_sub_id number,\n");
			sb.append("  source_create_time date,\n");
			sb.append("  source_min_sec_level int,\n");
			sb.append("  source_max_sec_level int,\n");
			sb.append("  source_station_level int,\n");
			sb.append("  source_role_level int,\n");
			sb.append("  source_organization_dimension int,\n");
			sb.append("  target_type int not null,\n");
			sb.append("  target_id number,\n");
			sb.append("  target_sub_id number,\n");
			sb.append("  target_min_sec_level int,\n");
			sb.append("  target_max_sec_level int,\n");
			sb.append("  target_station_level int,\n");
			sb.append("  target_station_bs_id number,\n");
			sb.append("  target_role_level int,\n");
			sb.append("  target_organization_dimension int,\n");
			sb.append("  target_subordinate_include int,\n");
			sb.append("  permission_type int,\n");
			sb.append("  permission_config_id number,\n");
			sb.append("  permission_config_source_id number,\n");
			sb.append("  download number default 0,\n");
			sb.append("  permission_external_id number,\n");
			sb.append("  target_organization_id number)");
		} else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// PostgreSQL uses bigint and timestamp and folds unquoted names to lowercase, which
			// matches the lower() lookup in exists.
			sb.append("create table ");
			sb.append(tableName);
			sb.append("(\n");
			sb.append("  id bigint primary key ,\n");
			sb.append("  module_id varchar(64),\n");
			sb.append("  source_type int not null,\n");
			sb.append("  source_id bigint not null,\n");
			sb.append("  source_origin_id bigint,\n");
			sb.append("  source_sub_id bigint,\n");
			sb.append("  source_create_time timestamp,\n");
			sb.append("  source_min_sec_level int,\n");
			sb.append("  source_max_sec_level int,\n");
			sb.append("  source_station_level int,\n");
			sb.append("  source_role_level int,\n");
			sb.append("  source_organization_dimension int,\n");
			sb.append("  target_type int not null,\n");
			sb.append("  target_id bigint,\n");
			sb.append("  target_sub_id bigint,\n");
			sb.append("  target_min_sec_level int,\n");
			sb.append("  target_max_sec_level int,\n");
			sb.append("  target_station_level int,\n");
			sb.append("  target_station_bs_id bigint,\n");
			sb.append("  target_role_level int,\n");
			sb.append("  target_organization_dimension int,\n");
			sb.append("  target_subordinate_include int,\n");
			sb.append("  create_time timestamp,\n");
			sb.append("  update_time timestamp,\n");
			sb.append("  creator bigint,\n");
			sb.append("  delete_type int default 0,\n");
			sb.append("  tenant_key varchar(10),\n");
			sb.append("  permission_type int,\n");
			sb.append("  permission_config_id bigint,\n");
			sb.append("  permission_config_source_id bigint,\n");
			sb.append("  download smallint default 0,\n");
			sb.append("  permission_external_id bigint,\n");
			sb.append("  target_organization_id bigint)");
		} else if ("dm".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// DM takes the Oracle column types but plain varchar.
			sb.append("create table ");
			sb.append(tableName);
			sb.append("(\n");
			sb.append("  id number primary key ,\n");
			sb.append("  module_id varchar(64),\n");
			sb.append("  source_type int not null,\n");
			sb.append("  source_id number not null,\n");
			sb.append("  source_origin_id number,\n");
			sb.append("  source_sub_id number,\n");
			sb.append("  source_create_time date,\n");
			sb.append("  source_min_sec_level int,\n");
			sb.append("  source_max_sec_level int,\n");
			sb.append("  source_station_level int,\n");
			sb.append("  source_role_level int,\n");
			sb.append("  source_organization_dimension int,\n");
			sb.append("  target_type int not null,\n");
			sb.append("  target_id number,\n");
			sb.append("  target_sub_id number,\n");
			sb.append("  target_min_sec_level int,\n");
			sb.append("  target_max_sec_level int,\n");
			sb.append("  target_station_level int,\n");
			sb.append("  target_station_bs_id number,\n");
			sb.append("  target_role_level int,\n");
			sb.append("  target_organization_dimension int,\n");
			sb.append("  target_subordinate_include int,\n");
			sb.append("  create_time date,\n");
			sb.append("  update_time date,\n");
			sb.append("  creator number,\n");
			sb.append("  delete_type int default 0,\n");
			sb.append("  tenant_key varchar(10),\n");
			sb.append("  permission_type int,\n");
			sb.append("  permission_config_id number,\n");
			sb.append("  permission_config_source_id number,\n");
			sb.append("  download number default 0,\n");
			sb.append("  permission_external_id number,\n");
			sb.append("  target_organization_id number)");
		} else if ("st".equals(WeaDatabaseIdProvider.Mockdbtype) || "oscar".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("create table ");
			sb.append(tableName);
			sb.append("(\n");
			sb.append(" id number primary key ,\n");
			sb.append("  create_time date,\n");
			sb.append("  update_time date,\n");
			sb.append("  creator number,\n");
			sb.append("  delete_type int default 0,\n");
			sb.append("  tenant_key varchar(10),\n");
			sb.append("  module_id varchar(64),\n");
			sb.append("  source_type int not null,\n");
			sb.append("  source_id number not null,\n");
			sb.append("  source_origin_id number,\n");
			sb.append("  source_sub_id number,\n");
			sb.append("  source_create_time date,\n");
			sb.append("  source_min_sec_level int,\n");
			sb.append("  source_max_sec_level int,\n");
			sb.append("  source_station_level int,\n");
			sb.append("  source_role_level int,\n");
			sb.append("  source_organization_dimension int,\n");
			sb.append("  target_type int not null,\n");
			sb.append("  target_id number,\n");
			sb.append("  target_sub_id number,\n");
			sb.append("  target_min_sec_level int,\n");
			sb.append("  target_max_sec_level int,\n");
			sb.append("  target_station_level int,\n");
			sb.append("  target_station_bs_id number,\n");
			sb.append("  target_role_level int,\n");
			sb.append("  target_organization_dimension int,\n");
			sb.append("  target_subordinate_include int,\n");
			sb.append("  permission_type int,\n");
			sb.append("  permission_config_id number,\n");
			sb.append("  permission_config_source_id number,\n");
			sb.append("  download number default 0,\n");
			sb.append("  permission_external_id number,\n");
			sb.append("  target_organization_id number)");
		}
		return sb.toString();
	}


	/**
	 * Only MySQL gets ALTER TABLE ... ADD INDEX; every other type value, including an unknown one,
	 * gets CREATE INDEX. indexColumns is inserted verbatim inside the parentheses, so ("t",
	 * "idx_src", "source_id,source_type") outside MySQL yields "create index idx_src on t
	 * (source_id,source_type)".
	 */
	public String createPermissionTableIndex(String tableName, String indexName, String indexColumns) {
 		StringBuilder sql = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sql.append("alter table ").append(tableName).append(" add index ").append(indexName).append(" (").append(indexColumns).append(")");
		}else {
			sql.append("create index ").append(indexName).append(" on ").append(tableName).append(" (").append(indexColumns).append(")");
		}
		
		return sql.toString();
	}
	
	
	
	/**
	 * 表是否存在
	 */
	public String exists(final String tableName) {
		// Only the SQL text is returned. #{tableName} stays a MyBatis placeholder, so the name is
		// bound as a parameter when the mapper runs it, and the result is a count of matching
		// tables. An unknown type returns an empty string.
		StringBuilder sb = new StringBuilder();
		String sql = "";
		if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sql = "select count(*) from information_schema.TABLES where table_name = #{tableName}";
		} else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// Same-named tables in other schemas would also be counted, so the schema name read
			// from the JDBC URL is appended as a literal when one is found; when none is found
			// (null or empty), the filter is left off.
			sql = "select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME=#{tableName}";
			String dbName = getDatabaseName(WeaDatabaseIdProvider.Mockdbtype);
			if (StringUtils.isNotEmpty(dbName)) {
				sql += " and table_schema = '" + dbName + "'";
			}
		} else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// Oracle keeps unquoted names uppercase in user_tables, so the parameter is
			// uppercased, and only tables owned by the connected user are counted; DM and st/oscar
			// below do the same.
			sql = "select count(*) from user_tables where table_name=upper(#{tableName})";
		} else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// The schemaname = current_user filter limits the count to a schema named after the
			// login user, and the name is lowercased to match how PostgreSQL stores unquoted
			// names.
			sql = "select count(*) from pg_tables where schemaname = current_user and tablename = lower(#{tableName})";
		} else if ("dm".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sql = "select count(1) from user_tables where table_name = upper(#{tableName})";
		} else if ("st".equals(WeaDatabaseIdProvider.Mockdbtype) || "oscar".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sql = "select count(1) from user_tables where table_name = upper(#{tableName})";
		}
		return sql;
	}

	/**
	 * For MySQL this returns the database name parsed from the live connection's URL. It returns
	 * null when no DataSource bean is found, and an empty string when parsing finds nothing or any
	 * exception occurs, because every exception is swallowed. The finally block closes any
	 * connection that was opened.
	 */
	private String getDatabaseName(String databaseId) {
		String databaseName = "";
		Connection conn = null;
		try {
			if ("mysql".equalsIgnoreCase(databaseId)) {
				DataSource dataSource = I18nContextUtil.getBean(DataSource.class);
				if (dataSource == null) {
					return null;
				}
				conn = dataSource.getConnection();
				DatabaseMetaData databaseMetaData = conn.getMetaData();
				String url = databaseMetaData.getURL();
				// The query string is cut off first so that a '/' inside parameters cannot be
				// taken for the path separator; with no '?' the whole URL is kept.
				int indexEnd = url.indexOf("?");
				if (indexEnd < 0) {
					indexEnd = url.length();
				}
				if (indexEnd > -1) {
					String urlWithoutParams = url.substring(0, indexEnd);
					int indexStart = urlWithoutParams.lastIndexOf("/");
					if (indexStart > url.indexOf("//") + 1 && indexStart < indexEnd) {
						databaseName = urlWithoutParams.substring(indexStart + 1, indexEnd);
					}
				}
				if (StringUtils.isNotEmpty(databaseName)) {
					return databaseName;
				}
			} else if ("dm".equalsIgnoreCase(databaseId) || "sqlserver".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(databaseId)
					|| "oracle".equalsIgnoreCase(databaseId) || "postgresql".equalsIgnoreCase(databaseId)) {
				return databaseId + "_" + conn.getMetaData().getUserName();
			}
		} catch (Exception e) {

		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {

				}
			}
		}
		return "";
	}
	/**
	 * 自动获取未添加过程权限ph字段的表批量生成新增ph脚本
	 */
	public String addNewFiledSQL(String tableName, String fieldName, String fieldType) {
		// The result is a query, not DDL. Each row it returns is one 'alter table <name> add
		// <field> <type>;' text for a table whose name matches tableName + "_ph_%" and that lacks
		// the column; such tables are found by left-joining the column list and keeping rows with
		// no match. For "doc", "ph_id", "number" on MySQL, a table doc_ph_1 without ph_id yields
		// "alter table doc_ph_1 add ph_id bigint;".
		String tableNameLike = tableName + "_ph_%";
		StringBuilder sql = new StringBuilder();
		if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			// fieldType must not be null. number becomes bigint here and in MySQL and PostgreSQL,
			// bigint becomes number in the Oracle-like branches, and any other type passes through
			// unchanged.
			if (fieldType.equalsIgnoreCase("number")) {
				fieldType = "bigint";
			}
			// DB_NAME() limits both sides of the join to the current database, and the + operator
			// builds each statement text.
			sql.append("select 'alter table ' + a.table_name + ' add ")
			.append(fieldName).append(" ").append(fieldType).append(";' ")
			.append(" from(select table_schema,table_name from information_schema.tables where table_catalog =DB_NAME() and ")
			.append("table_name like '").append(tableNameLike).append("') a left join(select distinct table_schema, table_name ,column_name from information_schema.columns where ").append("(column_name) = ('").append(fieldName).append("')and")
			.append(" table_catalog =DB_NAME()").append("and table_name ").append("like '").append(tableNameLike)
			.append("') b on a.table_schema=b.table_schema and a.table_name =b.table_name where a.table_schema is not null and b.table_schema is null");
		} else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			if (fieldType.equalsIgnoreCase("number")) {
				fieldType = "bigint";
			}
			// database() restricts both the table list and the column list to the current schema,
			// and the generated text comes back in a column named addsql.
			sql.append("select concat('alter table ',a.table_name,' add ").append(fieldName).append(" ").append(fieldType).append(";') addsql ").append("from(select table_schema,table_name from information_schema.tables where table_schema =database() and table_name like '")
				.append(tableNameLike).append("') a left join(select distinct table_schema, table_name ,column_name from information_schema.columns where (column_name) = ('")
				.append(fieldName).append("')and table_schema =database()and table_name like '").append(tableNameLike).append("') b on a.table_schema=b.table_schema and a.table_name =b.table_name where ")
				.append("a.table_schema is not null and b.table_schema is null");
		} else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			if (fieldType.equalsIgnoreCase("bigint")) {
				fieldType = "number";
			}
			// Table and column names are lowercased before comparison, so matches are found only
			// when tableName and fieldName are passed in lowercase.
			sql.append("select 'alter table '||a.table_name||' add ").append(fieldName).append(" ").append(fieldType).append(";' addsql ").append(" from(select table_name")
				.append(" from user_tables where lower(table_name) like").append(" '").append(tableNameLike)
				.append("') a left join(select distinct table_name ,column_name from user_tab_columns where lower(column_name) = ('")
				.append(fieldName).append("')and lower(table_name) like '").append(tableNameLike).append("') b on a.table_name =b.table_name where a.table_name is not null and b.table_name is null");
		} else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			if (fieldType.equalsIgnoreCase("number")) {
				fieldType = "bigint";
			} 
			// Only the ebuilder_form schema is searched, and the emitted names are
			// schema-qualified. attnum > 0 skips system columns, relkind 'r' or 't' keeps ordinary
			// and TOAST relations, and attname is compared case-sensitively.
			sql.append("select 'alter table '||a.table_schema||'.'||a.table_name||' add ").append(fieldName).append(" ").append(fieldType)
				.append(";' addsql from(select schemaname as table_schema,tablename as table_name from pg_tables where schemaname ='ebuilder_form' ")
				.append("and tablename like '").append(tableNameLike)
				.append("') a left join(select p.nspname as table_schema,c.relname as table_name,b.attname as column_name")
				.append(" from pg_class c join pg_namespace p on c.relnamespace = p.oid left join pg_attribute b on b.attrelid = c.oid ")
				.append("and b.attnum>0 where p.nspname = 'ebuilder_form' and c.relkind in('r','t')  and b.atttypid >0 and c.relname like '")
				.append(tableNameLike).append("' and b.attname = '").append(fieldName).append("')")
				.append(" b on a.table_schema=b.table_schema and a.table_name =b.table_name where a.table_schema is not null and b.table_schema is null");
		} else if ("dm".equals(WeaDatabaseIdProvider.Mockdbtype) || "st".equals(WeaDatabaseIdProvider.Mockdbtype) || "oscar".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			if (fieldType.equalsIgnoreCase("bigint")) {
				fieldType = "number";
			}
			// Here the pattern and field name are uppercased inside the SQL, matching how these
			// databases store unquoted names.
			sql.append("select 'alter table '||a.table_name||' add ").append(fieldName).append(" ").append(fieldType).append(";' addsql ")
				.append("from(select table_name from user_tables where table_name like upper('").append(tableNameLike)
				.append("')) a left join(select table_name ,column_name from user_tab_columns where column_name = upper('")
				.append(fieldName).append("') and table_name like upper('").append(tableNameLike).append("')) b on a.table_name =b.table_name where a.table_name ")
				.append("is not null and b.table_name is null");
		}
		return sql.toString();
	}


}
