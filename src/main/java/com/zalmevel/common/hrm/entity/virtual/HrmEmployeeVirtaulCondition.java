/*
 * A plain serializable holder for a tenant key, two lists of virtual unit ids and a flag for
 * whether children are included. It has only getters and setters and does no checks or copying.
 */
package com.zalmevel.common.hrm.entity.virtual;

import java.io.Serializable;
import java.util.List;

public class HrmEmployeeVirtaulCondition implements Serializable{
	private String tenantKey;
	/**
	 * 虚一级  虚二级
	 */
	private List<Long> virtualDepartmentIdList;
	private List<Long> virtualSubcompanyIdList;
	/**
	 * 是否包含子部门
	 */
	private boolean containChildren;
	public String getTenantKey() {
		return tenantKey;
	}
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}
	public List<Long> getVirtualDepartmentIdList() {
		return virtualDepartmentIdList;
	}
	public void setVirtualDepartmentIdList(List<Long> virtualDepartmentIdList) {
		this.virtualDepartmentIdList = virtualDepartmentIdList;
	}
	public List<Long> getVirtualSubcompanyIdList() {
		return virtualSubcompanyIdList;
	}
	public void setVirtualSubcompanyIdList(List<Long> virtualSubcompanyIdList) {
		this.virtualSubcompanyIdList = virtualSubcompanyIdList;
	}
	public boolean isContainChildren() {
		return containChildren;
	}
	/**
	 * containChildren is a primitive, so it reads false until this setter is called. Both id lists
	 * stay null until they are set, because nothing initialises them.
	 */
	public void setContainChildren(boolean containChildren) {
		this.containChildren = containChildren;
	}
	
	
	
	
	
}
