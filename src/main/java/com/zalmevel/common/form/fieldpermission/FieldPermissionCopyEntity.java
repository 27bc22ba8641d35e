/*
 * Serializable holder for the parameters of a field-permission copy, with no logic of its own. Its
 * getters return the stored collections themselves, so a caller that modifies one changes what
 * every other holder sees. Java serialization of an instance also requires every stored element,
 * including the FieldPermission objects, to be serializable.
 */
package com.zalmevel.common.form.fieldpermission;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 字段权限复制参数
 *
 */
public class FieldPermissionCopyEntity implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after recompiling; change it only when the
	 * serialized form is meant to stop matching.
	 */
	private static final long serialVersionUID = 3832916789349573700L;
	/**
	 * 表单布局ID与权限的集合map
	 */
	private Map<Long, List<Long>> permissionIdMap;
	/**
	 * 需要过滤的字段ID集合
	 */
	private List<Long> filterFieldIdList;
	/**
	 * 旧字段和新字段对应关系
	 */
	private Map<String, String> fieldIdMap;
	/**
	 * 权限详情map
	 */
	private Map<Long, List<FieldPermission>> targetPermissionMap;
	/**
	 * 表单布局ID集合
	 */
	private List<Long> permissionIds;
	/**
	 * Long-to-Long map with no description; the shown code only stores and returns it.
	 */
	private Map<Long, Long> targerPermissionIdMap;
	/**
	 * 表单ID集合
	 */
	private Set<Long> formIds;
	public Map<Long, List<Long>> getPermissionIdMap() {
		return permissionIdMap;
	}
	public void setPermissionIdMap(Map<Long, List<Long>> permissionIdMap) {
		this.permissionIdMap = permissionIdMap;
	}
	public List<Long> getFilterFieldIdList() {
		return filterFieldIdList;
	}
	public void setFilterFieldIdList(List<Long> filterFieldIdList) {
		this.filterFieldIdList = filterFieldIdList;
	}
	public Map<String, String> getFieldIdMap() {
		return fieldIdMap;
	}
	public void setFieldIdMap(Map<String, String> fieldIdMap) {
		this.fieldIdMap = fieldIdMap;
	}
	public Map<Long, List<FieldPermission>> getTargetPermissionMap() {
		return targetPermissionMap;
	}
	public void setTargetPermissionMap(Map<Long, List<FieldPermission>> targetPermissionMap) {
		this.targetPermissionMap = targetPermissionMap;
	}
	public List<Long> getPermissionIds() {
		return permissionIds;
	}
	public void setPermissionIds(List<Long> permissionIds) {
		this.permissionIds = permissionIds;
	}
	public Map<Long, Long> getTargerPermissionIdMap() {
		return targerPermissionIdMap;
	}
	public void setTargerPermissionIdMap(Map<Long, Long> targerPermissionIdMap) {
		this.targerPermissionIdMap = targerPermissionIdMap;
	}
	public Set<Long> getFormIds() {
		return formIds;
	}
	public void setFormIds(Set<Long> formIds) {
		this.formIds = formIds;
	}
}
