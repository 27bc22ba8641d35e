package com.zalmevel.common.hrm.domain.relmemory;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Usage record for a related entity. Each setter returns this so calls can be chained.
 */
public class HrmCommonRelMemory extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * The boxed id fields stay null until they are set.
	 */
	private Long rId;
	private EntityType rname;
	/**
	 * This is a primitive int, so a count that was never set reads 0, not null.
	 */
	private int frequency;
	private EntityType module;
	private Long creator;
	/**
	 * Dates are stored and returned as the same object, so changing one outside also changes this
	 * record.
	 */
	private java.util.Date createTime;
	private java.util.Date optTime;
	
	/**
	 * @return r_id
	 */
	public Long getrId() {
		return rId;
	}
	/**
	 * @param rId the rId to set
	 */	
	public HrmCommonRelMemory setrId(Long rId) {
		this.rId = rId;
		return this;
	}
	/**
	 * @return rname
	 */
	public EntityType getRname() {
		return rname;
	}
	/**
	 * @param rname the rname to set
	 */	
	public HrmCommonRelMemory setRname(EntityType rname) {
		this.rname = rname;
		return this;
	}
	/**
	 * @return frequency
	 */
	public int getFrequency() {
		return frequency;
	}
	/**
	 * @param frequency the frequency to set
	 */	
	public HrmCommonRelMemory setFrequency(int frequency) {
		this.frequency = frequency;
		return this;
	}
	/**
	 * @return module
	 */
	public EntityType getModule() {
		return module;
	}
	/**
	 * @param module the module to set
	 */	
	public HrmCommonRelMemory setModule(EntityType module) {
		this.module = module;
		return this;
	}
	/**
	 * @return creator
	 */
	public Long getCreator() {
		return creator;
	}
	/**
	 * @param creator the creator to set
	 */	
	public HrmCommonRelMemory setCreator(Long creator) {
		this.creator = creator;
		return this;
	}
	/**
	 * @return create_time
	 */
	public java.util.Date getCreateTime() {
		return createTime;
	}
	/**
	 * @param createTime the createTime to set
	 */	
	public HrmCommonRelMemory setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
		return this;
	}
	/**
	 * @return opt_time
	 */
	public java.util.Date getOptTime() {
		return optTime;
	}
	/**
	 * @param optTime the optTime to set
	 */	
	public HrmCommonRelMemory setOptTime(java.util.Date optTime) {
		this.optTime = optTime;
		return this;
	}
}
