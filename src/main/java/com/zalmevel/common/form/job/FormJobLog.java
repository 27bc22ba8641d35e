/*
 * Holds one execution record of a scheduled job tied to a form: who created it, the tenant, the
 * deletion state, the job's name, id and time expression, the form's name and id, and five free
 * string parameters. Callers fill it through the setters and can take a copy with clone before
 * changing fields.
 */
package com.zalmevel.common.form.job;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * 表单-任务执行记录类
 */
public class FormJobLog extends BaseEntity implements Cloneable{
	
	private static final long serialVersionUID = 5838226818574335686L;
	
	/**
	 * 创建人
	 */
	private Long creator;
	/**
	 * 租户
	 */
	private String tenantKey;
	/**
	 * 是否逻辑删除0:未删除  1:删除(页面修改)   -1:真实删除
	 */
	private Integer deleteType;
	/**
	 * 任务名称
	 */
	private String jobName;
	/**
	 * 任务ID
	 */
	private Long jobId;
	/**
	 * 执行时间表达式
	 */
	private String jobExp;
	/**
	 * 表单名称
	 */
	private String ftName;
	/**
	 * 表单ID
	 */
	private Long ftId;
	/**
	 * 执行参数1—模块ID
	 */
	private String jobParam1;
	/**
	 * 执行参数2—操作类型    ADD-新建; UPDATE-修改;DEL-删除
	 */
	private String jobParam2;
	/**
	 * 执行参数3—应用ID
	 */
	private String jobParam3;
	/**
	 * 执行参数4—任务描述
	 */
	private String jobParam4;
	/**
	 * 执行参数5—备用字段1
	 */
	private String jobParam5;
	
	/**
	 * Leaves every field declared here null, including deleteType, so a new record carries none of
	 * the 0, 1 or -1 states until one is set.
	 */
	public FormJobLog() {}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	/**
	 * Overrides the base class accessor so the tenant key is read from and written to this class's
	 * own field.
	 */
	@Override
	public String getTenantKey() {
		return tenantKey;
	}

	@Override
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getJobExp() {
		return jobExp;
	}

	public void setJobExp(String jobExp) {
		this.jobExp = jobExp;
	}

	public String getFtName() {
		return ftName;
	}

	public void setFtName(String ftName) {
		this.ftName = ftName;
	}

	public Long getFtId() {
		return ftId;
	}

	public void setFtId(Long ftId) {
		this.ftId = ftId;
	}

	public String getJobParam1() {
		return jobParam1;
	}

	public void setJobParam1(String jobParam1) {
		this.jobParam1 = jobParam1;
	}

	public String getJobParam2() {
		return jobParam2;
	}

	public void setJobParam2(String jobParam2) {
		this.jobParam2 = jobParam2;
	}

	public String getJobParam3() {
		return jobParam3;
	}

	public void setJobParam3(String jobParam3) {
		this.jobParam3 = jobParam3;
	}

	public String getJobParam4() {
		return jobParam4;
	}

	public void setJobParam4(String jobParam4) {
		this.jobParam4 = jobParam4;
	}

	public String getJobParam5() {
		return jobParam5;
	}

	public void setJobParam5(String jobParam5) {
		this.jobParam5 = jobParam5;
	}

	@Override
	public FormJobLog clone(){
		try {
			return (FormJobLog) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class declares Cloneable, so this branch is treated as unreachable and the
			// checked exception becomes an unchecked error.
			throw new AssertionError();
		}
	}

}
