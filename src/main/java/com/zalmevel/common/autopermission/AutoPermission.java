/*
 * Holds one automatic-sharing rule that links a custom form field, by its id, to a permission type
 * within a target module, along with a delete type and an update time. The service uses the same
 * type for stored rows and for view copies it builds on the fly.
 */
package com.zalmevel.common.autopermission;

import com.zalmevel.teams.crm.base.entity.BaseDomainEntity;

import java.util.Date;

/**
 * 自定义字段共享权限<br/>
 * 包括人员和部门<br/>
 *
 */
public class AutoPermission extends BaseDomainEntity {
	private static final long serialVersionUID = 3646039384178271932L;

	/** 删除标识 */
    private int deleteType;

    /** 更新时间 */
    private Date updateTime;

    /**
     * 共享权限类型
     */
    private String permissionType;
    
    /**
     * 共享权限目标模块<br/>
     * 根据模块取对应字段值。
     */
    private String targetModule;
    
    /**
     * 自定义字段Id
     */
    private String fieldId;
    
    /**
     * 字段类型
     */
    private String fieldType;

    /**
     * 是否选中
     */
    private boolean selected;
    

    /**
     * Both insert paths in the service write 0 here for every new record.
     */
    public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getTargetModule() {
		return targetModule;
	}

	public void setTargetModule(String targetModule) {
		this.targetModule = targetModule;
	}


	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	
    /**
     * Only the merged copies the service builds from stored rules set this to true. Candidate
     * entries built from form metadata keep the default false.
     */
    public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
}
