/*
 * Holds the inputs for a permission rule on a main data table: the permission configuration id and
 * value, the main table with its alias and primary key, the id of the permission target and the
 * configuration source id. All seven values are strings with plain accessors, so any of them stays
 * null until set, and nothing here checks its format or that the alias, table and key agree with
 * each other.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

public class PermissionParams implements Serializable {

	private static final long serialVersionUID = -2433539632695875710L;
	private String permissionId; //权限配置id(模块id)
	private String permissionType; //权限值
    private String mainDataTableAlias; // 主表别名 test1
	private String mainDataTable; // 主表 test
	private String primaryKey; // 主表主键 id
    private String permissionTargetId; // 权限对象id ali_test.id
	private String permissionConfigSourceId; //权限配置资源id

	public String getPermissionId() {
		return permissionId;
	}
	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}
	public String getPermissionType() {
		return permissionType;
	}
	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}
	public String getMainDataTableAlias() {
		return mainDataTableAlias;
	}
	public void setMainDataTableAlias(String mainDataTableAlias) {
		this.mainDataTableAlias = mainDataTableAlias;
	}
	public String getMainDataTable() {
		return mainDataTable;
	}
	public void setMainDataTable(String mainDataTable) {
		this.mainDataTable = mainDataTable;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public String getPermissionTargetId() {
		return permissionTargetId;
	}
	public void setPermissionTargetId(String permissionTargetId) {
		this.permissionTargetId = permissionTargetId;
	}
	public String getPermissionConfigSourceId() {
		return permissionConfigSourceId;
	}
	public void setPermissionConfigSourceId(String permissionConfigSourceId) {
		this.permissionConfigSourceId = permissionConfigSourceId;
	}


}
