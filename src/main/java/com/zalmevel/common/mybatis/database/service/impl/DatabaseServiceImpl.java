/*
 * Creates classification tables and per-share permission tables with their indexes, and adds
 * bigint columns to business tables. Permission tables are created either through DatabaseMapper
 * or, in createPermissionTableBySql, from provider SQL text run on a raw JDBC connection taken
 * from a freshly opened SqlSession. Both permission paths name each table as the base name plus
 * "_ph_" plus one comma-separated share value, then call createPermissionTableIndexs. Outcomes are
 * reported as booleans, and failures are logged rather than rethrown.
 */
package com.zalmevel.common.mybatis.database.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.database.DatabaseDynaSqlProvider;
import com.zalmevel.common.mybatis.database.mapper.DatabaseMapper;
import com.zalmevel.common.mybatis.database.service.DatabaseService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DatabaseServiceImpl implements DatabaseService{

	private static Logger logger = LoggerFactory.getLogger(DatabaseServiceImpl.class);
	
	@Autowired
	private DatabaseMapper databaseMapper;
	
	/**
	 * Tenant keys that gate index creation in createPermissionTable. When the list is empty,
	 * indexes are built for every tenant. Otherwise they are built only when the current RPC
	 * tenant key equals an entry.
	 */
	@Value("${ebuilderform.tableindex.tenantkey:}")
	private List<String> tableIndexTenantKey;
	
	/**
	 * Used for raw JDBC work outside the mapper. Each method that needs it opens its own session
	 * and closes it in finally.
	 */
	@Autowired
	private SqlSessionFactory sqlSessionFactory;
	
	@Override
	public boolean createClassificationTable(String tableName, String suffix) {
		// The table is created only when exists reports a count of 0 for the joined name. For
		// example, "form" and "_c1" check "form_c1". An existing table counts as success.
		if(databaseMapper.exists(tableName + suffix) == 0) {
			// JDBC reports 0 affected rows for DDL, so success is ">= 0" rather than "> 0".
			boolean result = this.databaseMapper.createClassificationTable(tableName, suffix) >= 0;
			if(result) {
				logger.info("创建数据表{}成功！", tableName + suffix);
			}else {
				logger.info("创建数据表{}失败！", tableName + suffix);
			}
			return result;
		}else {
			logger.info("{}已经存在，无需创建。", tableName + suffix);
			return true;
		}
		
	}

	/**
	 * Builds up to five indexes. Each name is "idx_" plus a freshly generated 16-digit id plus a
	 * short tag, which keeps names distinct across tables. Every index sits in its own try block,
	 * so one failure is logged and the remaining indexes are still attempted. A blank table name
	 * returns without doing anything.
	 */
	private void createPermissionTableIndexs(String tableName) {
		
		if(StringUtils.isBlank(tableName)){
			return;
		}
		
		try {
			String indexName_updateTime ="idx_".concat(String.valueOf(IdGenerator.generate16())).concat("utdt");
			databaseMapper.createPermssionTableIndex(tableName, indexName_updateTime, "update_time,delete_type");
		}catch(Exception e) {
			logger.info("创建数据表{}的update_time,delete_type索引失败！", tableName);
		}
		
		try {
			String indexName_deleteType ="idx_".concat(String.valueOf(IdGenerator.generate16())).concat("dt");
			databaseMapper.createPermssionTableIndex(tableName, indexName_deleteType, "delete_type");
		}catch(Exception e) {
			logger.info("创建数据表{}的delete_type索引失败！", tableName);
		}
		try {
			String indexName_tenantKey ="idx_".concat(String.valueOf(IdGenerator.generate16())).concat("tkey");
			databaseMapper.createPermssionTableIndex(tableName, indexName_tenantKey, "tenant_key");
		}catch(Exception e) {
			logger.info("创建数据表{}的tenant_key索引失败！", tableName);
		}
		try {
			String indexName_sourceId ="idx_".concat(String.valueOf(IdGenerator.generate16())).concat("sid");
			databaseMapper.createPermssionTableIndex(tableName, indexName_sourceId, "source_id");
		}catch(Exception e) {
			logger.info("创建数据表{}的source_id索引失败！", tableName);
		}
		try {
			String indexName_targetId ="idx_".concat(String.valueOf(IdGenerator.generate16())).concat("tkey");
			databaseMapper.createPermssionTableIndex(tableName, indexName_targetId, "target_id");
		}catch(Exception e) {
			logger.info("创建数据表{}的target_id索引失败！", tableName);
		}
	}
	
	@Override
	public boolean createPermissionTable(String tableName, String permissionShare) {
		
		if(StringUtils.isEmpty(permissionShare)) {
			// A fresh RuntimeException is passed only so the log records a stack trace of the
			// caller.
			logger.error("创建数据表"+tableName+"失败: 未定义 WeaDataPermission  的 permissionShare 属性",new RuntimeException());
			return false;
		}
		
		boolean result = false;
		// With tableName "doc" and permissionShare "a,b", this creates "doc_ph_a" and then
		// "doc_ph_b".
		for(String tableShare : permissionShare.split(",")) {
			String suffix = "_ph_" + tableShare;
			String tableShareName = tableName + suffix;
			
			try{
				// result is reassigned for each share, so the return value reflects the last
				// create call that returned. If the call throws, result keeps its previous value.
				result = this.databaseMapper.createPermssionTable(tableShareName) >= 0;
				if(result) {
					logger.info("创建数据表{}成功！", tableShareName);
					
					try {
						// Index failures are caught here, so they never change result.
						if(tableIndexTenantKey.isEmpty()) {
							createPermissionTableIndexs(tableShareName);
						}else {
							// A blank current tenant key means no indexes are created when the key
							// list is non-empty.
							String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
							if(StringUtils.isNotBlank(currentTenantKey)) {
								for(String tenantKey : tableIndexTenantKey) {
									if(currentTenantKey.equals(tenantKey)) {
										createPermissionTableIndexs(tableShareName);
									}
								}
							}
						}
					}catch (Exception e) {
						logger.error("创建数据表"+tableShareName+"的索引失败！" , e);
					}
				}else {
					logger.error("创建数据表"+tableShareName+"失败！" , new RuntimeException());
				}
			}catch (Exception e) {
				logger.error("创建数据表"+tableShareName+"失败！" , e);
			}
		}
		return result;
	}

	@Override
	public boolean createPermissionTableBySql(String tableName, String permissionShare) {
		
		if(StringUtils.isEmpty(permissionShare)) {
			logger.error("创建数据表{}失败: 未定义 WeaDataPermission  的 permissionShare 属性", tableName);
			return false;
		}
		
		Connection conn = null;
		SqlSession session = null;
		// Declared outside the loop so the catch block can log the name of the table that failed.
		String tableShareName = null;
		try {
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();
			for(String tableShare : permissionShare.split(",")) {
				String suffix = "_ph_" + tableShare;
				tableShareName = tableName + suffix;
				
				String sqlExists = new DatabaseDynaSqlProvider().exists(tableShareName);
				// The provider SQL carries a MyBatis "#{tableName}" placeholder. A plain
				// PreparedStatement does not bind it, so the placeholder is replaced with the
				// quoted name.
				sqlExists = sqlExists.replace("#{tableName}", "'"+tableShareName+"'");
				PreparedStatement pstExists = conn.prepareStatement(sqlExists);
				ResultSet rs = pstExists.executeQuery();
				int count;
				// A first column greater than 0 means the table exists, so that share is skipped.
				// No row or a count of 0 falls through to creation.
				if (rs != null && rs.next()) {
					if((count = rs.getInt(1)) > 0) {
						rs.close();
						pstExists.close();
						continue;
					}
				}
				rs.close();
				pstExists.close();
				
				// On this path indexes are always attempted, with no tenant gate. They run through
				// the mapper rather than this connection.
				String sql = new DatabaseDynaSqlProvider().createPermissionTable(tableShareName);
				PreparedStatement pst = conn.prepareStatement(sql);
				pst.execute();
				createPermissionTableIndexs(tableShareName);
				pst.close();
			}
		} catch (Exception e) {
			// The first exception stops the remaining shares. The method then returns false,
			// naming the share being processed.
			logger.info("创建表：" + tableShareName + " 失败");
			return false;
		} finally {
			try {
				// Closing the session releases the connection obtained from it. Close errors are
				// swallowed so they cannot change the returned result.
				if (session != null) {
					session.close();
				} else if (conn != null) {
					conn.close();
				}
			} catch (SQLException | RuntimeException ignored) {

			}
		}
		return true;
	}
	
	@Override
	public boolean addPermissionExternalIdField(String tableName) {
		if(StringUtils.isBlank(tableName)) {
			logger.error("新增PermissionExternalId字段未传入业务表名称");
		}
		Connection conn = null;
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();
			// The returned statements run in order. Any exception stops the rest and makes the
			// method return false.
			List<String> sqls = this.databaseMapper.addNewFiledSQL(tableName, "permission_external_id", "bigint");
			for(String sql : sqls) {
				PreparedStatement pst = conn.prepareStatement(sql);
				pst.execute();
				pst.close();
			}
		} catch (Exception e) {
			logger.info("新增PermissionExternalId字段失败");
			return false;
		} finally {
			try {
				if (session != null) {
					session.close();
				} else if (conn != null) {
					conn.close();
				}
			} catch (SQLException | RuntimeException ignored) {

			}
		}
		return true;
	}
	
	@Override
	public boolean addTargetOrganizationIdField(String tableName) {
		if(StringUtils.isBlank(tableName)) {
			logger.error("新增TargetOrganizationId字段未传入业务表名称");
		}
		Connection conn = null;
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();
			// This is the same flow as addPermissionExternalIdField, but for a bigint
			// target_organization_id column.
			List<String> sqls = this.databaseMapper.addNewFiledSQL(tableName, "target_organization_id", "bigint");
			for(String sql : sqls) {
				PreparedStatement pst = conn.prepareStatement(sql);
				pst.execute();
				pst.close();
			}
		} catch (Exception e) {
			logger.info("新增TargetOrganizationId字段失败");
			return false;
		} finally {
			try {
				if (session != null) {
					session.close();
				} else if (conn != null) {
					conn.close();
				}
			} catch (SQLException | RuntimeException ignored) {

			}
		}
		return true;
	}
}
