package com.zalmevel.common.mybatis.database.service;

/**
 * Outcomes are reported as a boolean result.
 */
public interface DatabaseService {
    
	/**
	 * 创建数据表
	 * @param tableName
	 * @param suffix
	 * @return
	 */
	public boolean createClassificationTable(String tableName, String suffix);
	
	public boolean createPermissionTable(String tableName, String permissionShare);
	
	/**
	 * permissionShare is a comma-separated list, and one table is handled per entry.
	 */
	public boolean createPermissionTableBySql(String tableName, String permissionShare);
	
	
	/**
	 * 为业务表新增permission_external_id字段
	 * @param tableName
	 * @return
	 */
	public boolean addPermissionExternalIdField(String tableName);
	
	/**
	 * 为业务表新增target_organization_id字段
	 * @param tableName
	 * @return
	 */
	public boolean addTargetOrganizationIdField(String tableName);
	
}
