/*
 * Carries the inputs of one permission visualization query: device type, module, data ids, share
 * vector strings for users, rank groups and external contacts, tenant key, EB app id or ids,
 * current user and an extra map. It has only field accessors, a no-arg constructor and a copying
 * constructor, and it implements Serializable.
 */
package com.zalmevel.teams.entity.permission;

import com.zalmevel.teams.domain.EntityType;

import java.io.Serializable;
import java.util.Map;

/**
 * 权限可视化所传入的参数
 */
public class WeaQueryParam implements Serializable{

    /**
     * 设备类型
     */
	private int devType;
	/**
	 * 应用模块
	 */
	private EntityType module;
	/**
	 * 数据ID
	 */
	private String entityIds;
	/**
	 * 用户共享向量串
	 */
	private String shareUsers;
    /**
     * 职级组共享向量串
     */
    private String shareGroups;
    /**
     * 外部联系人共享向量串
     */
    private String shareExternals;
	/**
	 * 租户KEY
	 */
	private String tenantKey;
	/**
	 * EB应用ID
	 */
    private String ebAppId;
    /**
	 * EB应用IDS
	 */
	private String ebAppIds;
	/**
	 * 当前用户ID
	 */
	private Long currentUserId;

	/**
	 * 扩展参数
	 */
	private Map<String, Object> otherParam;

	/**
	 * Leaves devType at 0 and every other field null, to be filled in through the setters.
	 */
	public WeaQueryParam() {

	}
	
	/**
	 * Copies every field of param; module and otherParam are taken by reference, so the copy and
	 * the source share the same map, and changes through one show in the other. A null param
	 * throws.
	 */
	public WeaQueryParam(WeaQueryParam param) {
		this.devType = param.getDevType();
		this.module = param.getModule();
		this.entityIds = param.getEntityIds();
		this.shareUsers = param.getShareUsers();
        this.shareGroups = param.getShareGroups();
        this.shareExternals = param.getShareExternals();
		this.tenantKey = param.getTenantKey();
		this.ebAppId = param.getEbAppId();
		this.ebAppIds = param.getEbAppIds();
		this.currentUserId = param.getCurrentUserId();
		this.otherParam = param.getOtherParam();
    }
	
	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public EntityType getModule() {
		return module;
	}

	public void setModule(EntityType module) {
		this.module = module;
	}

	public String getEntityIds() {
		return entityIds;
	}

	public void setEntityIds(String entityIds) {
		this.entityIds = entityIds;
	}

	public String getShareUsers() {
		return shareUsers;
	}

	public void setShareUsers(String shareUsers) {
		this.shareUsers = shareUsers;
	}

    public String getShareGroups() {
        return shareGroups;
    }

    public void setShareGroups(String shareGroups) {
        this.shareGroups = shareGroups;
    }

    public String getShareExternals() {
        return shareExternals;
    }

    public void setShareExternals(String shareExternals) {
        this.shareExternals = shareExternals;
    }
 
        public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getEbAppId() {
		return ebAppId;
	}

	public void setEbAppId(String ebAppId) {
		this.ebAppId = ebAppId;
	}

	/**
	 * May return null, since the field is a boxed Long that the no-arg constructor leaves unset.
	 */
	public Long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Map<String, Object> getOtherParam() {
		return otherParam;
	}

	public void setOtherParam(Map<String, Object> otherParam) {
		this.otherParam = otherParam;
	}

	public String getEbAppIds() {
		return ebAppIds;
	}

	public void setEbAppIds(String ebAppIds) {
		this.ebAppIds = ebAppIds;
	}

}
